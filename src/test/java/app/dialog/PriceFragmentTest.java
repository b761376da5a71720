/*
 * Robolectric tests for the price tab. openTab waits until ThisApp.priceItems holds named items,
 * opens the price item of the bottom bar and keeps the activity, tab view and price RecyclerView
 * in fields used by the helpers. Rows come from forcing a fixed measure and layout, so that
 * holders exist. Edits go through a calculator dialog, the add DialogFragment or a text input
 * sheet. waitSaved then waits for a new success toast before serverPrices and serverItem read the
 * server's list.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.app.DialogFragment;
import android.view.View;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Main;
import vn.rensaza.rensaza_dowes.activity.AppHost;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.PriceItem;

/**
 * The price tab of the main screen, logged in on the backend stand-in: every change is in the
 * server's price list afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceFragmentTest {
    /**
     * Set by openTab, which every test calls first.
     */
    private Activity_Main main;
    private View tab;
    private RecyclerView rows;

    private void openTab() {
        main = TabSession.open();
        // Waits both for a non-empty list and for a name on its first item, so the names compared
        // later are present.
        AppHost.idleUntil(() -> !ThisApp.priceItems.isEmpty() && ThisApp.priceItems.get(0).name != null);
        main.findViewById(R.id.item_price).performClick();
        AppHost.idle();
        PriceFragment fragment = null;
        // If more than one PriceFragment is attached, the last one found is used.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof PriceFragment) fragment = (PriceFragment) f;
        assertNotNull(fragment);
        tab = fragment.getView();
        rows = tab.findViewById(R.id.recyclerview_price);
        AppHost.idle();
    }

    /** The server's current list (past the app's cache). */
    private static JsonArray serverPrices() throws Exception {
        // Parses the get-price-data response with Gson and returns its "data" array.
        return JsonParser.parseString(TabSession.serverGet("get-price-data")).getAsJsonObject().getAsJsonArray("data");
    }

    /**
     * Returns the first server entry whose field equals the value as a string, or null when none
     * does, which tests use to prove removal.
     */
    private static JsonObject serverItem(String field, String value) throws Exception {
        for (JsonElement e : serverPrices()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && value.equals(o.get(field).getAsString())) return o;
        }
        return null;
    }

    private int rowCount() {
        return rows.getAdapter().getItemCount();
    }

    private View row(int position) {
        // Forces an exact 1080 by 4000 measure and layout so the RecyclerView binds holders; a
        // position outside that area would have no holder and the call would throw.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Filters the app's cached list by group, and by brand unless brand is null.
     */
    private static List<PriceItem> shownFromApp(String group, String brand) {
        List<PriceItem> list = new ArrayList<>();
        for (PriceItem p : ThisApp.priceItems)
            if (p.group.equals(group) && (brand == null || p.brand.equals(brand))) list.add(p);
        return list;
    }

    /**
     * Toast count recorded by the last waitSaved.
     */
    private int savedToasts = 0;

    /** Waits for the "saved" toast the whole-list update shows. */
    private void waitSaved() {
        String saved = RuntimeEnvironment.getApplication().getString(R.string.cap_nhat_thanh_cong);
        int before = savedToasts;
        // Requires a toast count above the last recorded one; otherwise an earlier success toast
        // would end the wait at once.
        AppHost.idleUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() > before);
        savedToasts = ShadowToast.shownToastCount();
    }

    /** Row 0's "add" button, then the add dialog filled in and confirmed. */
    private DialogFragment addItem(String code, String brand, String price) {
        // Pending transactions are executed so DF_Add_Price is attached before it is looked up;
        // the dialog is returned so a refused one can be dismissed.
        row(0).findViewById(R.id.btn_price_add).performClick();
        main.getFragmentManager().executePendingTransactions();
        DialogFragment d = (DialogFragment) main.getFragmentManager().findFragmentByTag("DF_Add_Price");
        ((TextView) d.getView().findViewById(R.id.atv_price_code)).setText(code);
        ((TextView) d.getView().findViewById(R.id.atv_price_brand)).setText(brand);
        ((TextView) d.getView().findViewById(R.id.edt_price_price)).setText(price);
        d.getView().findViewById(R.id.btn_ok).performClick();
        AppHost.idle();
        return d;
    }

    @Test
    public void listShownIsTheServersAndGroupFilterNarrowsIt() throws Exception {
        openTab();
        // starts on the accessories group and the default brand
        int accessories = 0;
        for (JsonElement e : serverPrices()) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("group").getAsString().equals("phu_kien") && o.get("brand").getAsString().equals("MAC_DINH"))
                accessories++;
        }
        assertEquals(accessories, rowCount());
        PriceItem first = shownFromApp("phu_kien", "MAC_DINH").get(0);
        assertEquals(first.name, ((TextView) row(0).findViewById(R.id.tv_price_name)).getText().toString());

        ((Spinner) tab.findViewById(R.id.spn_price_group)).setSelection(1); // kinh
        AppHost.idle();
        assertEquals(shownFromApp("kinh", null).size(), rowCount());
        // The brand row is hidden for the glass group.
        assertEquals(View.GONE, tab.findViewById(R.id.lay_price_brand).getVisibility());
    }

    @Test
    public void searchShowsMatchingNames() {
        openTab();
        SearchView search = tab.findViewById(R.id.sv_price_search);
        // Expands the search with the first glass item's name, lowercased and trimmed. The
        // expected count covers matching items across every group, and the group selector is
        // hidden while searching.
        search.setIconified(false);
        String word = shownFromApp("kinh", null).get(0).name.toLowerCase().trim();
        search.setQuery(word, false);
        int expected = 0;
        for (PriceItem p : ThisApp.priceItems) if (p.name != null && p.name.trim().toLowerCase().contains(word)) expected++;
        final int n = expected;
        AppHost.idleUntil(() -> rowCount() == n && tab.findViewById(R.id.lay_progress).getVisibility() == View.GONE);
        assertEquals(View.GONE, tab.findViewById(R.id.lay_price_group).getVisibility());
    }

    @Test
    public void editedPriceIsSaved() throws Exception {
        openTab();
        String id = shownFromApp("phu_kien", "MAC_DINH").get(0).id;
        row(0).findViewById(R.id.tv_price_price).performClick();
        Dialog calc = ShadowDialog.getLatestDialog();
        // Types each digit by pressing the calculator key whose resource id is named "key_" plus
        // the digit.
        for (char c : "125000".toCharArray())
            calc.findViewById(main.getResources().getIdentifier("key_" + c, "id", main.getPackageName())).performClick();
        calc.findViewById(R.id.btn_cal_ok).performClick();
        waitSaved();
        assertEquals(125000, serverItem("id", id).get("price").getAsDouble(), 0);
    }

    @Test
    public void addedItemIsSavedAndItsBrandFiltersTheList() throws Exception {
        openTab();
        // The brand typed as "abc" is stored as "ABC", with type 1 and the entered price.
        addItem("KB-01", "abc", "45000");
        waitSaved();
        JsonObject saved = serverItem("code", "KB-01");
        assertNotNull(saved);
        assertEquals("ABC", saved.get("brand").getAsString());
        assertEquals(1, saved.get("type").getAsInt());
        assertEquals(45000, saved.get("price").getAsDouble(), 0);
        // the brand row now selects the new brand: only its row is shown
        assertEquals(1, rowCount());
    }

    @Test
    public void editedCodeIsSavedAndAnInvalidCodeIsRefused() throws Exception {
        openTab();
        // the add dialog refuses an invalid code and stays open
        DialogFragment refused = addItem("A*B", "ABC", "45000");
        assertEquals(main.getString(R.string.du_lieu_khong_dung), ShadowToast.getTextOfLatestToast());
        assertNull(serverItem("code", "A*B"));
        refused.dismiss();
        AppHost.idle();
        addItem("KB-01", "ABC", "45000");
        waitSaved();

        row(0).findViewById(R.id.tv_price_code).performClick();
        AppHost.idle();
        BottomSheetDialogFragment sheet = (BottomSheetDialogFragment) main.getSupportFragmentManager().findFragmentByTag("SheetInputText");
        ((TextView) sheet.getDialog().findViewById(R.id.edt_input)).setText("KB 02?");
        sheet.getDialog().findViewById(R.id.btn_ok).performClick();
        AppHost.idle();
        assertEquals(main.getString(R.string.du_lieu_khong_dung), ShadowToast.getTextOfLatestToast());
        assertNotNull(serverItem("code", "KB-01"));

        row(0).findViewById(R.id.tv_price_code).performClick();
        AppHost.idle();
        sheet = (BottomSheetDialogFragment) main.getSupportFragmentManager().findFragmentByTag("SheetInputText");
        ((TextView) sheet.getDialog().findViewById(R.id.edt_input)).setText("KB-02");
        sheet.getDialog().findViewById(R.id.btn_ok).performClick();
        waitSaved();
        assertNotNull(serverItem("code", "KB-02"));
        assertNull(serverItem("code", "KB-01"));
    }

    @Test
    public void deletedItemIsRemovedFromTheServer() throws Exception {
        openTab();
        addItem("KB-01", "ABC", "45000");
        waitSaved();
        // After the confirmed delete, the server's list must shrink by exactly one entry.
        int before = serverPrices().size();
        row(0).findViewById(R.id.ibt_price_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitSaved();
        assertNull(serverItem("code", "KB-01"));
        assertEquals(before - 1, serverPrices().size());
    }
}
