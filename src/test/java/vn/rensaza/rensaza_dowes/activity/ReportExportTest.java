/*
 * Produces each PDF report of the main screen by calling Activity_Main's callbacks directly for a
 * logged-in account, then reads the file back with PDFBox. start signs up and waits for the XF55
 * data, then sets a current project and one checked door. That door has a drawing built from
 * DESIGN and a single frame material. openedPdfText drains the started intents to find the
 * ACTION_VIEW one and checks its provider authority, type and read grant. pdfText maps the URI's
 * last path segment to a file in the external files dir. Other tests cover a door without a
 * drawing, the amount in words, empty input, a refused storage permission and the in-app viewer.
 */
package vn.rensaza.rensaza_dowes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.dialog.PdfViewerDialog;
import models.QuotationItem;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.business_models.Material;
import vn.rensaza.rensaza_dowes.business_models.Project;
import vn.rensaza.rensaza_dowes.services.Util;

/**
 * The PDF reports of the main screen (reportType 2, 3, 6, 7; the cutting tab's 4 and 5 are in
 * CuttingFragmentTest): each starts at the callback its screen calls, is written through the
 * PdfDocument stand-in and opened through the FileProvider, or in the app's own viewer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportExportTest {
    /** XF55, 2000 x 2200 in two columns: a two-leaf door cell in column 0. */
    private static final String DESIGN = "{\"version\":2,\"series\":\"XF55\",\"name\":\"D1\",\"quantity\":1,"
            + "\"spacingH\":[1000,1000],\"spacingV\":[2200],\"doorcells\":[{\"id\":\"dc_0\",\"series\":\"XF55\","
            + "\"type\":111,\"special\":211,\"cstL\":0,\"cstR\":1,\"cstB\":0,\"cstT\":1,\"glassCode\":\"CL6\"}],"
            + "\"sections\":[],\"gridersV\":[],\"gridersH\":[]}";

    /**
     * Set by start, so every test calls start before anything else.
     */
    private Activity_Main main;
    private Door door;

    /** A new account logged in, a project and one checked door with its design and take-off. */
    private void start() {
        AppHost.reset();
        main = AppHost.signUp(AppHost.newEmail("report"), "reportuser");
        // The door built below uses XF55, so the wait holds until the shared lists contain its
        // series, production and fabrication entries.
        AppHost.idleUntil(() -> ThisApp.findSeriesConfig("XF55") != null
                && ThisApp.findProdParam("XF55") != null && ThisApp.findFabricationData("XF55") != null);
        Project project = new Project();
        project.name = "Nha pho Quan 3";
        project.clientName = "Anh Nam";
        ThisApp.currentProject = project;
        door = new Door();
        door.id = "door-1";
        door.name = "C1";
        door.type = "cdmqn";
        door.quantity = 1;
        door.series = "XF55";
        door.seriesName = "XF55";
        door.parameter = DESIGN;
        door.width = 2000;
        door.height = 2200;
        door.checked = true;
        // buildGDoor must return a drawing for this design; the assertion stops the test early if
        // it returns null.
        door.graphicBody = Util.buildGDoor(door);
        assertNotNull(door.graphicBody);
        // One frame of length 2200 goes into both materials and frames, so the material table can
        // show its name and 2200.
        Material frame = new Material();
        frame.doorId = door.id;
        frame.group = 0;
        frame.code = "F55-01";
        frame.name = "Khung bao cửa đi mở quay";
        frame.length = 2200;
        frame.quantity = 2;
        frame.density = 1.15;
        door.materials.add(frame);
        door.frames.add(frame);
        ThisApp.selectedDoors.clear();
        ThisApp.selectedDoors.add(door);
    }

    /** The viewer intent of the report, if one was opened; its PDF's text. */
    private String openedPdfText() throws Exception {
        Intent view = null;
        // Each call pops one started intent; the loop drains them all and keeps the last
        // ACTION_VIEW, skipping any other intents the report flow started.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
            if (Intent.ACTION_VIEW.equals(i.getAction())) view = i;
        assertNotNull("no viewer opened", view);
        assertEquals("vn.rensaza.rensaza_dowes.Provider", view.getData().getAuthority());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return pdfText(view.getData());
    }

    private String pdfText(Uri uri) throws Exception {
        // The report is read by the URI's last segment from getExternalFilesDir, where it is
        // expected to have been written.
        File file = new File(main.getExternalFilesDir(null), uri.getLastPathSegment());
        try (PDDocument pdf = PDDocument.load(file)) {
            return new PDFTextStripper().getText(pdf);
        }
    }

    private void waitForReport() {
        View progress = main.findViewById(R.id.lay_progress);
        // lay_progress is GONE once a report run ends, whether or not a file was written.
        AppHost.idleUntil(() -> progress.getVisibility() == View.GONE);
    }

    private boolean viewerOpened() {
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
            if (Intent.ACTION_VIEW.equals(i.getAction())) return true;
        return false;
    }

    @Test
    public void doorReportFromTakeOffShowsTheDoorAndItsMaterials() throws Exception {
        start();
        // The take-off callback; the report is expected to show the project name in upper case.
        main.onDoorChosen(door);
        waitForReport();
        String text = openedPdfText();
        assertTrue(text, text.contains("NHA PHO QUAN 3"));
        assertTrue(text, text.contains("C1"));
        assertTrue(text, text.contains("Khung bao cửa đi mở quay"));
        assertTrue(text, text.contains("2200"));
    }

    @Test
    public void checkedDoorsAndGivenDoorListReports() throws Exception {
        start();
        // onFirstAction is expected to report the checked door together with the project and
        // client names.
        main.onFirstAction();
        waitForReport();
        String checked = openedPdfText();
        assertTrue(checked, checked.contains("NHA PHO QUAN 3"));
        assertTrue(checked, checked.contains("Anh Nam"));
        assertTrue(checked, checked.contains("C1"));

        // a door without a drawing comes first; the doors after it are still reported
        Door bare = new Door();
        bare.name = "C0";
        main.onCheckedDoorsSelected(new ArrayList<>(Arrays.asList(bare, door)));
        waitForReport();
        String given = openedPdfText();
        assertTrue(given, given.contains("NHA PHO QUAN 3"));
        assertTrue(given, given.contains("Khung bao cửa đi mở quay"));
    }

    @Test
    public void summaryReportCarriesTheAmountInWordsUnlessReadNumberFails() throws Exception {
        start();
        QuotationItem item = new QuotationItem("XF55", "Xingfa", "Cửa đi", "C1", 1, 2000, 2200, 4.4,
                2500000, "Trắng", null, door.graphicBody, "Kính 8 ly", "Kinlong");
        main.onExport(new ArrayList<>(Arrays.asList(item)), 10, 11000000);
        // Waiting for lay_progress to appear first matters: without it, waitForReport could end at
        // once on the GONE state from before the export began.
        AppHost.idleUntil(() -> main.findViewById(R.id.lay_progress).getVisibility() == View.VISIBLE);
        waitForReport();
        String text = openedPdfText();
        // The amount 11000000 is expected both in words and as formatted by Util.formatMoney.
        assertTrue(text, text.contains("mười một triệu"));
        assertTrue(text, text.contains("Kính 8 ly"));
        assertTrue(text, text.contains(Util.formatMoney(11000000, "")));

        // read-number unreachable: the report is still written, without the words
        String server = app.network.RetrofitProvider.baseUrl;
        // A loopback address with no backend makes the read-number call fail; the finally block
        // restores the real backend for later steps.
        AppHost.useBackend("http://127.0.0.1:9/api/");
        try {
            main.onExport(new ArrayList<>(Arrays.asList(item)), 10, 11000000);
            AppHost.idleUntil(() -> main.findViewById(R.id.lay_progress).getVisibility() == View.VISIBLE);
            waitForReport();
        } finally {
            AppHost.useBackend(server);
        }
        String without = openedPdfText();
        assertFalse(without, without.contains("mười một triệu"));
        assertTrue(without, without.contains("Kính 8 ly"));
    }

    @Test
    public void nothingIsWrittenWithoutADoorOrWhenStorageIsRefused() {
        start();
        // A null door and, below, an empty list are expected to write nothing, yet lay_progress
        // still returns to GONE.
        main.onDoorChosen(null);
        waitForReport();
        assertFalse(viewerOpened());
        main.onCheckedDoorsSelected(new ArrayList<>());
        waitForReport();
        assertFalse(viewerOpened());

        // A denied WRITE_EXTERNAL_STORAGE result under this request code must show the
        // chua_cho_phep_doc_ghi toast and open no viewer.
        main.onRequestPermissionsResult(1011, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // An always-true condition simply idles the main looper, so the posted toast is shown.
        AppHost.idleUntil(() -> true);
        assertEquals(main.getString(R.string.chua_cho_phep_doc_ghi), ShadowToast.getTextOfLatestToast());
        assertFalse(viewerOpened());
    }

    @Test
    public void withoutAViewerAppTheReportOpensInTheAppsViewerAndShares() throws Exception {
        start();
        // checkActivities(true) makes startActivity fail when no activity resolves the intent, so
        // ACTION_VIEW finds no handler and the screen falls back to PdfViewerDialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.onDoorChosen(door);
        waitForReport();
        main.getFragmentManager().executePendingTransactions();
        DialogFragment viewer = (DialogFragment) main.getFragmentManager().findFragmentByTag("DF_PDFViewer");
        assertTrue(viewer instanceof PdfViewerDialog);
        assertNotNull(viewer.getView().findViewById(R.id.pdfView));

        // sharing goes through the system chooser
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // Checking is switched off first, so the chooser intent is recorded instead of failing to
        // resolve.
        viewer.getView().findViewById(R.id.btn_pdf_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = shadowOf(main).getNextStartedActivity();
        // The ACTION_SEND inside the chooser must carry a provider URI whose file contains the
        // door name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("vn.rensaza.rensaza_dowes.Provider", shared.getAuthority());
        assertTrue(pdfText(shared).contains("C1"));
    }
}
