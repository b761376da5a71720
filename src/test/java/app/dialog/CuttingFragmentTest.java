/*
 * Robolectric tests of the main screen's cutting tab, run against the backend that AppHost points
 * ApiClient at. openTab builds each test's state from scratch. It sets a 5 mm cut width and a 500
 * mm minimum reusable offcut, signs up and waits for reference data. It can save stock bars to the
 * server, and it selects one door whose frames need pieces of 4 x 1000 and 2 x 2500. The tests
 * press tab buttons and wait for the SummaryDialog shown after each optimisation, then read
 * ThisApp.cutResults through barsOf. The settings dialogs take their values through the calculator
 * helper, and the order and cut reports are read back as PDF text.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dialogs.SummaryDialog;
import app.door.layout.AppPreferences;
import app.network.ApiClient;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Main;
import vn.rensaza.rensaza_dowes.activity.AppHost;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.CutPart;
import vn.rensaza.rensaza_dowes.business_models.CutResult;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.business_models.FrameSource;
import vn.rensaza.rensaza_dowes.business_models.Material;
import vn.rensaza.rensaza_dowes.business_models.Project;
import vn.rensaza.rensaza_dowes.business_models.StandardLength;
import vn.rensaza.rensaza_dowes.services.Util;

/**
 * The cutting tab of the main screen, logged in on the backend stand-in, for one checked door
 * whose take-off gave XF55 frame bars (F55-01: 4 x 1000 and 2 x 2500, 1.15 kg/m), a pane and a lock.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CuttingFragmentTest {
    private Activity_Main main;
    private ApiClient api;
    private Door door;

    /**
     * Builds one take-off line for door C1. Group 0 is a frame bar with the given length and 1.15
     * kg/m; group 1 is glass with its own matName; any other group is hardware. Every line is 900
     * x 2000 with the given quantity.
     */
    private static Material material(int group, String code, double length, double quantity) {
        Material m = new Material();
        m.doorId = "door-1";
        m.doorName = "C1";
        m.group = group;
        m.matCode = "XF55";
        m.code = code;
        m.component = group == 0 ? "Khung_bao_cua_di_mo_quay" : group == 1 ? "Kinh" : "Khoa";
        m.name = group == 0 ? "Khung bao cửa đi mở quay" : group == 1 ? "Kính" : "Khóa";
        m.matName = group == 1 ? "Kính cường lực 8 ly" : m.name;
        m.brand = "MAC_DINH";
        m.unit = "bộ";
        m.length = length;
        m.width = 900;
        m.height = 2000;
        m.quantity = quantity;
        m.density = group == 0 ? 1.15 : 0;
        return m;
    }

    /**
     * A new account registered and logged in on the launcher, the stock bars stored on the server,
     * the door checked (or not) and the cutting tab opened.
     */
    private void openTab(boolean withDoor, FrameSource... stock) {
        AppHost.reset();
        ThisApp.cutResults = new ArrayList<>();
        // The 5 mm cut width is the kerf added to each piece (1000 becomes 1005). The 500 mm
        // minimum is the limit under which an offcut counts as short.
        AppPreferences.setCutWidth(5f);
        AppPreferences.setMinReuse(500f);
        AppPreferences.setLabelDoorName(true);
        main = AppHost.signUp(AppHost.newEmail("cut"), "cutuser");
        // Optimisation needs the profile data and component specs that load after sign-up, so
        // nothing runs until both lists are filled.
        AppHost.idleUntil(() -> !ThisApp.profileDataList.isEmpty() && !ThisApp.componentSpecs.isEmpty());
        api = new ApiClient(main);
        if (stock.length > 0) {
            // A one-element array so the anonymous callback can set the flag that the wait then
            // reads.
            boolean[] saved = new boolean[1];
            api.overwriteInstockFrames(Arrays.asList(stock), status(saved));
            AppHost.idleUntil(() -> saved[0]);
            // Also cached locally, so the tab's first run uses these bars without loading them
            // again.
            ThisApp.frameSources = new ArrayList<>(Arrays.asList(stock));
        }
        Project project = new Project();
        project.name = "Nha pho Quan 3";
        project.clientName = "Anh Nam";
        ThisApp.currentProject = project;
        // Cleared so this door is the only one selected.
        ThisApp.selectedDoors.clear();
        door = new Door();
        door.id = "door-1";
        door.name = "C1";
        door.checked = withDoor;
        door.takeOffDone = true;
        door.frames.addAll(Arrays.asList(material(0, "F55-01", 1000, 4), material(0, "F55-01", 2500, 2)));
        door.glasses.add(material(1, "K8", 0, 2));
        door.hardware.add(material(2, "KH1", 0, 1));
        ThisApp.selectedDoors.add(door);
        // Opens the cutting tab, and idle lets its fragment finish building.
        main.findViewById(R.id.item_cutting).performClick();
        AppHost.idle();
    }

    /**
     * The callback turns a server error into an AssertionError carrying the server's message.
     */
    private static ApiClient.StatusCallback status(boolean[] done) {
        return new ApiClient.StatusCallback() {
            public void onSuccess() { done[0] = true; }
            public void onError(int code, String message) { throw new AssertionError(message); }
        };
    }

    private SummaryDialog run(View button) {
        // The last dialog before the click is remembered, so a SummaryDialog left over from an
        // earlier run cannot satisfy the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof SummaryDialog);
        return (SummaryDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private DialogFragment dialog(String tag) {
        // These dialogs are platform DialogFragments; their queued transaction must run before
        // findFragmentByTag can see them.
        main.getFragmentManager().executePendingTransactions();
        DialogFragment f = (DialogFragment) main.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f;
    }

    /** Types a value on the calculator the last click opened and presses OK. */
    private static void calculate(String digits) {
        // Keys are found by the resource name key_ followed by the character. A character that has
        // no key gives id 0 and a null view, which makes performClick throw.
        Dialog calc = ShadowDialog.getLatestDialog();
        for (char c : digits.toCharArray()) {
            int id = RuntimeEnvironment.getApplication().getResources()
                    .getIdentifier("key_" + c, "id", RuntimeEnvironment.getApplication().getPackageName());
            calc.findViewById(id).performClick();
        }
        calc.findViewById(R.id.btn_cal_ok).performClick();
        AppHost.idle();
    }

    /** The row on screen for the first item, after the list has been laid out. */
    private static View firstRow(RecyclerView rows) {
        // A RecyclerView creates no row view holders until it is measured and laid out, so it is
        // given an exact 1000 x 1000 size first.
        AppHost.idle();
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 1000);
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Each result stands for sourceQuantity identical bars, so these are added up; lengths are
     * matched exactly.
     */
    private static int barsOf(double length) {
        int n = 0;
        for (CutResult r : ThisApp.cutResults) if (r.sourceLength == length) n += r.sourceQuantity;
        return n;
    }

    @Test
    public void optimiseLaysEveryPieceWithTheKerfAndSumsUp() {
        openTab(true, new FrameSource("s1", FrameSource.IN_STOCK, "XF55", null, "F55-01", 1, 3000.0, 0.0, true),
                new FrameSource("s2", FrameSource.IN_STOCK, "XF55", null, "F55-01", 5, 2800.0, 0.0, false));
        SummaryDialog summary = run(main.findViewById(R.id.btn_cutting_run));

        // 4 x 1005 + 2 x 2505 = 9030: the 3000 stock bar and two 6000 bars (the default length);
        // the 2800 bars are not in use
        assertEquals(1, barsOf(3000));
        assertEquals(2, barsOf(6000));
        assertEquals(0, barsOf(2800));
        int of1000 = 0, of2500 = 0;
        double bars = 0, offcut = 0, kerf = 0, shortOffcut = 0;
        for (CutResult r : ThisApp.cutResults) {
            double used = 0, offcutPart = 0;
            int pieces = 0;
            for (CutPart p : Util.parseCutDetail(r.cutDetail)) {
                // The residual part holds the offcut length and is compared with residualLength,
                // not counted as a piece.
                if (p.isResidual) {
                    offcutPart = p.lengthPerBar;
                    continue;
                }
                // Each piece is counted with its 5 mm kerf. For example, a 6000 bar with two 2500
                // pieces uses 2 x 2505 = 5010, leaving a 990 offcut.
                used += p.numberBar * (p.lengthPerBar + 5);
                pieces += p.numberBar;
                // Multiplied by sourceQuantity because one result row describes that many bars cut
                // the same way.
                if (p.lengthPerBar == 1000) of1000 += p.numberBar * r.sourceQuantity;
                if (p.lengthPerBar == 2500) of2500 += p.numberBar * r.sourceQuantity;
            }
            // the pieces and a 5 mm kerf after each fit the bar; the offcut is what is left
            assertTrue(used - 5 <= r.sourceLength);
            assertEquals(r.sourceLength - used, r.residualLength, 0.01);
            assertEquals(r.residualLength, offcutPart, 0.01);
            assertEquals(pieces * 5, r.totalCutWidth, 0.01);
            for (vn.rensaza.rensaza_dowes.business_models.CutBar b : r.cutBars)
                if (!b.isResidual) assertEquals("[C1]", b.label);
            // Kilograms per millimetre for every bar of the row: 0.001 m per mm x 1.15 kg/m x
            // quantity. One 6000 bar weighs 6.9 kg.
            double w = 0.001 * 1.15 * r.sourceQuantity;
            bars += r.sourceLength * w;
            offcut += r.residualLength * w;
            kerf += r.totalCutWidth * w;
            // An offcut under the 500 mm minimum is short; the rest counts as reusable in the
            // summary.
            if (r.residualLength < 500) shortOffcut += r.residualLength * w;
        }
        assertEquals(4, of1000);
        assertEquals(2, of2500);
        assertEquals(Util.formatNumber(bars, 2), text(summary, R.id.tv_sum_bar_weight));
        assertEquals(Util.formatNumber(offcut, 2), text(summary, R.id.tv_sum_offcut_weight));
        assertEquals(Util.formatNumber(kerf, 2), text(summary, R.id.tv_sum_kerf_weight));
        assertEquals(Util.formatNumber(shortOffcut, 2), text(summary, R.id.tv_sum_short_weight));
        assertEquals(Util.formatNumber(offcut - shortOffcut, 2), text(summary, R.id.tv_sum_reusable_weight));
        // Waste counts every offcut plus the kerf. Loss counts only short offcuts plus the kerf,
        // so it can never exceed waste.
        assertEquals(Util.formatNumber((offcut + kerf) / bars * 100, 1) + "%", text(summary, R.id.tv_sum_waste_ratio));
        assertEquals(Util.formatNumber((shortOffcut + kerf) / bars * 100, 1) + "%", text(summary, R.id.tv_sum_loss_ratio));
        assertEquals("500", text(summary, R.id.tv_sum_min_reuse));
        // bars bought, less the reusable offcut, over the weight the door needs (9 m x 1.15)
        assertEquals((bars - (offcut - shortOffcut)) / (9 * 1.15), door.frameCompensated, 1e-9);
        RecyclerView list = main.findViewById(R.id.recyclerview_cutting);
        // The tab's list shows one row per cut result.
        assertEquals(ThisApp.cutResults.size(), list.getAdapter().getItemCount());
    }

    @Test
    public void stockBarsAreEditedSavedOnTheServerAndUsed() throws Exception {
        openTab(true);
        run(main.findViewById(R.id.btn_cutting_run));
        // Before any stock is entered, no result uses a 3000 bar.
        assertEquals(0, barsOf(3000));

        main.findViewById(R.id.btn_cut_setting).performClick();
        View settings = dialog("DF_FrameSource").getView();
        settings.findViewById(R.id.btn_cs_add).performClick();
        RecyclerView rows = settings.findViewById(R.id.recyclerview_cs);
        firstRow(rows).findViewById(R.id.tv_fs_length).performClick();
        // A 50 mm bar is refused with the du_lieu_khong_dung toast, so the row keeps its old
        // length and can be edited again.
        calculate("50");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.du_lieu_khong_dung), ShadowToast.getTextOfLatestToast());
        firstRow(rows).findViewById(R.id.tv_fs_length).performClick();
        calculate("3000");
        // The row's checkbox is clicked before saving.
        firstRow(rows).findViewById(R.id.chb_fs).performClick();

        // Saving the stock dialog reruns the optimisation, so a new SummaryDialog is waited for.
        SummaryDialog summary = run(settings.findViewById(R.id.btn_cs_save));
        assertNotNull(summary);
        assertEquals(1, ThisApp.frameSources.size());
        assertEquals(3000.0, ThisApp.frameSources.get(0).length, 0);
        // Reads the stored stock back from the server under the account's master email, to show
        // that the save reached it.
        assertTrue(TabSession.serverGet("get-instock-frame?user_email=" + ThisApp.authData.master).contains("3000"));
        // the rerun takes the new stock bar
        assertEquals(1, barsOf(3000));

        // a row added, then the dialog closed by back while its save fails: the cache keeps one row
        main.findViewById(R.id.btn_cut_setting).performClick();
        DialogFragment again = dialog("DF_FrameSource");
        again.getView().findViewById(R.id.btn_cs_add).performClick();
        // The base URL is kept so the finally block can restore it. Port 9 on localhost is used so
        // that this save fails.
        String server = app.network.RetrofitProvider.baseUrl;
        AppHost.useBackend("http://127.0.0.1:9/api/");
        try {
            again.getView().findViewById(R.id.btn_cs_save).performClick();
            again.getDialog().onBackPressed();
            main.getFragmentManager().executePendingTransactions();
            // Waits about one second of wall time, so the failing save has time to finish before
            // the row count is checked.
            long start = System.currentTimeMillis();
            AppHost.idleUntil(() -> System.currentTimeMillis() - start > 1000);
        } finally {
            AppHost.useBackend(server);
        }
        assertEquals(1, ThisApp.frameSources.size());
    }

    @Test
    public void standardLengthsAreSavedOnTheServerAndUsed() throws Exception {
        openTab(true);
        run(main.findViewById(R.id.btn_cutting_run));
        assertEquals(2, barsOf(6000));

        main.findViewById(R.id.btn_length_setting).performClick();
        View lengths = dialog("DF_Length").getView();
        AppHost.idle();
        lengths.findViewById(R.id.tv_common_length).performClick();
        // 20000 is refused with the kich_thuoc_khong_phu_hop toast.
        calculate("20000");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.kich_thuoc_khong_phu_hop), ShadowToast.getTextOfLatestToast());
        lengths.findViewById(R.id.tv_common_length).performClick();
        calculate("5100");

        run(lengths.findViewById(R.id.btn_length_save));
        StandardLength f5501 = null;
        // Keeps the last F55-01 entry in the list.
        for (StandardLength l : ThisApp.standardLengths) if ("F55-01".equals(l.code)) f5501 = l;
        assertNotNull(f5501);
        assertEquals(5100f, f5501.length, 0);
        assertTrue(TabSession.serverGet("get-neworder-frame?user_email=" + ThisApp.authData.master).contains("5100"));
        // 9030 of pieces on 5100 bars: two bars, each no longer than 5100
        assertEquals(2, barsOf(5100));
        // Every cut result uses a 5100 bar; none falls back to the 6000 default.
        assertEquals(ThisApp.cutResults.size(), ThisApp.cutResults.stream().filter(r -> r.sourceLength == 5100).count());

        // a change closed without saving leaves the saved lengths as they were
        main.findViewById(R.id.btn_length_setting).performClick();
        View again = dialog("DF_Length").getView();
        AppHost.idle();
        again.findViewById(R.id.tv_common_length).performClick();
        calculate("4000");
        // Leaves the dialog through its toolbar's up button instead of saving. The f5501 entry
        // held above must keep 5100.
        DesignHost.navigateUp(again.findViewById(R.id.toolbar_length));
        assertEquals(5100f, f5501.length, 0);
    }

    @Test
    public void piecesLongerThanTheBarsAreLeftOutAndTheRunStillEnds() {
        openTab(true);
        run(main.findViewById(R.id.btn_cutting_run));
        main.findViewById(R.id.btn_length_setting).performClick();
        View lengths = dialog("DF_Length").getView();
        AppHost.idle();
        lengths.findViewById(R.id.tv_common_length).performClick();
        calculate("2000");

        // the 2500 pieces fit no 2000 bar; the 1000 pieces take one bar each (2 x 1005 > 2000)
        assertNotNull(run(lengths.findViewById(R.id.btn_length_save)));
        // Each 1000 piece uses 1005 of a 2000 bar and leaves 995, too little for a second piece,
        // so four pieces take four bars.
        assertEquals(4, barsOf(2000));
        assertEquals(ThisApp.cutResults.size(), ThisApp.cutResults.stream().filter(r -> r.sourceLength == 2000).count());
    }

    @Test
    public void orderMergesBarsGlassAndHardwareAndExportsTheOrderReport() throws Exception {
        openTab(true);
        // A second K8 line of quantity 1 gives three panes in all, which the order must merge into
        // one line.
        door.glasses.add(material(1, "K8", 0, 1));
        run(main.findViewById(R.id.btn_cutting_run));
        main.findViewById(R.id.btn_order).performClick();
        View order = dialog("DF_Order").getView();
        AppHost.idleUntil(() -> order.findViewById(R.id.lay_progress).getVisibility() == View.GONE);
        // one line for the 6000 bars, one for the three same panes, one for the lock
        assertEquals(3, ((RecyclerView) order.findViewById(R.id.recyclerview_order)).getAdapter().getItemCount());
        // Two 6000 bars at 1.15 kg/m: 2 x 6 x 1.15 = 13.8 kg, rounded to two decimals.
        assertEquals(String.valueOf(Math.round(2 * 6 * 1.15 * 100) / 100.0), ((TextView) order.findViewById(R.id.tv_weight_alu)).getText().toString());
        // Three panes of 0.9 m x 2.0 m = 1.8 m² each give 5.4 m².
        assertEquals("5.4", ((TextView) order.findViewById(R.id.tv_area_glass)).getText().toString());

        order.findViewById(R.id.btn_order_export).performClick();
        // Export ends by opening a viewer for the generated PDF; its text is compared with the
        // project, the frame name and the glass name.
        String text = openedPdfText();
        assertTrue(text, text.contains("Nha pho Quan 3"));
        assertTrue(text, text.contains("Khung bao cửa đi mở quay"));
        assertTrue(text, text.contains("Kính cường lực 8 ly"));
    }

    @Test
    public void exportOfTheCutResultsWritesTheCutReport() throws Exception {
        openTab(true);
        run(main.findViewById(R.id.btn_cutting_run));
        main.findViewById(R.id.btn_cutting_export).performClick();
        String text = openedPdfText();
        assertTrue(text, text.contains("Nha pho Quan 3"));
        // The frame name and its code appear right next to each other in the extracted text.
        assertTrue(text, text.contains("Khung bao cửa đi mở quayF55-01"));
        assertTrue(text, text.contains("6000"));
    }

    @Test
    public void withoutTakeOffOrResultsTheButtonsOnlyExplain() {
        // The door is not checked, so the tab has nothing to cut and shows its empty layout.
        openTab(false);
        String noDoors = RuntimeEnvironment.getApplication().getString(R.string.chua_co_cua_boc_tach);
        String noData = RuntimeEnvironment.getApplication().getString(R.string.chua_co_du_lieu);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_no_data).getVisibility());
        main.findViewById(R.id.btn_cutting_run).performClick();
        // Run and the stock settings report that no door has a take-off; order and export report
        // that there is no data. None of them opens a dialog.
        assertEquals(noDoors, ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btn_cut_setting).performClick();
        assertEquals(noDoors, ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btn_order).performClick();
        assertEquals(noData, ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btn_cutting_export).performClick();
        assertEquals(noData, ShadowToast.getTextOfLatestToast());
        main.getFragmentManager().executePendingTransactions();
        assertNull(main.getFragmentManager().findFragmentByTag("DF_FrameSource"));
        assertNull(main.getFragmentManager().findFragmentByTag("DF_Order"));
    }

    /** Waits for the report the export started, checks the viewer intent and reads the PDF's text. */
    private String openedPdfText() throws Exception {
        Intent[] view = new Intent[1];
        // Empties the started-activity queue on each pass, keeping the last VIEW intent; earlier
        // intents from the launcher are skipped.
        AppHost.idleUntil(() -> {
            // the launcher's sign-in and start intents come first
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
                if (Intent.ACTION_VIEW.equals(i.getAction())) view[0] = i;
            return view[0] != null;
        });
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        // The PDF is shared through the app's content provider authority with the application/pdf
        // type.
        assertEquals("vn.rensaza.rensaza_dowes.Provider", view[0].getData().getAuthority());
        assertEquals("application/pdf", view[0].getType());
        // The PDF is read from the external files directory under the URI's last path segment.
        File file = new File(main.getExternalFilesDir(null), view[0].getData().getLastPathSegment());
        // try-with-resources closes the PDDocument even when text extraction throws.
        try (PDDocument pdf = PDDocument.load(file)) {
            return new PDFTextStripper().getText(pdf);
        }
    }
}
