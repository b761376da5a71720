/*
 * Checks that a door design saved with Util.toJson reopens through Util.buildGDoor to the same
 * saved JSON. It also checks that unreadable JSON, or a series with no ProdParam in ThisApp, gives
 * null, and how money and numbers are formatted. ThisApp's static lists are filled with one
 * minimal XF55 entry each before the design is built.
 */
package vn.rensaza.rensaza_dowes.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import drawing.DrawContext;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.graphics.FabricationData;
import vn.rensaza.rensaza_dowes.graphics.GDoor;
import vn.rensaza.rensaza_dowes.graphics.Grider;
import vn.rensaza.rensaza_dowes.graphics.ProdParam;
import vn.rensaza.rensaza_dowes.graphics.SeriesConfig;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /** A saved design (Door.parameter) reopens to the same door; unreadable ones give null. */
    @Test
    public void doorParameterReopensToTheSameDoor() {
        SeriesConfig config = new SeriesConfig();
        config.code = "XF55";
        ProdParam prod = new ProdParam();
        prod.series = "XF55";
        FabricationData fab = new Gson().fromJson("{\"series\":\"XF55\"}", FabricationData.class);
        ThisApp.seriesConfigs.clear();
        ThisApp.seriesConfigs.add(config);
        ThisApp.prodParams.clear();
        ThisApp.prodParams.add(prod);
        ThisApp.fabricationDataList.clear();
        ThisApp.fabricationDataList.add(fab);

        GDoor design = new GDoor("d1", "D1", 2, "XF55");
        design.config = config;
        design.prod = prod;
        // Looks up the fabrication data in the list just filled, so it must come after the ThisApp
        // lists are set.
        design.fabConfig = ThisApp.findFabricationData("XF55");
        // Horizontal spacings 1200 + 900 give the 2100 mm width that the reopened door must
        // report.
        design.spacingH = new float[]{1200, 900};
        design.spacingV = new float[]{2200};
        design.initDoorCell();
        design.create(new DrawContext(0, 0, 1));
        // The second vertical grider gets another type, and the door is rebuilt so the saved JSON
        // carries that type for the round trip to keep.
        design.gridersV.get(1).type = Grider.TYPE_90;
        design.create(new DrawContext(0, 0, 1));

        Door door = new Door();
        door.id = "d1";
        door.name = "D1";
        door.quantity = 2;
        door.series = "XF55";
        door.parameter = Util.toJson(design);

        GDoor reopened = Util.buildGDoor(door);
        assertNotNull(reopened);
        reopened.create(new DrawContext(0, 0, 1));
        // The whole saved form is compared, so any field lost or changed on reopening fails here.
        assertEquals(door.parameter, Util.toJson(reopened));
        assertEquals("d1", reopened.id);
        assertEquals(2100f, reopened.getWidth(), 0f);

        door.parameter = "not json";
        assertNull(Util.buildGDoor(door));
        // The JSON is valid again, but with no ProdParam for XF55 the rebuild gives null. The list
        // is left empty afterwards.
        ThisApp.prodParams.clear();
        door.parameter = Util.toJson(design);
        assertNull(Util.buildGDoor(door));
    }

    @Test
    public void moneyAndNumberText() {
        // Thousands are grouped with commas and the currency follows after a space. 2500.4 is
        // rounded to 2,500, and an empty currency adds nothing.
        assertEquals("1,250,000 VND", Util.formatMoney(1250000, "VND"));
        assertEquals("2,500", Util.formatMoney(2500.4, ""));
        // With one decimal, 1200.0 drops its ".0" and 1500.75 rounds to 1500.8. No thousands
        // grouping is applied.
        assertEquals("1200", Util.formatNumber(1200.0, 1));
        assertEquals("1500.8", Util.formatNumber(1500.75, 1));
    }
}
