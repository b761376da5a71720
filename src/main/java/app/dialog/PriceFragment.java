/*
 * Lets the user browse and edit a price list, where a group spinner and, for the two accessory
 * groups "phu_kien" and "vat_tu_phu", a brand spinner narrow the full list down to the rows shown.
 * A search view instead switches to a name search across all groups. The full list is taken from
 * ThisApp.priceItems in onStart, and the shown list is refilled in place because it is the
 * adapter's backing list. Adapter row callbacks open dialogs to add, delete, reprice or recode an
 * item, and each change updates both lists before refreshRunnable saves the whole full list
 * through ApiClient.
 */
package app.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PriceViewHolder;
import app.dialogs.CalculatorDialog;
import app.dialogs.ConfirmDialog;
import app.dialogs2.TextInputSheet;
import app.door.layout.DoorSpecs;
import app.network.ApiClient;

import adapters.OptionSpinnerAdapter;
import adapters.PriceAdapter;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Main;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.PriceItem;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;
import vn.rensaza.rensaza_dowes.services.Util;

public class PriceFragment extends Fragment implements PriceViewHolder.PriceActions {
    private Context context;

    private View groupLayout, brandLayout;
    private View progressLayout, emptyLayout;
    private TextView progressText;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private Spinner groupSpinner, brandSpinner;
    private PriceAdapter priceAdapter;
    /**
     * Built in onCreate from the context stored by onAttach, and used by refreshRunnable to save
     * the full list.
     */
    private ApiClient syncer;

    private int searchMod = 1; //0: search hide others, 1: show others

    /**
     * A fresh task replaces this one on every query change, since an AsyncTask can run only once.
     */
    private PriceFilterTask filterTask = new PriceFilterTask();

    /**
     * The full list, which after onStart is the same list object as ThisApp.priceItems, so adds
     * and removes here change the app-wide list directly.
     */
    private List<PriceItem> totalItems = new ArrayList<>();
    /**
     * The shown subset; the adapter holds this exact list, so it is cleared and refilled but never
     * reassigned.
     */
    private ArrayList<PriceItem> items = new ArrayList<>();

    private List<OptionItemStr> groups = new ArrayList<>();
    private List<OptionItemStr> brands = new ArrayList<>();
    /**
     * Codes of the current group and brand filters; they start on the "phu_kien" group with brand
     * "MAC_DINH".
     */
    private String selectedGroup = "phu_kien", selectedBrand = "MAC_DINH";
    private String query = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the context from onAttach, which the fragment lifecycle always runs before
        // onCreate.
        syncer = new ApiClient(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_price, container, false);
        bindViews(view);
        initRecyclerView();
        initAdapter();
        setupSearch();
        // Listeners are attached before the group adapter is set, so the spinner's initial
        // selection reaches the group listener and runs the first filter.
        setupSpinnerListeners();
        setupNothing();
        loadGroupSpinner();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    //bind add price
    @Override
    public void addItem(int index)
    {
        // The picked row is passed as the template, and the brand choices come from the shown rows
        // plus the known brand codes; the saved result goes to the private addItem overload.
        PriceItemDialog f = PriceItemDialog.newInstance(items.get(index),
                                                        buildBrandNames(items),
                                                        new PriceItemDialog.PriceSaveListener() {
                                                            @Override
                                                            public void onPriceSaved(PriceItem item) {
                                                                addItem(item);
                                                            }
                                                        });
        // The cast requires the attaching context to be Activity_Main, because the dialog is a
        // framework DialogFragment that needs the activity's framework fragment manager.
        f.show(((Activity_Main)context).getFragmentManager(), "DF_Add_Price");
    }

    //bind delete price
    @Override
    public void deleteItem(int index)
    {
        String message = getResources().getString(R.string.co_chac_xoa);
        // The row index travels through the dialog and comes back in onConfirm, so removeItem gets
        // the same position that was confirmed.
        new ConfirmDialog(context, "DELETE", message, index, R.drawable.icon_clear_red,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String tag, int index) {
                        removeItem(index);
                    }

                    @Override
                    public void onCancel() {}
                }).show();
    }

    //bind price
    @Override
    public void selectPrice(int index)
    {
        String key = "PRICE";
        PriceItem item = items.get(index);
        CalculatorDialog d = new CalculatorDialog(context, item.price, index, key,
                                                  new CalculatorDialog.OnCalculatedListener() {
                                                    @Override
                                                    public void onCalculated(int index, String key, double calculatedValue) {
                                                        // The item is looked up again by id when the result
                                                        // arrives, since the full list may have changed
                                                        // while the calculator was open; an item no longer
                                                        // present is ignored.
                                                        int itemIndex = indexOfItem(item);
                                                        if (itemIndex >= 0)
                                                        {
                                                            item.price = calculatedValue;
                                                            priceAdapter.notifyItemChanged(index);

                                                            totalItems.get(itemIndex).price = calculatedValue;
                                                            refreshRunnable.run();
                                                        }
                                                    }
                                                  });
        d.show();
    }

    //bind code
    @Override
    public void selectCode(int index)
    {
        PriceItem item = items.get(index);
        // Only type 1 rows hold user data and can have their code changed; any other type just
        // shows a toast.
        if (item.type == 1) //user data
        {
            String title = getResources().getString(R.string.ma_hieu).toUpperCase();
            TextInputSheet inputSheet = new TextInputSheet(context, title, item.code, null,
                    new TextInputSheet.OnTextConfirmListener() {
                        @Override
                        public void onConfirm(String text) {
                            // Text that fails Util.isValidCode is rejected with a toast and
                            // changes nothing.
                            if (Util.isValidCode(text)) {
                                int itemIndex = indexOfItem(item);
                                if (itemIndex >= 0)
                                {
                                    item.code = text;
                                    priceAdapter.notifyItemChanged(index);

                                    totalItems.get(itemIndex).code = text;
                                    refreshRunnable.run();
                                }
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.du_lieu_khong_dung),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            inputSheet.show(getParentFragmentManager(), "SheetInputText");
        }
        else
            Toast.makeText(context, context.getResources().getString(R.string.du_lieu_mac_dinh), Toast.LENGTH_SHORT).show();
    }

    //bind spinner brand
    @Override
    public void selectBrand(int index)
    {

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
        // Fetched on each start so the fragment works on the current app-wide list, then the
        // search is closed and the spinner layout rebuilt for mode 1.
        totalItems = ThisApp.priceItems;
        collapseSearch();
        updateSearchLayout();
    }

    /*----------------------------------------------------------------------------*/
    //after add price item
    private void addItem(PriceItem item)
    {
        // The new item is added to the shown list too, and it then becomes the selected group and
        // brand so the view moves to where it belongs.
        items.add(item);
        totalItems.add(item);

        selectedGroup = item.group;
        selectedBrand = item.brand;
        // Rebuilt first because the new item may bring a brand not yet in the options, which
        // selectBrandOption must be able to find.
        refreshBrandSpinner();
        selectBrandOption();
        refreshRunnable.run();
    }

    //after delete price item
    private void removeItem(int index)
    {
        PriceItem item = items.get(index);
        // Both lists are changed only when the item is still found by id in the full list;
        // otherwise the delete does nothing.
        int itemIndex = indexOfItem(item);
        if (itemIndex >= 0)
        {
            items.remove(index);
            priceAdapter.notifyItemRemoved(index);

            //notify that recycler list has been changed
            priceAdapter.notifyItemRangeChanged(index, items.size() - index);

            totalItems.remove(itemIndex);

            //contain (phu_kien) so we must reset brand options
            if (selectedGroup.equals("phu_kien") || selectedGroup.equals("vat_tu_phu"))
            {
                // Removing the last item of a brand drops that brand from the options, so the
                // options are rebuilt and the stored brand selected again.
                refreshBrandSpinner();
                selectBrandOption();
            }
            refreshRunnable.run();
        }
    }

    private int indexOfItem(PriceItem item)
    {
        // Linear scan matching on id, so two entries that are different objects but share an id
        // count as the same item; returns -1 when absent.
        for (int i = 0; i < totalItems.size(); i++)
        {
            PriceItem next = totalItems.get(i);
            if (next.id.equals(item.id))
                return i;
        }
        return -1;
    }

    //when sync list changes
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Nothing is sent when the full list is empty.
            if (!totalItems.isEmpty())
            {
                progressLayout.setVisibility(View.VISIBLE);
                progressText.setText(getResources().getString(R.string.dang_cap_nhat));
                // Taken before the call so the result toasts still have a context if the fragment
                // is detached in the meantime, when the context field is null.
                final Context appContext = context.getApplicationContext();

                // The whole full list is sent on every change, not just the edited item.
                syncer.savePriceData(totalItems, new ApiClient.UpdateCallback() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(appContext, appContext.getResources().getString(R.string.cap_nhat_thanh_cong), Toast.LENGTH_SHORT).show();
                        progressLayout.setVisibility(View.GONE);

                        // On success, the saved list is published as the app-wide list and the
                        // search view is collapsed.
                        ThisApp.priceItems = totalItems;

                        collapseSearch();
                    }

                    @Override
                    public void onError(int errCode, String message) {
                        progressLayout.setVisibility(View.GONE);
                        Toast.makeText(appContext, appContext.getResources().getString(R.string.loi_cap_nhat), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    private void updateSearchLayout()
    {
        // Mode 0 (search open) hides both spinners and empties the shown list, so only search
        // results appear while typing.
        if (searchMod == 0)
        {
            groupLayout.setVisibility(View.GONE);
            brandLayout.setVisibility(View.GONE);
            items.clear();
            priceAdapter.notifyDataSetChanged();
        }
        else
        {
            groupLayout.setVisibility(View.VISIBLE);
            // The brand spinner is shown only for the two accessory groups, the only groups whose
            // rows are filtered by brand.
            if (!selectedGroup.equals("phu_kien") && !selectedGroup.equals("vat_tu_phu"))
                brandLayout.setVisibility(View.GONE);
            else
                brandLayout.setVisibility(View.VISIBLE);

            // Back in mode 1, the saved group is selected again and its filter applied, since
            // reselecting the same position fires no event.
            selectGroupOption();
            applyGroupFilter();
        }
    }

    //close the search view if it is open
    private void collapseSearch()
    {
        if (!searchView.isIconified())
            searchView.setIconified(true);
    }

    private void selectGroupOption()
    {
        // The stored code is matched against the option codes; a null code falls back to
        // "phu_kien" first.
        groupLayout.setVisibility(View.VISIBLE);
        if (selectedGroup == null)
            selectedGroup = "phu_kien";

        int i = 0;
        for (i = 0; i < groups.size(); i++)
        {
            OptionItemStr item = groups.get(i);
            if (item.code.equals(selectedGroup))
            {
                groupSpinner.setSelection(i);
                return;
            }
        }

        //fall back when no option matches
        groupSpinner.setSelection(3);
    }

    private void selectBrandOption()
    {
        // A null brand falls back to "MAC_DINH" before the search; for accessory groups the rows
        // are filtered by the brand listener, which stores the selected brand and runs the filter.
        brandLayout.setVisibility(View.VISIBLE);
        if (selectedBrand == null)
            selectedBrand = "MAC_DINH";

        int i = 0;
        for (i = 0; i < brands.size(); i++)
        {
            OptionItemStr item = brands.get(i);
            if (item.code.equals(selectedBrand))
            {
                brandSpinner.setSelection(i);
                return;
            }
        }

        //fall back when no option matches
        brandSpinner.setSelection(0);
    }

    private void refreshBrandSpinner()
    {
        // Options are rebuilt from the full list and a new adapter set, so the brands list and the
        // spinner positions stay in step for the brand listener.
        brands = buildBrandOptions();
        OptionSpinnerAdapter adapter = new OptionSpinnerAdapter(context, brands);
        brandSpinner.setAdapter(adapter);
    }

    private void applyGroupFilter()
    {
        if (selectedGroup != null)
        {
            // Example: with group "vat_tu_phu" and brand "MAC_DINH", only rows with both codes are
            // kept; with any other group, every row of that group is kept, whatever its brand.
            items.clear();

            if (selectedGroup.equals("phu_kien") || selectedGroup.equals("vat_tu_phu"))
            {
                for (PriceItem item: totalItems)
                {
                    if (item.group.equals(selectedGroup) && item.brand.equals(selectedBrand))
                        items.add(item);
                }
            }
            else
            {
                for (PriceItem item: totalItems)
                {
                    if (item.group.equals(selectedGroup))
                        items.add(item);
                }
            }

            priceAdapter.notifyDataSetChanged();
            updateEmptyState();
        }
    }

    /**
     * When the filtered list is empty, the empty layout shows the no-price-data message with its
     * guide line hidden; otherwise the empty layout is hidden.
     */
    private void updateEmptyState()
    {
        if (items.isEmpty())
        {
            TextView msgText = emptyLayout.findViewById(R.id.tv_nodata_content);
            msgText.setText(context.getResources().getString(R.string.chua_co_du_lieu_gia));
            emptyLayout.setVisibility(View.VISIBLE);

            msgText = emptyLayout.findViewById(R.id.tv_nodata_guide);
            msgText.setVisibility(View.GONE);
        }
        else
            emptyLayout.setVisibility(View.GONE);
    }

    //get options from items
    private List<OptionItemStr> buildBrandOptions()
    {
        // Collects distinct brands of the accessory rows in the order they are first seen; each
        // brand string is both code and label of its option.
        List<String> comprisedBrands = new ArrayList<>();
        for (PriceItem item: totalItems)
        {
            if ((item.group.equals("phu_kien") || item.group.equals("vat_tu_phu"))
                && !comprisedBrands.contains(item.brand))
                comprisedBrands.add(item.brand);
        }

        List<OptionItemStr> options = new ArrayList<>();
        for (String brand: comprisedBrands)
            options.add(new OptionItemStr(brand, brand));
        return options;
    }

    private List<String> buildBrandNames(List<PriceItem> from)
    {
        // Example: shown rows with brands A and B, and brand codes B and C, give A, B, C, because
        // codes already present are not added again.
        List<String> comprisedBrands = new ArrayList<>();
        for (PriceItem item: from)
        {
            if ((item.group.equals("phu_kien") || item.group.equals("vat_tu_phu"))
                    && !comprisedBrands.contains(item.brand))
                comprisedBrands.add(item.brand);
        }

        for (String brand: DoorSpecs.brandCodes)
            if (!comprisedBrands.contains(brand))
                comprisedBrands.add(brand);
        return comprisedBrands;
    }

    private void bindViews(View view)
    {
        groupLayout = view.findViewById(R.id.lay_price_group);
        brandLayout = view.findViewById(R.id.lay_price_brand);
        searchView = view.findViewById(R.id.sv_price_search);
        groupSpinner = view.findViewById(R.id.spn_price_group);
        brandSpinner = view.findViewById(R.id.spn_price_brand);
        recyclerView = view.findViewById(R.id.recyclerview_price);
        progressLayout = view.findViewById(R.id.lay_progress);
        emptyLayout = view.findViewById(R.id.lay_no_data);
        progressText = view.findViewById(R.id.tv_progress);
    }

    private void initRecyclerView()
    {
        // Passed to the layout manager through the context stored by onAttach.
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initAdapter()
    {
        items.clear();
        priceAdapter = new PriceAdapter(context, items, this);
        recyclerView.setAdapter(priceAdapter);
    }

    private void setupSearch()
    {
        searchView.setQueryHint(context.getResources().getString(R.string.nhap_tu_khoa));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                s = s.trim().toLowerCase();
                query = s;
                filterItems(query);
                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the search switches to mode 0, and closing it back to mode 1; returning
                // false from onClose lets the SearchView collapse as usual.
                searchMod = 0;
                updateSearchLayout();
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchMod = 1;
                updateSearchLayout();
                return false;
            }
        });
    }

    private void filterItems(String query)
    {
        this.query = query;
        // Cancelling stops the old task from delivering results, because a cancelled AsyncTask
        // does not call onPostExecute; it also runs on the first, never-started task.
        if (filterTask.getStatus() != AsyncTask.Status.FINISHED)
            filterTask.cancel(false);

        filterTask = new PriceFilterTask();
        filterTask.execute(query);
    }

    private class PriceFilterTask extends AsyncTask<String, Integer, Integer>
    {
        private final List<PriceItem> found = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... strings)
        {
            // A null query finds nothing, which empties the shown list.
            String query = strings[0];

            found.clear();
            if (query != null)
            {
                // Runs off the UI thread and reads the full list directly; a row matches when its
                // trimmed, lower-cased name contains the query.
                for (PriceItem item: totalItems)
                {
                    if (item.name != null && item.name.trim().toLowerCase().contains(query))
                        found.add(item);
                }
            }

            return found.size();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.dang_tai_du_lieu));
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            progressLayout.setVisibility(View.GONE);

            if (integer >= 0)
            {
                // Only the latest task gets here, so its matches replace the shown rows in place.
                items.clear();
                items.addAll(found);
                priceAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setupNothing()
    {

    }

    //setup group spinner
    private void loadGroupSpinner()
    {
        // The group options come from DoorSpecs; setting the adapter triggers the first group
        // selection.
        groups = DoorSpecs.getMaterialOptions();
        OptionSpinnerAdapter adapter = new OptionSpinnerAdapter(context, groups);
        groupSpinner.setAdapter(adapter);
    }

    private void setupSpinnerListeners()
    {
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For the accessory groups, only the brand spinner is rebuilt and reselected here,
                // and the brand listener then runs the filter; other groups hide the brand spinner
                // and filter at once.
                selectedGroup = groups.get(position).code;

                if (selectedGroup.equals("phu_kien") || selectedGroup.equals("vat_tu_phu"))
                {
                    refreshBrandSpinner();
                    selectBrandOption();
                }
                else {
                    brandLayout.setVisibility(View.GONE);
                    applyGroupFilter();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions index into brands, which refreshBrandSpinner keeps matching the
                // spinner's adapter.
                selectedBrand = brands.get(position).code;
                applyGroupFilter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
