/*
 * A full-screen dialog fragment that lets the user pick price items from the shared
 * ThisApp.priceItems list and hands the choice to a SelectionCallback. In mode 1 the user types a
 * name query, and each text change restarts a background SearchTask whose results replace mItems
 * and refresh the SearchAdapter. In mode 2 a brand spinner is shown instead, and picking a brand
 * refills mItems with matching items of the dialog's component code. A row tap in single-selection
 * mode reports one item and closes the dialog, while check changes rebuild mSelectedItems, which
 * the OK button reports. mItems is handed to the adapter at creation and afterwards only cleared
 * and refilled in place, never reassigned.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.OptionSpinnerAdapter;
import adapters.SearchAdapter;
import app.adapters.SearchViewHolder;

import models.SearchItem;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.PriceItem;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;

public class ProductSearchDialog extends DialogFragment implements SearchViewHolder.SearchActions
{
    /**
     * Receives the target index set at creation and the chosen items; the list passed is the
     * dialog's own mSelectedItems.
     */
    public interface SelectionCallback {
        void onItemsChosen(int patternIndex, List<SearchItem> chosenItems);
    }

    private Context mContext;
    private SelectionCallback mCallback;

    /**
     * Rows the adapter shows, filled either by search results or by brand loading.
     */
    private ArrayList<SearchItem> mItems = new ArrayList<>();
    /**
     * Set to the single tapped row, or rebuilt from the checked rows of mItems after each check
     * change.
     */
    private ArrayList<SearchItem> mSelectedItems = new ArrayList<>();
    /**
     * Brand Spinner related stuff
     */
    private List<OptionItemStr> mBrandOptions = new ArrayList<>();
    /**
     * Brand code to preselect when the brand row is shown; when null, the first brand is selected.
     */
    private String mSelectedBrand = null;

    /**
     * 1 shows the name search row and 2 the brand spinner row; it also picks the toolbar title and
     * is passed to the adapter.
     */
    private int mMode;

    private int mTargetIndex;

    /**
     * 0 makes a row tap pick one item and close the dialog; 1 is read by the search task to set
     * mMulti.
     */
    private int mSelectionMode = 0;

    /**
     * Brand loading lists only items with this component code.
     */
    private String mComponentCode = null;


    private String mQuery = null;

    private boolean mMulti = false;
    private SearchAdapter mSearchAdapter;
    private RecyclerView mRecyclerView;
    private View mSearchNameLayout, mSearchBrandLayout;
    private SearchView mSearchView;
    private Spinner mBrandSpinner;
    private Button mOkButton, mCancelButton;

    /**
     * Holds the latest task so a new keystroke can cancel the one still running; an AsyncTask runs
     * only once, so each search needs a fresh instance.
     */
    private SearchTask mSearchTask = new SearchTask();

    private View mProgressLayout;
    private TextView mProgressText;

    private void bindViews(View v) {
        mSearchNameLayout = v.findViewById(R.id.lay_search_name);
        mSearchBrandLayout = v.findViewById(R.id.lay_search_brand);
        mSearchView = v.findViewById(R.id.sv_search);
        mBrandSpinner = v.findViewById(R.id.spn_search_brand);
        mRecyclerView = v.findViewById(R.id.recyclerview_search);

        mOkButton = v.findViewById(R.id.btn_ok);
        mCancelButton = v.findViewById(R.id.btn_cancel);

        mProgressLayout = v.findViewById(R.id.lay_progress);
        mProgressText = v.findViewById(R.id.tv_progress);
    }

    /**
     * Creates a name-search dialog in mode 1 with single selection and target index -1, for items
     * of the given component code.
     */
    public static ProductSearchDialog newInstance(String code, SelectionCallback callback) {
        ProductSearchDialog dialog = new ProductSearchDialog();
        dialog.mMode = 1;
        dialog.mSelectionMode = 0;
        dialog.mTargetIndex = -1;
        dialog.mComponentCode = code;
        dialog.mCallback = callback;
        return dialog;
    }

    /**
     * Keeps price items whose group is one of the two listed values, whose brand matches and whose
     * component code equals mComponentCode, then tells the adapter to redraw.
     */
    private void loadItemsForBrand(String brand) {
        mItems.clear();
        for (PriceItem item : ThisApp.priceItems) {
            if ((item.group.equals("phu_kien") || item.group.equals("vat_tu_phu"))
                    && item.brand.equals(brand) && item.componentCode.equals(mComponentCode)) {
                mItems.add(new SearchItem(item.id, item.componentCode, item.name, item.code, item.brand));
            }
        }

        mSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Copies every checked row into mSelectedItems in list order, so the OK button sees the
     * current set.
     */
    private void collectSelected() {
        mSelectedItems.clear();
        for (SearchItem item : mItems) {
            if (item.checked)
                mSelectedItems.add(item);
        }
    }

    /**
     * Runs from onStart, after the views are bound; a mode other than 1 or 2 leaves both rows as
     * laid out, and mode 2 also fills the spinner.
     */
    private void updateVisibility() {
        switch (mMode) {
            case 1: {
                mSearchBrandLayout.setVisibility(View.GONE);
                mSearchNameLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                mSearchBrandLayout.setVisibility(View.VISIBLE);
                mSearchNameLayout.setVisibility(View.GONE);
                showBrandRow();
                break;
            }
        }
    }
    /**
     * Runs before bindViews, so it reads the toolbar straight from the inflated view; it relies on
     * mContext set in onAttach.
     */
    private void setupToolbar(View v) {
        Toolbar toolbar = v.findViewById(R.id.toolbar_search);
        if (mMode == 1)
            toolbar.setTitle(mContext.getResources().getString(R.string.them_vat_tu_phu_kien));
        if (mMode == 2)
            toolbar.setTitle(mContext.getResources().getString(R.string.thay_the_vat_tu));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductSearchDialog.this.dismiss();
            }
        });
    }

    /**
     * Selects the first option whose code equals the given code; if none matches, the spinner
     * keeps its current selection.
     */
    private void selectBrandByCode(String code) {
        for (int i = 0; i < mBrandOptions.size(); i++) {
            if (mBrandOptions.get(i).code.equals(code)) {
                mBrandSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Collects distinct brands of the two listed groups in first-seen order, each as an option
     * whose code and label are both the brand name. For example, brands A, B, A give the options A
     * and B.
     */
    private List<OptionItemStr> buildBrandOptions() {
        List<String> brandNames = new ArrayList<>();
        for (PriceItem item : ThisApp.priceItems) {
            if ((item.group.equals("phu_kien") || item.group.equals("vat_tu_phu")) && !brandNames.contains(item.brand))
                brandNames.add(item.brand);
        }
        List<OptionItemStr> brandOptions = new ArrayList<>();
        for (String brandName : brandNames) {
            OptionItemStr item = new OptionItemStr(brandName, brandName);
            brandOptions.add(item);
        }
        return brandOptions;
    }
    /**
     * Opens the field expanded; each text change stores the trimmed, lower-cased text and starts a
     * search, and closing the field searches with null, which empties the list.
     */
    private void setupSearchView() {
        mSearchView.setIconified(false);
        mSearchView.setQueryHint(mContext.getResources().getString(R.string.nhap_tu_khoa));

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) { return false;}

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText != null) {
                    // Lower-casing here matches the lower-cased item names the task compares
                    // against.
                    mQuery = newText.trim().toLowerCase();
                    startSearch(mQuery);
                }

                return false;
            }
        });

        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                startSearch(null);
                return false;
            }
        });
    }

    /**
     * cancel(false) lets the running loop finish, but a cancelled AsyncTask gets no onPostExecute,
     * so only the newest task's results reach mItems. For example, typing "ab" then "abc" quickly
     * cancels the "ab" task.
     */
    private void startSearch(String query) {
        mQuery = query;
        if (mSearchTask.getStatus() != AsyncTask.Status.FINISHED) { //handling keystroke a little bit better
            mSearchTask.cancel(false);
        }
        mSearchTask = new SearchTask();
        mSearchTask.execute(query);
    }

    /**
     * The adapter gets mItems itself, the current mode, mMulti and query, and this dialog as the
     * receiver of row clicks and check changes.
     */
    private void setupAdapter() {
        mSearchAdapter = new SearchAdapter(mContext, mMode, mMulti, mItems, mQuery, this);
        mRecyclerView.setAdapter(mSearchAdapter);
    }

    private void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    /**
     * OK reports the checked items only when at least one is selected and closes the dialog either
     * way; Cancel empties both lists and closes without calling back.
     */
    private void setupButtons() {
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mSelectedItems.isEmpty())
                    mCallback.onItemsChosen(mTargetIndex, mSelectedItems);
                dismiss();
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItems.clear();
                mSelectedItems.clear();
                dismiss();
            }
        });
    }

    /**
     * Set in onCreateView, before onStart calls showBrandRow, so the selection made there also
     * loads items; the position indexes mBrandOptions, the list given to the spinner adapter.
     */
    private void setupBrandSpinner() {
        mBrandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selectedBrandName = mBrandOptions.get(i).code;
                loadItemsForBrand(selectedBrandName);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used for resources and adapters until onDetach clears it.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NORMAL;
        int theme = R.style.AppTheme;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before the recycler view, adapter, search field, spinner and buttons are
        // set up, because each of those uses the bound fields.
        View v = inflater.inflate(R.layout.df_search, container, false);

        setupToolbar(v);
        bindViews(v);
        setupRecyclerView();
        setupAdapter();
        setupSearchView();
        setupBrandSpinner();

        setupButtons();

        return v;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Visibility is applied on every start, once onCreateView has bound the rows.
        updateVisibility();
    }

    /**
     * Only single-selection mode reacts: the tapped row becomes the one selected item, the
     * callback fires and the dialog closes. In multi-selection mode, selection goes through check
     * changes.
     */
    @Override
    public void onItemClick(int position) {
        if (mSelectionMode == 0) { //single selection
            mSelectedItems.clear();
            SearchItem selectedItem = mItems.get(position);
            mSelectedItems.add(selectedItem);
            mCallback.onItemsChosen(mTargetIndex, mSelectedItems);
            dismiss();
        }
    }

    /**
     * Stores the check state on the row object, then rebuilds mSelectedItems from all rows.
     */
    @Override
    public void onCheckChanged(int position, boolean isChecked) {
        mItems.get(position).checked = isChecked;
        collectSelected();
    }

    /**
     * Rebuilds the brand options from the current price items and gives them to a new spinner
     * adapter; with no brands nothing is selected and mItems stays as it was.
     */
    private void showBrandRow() {
        mSearchBrandLayout.setVisibility(View.VISIBLE);
        mBrandOptions = buildBrandOptions();
        OptionSpinnerAdapter adapter = new OptionSpinnerAdapter(mContext, mBrandOptions);
        mBrandSpinner.setAdapter(adapter);
        // Preselect the saved brand if there is one, otherwise the first brand
        if (mBrandOptions.size() > 0) {
            if (mSelectedBrand != null) {
                selectBrandByCode(mSelectedBrand);
            }
            else
                mBrandSpinner.setSelection(0);
        }
    }

    /**
     * Searches item names off the main thread into its own result list, then swaps those results
     * into mItems on the main thread, with progress shown before and hidden after.
     */
    private class SearchTask extends AsyncTask<String, Integer, Integer> {
        private final ArrayList<SearchItem> mResults = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... strings) {
            String query = strings[0];

            // A null query, a query shorter than two characters, or mode 2 gives zero results,
            // which clears the list. For example, "a" gives nothing, while "ab" matches names
            // containing "ab" in any case.
            if (query != null && query.length() >= 2 && mMode == 1) {
                for (PriceItem item : ThisApp.priceItems) {
                    if (item.name != null && (item.name.trim().toLowerCase().contains(query))) {
                        mResults.add(new SearchItem(item.id, item.componentCode, item.name, item.code, item.brand));
                    }
                }
            }

            // Mirrors the selection mode; the adapter received the value of mMulti when it was
            // created.
            mMulti = mSelectionMode == 1; //multi selection allowed

            return mResults.size();
        }

        @Override
        protected void onPostExecute(Integer resultCount) {
            super.onPostExecute(resultCount);
            mProgressLayout.setVisibility(View.GONE);
            // resultCount is a list size, so this runs for every finished search, empty ones
            // included.
            if (resultCount >= 0) {
                mItems.clear();
                mItems.addAll(mResults);
                mSearchAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressLayout.setVisibility(View.VISIBLE);
            // getResources needs the fragment attached, as it is while the dialog is showing.
            mProgressText.setText(getResources().getString(R.string.dang_tai_du_lieu));
        }
    }
}
