package app.door.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.CutBar;
import vn.rensaza.rensaza_dowes.business_models.CutPart;
import vn.rensaza.rensaza_dowes.business_models.CutResult;
import vn.rensaza.rensaza_dowes.business_models.FrameSource;
import vn.rensaza.rensaza_dowes.business_models.Material;
import vn.rensaza.rensaza_dowes.business_models.StandardLength;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;
import vn.rensaza.rensaza_dowes.services.Util;

@RunWith(RobolectricTestRunner.class)
public class CutOptimizerTest {

    static Material frame(String doorId, double length, double quantity) {
        Material m = new Material();
        m.doorId = doorId;
        m.doorName = doorId;
        m.matCode = "XF55";
        m.code = "P1";
        m.component = "Khung_bao";
        m.name = "Khung bao";
        m.length = length;
        m.quantity = quantity;
        m.density = 1.2;
        return m;
    }

    /** Runs the optimiser as the cutting tab does and waits for its callback on the main looper. */
    static Object[] optimize(ArrayList<Material> materials) throws InterruptedException {
        final Object[] out = new Object[6];
        new CutOptimizer().start(
                new ArrayList<>(Arrays.asList(new OptionItemStr("D1", "[1]"), new OptionItemStr("D2", "[2]"))),
                ThisApp.standardLengths, materials,
                new ArrayList<>(Arrays.asList(new OptionItemStr("P1", "Khung bao: P1", "XF55"))),
                (results, weight, weightCut, weightResidual, weightCutWidth, weightShort) -> {
                    out[0] = results;
                    out[1] = weight;
                    out[2] = weightCut;
                    out[3] = weightResidual;
                    out[4] = weightCutWidth;
                    out[5] = weightShort;
                });
        for (int i = 0; i < 500 && out[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("optimiser never called back", out[0]);
        return out;
    }

    @Test
    public void laysEveryPieceOnStockAndStandardBarsWithKerf() throws Exception {
        AppPreferences.setCutWidth(5f);
        AppPreferences.setMinReuse(500f);
        ThisApp.standardLengths = new ArrayList<>(Arrays.asList(new StandardLength("XF55", "Khung_bao", "P1", 6000f)));
        ThisApp.frameSources = new ArrayList<>(Arrays.asList(
                new FrameSource("S1", FrameSource.IN_STOCK, "XF55", null, "P1", 1, 3000.0, 0.0, true),
                new FrameSource("S2", FrameSource.IN_STOCK, "XF55", null, "P1", 5, 2800.0, 0.0, false)));
        ArrayList<Material> materials = new ArrayList<>(Arrays.asList(
                frame("D1", 1000, 4), frame("D1", 2500, 1), frame("D2", 2500, 1)));

        Object[] out = optimize(materials);
        @SuppressWarnings("unchecked")
        List<CutResult> results = (List<CutResult>) out[0];

        float kerf = 5f;
        Map<Long, Integer> cut = new HashMap<>();
        int stockBars = 0, bars = 0;
        double barWeight = 0, residualWeight = 0, kerfWeight = 0, shortWeight = 0;
        for (CutResult r : results) {
            // only the standard length and the stock bar in use (not the unused 2800)
            assertTrue("source " + r.sourceLength, r.sourceLength == 6000 || r.sourceLength == 3000);
            if (r.sourceLength == 3000) stockBars += r.sourceQuantity;
            bars += r.sourceQuantity;
            double used = 0;
            int pieces = 0;
            double residual = 0;
            for (CutPart p : Util.parseCutDetail(r.cutDetail)) {
                if (p.isResidual) {
                    residual = p.lengthPerBar;
                    continue;
                }
                used += p.numberBar * (p.lengthPerBar + kerf);
                pieces += p.numberBar;
                cut.merge((long) Math.round(p.lengthPerBar), p.numberBar * r.sourceQuantity, Integer::sum);
            }
            // pieces and the kerf after each fit the bar; the offcut is what is left
            assertTrue(used - kerf <= r.sourceLength);
            assertEquals(r.sourceLength - used, residual, 0.01);
            assertEquals(r.sourceLength - used, r.residualLength, 0.01);
            assertEquals(pieces * kerf, r.totalCutWidth, 0.01);
            for (CutBar b : r.cutBars)
                if (!b.isResidual) assertTrue(b.doorId.equals("D1") || b.doorId.equals("D2"));
            barWeight += r.sourceLength * 0.001 * 1.2 * r.sourceQuantity;
            residualWeight += r.residualLength * 0.001 * 1.2 * r.sourceQuantity;
            kerfWeight += r.totalCutWidth * 0.001 * 1.2 * r.sourceQuantity;
            if (r.residualLength < 500) shortWeight += r.residualLength * 0.001 * 1.2 * r.sourceQuantity;
        }
        assertEquals(Integer.valueOf(4), cut.get(1000L));
        assertEquals(Integer.valueOf(2), cut.get(2500L));
        assertEquals(2, cut.size());
        assertTrue("stock bars used " + stockBars, stockBars <= 1);
        // 4 x 1005 + 2 x 2505 = 9030 > 6000 + 3000: three bars is the least possible
        assertEquals(3, bars);
        assertEquals(1.2 * (4 * 1.0 + 2 * 2.5), (double) out[1], 1e-6);
        assertEquals(barWeight, (double) out[2], 1e-6);
        assertEquals(residualWeight, (double) out[3], 1e-6);
        assertEquals(kerfWeight, (double) out[4], 1e-6);
        assertEquals(shortWeight, (double) out[5], 1e-6);
    }
}
