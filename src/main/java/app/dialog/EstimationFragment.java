/*
 * Shows and edits the estimate rows (BOQItem) of one door at a time, picked from a spinner of the
 * checked doors in ThisApp.selectedDoors. A door's rows live as a JSON list in a BOQDoc in the
 * shared ThisApp.boqDocs cache; loadEstimation parses it into boqItems for the RecyclerView and
 * sums the included rows by group into totals. Every edit (price, quantity, inclusion, add,
 * remove) recomputes the totals and sends the whole list through ApiClient.overwriteBoqDocs, then
 * mirrors the saved JSON back into the cache. Rebuilds regenerate rows from a door's materials and
 * ThisApp.priceItems, either for the selected door or for all checked doors on a background task,
 * while the totals and quotation tasks aggregate the cached docs of every checked door into
 * dialogs. The lifecycle order matters: onAttach stores the context, onCreate builds the ApiClient
 * from it, onCreateView binds views and the adapter, and onStart fills the spinner.
 */
package app.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.adapters.BoqItemViewHolder;
import app.dialogs.CalculatorDialog;
import app.dialogs.ConfirmDialog;
import app.dialogs.OptionChoiceDialog;
import models.EstimationTotals;
import models.QuotationItem;
import models.SearchItem;
import app.network.ApiClient;

import adapters.BoqItemAdapter;
import adapters.OptionSpinnerAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Main;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.BOQDoc;
import vn.rensaza.rensaza_dowes.business_models.BOQItem;
import vn.rensaza.rensaza_dowes.business_models.ComponentSpec;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.business_models.Material;
import vn.rensaza.rensaza_dowes.business_models.PriceItem;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;
import vn.rensaza.rensaza_dowes.services.Util;

public class EstimationFragment extends Fragment implements BoqItemViewHolder.BoqListener {

    /**
     * Set from the host context in onAttach and cleared in onDetach; a host that does not
     * implement EstimationListener makes onAttach throw ClassCastException.
     */
    private EstimationListener listener;

    //region Members
    private Context context;
    /**
     * Built in setupAdapter over boqItems, so any change to boqItems appears only after one of its
     * notify calls.
     */
    private BoqItemAdapter itemAdapter;
    /**
     * Created in onCreate from the attached context; every server read and write in this class
     * goes through it.
     */
    private ApiClient repository;
    //endregion

    //region View Elements

    private Spinner doorSpinner;
    private ImageButton deleteButton;
    private TextView totalText;
    private TextView areaText;
    private View amountLayout;
    private RecyclerView itemList;
    private Button totalButton;
    private Button addButton;
    private Button quotationButton;
    private Button updateButton;

    /**
     * Shown before each save, delete or background task starts and hidden again in both the
     * success and the error path.
     */
    private View progressLayout;
    private TextView progressText;
    private View noDataLayout;

    //endregion

    //region Data Elements

    List<OptionItemStr> doorOptions = new ArrayList<>();
    /**
     * Handed to the adapter in setupAdapter and afterwards only cleared and refilled in place,
     * never reassigned.
     */
    private ArrayList<BOQItem> boqItems = new ArrayList<>();
    /**
     * Emptied and refilled by each QuotationTask run, then handed to QuotationDialog.
     */
    private ArrayList<QuotationItem> quotationItems = new ArrayList<>();

    /**
     * Package-private so DoorSelectListener can set it; null until a spinner selection matches a
     * door. loadEstimation, calculateTotals and the save and delete tasks read its id or area, so
     * they need it set first.
     */
    Door selectedDoor = null;

    //endregion

    //region States
    private boolean priceByUnit = false;
    /**
     * Totals of the selected door only; TotalTask opens its dialog only when this is non-null.
     */
    private EstimationTotals currentTotals = null;
    /**
     * Totals over every checked door, rebuilt on each TotalTask run.
     */
    private EstimationTotals savedTotals = null;
    /**
     * calculateTotals adds every included "nhom" row's quantity here on each call, and only
     * TotalTask resets it to zero, so its value depends on how many calculations ran since then.
     */
    private double frameQuantity = 0D;
    /**
     * Accumulates included "kinh" quantities in the same way as frameQuantity and is reset at the
     * same point.
     */
    private double glassQuantity = 0D;
    //endregion

    //region Task Registers

    private List<BOQDoc> pendingDocs = new ArrayList<>();

    /**
     * Writes the selected door's full row list as one BOQDoc that replaces the server copy, then
     * updates or appends the cached doc in ThisApp.boqDocs. An empty row list returns early, so a
     * door whose last row was removed is not written.
     */
    private final Runnable saveBoqTask = new Runnable() {
        @Override
        public void run() {

            if (boqItems.isEmpty())
                return;

            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText(requireContext().getString(R.string.dang_cap_nhat));
            // Serialized once before the request, so the cached data written in onSuccess is
            // exactly what was sent, even if rows change while the request is in flight.
            String json = new Gson().toJson(boqItems);
            final BOQDoc doc = new BOQDoc(selectedDoor.id, ThisApp.currentProject.id, json);
            List<BOQDoc> list = new ArrayList<>();
            list.add(doc);
            repository.overwriteBoqDocs(list, new ApiClient.StatusCallback() {
                @Override
                public void onSuccess() {

                    progressLayout.setVisibility(View.GONE);

                    // Keeps ThisApp.boqDocs in step with the server so later findDoc calls, and
                    // the totals and quotation tasks, see the saved rows without a reload.
                    int index = indexOfDoc(doc.doorId, ThisApp.boqDocs);
                    if (index >= 0)
                        ThisApp.boqDocs.get(index).data = json;
                    else
                        ThisApp.boqDocs.add(doc);

                    // The callback can arrive after onDetach has set context to null; the cache is
                    // still updated above, but no toast is shown.
                    if (context == null)
                        return;

                    // priceByUnit is true when the last rebuild found no materials and only
                    // repriced the existing rows, which gets its own message.
                    if (priceByUnit)
                        Toast.makeText(context, context.getResources().getString(R.string.cap_nhat_theo_don_gia), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, context.getResources().getString(R.string.cap_nhat_thanh_cong), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(int code, String message) {
                    progressLayout.setVisibility(View.GONE);
                    showError(code, message);
                }
            });
        }
    };

    /**
     * Sends every doc that SaveDocsTask queued in pendingDocs in a single overwrite, then merges
     * each one into the cache and reloads the selected door. With nothing queued it does nothing
     * and shows no progress.
     */
    private final Runnable saveDocsTask = new Runnable() {
        @Override
        public void run() {

            if (!pendingDocs.isEmpty()) {
                progressLayout.setVisibility(View.VISIBLE);
                progressText.setText(context.getResources().getString(R.string.dang_cap_nhat));

                repository.overwriteBoqDocs(pendingDocs, new ApiClient.StatusCallback() {
                    @Override
                    public void onSuccess() {
                        for (BOQDoc doc : pendingDocs) {
                            int index = indexOfDoc(doc.doorId, ThisApp.boqDocs);
                            if (index >= 0) {
                                ThisApp.boqDocs.get(index).data = doc.data;
                            } else {
                                ThisApp.boqDocs.add(doc);
                            }
                        }

                        // The selected door may be one of the rebuilt docs, so its rows and totals
                        // are reloaded from the updated cache; this needs selectedDoor to be set.
                        loadEstimation();

                        progressLayout.setVisibility(View.GONE);
                        Toast.makeText(context, context.getResources().getString(R.string.cap_nhat_thanh_cong), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(int code, String message) {
                        progressLayout.setVisibility(View.GONE);
                        showError(code, message);
                    }
                });

            }
        }
    };

    
    /**
     * Package-private so OptionChoiceHandler can start it. For each checked door: an existing doc
     * plus materials gets regenerated rows followed by its type 1 rows, then repricing; an
     * existing doc without materials is only repriced; no doc but materials gets freshly generated
     * rows; no doc and no materials is counted as unfinished.
     */
    class SaveDocsTask extends AsyncTask<String, Integer, Integer> {

        /**
         * The three counters are filled in doInBackground and read in onPostExecute, which runs
         * after it finishes.
         */
        private int mergedCount = 0;
        private int generatedCount = 0;
        private int unfinishedCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText(context.getResources().getString(R.string.dang_cap_nhat));
        }

        @Override
        protected Integer doInBackground(String... params) {

            // Cleared first so a second run does not resend docs queued by an earlier one.
            pendingDocs.clear();
            for (Door door : ThisApp.selectedDoors) {
                if (door != null && door.checked) {
                    // Door with an existing estimate
                    BOQDoc doc = findDoc(door.id);
                    // A doc whose data is null is handled like a door with no doc at all.
                    if (doc != null && doc.data != null) {
                        List<BOQItem> items = new Gson().fromJson(doc.data, new TypeToken<List<BOQItem>>(){}.getType());

                        if (door.materials.size() > 0) {

                            // Type 1 rows survive the rebuild and are placed after the regenerated
                            // rows; addPriceItem passes 1 as the third fromPrice argument, while
                            // buildDoorItems passes 0.
                            ArrayList<BOQItem> userItems = new ArrayList<>();
                            for (BOQItem item : items)
                                if (item.type == 1)
                                    userItems.add(item);

                            items.clear();
                            items.addAll(buildDoorItems(door));
                            items.addAll(userItems);
                        }

                        // Each row whose price can be found in ThisApp.priceItems takes that
                        // price's brand, code and price; rows with no match keep their old values.
                        applyPrices(items);
                        String json = new Gson().toJson(items);
                        BOQDoc doc1 = new BOQDoc(door.id, ThisApp.currentProject.id, json);
                        // Only queued here; the cache is updated in saveDocsTask after the server
                        // accepts the write.
                        pendingDocs.add(doc1);
                        mergedCount++;
                    }
                    // Newly Added Door
                    else {
                        // Determined by Materials Found
                        if (door.materials.size() > 0) {
                            ArrayList<BOQItem> items = buildDoorItems(door);
                            String json = new Gson().toJson(items);
                            BOQDoc d = new BOQDoc(door.id, ThisApp.currentProject.id, json);
                            pendingDocs.add(d);
                            generatedCount++;
                        }
                        else {
                            unfinishedCount++;
                        }
                    }
                }
            }

            return pendingDocs.size();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            progressLayout.setVisibility(View.GONE);

            // Unfinished doors alone queue nothing, so no save request is made for them.
            if (mergedCount > 0 || generatedCount > 0)
                saveDocsTask.run();
            
            // Reports doors that are checked but have neither a saved doc nor materials to build
            // one from.
            if (unfinishedCount > 0) {
                Toast.makeText(context,
                        context.getResources().getString(R.string.cac_cua_chua_boc_tach_day_du),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    //endregion

    //region IO Operations

    private class TotalTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText(context.getResources().getString(R.string.dang_xuat_du_lieu));
        }

        /**
         * Sums each checked door's area, rounded to two decimals (2.345 becomes round(234.5) =
         * 235, so 2.35), together with the group amounts from its cached doc; doors without a doc
         * add area but no amounts.
         */
        @Override
        protected Integer doInBackground(String... strings) {
            double area = 0;
            double frames = 0D;
            double steels = 0D;
            double glass = 0D;
            double hardware = 0D;
            double misc = 0D;
            double labour = 0D;

            // Reset because calculateTotals adds into these fields; after the loop they hold the
            // "nhom" and "kinh" quantities of all checked doors.
            frameQuantity = 0D;
            glassQuantity = 0D;

            for (Door door : ThisApp.selectedDoors) {
                if (door.checked) {
                    area += Math.round(door.area() * 100D) / 100D;
                    BOQDoc doc = findDoc(door.id);
                    if (doc != null) {
                        List<BOQItem> items = new Gson().fromJson(doc.data, new TypeToken<List<BOQItem>>(){}.getType());
                        // calculateTotals always takes its area from selectedDoor, not from this
                        // door; only the amounts of these per-door totals are used here.
                        EstimationTotals totals = calculateTotals(items);
                        frames += totals.frame;
                        steels += totals.steel;
                        glass += totals.glass;
                        hardware += totals.hardware;
                        misc += totals.misc;
                        labour += totals.labour;
                    }
                }
            }

            // The constructor takes glass before steel, unlike the order of the local variables.
            savedTotals = new EstimationTotals(frames, glass, steels, hardware, misc, labour, area);
            return 0;
        }

        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);

            progressLayout.setVisibility(View.GONE);
            // Needs a loaded door (currentTotals) as well as the aggregate; otherwise the task
            // ends with no dialog.
            if (currentTotals != null && savedTotals != null) {
                TotalDialogFragment dialog = TotalDialogFragment.newInstance(currentTotals, savedTotals, frameQuantity, glassQuantity);
                // Relies on the context being Activity_Main and uses its platform fragment
                // manager.
                dialog.show((((Activity_Main) context).getFragmentManager()), "DF_Total");
            }
        }
    }

    /**
     * Builds one QuotationItem per checked door that has a cached doc, from the door's included
     * rows, summing amounts and quantities by group and collecting glass names and hardware
     * brands.
     */
    private class QuotationTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText(context.getResources().getString(R.string.dang_xuat_du_lieu));
        }

        @Override
        protected Integer doInBackground(String... strings) {

            quotationItems.clear();

            for (Door door : ThisApp.selectedDoors) {
                if (door.checked) {

                    BOQDoc doc = findDoc(door.id);
                    if (doc != null) {
                        List<BOQItem> items = new Gson().fromJson(doc.data, new TypeToken<List<BOQItem>>(){}.getType());

                        double frames = 0D;
                        double steels = 0D;
                        double glass = 0D;
                        double hardware = 0D;
                        double misc = 0D;
                        double labour = 0D;

                        String glassNames = "";
                        List<String> brands = new ArrayList<>();

                        double frameQty = 0D;
                        double steelQty = 0D;
                        double glassQty = 0D;

                        for (BOQItem item : items) {
                            // Excluded rows and rows whose group matches none of the cases below
                            // add nothing.
                            if (item.included > 0) {
                                switch (item.group) {
                                    case "nhom":
                                        frames += item.amount();
                                        frameQty += item.quantity;
                                        break;
                                    case "loi_thep":
                                        steels += item.amount();
                                        steelQty += item.quantity;
                                        break;
                                    case "kinh":
                                        glass += item.amount();
                                        glassQty += item.quantity;
                                        String componentCode = item.componentCode;
                                        ComponentSpec spec = ThisApp.findComponentSpec(componentCode);
                                        // Every glass row adds its spec name followed by " | ",
                                        // without removing repeats; codes with no spec are
                                        // skipped.
                                        if (spec != null)
                                            glassNames = glassNames.concat(spec.name).concat(" | ");
                                        break;
                                    case "phu_kien":
                                        hardware += item.amount();

                                        // Each hardware brand is listed once, and the "MAC_DINH"
                                        // brand is left out.
                                        if (!brands.contains(item.brand) && !item.brand.equals("MAC_DINH"))
                                            brands.add(item.brand);

                                        break;
                                    case "vat_tu_phu":
                                        misc += item.amount();
                                        break;
                                    case "nhan_cong":
                                        labour += item.amount();
                                        break;
                                }
                            }
                        }

                        // Concatenated glass names without the trailing separator
                        String gNames = glassNames.length() >= 3 ? glassNames.substring(0, glassNames.length() - 3) : glassNames;

                        // Sets door.graphicBody, which is passed into the QuotationItem below.
                        generateGraphic(door);
                        double area = door.area();
                        // Price per unit area, rounded to the nearest 100: a total of 1,234,567
                        // over an area of 2 gives 617,283.5, which becomes round(6172.835) = 6173,
                        // times 100 = 617,300.
                        double price = Math.round((frames + steels + glass + hardware + misc + labour) / area / 100D) * 100L;
                        String concatBrands = Util.join("|", brands);
                        QuotationItem quotation = new QuotationItem(door.series, door.seriesName, door.name, "", door.quantity, door.width, door.height, area, price, "", null, door.graphicBody, gNames, concatBrands);
                        quotation.setFrameQuantity(frameQty);
                        quotation.setSteelQuantity(steelQty);
                        quotation.setGlassQuantity(glassQty);
                        quotation.setFrameAmount(frames);
                        quotation.setGlassAmount(glass);
                        quotation.setSteelAmount(steels);
                        quotation.setHardwareAmount(hardware);
                        quotation.setMiscAmount(misc);
                        quotation.setLabourAmount(labour);
                        quotation.setExtraAmount(0D);
                        quotationItems.add(quotation);
                    }
                }
            }

            // onPostExecute opens the quotation dialog only when at least one item was built.
            return quotationItems.size();
        }

        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);

            progressLayout.setVisibility(View.GONE);
            if (!quotationItems.isEmpty()) {
                QuotationDialog dialog = QuotationDialog.newInstance(quotationItems);
                dialog.show((((Activity_Main) context).getFragmentManager()), "DF_Quotation");
            }
        }
    }
    //endregion

    public interface EstimationListener {
    }

    /**
     * Package-private so DeleteConfirmHandler can run it after the user confirms. It deletes the
     * selected door's doc on the server and, on success, drops it from the cache.
     */
    final Runnable deleteTask = new Runnable() {
        @Override
        public void run() {

            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText(requireContext().getString(R.string.dang_xoa));
            // Captured before the request because selectedDoor can change while it is in flight.
            final String doorId = selectedDoor.id;
            repository.deleteBoqDoc(doorId, new ApiClient.DeleteCallback() {
                @Override
                public void onError(int code, String message) {
                    progressLayout.setVisibility(View.GONE);
                    showError(code, message);
                }

                @Override
                public void onSuccess() {
                    progressLayout.setVisibility(View.GONE);
                    int index = indexOfDoc(doorId, ThisApp.boqDocs);
                    if (index >= 0) {
                        ThisApp.boqDocs.remove(index);
                        // The list is cleared only if the user is still on the deleted door;
                        // otherwise the door now on screen is left alone.
                        if (selectedDoor != null && doorId.equals(selectedDoor.id)) {
                            boqItems.clear();
                            itemAdapter.notifyDataSetChanged();
                            amountLayout.setVisibility(View.GONE);
                            showNoData(true, context.getResources().getString(R.string.chua_co_du_lieu_du_toan));
                        }
                    }

                }
            });

        }
    };

    /**
     * Names each row from the ComponentSpec matching its component code, or "unknown" if none
     * matches. For groups other than "nhom", "phu_kien" and "vat_tu_phu" it sets brand to "---"
     * and clears code; this changes the rows themselves, so the next save writes these values.
     */
    private void applyComponentSpecs(List<BOQItem> items) {
        // @Note Determine Component Name from Spec

        if (items.size() > 0)
            for (BOQItem item : items) {
                ComponentSpec spec = findComponentSpec(item.componentCode);
                item.name = spec != null ? spec.name : "unknown";

                if (!item.group.equals("nhom") && !item.group.equals("phu_kien") && !item.group.equals("vat_tu_phu")) {
                    item.brand = "---";
                    item.code = "";
                }
            }
    }

    //region Methods

    final void loadEstimation() {

        // Clearing first means a door without a doc shows an empty list. When a doc exists, its
        // JSON is parsed into boqItems, rows are named from specs and totals are shown; otherwise
        // currentTotals becomes null and the no-data message is shown.
        boqItems.clear();

        BOQDoc doc = findDoc(selectedDoor.id);
        if (doc != null) {
            amountLayout.setVisibility(View.VISIBLE);

            Type type = new TypeToken<List<BOQItem>>(){}.getType();
            List<BOQItem> items = new Gson().fromJson(doc.data, type);
            boqItems.addAll(items);
            applyComponentSpecs(boqItems);
            // Uses the same rows that were just added to boqItems, and also adds to frameQuantity
            // and glassQuantity.
            currentTotals = calculateTotals(items);
            showTotals(currentTotals);
            showNoData(false, null);
        }
        else {
            currentTotals = null;
            amountLayout.setVisibility(View.GONE);
            showNoData(true, context.getResources().getString(R.string.chua_co_du_lieu_du_toan));
        }

        // Runs on both branches so the list always matches boqItems.
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the door's graphic body from Util.buildGDoor, so QuotationTask has a current graphic to
     * pass on.
     */
    private void generateGraphic(Door door) {
        door.graphicBody = Util.buildGDoor(door);
    }

    /**
     * Package-private; option 1 of OptionChoiceHandler calls it. With a doc and materials, rows
     * are regenerated and type 1 rows kept; with a doc but no materials, existing rows are only
     * repriced; with materials but no doc, fresh rows are built; with neither, it stops without
     * saving. Each case that continues recalculates totals, redraws rows and saves.
     */
    final void rebuildFromMaterials() {
        if (selectedDoor == null)
            return;

        BOQDoc doc = findDoc(selectedDoor.id);
        if (doc != null && doc.data != null) {

            if (selectedDoor.materials.size() > 0) {

                priceByUnit = false;

                ArrayList<BOQItem> userItems = new ArrayList<>();
                for (BOQItem item : boqItems)
                    if (item.type == 1)
                        userItems.add(item);

                boqItems.clear();
                boqItems.addAll(buildDoorItems(selectedDoor));
                boqItems.addAll(userItems);
            }
            else {
                priceByUnit = true;
            }

            // Repricing applies to both the regenerated and the kept rows; rows without a matching
            // price keep their values.
            applyPrices(boqItems);
        }
        else {
            if (selectedDoor.materials.size() > 0) {
                priceByUnit = false;
                // Freshly built rows already carry prices from buildDoorItems, so no repricing
                // step is needed here.
                boqItems.clear();
                boqItems.addAll(buildDoorItems(selectedDoor));
            }
            else {
                // Returns before the save, so nothing reaches the server or the cache.
                amountLayout.setVisibility(View.GONE);
                Toast.makeText(context, context.getResources().getString(R.string.cua_chua_boc_tach), Toast.LENGTH_LONG).show();
                return;
            }
        }

        applyComponentSpecs(boqItems);
        currentTotals = calculateTotals(boqItems);
        showTotals(currentTotals);
        showNoData(false, null);

        // A rebuild replaces the items wholesale, so every row is redrawn, before the save and
        // whether or not it succeeds.
        itemAdapter.notifyDataSetChanged();
        saveBoqTask.run();
    }

    /**
     * Running total of glass area for one material code, used by buildDoorItems to merge glass
     * pieces; area is updated in place.
     */
    private static class MaterialArea {
        public String code;
        public double area;

        public MaterialArea(String code, double area) {
            this.code = code;
            this.area = area;
        }
    }

    /**
     * A null content keeps whatever text the layout already has; the guide link's click listener
     * is set again each time the layout is shown.
     */
    private void showNoData(boolean show, String content) {
        if (show) {

            noDataLayout.setVisibility(View.VISIBLE);
            if (content != null)
                ((TextView) noDataLayout.findViewById(R.id.tv_nodata_content)).setText(content);
            
            ((TextView) noDataLayout.findViewById(R.id.tv_nodata_guide)).setOnClickListener(view -> onGuideClick(view));
        }
        else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sums amount() of rows with included above zero into six group buckets, ignoring unknown
     * groups. As a side effect it adds "nhom" and "kinh" quantities into the frameQuantity and
     * glassQuantity fields.
     */
    private EstimationTotals calculateTotals(List<BOQItem> items) {
        double frames = 0D;
        double steels = 0D;
        double glass = 0D;
        double hardware = 0D;
        double misc = 0D;
        double labour = 0D;

        for (BOQItem item : items) {
            if (item.included > 0) {
                switch (item.group) {
                    case "nhom":
                        frames += item.amount();
                        frameQuantity += item.quantity;
                        break;
                    case "loi_thep":
                        steels += item.amount();
                        break;
                    case "kinh":
                        glass += item.amount();
                        glassQuantity += item.quantity;
                        break;
                    case "phu_kien":
                        hardware += item.amount();
                        break;
                    case "vat_tu_phu":
                        misc += item.amount();
                        break;
                    case "nhan_cong":
                        labour += item.amount();
                        break;
                }
            }
        }

        // The area always comes from selectedDoor, so selectedDoor must be set even when the items
        // belong to another door, as in TotalTask.
        return new EstimationTotals(frames, glass, steels, hardware, misc, labour, selectedDoor.area());
    }

    /**
     * Shows the total and the amount per unit area, both rounded to the nearest 100: a total of
     * 1,234,567 shows as 1,234,600, and over an area of 2.5 the per-area value 493,826.8 shows as
     * 493,800.
     */
    private void showTotals(EstimationTotals totals) {

        if (selectedDoor == null)
            return;

        amountLayout.setVisibility(View.VISIBLE);

        String currency;

        // Any language other than "vi" gets "$".
        if (ThisApp.currentLanguage.equals("vi"))
            currency = "VND";
        else
            currency = "$";

        double amount2 = Math.round(totals.total() / selectedDoor.area() / 100D);
        totalText.setText(Util.formatMoney(Math.round(totals.total() / 100D) * 100D, currency));
        areaText.setText(Util.formatMoney(amount2 * 100D, currency));
    }

    /**
     * Hardware rows first try an exact match on component, brand and code, then fall back to the
     * "MAC_DINH" brand for that component. All other rows use the component's type 0 price. A row
     * with no price found is left unchanged.
     */
    private void applyPrices(List<BOQItem> items) {

        for (BOQItem item : items) {
            PriceItem price;

            if (item.group.equals("phu_kien")) {
                price = findPriceExact(item.componentCode, item.brand, item.code);
                if (price == null)
                    price = findPriceByBrand(item.componentCode, "MAC_DINH");
            }
            else {
                price = findDefaultPrice(item.componentCode);
            }

            if (price != null) {
                item.brand = price.brand;
                item.code = price.code;
                item.price = price.price;
            }
        }
    }

    /**
     * Copies an edited row price back into ThisApp.priceItems, then sends the whole price list.
     * Hardware rows update only entries with the same component, brand and code; other groups
     * update every entry of the component, whatever its brand or type.
     */
    private void savePriceChange(BOQItem item) {
        if (item.group.equals("phu_kien")) {
            for (PriceItem p : ThisApp.priceItems)
                if (p.componentCode.equals(item.componentCode) &&
                        p.brand.equals(item.brand) &&
                        p.code.equals(item.code))
                    p.price = item.price;
        }
        else {
            for (PriceItem p : ThisApp.priceItems)
                if (p.componentCode.equals(item.componentCode))
                    p.price = item.price;
        }


        // Success changes nothing further; a failure only shows a toast, and the local price list
        // keeps the new values.
        repository.savePriceData(ThisApp.priceItems, new ApiClient.UpdateCallback() {
            @Override
            public void onSuccess() {}

            @Override
            public void onError(int code, String message) {
                Toast.makeText(context, context.getResources().getString(R.string.loi_cap_nhat), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Package-private; SearchResultHandler calls it. Does nothing if the search item's id has no
     * price entry, and refuses a component that already has a row. Otherwise it adds one row with
     * quantity 1, recalculates totals and saves.
     */
    final void addPriceItem(SearchItem item) {
        PriceItem price = findPriceById(item.id);

        if (price != null) {
            // Verify Component
            int i = indexOfComponent(item.componentCode, boqItems);

            // Already Added
            if (i >= 0) {
                Toast.makeText(context, context.getResources().getString(R.string.loai_vat_tu_da_co), Toast.LENGTH_SHORT).show();
            }
            else {
                List<BOQItem> items = new ArrayList<>();
                String id = Util.newId();
                // The third argument is 1, unlike the 0 that buildDoorItems passes, so this row is
                // among the type 1 rows that rebuilds keep.
                items.add(BOQItem.fromPrice(id, price.group, 1, price, 1D));

                applyComponentSpecs(items);
                boqItems.addAll(items);
                currentTotals = calculateTotals(boqItems);
                showTotals(currentTotals);
                saveBoqTask.run();
            }
        }
    }

    /**
     * Removes the row, recalculates and saves. The range notify makes the adapter rebind the rows
     * after the gap, because their positions shifted: removing position 2 of 5 leaves 4 rows and
     * refreshes the range (2, 2).
     */
    private void removeItem(int position) {
        boqItems.remove(position);
        currentTotals = calculateTotals(boqItems);
        showTotals(currentTotals);
        itemAdapter.notifyItemRemoved(position);
        itemAdapter.notifyItemRangeChanged(position, boqItems.size() - position);
        saveBoqTask.run();
    }

    //endregion

    //region Helpers

    private BOQDoc findDoc(String doorId) {
        // Returns the first cached doc with the door id, or null when none matches or the cache is
        // empty.
        if (ThisApp.boqDocs.size() > 0)
            for (BOQDoc doc : ThisApp.boqDocs)
                if (doc.doorId.equals(doorId))
                    return doc;

        return null;
    }

    private int indexOfDoc(String doorId, List<BOQDoc> docs) {
        // Linear search by door id; -1 means not found, which the callers treat as "append" or
        // "nothing to remove".
        for (int i = 0; i < docs.size(); i++)
            if (docs.get(i).doorId.equals(doorId))
                return i;

        return -1;
    }

    private int indexOfComponent(String component, List<BOQItem> items) {
        // Index of the first row with the component code, or -1; used to refuse a second row for
        // the same component.
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).componentCode.equals(component))
                return i;

        return -1;
    }

    private PriceItem findDefaultPrice(String component) {
        // First price entry of the component with type 0, in list order.
        for (PriceItem item : ThisApp.priceItems)
            if (item.componentCode.equals(component) && item.type == 0)
                return item;

        return null;
    }

    private PriceItem findPriceByBrand(String component, String brand) {
        // First entry of the component with the given brand, whatever its type.
        for (PriceItem item : ThisApp.priceItems)
            if (item.componentCode.equals(component) &&
                    item.brand.equals(brand))
                return item;

        return null;
    }

    private PriceItem findPriceExact(String component, String brand, String code) {
        // First entry matching component, brand and code exactly.
        for (PriceItem item : ThisApp.priceItems)
            if (item.componentCode.equals(component) &&
                    item.brand.equals(brand) &&
                    item.code.equals(code))
                return item;

        return null;
    }

    private PriceItem findPriceById(String id) {
        // Lookup by price entry id, used for search results and for hardware materials with a
        // positive shapeCode.
        for (PriceItem item : ThisApp.priceItems)
            if (item.id.equals(id))
                return item;

        return null;
    }

    private ComponentSpec findComponentSpec(String code) {
        // First spec with the given code, or null, which applyComponentSpecs turns into the name
        // "unknown".
        for (ComponentSpec spec : ThisApp.componentSpecs)
            if (spec.code.equals(code))
                return spec;

        return null;
    }

    /**
     * Sums totalLength of group 0, shapeCode 1 materials whose component is "Khung_vach";
     * buildDoorItems uses this as the quantity of the "nhan_cong_uon_vom" labour row.
     */
    private double frameLength(List<Material> materials) {
        double sum = 0D;

        for (Material material : materials) {
            if (material.group == 0 && material.shapeCode == 1) {
                if (material.component.equals("Khung_vach"))
                    sum += material.totalLength();
            }
        }

        return sum;
    }

    /**
     * Total weight of group 0 materials, rounded to two decimals.
     */
    private double frameWeight(List<Material> materials) {
        double weight = 0D;
        for (Material material : materials)
            if (material.group == 0)
                weight += material.weight();

        return Math.round(weight * 100D) / 100D;
    }

    /**
     * Same as frameWeight but sums weightCore, giving the quantity of the "loi_thep" row.
     */
    private double frameCoreWeight(List<Material> materials) {
        double weight = 0D;
        for (Material material : materials)
            if (material.group == 0)
                weight += material.weightCore();

        return Math.round(weight * 100D) / 100D;
    }

    /**
     * Chooses the text from the code only: 400 gets loi_truy_cap and every other code gets
     * loi_khong_ket_qua; the message is not shown. Nothing is shown once the fragment is detached.
     */
    private void showError(int code, String message) {
        String text;

        if (context == null)
            return;

        if (code == 400)
            text = context.getResources().getString(R.string.loi_truy_cap);
        else
            text = context.getResources().getString(R.string.loi_khong_ket_qua);

        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on each onCreateView, so every new view gets a new adapter over the same emptied
     * boqItems.
     */
    private void setupAdapter() {
        boqItems.clear();
        itemAdapter = new BoqItemAdapter(context, boqItems, this);
        itemList.setAdapter(itemAdapter);
    }

    private void setupRecycler() {
        itemList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        itemList.setLayoutManager(layoutManager);
    }

    //endregion

    //region Single Listeners

    private void onTotalClick(View view) {
        // Runs even when the selected door has no rows; the dialog appears only if currentTotals
        // is set.
        new TotalTask().execute();
    }

    /**
     * Rows are required first, so the search dialog only appears once the door has an estimate to
     * extend.
     */
    private void onAddClick(View view) {
        if (!boqItems.isEmpty()) {
            // Show Dialog Product
            ProductSearchDialog dialog = ProductSearchDialog.newInstance(null, new SearchResultHandler(this));
            dialog.show(((Activity_Main) context).getFragmentManager(), "DF_Search");
        }
        else {
            Toast.makeText(context, context.getResources().getString(R.string.chua_co_du_lieu), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs at least one checked door; what the chosen option does is decided in
     * OptionChoiceHandler.
     */
    private void onSelectClick(View view) {
        if (!doorOptions.isEmpty()) {
            OptionChoiceDialog dialog = new OptionChoiceDialog(context, 1, new OptionChoiceHandler(this));
            dialog.show();
        }
        else {
            Toast.makeText(context, context.getResources().getString(R.string.chua_co_du_lieu), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks only the selected door's rows, but the quotation covers every checked door with a
     * doc.
     */
    private void onQuotationClick(View view) {
        if (!boqItems.isEmpty()) {
            new QuotationTask().execute();
        }
        else {
            Toast.makeText(context, context.getResources().getString(R.string.chua_co_du_lieu), Toast.LENGTH_SHORT).show();
        }
    }

    private void onDeleteClick(View view) {
        if (!boqItems.isEmpty()) {
            final String message = requireContext().getString(R.string.co_muon_xoa_du_toan);
            // Position -1 because this deletes the whole doc, not a single row.
            ConfirmDialog dialog = new ConfirmDialog(context, "DELETE", message, -1, R.drawable.icon_clear_red, new DeleteConfirmHandler(this));
            dialog.show();
        }
        else {
            Toast.makeText(context, context.getResources().getString(R.string.chua_co_du_lieu), Toast.LENGTH_SHORT).show();
        }
    }

    private void onGuideClick(View view) {
        Util.openGuide(context);
    }

    //endregion
    
    private void bindButtons() {
        // The update button opens the rebuild options rather than saving directly.
        totalButton.setOnClickListener(view -> onTotalClick(view));
        addButton.setOnClickListener(view -> onAddClick(view));
        updateButton.setOnClickListener(view -> onSelectClick(view));
        quotationButton.setOnClickListener(view -> onQuotationClick(view));
        deleteButton.setOnClickListener(view -> onDeleteClick(view));
    }
    
    private void bindSpinner() {
        // DoorSelectListener reads doorOptions and writes selectedDoor on this fragment.
        doorSpinner.setOnItemSelectedListener(new DoorSelectListener(this));
    }

    /**
     * Runs from onStart, so the spinner reflects changes to door selection made while the fragment
     * was stopped. Selecting the first option lets DoorSelectListener load that door; with no
     * checked doors, the no-door message is shown instead.
     */
    private void loadDoors() {

        collectCheckedDoors();
        OptionSpinnerAdapter arr = new OptionSpinnerAdapter(context, doorOptions);
        doorSpinner.setAdapter(arr);

        if (!doorOptions.isEmpty()) {
            amountLayout.setVisibility(View.VISIBLE);
            doorSpinner.setSelection(0);
        }
        else {
            amountLayout.setVisibility(View.GONE);
            showNoData(true, context.getResources().getString(R.string.chua_chon_cua));
        }
    }

    private void collectCheckedDoors() {
        // Spinner positions follow this list, so its order must match what DoorSelectListener
        // indexes.
        doorOptions.clear();
        for (Door door : ThisApp.selectedDoors)
            if (door.checked)
                doorOptions.add(new OptionItemStr(door.id, door.name));
    }

    /**
     * Generates priced rows, all type 0, from a door's materials: frame, steel core, glass per
     * material code, hardware, misc and three labour rows. A null or unchecked door yields an
     * empty list; a door without materials also shows a toast. A row whose price lookup fails is
     * skipped.
     */
    private ArrayList<BOQItem> buildDoorItems(Door door) {
        ArrayList<BOQItem> list = new ArrayList<>();

        if (door == null)
            return list;

        if (!door.checked)
            return list;

        if (door.materials.isEmpty()) {
            Toast.makeText(context, context.getResources().getString(R.string.cua_chua_boc_tach), Toast.LENGTH_LONG).show();
            return list;
        }

        String series = door.series;

        double quantity = 0D;
        // Local variable that shadows the field of the same name; it holds the core weight used
        // for the "loi_thep" row.
        double frameQuantity = 0D;
        double frameLength = 0D;

        if (!door.frames.isEmpty()) {
            // Frame weight times the compensation factor, which is never below 1: 12.5 kg at 1.05
            // gives 13.125, stored as 13.13.
            quantity = Math.max(door.frameCompensated, 1D) * frameWeight(door.frames);
            frameQuantity = frameCoreWeight(door.frames);
            frameLength = frameLength(door.frames);

            // The frame row is priced by the type 0 entry whose component code equals the door's
            // series.
            PriceItem price = findDefaultPrice(series);
            if (price != null) {
                String id = Util.newId();
                list.add(BOQItem.fromPrice(id, "nhom", 0, price, Math.round(quantity * 100D) / 100D));
            }

            price = findDefaultPrice("loi_thep_cua_nhua");
            // A steel row is added only for a positive core weight.
            if (price != null && frameQuantity > 0) {
                String id = Util.newId();
                list.add(BOQItem.fromPrice(id, "loi_thep", 0, price, Math.round(frameQuantity * 100D) / 100D));
            }
        }

        if (!door.glasses.isEmpty()) {
            List<MaterialArea> areas = new ArrayList<>();

            // Only group 1 glass is counted, and pieces sharing a material code are merged: two
            // pieces of one code with areas 1.2 and 0.8 give one row of 2.0.
            for (Material material : door.glasses) {
                if (material != null && material.group == 1) {
                    boolean found = false;
                    int index = -1;
                    for (int i = 0; i < areas.size(); i++) {
                        if (areas.get(i).code.equals(material.matCode)) {
                            found = true;
                            index = i;
                            break;
                        }
                    }

                    if (found)
                        areas.get(index).area += material.area();
                    else
                        areas.add(new MaterialArea(material.matCode, material.area()));
                }
            }

            for (MaterialArea area : areas) {
                PriceItem price = findDefaultPrice(area.code);
                if (price != null) {
                    String id = Util.newId();
                    list.add(BOQItem.fromPrice(id, "kinh", 0, price, Math.round(area.area * 100D) / 100D));
                }
            }
        }

        if (!door.hardware.isEmpty()) {
            for (Material material : door.hardware) {
                if (material != null && material.group == 2) {
                    // A positive shapeCode means material.code is a price entry id; otherwise the
                    // component's "MAC_DINH" price is used.
                    PriceItem price = material.shapeCode > 0 ? findPriceById(material.code) : findPriceByBrand(material.component, "MAC_DINH");
                    if (price != null)
                        list.add(BOQItem.fromPrice(Util.newId(), "phu_kien", 0, price, material.quantity * 1D));
                }
            }
        }

        if (!door.misc.isEmpty()) {
            for (Material material : door.misc)
                if (material != null && material.group == 4) {
                    PriceItem price = findPriceByBrand(material.component, "MAC_DINH");
                    if (price != null)
                        list.add(BOQItem.fromPrice(Util.newId(), "vat_tu_phu", 0, price, material.quantity * 1D));
                }
        }

        PriceItem price = findDefaultPrice("nhan_cong_gia_cong");
        if (price != null) {
            String id = Util.newId();
            // The fabrication labour quantity is the compensated frame weight, which stays 0 when
            // the door has no frames.
            list.add(BOQItem.fromPrice(id, "nhan_cong", 0, price, Math.round(quantity * 100D) / 100D));
        }

        price = findDefaultPrice("nhan_cong_lap_dat");
        if (price != null) {
            String id = Util.newId();
            // quantity is reused for the installation labour row and now holds the door area
            // rounded to two decimals.
            quantity = Math.round(door.area() * 100D) / 100D;
            list.add(BOQItem.fromPrice(id, "nhan_cong", 0, price, quantity));
        }

        price = findDefaultPrice("nhan_cong_uon_vom");
        if (price != null) {
            String id = Util.newId();
            // The bending labour row is sized by the frame length from frameLength.
            quantity = frameLength;
            list.add(BOQItem.fromPrice(id, "nhan_cong", 0, price, Math.round(quantity * 100D) / 100D));
        }

        return list;
    }

    private void bindViews(View view) {
        // Every view field is filled here, and the later setup steps and listeners depend on them.
        doorSpinner = view.findViewById(R.id.spn_estimation_doors);
        deleteButton = view.findViewById(R.id.ibt_estimation_del);

        totalText = view.findViewById(R.id.tv_estimation_total);
        areaText = view.findViewById(R.id.tv_estimation_m2);
        amountLayout = view.findViewById(R.id.lay_estimation_amount);

        itemList = view.findViewById(R.id.recyclerview_estimation);
        totalButton = view.findViewById(R.id.btn_estimation_total);
        addButton = view.findViewById(R.id.btn_estimation_add);
        quotationButton = view.findViewById(R.id.btn_estimation_quotation);
        updateButton = view.findViewById(R.id.btn_estimation_update);

        progressLayout = view.findViewById(R.id.lay_progress);
        noDataLayout = view.findViewById(R.id.lay_no_data);

        progressText = view.findViewById(R.id.tv_progress);
    }

    //region Overrides

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        try {
            // The host must implement EstimationListener, or attaching fails.
            listener = (EstimationListener) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the context stored in onAttach, which runs before onCreate.
        repository = new ApiClient(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_estimation, container, false);

        // Views must be bound before the recycler, adapter, spinner and buttons are configured,
        // since those steps use the view fields.
        bindViews(view);
        setupRecycler();
        setupAdapter();
        bindSpinner();
        bindButtons();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pending callbacks check context for null and so skip their toasts once the fragment is
        // detached.
        context = null;
        listener = null;
    }

    /**
     * Confirms deleting a single row; the dialog carries the row position and hands it back to
     * removeItem.
     */
    @Override
    public void onDelete(int position) {

        String message = requireContext().getString(R.string.co_chac_xoa);
        ConfirmDialog dialog = new ConfirmDialog(context, "DELETE", message, position, R.drawable.icon_clear_red, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(String tag, int position) {
                removeItem(position);
            }

            @Override
            public void onCancel() {}
        });
        dialog.show();
    }

    @Override
    public void onPriceClick(int position) {
        // The row is captured now, so the edited price goes to this object even if rows change
        // while the calculator is open.
        final BOQItem item = boqItems.get(position);
        CalculatorDialog dialog = new CalculatorDialog(context, item.price, position, null, new CalculatorDialog.OnCalculatedListener() {
            @Override
            public void onCalculated(int position, String tag, double value) {
                item.price = value;
                itemAdapter.notifyItemChanged(position);
                currentTotals = calculateTotals(boqItems);
                showTotals(currentTotals);
                // The row list is saved first, then the same price is written into the shared
                // price list and sent separately.
                saveBoqTask.run();
                savePriceChange(item);
            }
        });
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The door list is rebuilt on every start, not only when the view is created.
        loadDoors();
    }

    /**
     * Same flow as onPriceClick for quantity, except that the shared price list is not touched.
     */
    @Override
    public void onQtyClick(int position) {
        final BOQItem item = boqItems.get(position);
        CalculatorDialog dialog = new CalculatorDialog(context, item.quantity, position, null, new CalculatorDialog.OnCalculatedListener() {
            @Override
            public void onCalculated(int position, String tag, double value) {
                item.quantity = value;
                itemAdapter.notifyItemChanged(position);
                currentTotals = calculateTotals(boqItems);
                showTotals(currentTotals);
                saveBoqTask.run();
            }
        });
        dialog.show();
    }

    @Override
    public void onIncludedChanged(int position, boolean included) {
        BOQItem item = boqItems.get(position);
        // Stored as 1 or 0; calculateTotals counts only rows with included above zero.
        item.included = included ? 1 : 0;
        currentTotals = calculateTotals(boqItems);
        showTotals(currentTotals);
        saveBoqTask.run();
    }

    //endregion

}
