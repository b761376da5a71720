/*
 * Robolectric tests for the estimation tab. The estimate helper builds doors from templates, runs
 * the take-off, switches the bottom navigation to the estimation tab, and presses update with one
 * of two options until the success toast appears. Tests read the fragment's private boqItems by
 * reflection and recompute the expected quantities, prices and totals from the doors' materials
 * and the stored BOQ docs. Those values are compared with money strings made by Util.formatMoney.
 * Saving is checked through the server's get-project-boq and get-price-data responses, and child
 * dialogs are found by fragment tag after idling.
 */
package app.dialog;

import static app.dialog.TabSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;


import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import models.QuotationItem;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Main;
import vn.rensaza.rensaza_dowes.activity.AppHost;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.BOQDoc;
import vn.rensaza.rensaza_dowes.business_models.BOQItem;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.business_models.Material;
import vn.rensaza.rensaza_dowes.services.Util;

@RunWith(RobolectricTestRunner.class)
public class EstimationFragmentTest {

    /**
     * Selects the estimation item in the bottom navigation, then returns the first
     * EstimationFragment among the support fragments; if none is attached, it fails with an
     * AssertionError.
     */
    private static EstimationFragment estimationTab(Activity_Main main) {
        ((BottomNavigationView) main.findViewById(R.id.bot_nav)).setSelectedItemId(R.id.item_estimation);
        AppHost.idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof EstimationFragment)
                return (EstimationFragment) f;
        throw new AssertionError("no estimation tab");
    }

    /** Doors from these templates taken off, then the estimation tab's update with the option given. */
    private static EstimationFragment estimate(int option, String... templateIds) throws Exception {
        Activity_Main main = TabSession.openWithDoors(templateIds);
        // takeOff returns its dialog, which is closed here so the estimation tab can be reached.
        TakeOffDialogTest.takeOff(main).dismiss();
        EstimationFragment tab = estimationTab(main);
        tab.getView().findViewById(R.id.btn_estimation_update).performClick();
        // Option 1 picks the first row of the update chooser; any other value picks the second.
        ShadowDialog.getLatestDialog().findViewById(option == 1 ? R.id.tv_option_1 : R.id.tv_option_2).performClick();
        // The success toast is the signal that the update has finished.
        AppHost.idleUntil(() -> "Cập nhật thành công".equals(ShadowToast.getTextOfLatestToast()));
        return tab;
    }

    private static List<BOQItem> lines(EstimationFragment tab) {
        // Returns the field's own list object, so each call sees the current lines, including
        // later edits.
        return ReflectionHelpers.getField(tab, "boqItems");
    }

    /**
     * Linear search that returns the first line with the given component code; a missing code
     * fails with the code in the message.
     */
    private static int lineOf(EstimationFragment tab, String componentCode) {
        for (int i = 0; i < lines(tab).size(); i++)
            if (lines(tab).get(i).componentCode.equals(componentCode))
                return i;
        throw new AssertionError("no line " + componentCode);
    }

    /** The app shows VND in Vietnamese, "$" otherwise. */
    private static String money(double value) {
        return Util.formatMoney(value, ThisApp.currentLanguage.equals("vi") ? "VND" : "$");
    }

    /** The project's BOQ docs as the server holds them. */
    private static String storedBoq() {
        return TabSession.serverGet("get-project-boq?project_id=" + ThisApp.currentProject.id);
    }

    /** One stored doc's lines. */
    private static List<BOQItem> docLines(String doorId) {
        // Finds the door's doc in ThisApp.boqDocs and parses its JSON data string into BOQItem
        // objects; the TypeToken carries the generic List type, which a class literal cannot.
        for (BOQDoc doc : ThisApp.boqDocs)
            if (doc.doorId.equals(doorId))
                return new Gson().fromJson(doc.data, new TypeToken<List<BOQItem>>() {}.getType());
        throw new AssertionError("no doc for " + doorId);
    }

    /**
     * Same calculator flow as in the other tests: the click opens the dialog, the value is typed,
     * OK is pressed, and work is idled.
     */
    private static void calculate(View clicked, String value) {
        clicked.performClick();
        Dialog calculator = ShadowDialog.getLatestDialog();
        ((EditText) calculator.findViewById(R.id.edt_input)).setText(value);
        calculator.findViewById(R.id.btn_cal_ok).performClick();
        AppHost.idle();
    }

    @Test
    public void linesAndTotalsComeFromTheTakeOffAndThePriceList() throws Exception {
        EstimationFragment tab = estimate(1, "TPL-01");
        Door door = ThisApp.selectedDoors.get(0);
        BOQItem glass = lines(tab).get(lineOf(tab, "CL6"));
        // Expected glass quantity is the summed glass area rounded to two decimals, e.g. 1.2345
        // gives 123.45, which rounds to 123 and becomes 1.23.
        double glassArea = 0;
        for (Material m : door.glasses)
            glassArea += m.area();
        assertEquals(Math.round(glassArea * 100) / 100D, glass.quantity, 1e-9);
        // The glass and frame prices are the price-list values for CL6 and XF55.
        assertEquals(420000, glass.price, 0);
        BOQItem frame = lines(tab).get(lineOf(tab, "XF55"));
        // Frame quantity is the frame weight rounded to two decimals, times frameCompensated,
        // rounded again. The 0.011 tolerance allows a difference of one in the second decimal
        // between the two rounding paths.
        double weight = 0;
        for (Material m : door.frames)
            weight += m.weight();
        assertEquals(Math.round(door.frameCompensated * Math.round(weight * 100) / 100D * 100) / 100D, frame.quantity, 0.011);
        assertEquals(98000, frame.price, 0);
        // three labour lines: fabrication by the frame weight, installation by the door area, arch bending by arched length
        assertEquals(frame.quantity, lines(tab).get(lineOf(tab, "nhan_cong_gia_cong")).quantity, 0);
        assertEquals(Math.round(door.area() * 100) / 100D, lines(tab).get(lineOf(tab, "nhan_cong_lap_dat")).quantity, 0);
        assertEquals(0, lines(tab).get(lineOf(tab, "nhan_cong_uon_vom")).quantity, 0);
        // The shown total is the sum of line amounts rounded to the nearest hundred, e.g. 1234567
        // gives 12345.67, then 12346, then 1234600.
        double total = 0;
        for (BOQItem line : lines(tab))
            total += line.amount();
        assertEquals(money(Math.round(total / 100) * 100D), text(tab.getView(), R.id.tv_estimation_total));
        // A single row shows its own amount unrounded.
        String row = text(TabSession.row(tab.getView(), R.id.recyclerview_estimation, lineOf(tab, "CL6")), R.id.tv_boq_amount);
        assertEquals(money(glass.amount()), row);
        assertTrue(storedBoq(), storedBoq().contains(door.id) && storedBoq().contains("CL6"));
    }

    @Test
    public void priceAndInclusionEditsPersistThroughTheServer() throws Exception {
        EstimationFragment tab = estimate(1, "TPL-01");
        // Changes the glass price through the calculator; the new price must reach the master
        // account's price list and then the stored BOQ.
        View glassRow = TabSession.row(tab.getView(), R.id.recyclerview_estimation, lineOf(tab, "CL6"));
        calculate(glassRow.findViewById(R.id.tv_boq_price), "455000");
        AppHost.idleUntil(() -> TabSession.serverGet("get-price-data?user_email=" + ThisApp.authData.master).contains("455000"));
        assertTrue(storedBoq(), storedBoq().contains("455000"));

        View frameRow = TabSession.row(tab.getView(), R.id.recyclerview_estimation, lineOf(tab, "XF55"));
        ((CheckBox) frameRow.findViewById(R.id.chb_boq_included)).setChecked(false);
        AppHost.idleUntil(() -> storedBoq().contains("included\\\":0"));
    }

    @Test
    public void aLineAddedFromTheSearchThenLinesAndTheEstimateDeleted() throws Exception {
        EstimationFragment tab = estimate(1, "TPL-01");
        int before = lines(tab).size();
        // Add opens the framework DialogFragment tagged DF_Search.
        tab.getView().findViewById(R.id.btn_estimation_add).performClick();
        AppHost.idle();
        Activity_Main main = (Activity_Main) tab.getActivity();
        ProductSearchDialog search = (ProductSearchDialog) main.getFragmentManager().findFragmentByTag("DF_Search");
        // names come from the server's component specs in the device language (English here)
        ((SearchView) search.getView().findViewById(R.id.sv_search)).setQuery("window handle", false);
        // Waits for at least one search result, then taps the first one.
        AppHost.idleUntil(() -> ((RecyclerView) search.getView().findViewById(R.id.recyclerview_search)).getAdapter().getItemCount() > 0);
        TabSession.row(search.getView(), R.id.recyclerview_search, 0).findViewById(R.id.cv_search).performClick();
        AppHost.idle();
        // The picked product is appended at the end, at index before, with component code
        // Tay_nam_cua_so and type 1.
        assertEquals(before + 1, lines(tab).size());
        BOQItem added = lines(tab).get(before);
        assertEquals("Tay_nam_cua_so", added.componentCode);
        assertEquals(1, added.type);
        AppHost.idleUntil(() -> storedBoq().contains("Tay_nam_cua_so"));

        // Deleting the added line needs confirmation. The list shrinks at once (checked before any
        // wait), while the server copy is awaited.
        TabSession.row(tab.getView(), R.id.recyclerview_estimation, before).findViewById(R.id.ibt_boq_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(before, lines(tab).size());
        AppHost.idleUntil(() -> !storedBoq().contains("Tay_nam_cua_so"));

        // Deleting the whole estimate empties boqDocs, shows the no-data text and drops the door
        // id from the stored BOQ.
        tab.getView().findViewById(R.id.ibt_estimation_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        AppHost.idleUntil(() -> ThisApp.boqDocs.isEmpty());
        assertEquals("Chưa có dữ liệu dự toán", text(tab.getView(), R.id.tv_nodata_content));
        assertFalse(storedBoq(), storedBoq().contains(ThisApp.selectedDoors.get(0).id));
    }

    @Test
    public void totalsByScopeCountOnlyTheCheckedGroups() throws Exception {
        EstimationFragment tab = estimate(2, "TPL-01", "TPL-07");
        tab.getView().findViewById(R.id.btn_estimation_total).performClick();
        Activity_Main main = (Activity_Main) tab.getActivity();
        // Waits for DF_Total to be added, then idles once more so work queued after that has run.
        AppHost.idleUntil(() -> main.getFragmentManager().findFragmentByTag("DF_Total") != null);
        AppHost.idle();
        View totals = main.getFragmentManager().findFragmentByTag("DF_Total").getView();
        // The project total sums every line of both doors' stored docs; glass is the subtotal of
        // group "kinh".
        double project = 0, glass = 0;
        for (Door door : ThisApp.selectedDoors)
            for (BOQItem line : docLines(door.id)) {
                project += line.amount();
                if (line.group.equals("kinh"))
                    glass += line.amount();
            }
        assertEquals(Util.formatMoney(project, "VND"), text(totals, R.id.tv_total));
        ((CheckBox) totals.findViewById(R.id.chb_glass)).setChecked(false);
        assertEquals(Util.formatMoney(project - glass, "VND"), text(totals, R.id.tv_total));
        ((Spinner) totals.findViewById(R.id.spn_total_scope)).setSelection(0);
        AppHost.idle();
        assertEquals(Util.formatMoney(lines(tab).stream().filter(l -> !l.group.equals("kinh")).mapToDouble(BOQItem::amount).sum(), "VND"),
                text(totals, R.id.tv_total));
    }

    /** The estimate's quotation button: the quotation dialog it opens. */
    private static QuotationDialog openQuotation(EstimationFragment tab) {
        Activity_Main main = (Activity_Main) tab.getActivity();
        tab.getView().findViewById(R.id.btn_estimation_quotation).performClick();
        AppHost.idleUntil(() -> main.getFragmentManager().findFragmentByTag("DF_Quotation") != null);
        AppHost.idle();
        return (QuotationDialog) main.getFragmentManager().findFragmentByTag("DF_Quotation");
    }

    /**
     * Runs in Robolectric's native graphics mode rather than the default one.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theQuotationAppliesMarkupAndExportsTheSummaryReport() throws Exception {
        EstimationFragment tab = estimate(2, "TPL-01", "TPL-07");
        Activity_Main main = (Activity_Main) tab.getActivity();
        QuotationDialog quotation = openQuotation(tab);
        // Reads the dialog's private item list: one item per door here.
        List<QuotationItem> items = ReflectionHelpers.getField(quotation, "items");
        assertEquals(2, items.size());
        double base = items.get(0).unitPrice;
        // Base unit price is the first door's included-line total over its area, rounded to the
        // nearest hundred, e.g. 4100050 over 2.0 gives 2050025, then 20500.25, then 20500, then
        // 2050000.
        assertEquals(Math.round(findDocTotal(ThisApp.selectedDoors.get(0).id) / ThisApp.selectedDoors.get(0).area() / 100D) * 100D, base, 0);

        // A rate of 10 raises every unit price by ten percent, so the price becomes base times
        // 1.1.
        calculate(quotation.getView().findViewById(R.id.tv_quotation_rate), "10");
        assertEquals(base * 1.1, items.get(0).unitPrice, 1e-6);
        // The shown amount is the items' sum rounded to the nearest thousand, e.g. 12345678 gives
        // 12346000.
        double sum = items.get(0).amount() + items.get(1).amount();
        TextView amount = ReflectionHelpers.getField(quotation, "amountText");
        assertEquals(money(Math.round(sum / 1e3) * 1000D), amount.getText().toString());

        quotation.getView().findViewById(R.id.btn_quotation_export).performClick();
        // Export stores 6 in the activity's private reportType field.
        assertEquals(6, (int) ReflectionHelpers.getField(main, "reportType"));
        // A one-slot array lets the lambda set the flag. Each pass drains every started intent and
        // stops waiting once any of them carries the PDF MIME type.
        boolean[] opened = {false};
        AppHost.idleUntil(() -> {
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
                opened[0] |= "application/pdf".equals(i.getType());
            return opened[0];
        });
    }

    @Test
    public void quotationLinesShowBySetPricesTheirCostsAndOverwrittenTexts() throws Exception {
        EstimationFragment tab = estimate(2, "TPL-01", "TPL-07");
        Activity_Main main = (Activity_Main) tab.getActivity();
        QuotationDialog quotation = openQuotation(tab);
        List<QuotationItem> items = ReflectionHelpers.getField(quotation, "items");
        QuotationItem item = items.get(0);
        View row = TabSession.row(quotation.getView(), R.id.recyclerview_quotation, 0);
        ((CheckBox) row.findViewById(R.id.chb_quotation_byset)).setChecked(true);
        AppHost.idle();
        row = TabSession.row(quotation.getView(), R.id.recyclerview_quotation, 0);
        assertTrue(item.pricedBySet);
        // A by-set row shows the amount divided by the quantity as its price.
        assertEquals(money(item.amount() / item.quantity), text(row, R.id.tv_quotation_price));

        // The detail button opens DF_Cost. Its sum is the first door's included-line total, and
        // its final price is the item's unit price.
        row.findViewById(R.id.btn_quotation_detail).performClick();
        AppHost.idle();
        View cost = main.getFragmentManager().findFragmentByTag("DF_Cost").getView();
        assertEquals(Util.formatMoney(findDocTotal(ThisApp.selectedDoors.get(0).id), "VND"), text(cost, R.id.tv_cost_sum));
        assertEquals(Util.formatMoney(item.unitPrice, "VND"), text(cost, R.id.tv_cost_final_price));

        // The overwrite sheet changes the item in place, so both the held reference and the list
        // entry show the new colour.
        row.findViewById(R.id.btn_quotation_overwrite).performClick();
        AppHost.idle();
        View sheet = main.getSupportFragmentManager().findFragmentByTag("Sheet_Overwrite_Quotation").getView();
        ((EditText) sheet.findViewById(R.id.edt_overwrite_color)).setText("Màu trắng sứ");
        sheet.findViewById(R.id.btn_ok).performClick();
        assertEquals("Màu trắng sứ", item.color);
        assertEquals("Màu trắng sứ", items.get(0).color);
    }

    /**
     * Adds only lines with included above zero, so excluded lines never count toward a door's
     * total.
     */
    private static double findDocTotal(String doorId) {
        double total = 0;
        for (BOQItem line : docLines(doorId))
            if (line.included > 0)
                total += line.amount();
        return total;
    }

    @Test
    public void withoutACheckedDoorOrATakeOffThereIsNothingToEstimate() throws Exception {
        // A single door, not yet checked, so the tab reports that no door is chosen.
        Activity_Main main = TabSession.openWithDoors("TPL-01");
        EstimationFragment tab = estimationTab(main);
        assertEquals("Chưa chọn cửa", text(tab.getView(), R.id.tv_nodata_content));

        ((BottomNavigationView) main.findViewById(R.id.bot_nav)).setSelectedItemId(R.id.item_project);
        AppHost.idle();
        TabSession.projectTab(main).getView().findViewById(R.id.btn_project_check).performClick();
        tab = estimationTab(main);
        // checked but never taken off: no materials, so no area or lines to price
        assertEquals(0, ThisApp.selectedDoors.get(0).materials.size());
        // Update on a door that was never taken off is refused with a toast, creates no docs and
        // leaves the tab's view in place.
        tab.getView().findViewById(R.id.btn_estimation_update).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_1).performClick();
        AppHost.idle();
        assertEquals("Cửa chưa bóc tách", ShadowToast.getTextOfLatestToast());
        assertTrue(ThisApp.boqDocs.isEmpty());
        assertNotNull(tab.getView());
    }
}
