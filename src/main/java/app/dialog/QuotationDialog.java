/*
 * Shows a full-screen quotation for a list of saved items and lets the user reprice it before
 * handing the result to the hosting activity. The saved items passed to newInstance stay as the
 * pricing base, while a list of clones of them feeds the RecyclerView and every total. The
 * spinner's price mode chooses between two ways of pricing: "default" adds a percentage rate to
 * each saved unit price, and "custom" gives every item one flat unit price. Calculator pop-ups
 * edit the rate, the VAT, the flat price or a single item's price, and each change ends in
 * recalculate, which rounds the totals to thousands and shows them. Export passes the working
 * list, the VAT percent and the rounded VAT-inclusive total to the activity, which must implement
 * QuotationListener.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.QuotationViewHolder;
import app.dialogs.CalculatorDialog;
import app.dialogs2.Sheet_Overwrite;
import app.door.layout.AppPreferences;
import app.door.layout.DoorSpecs;
import models.QuotationItem;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Main;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;
import vn.rensaza.rensaza_dowes.services.Util;

import adapters.OptionSpinnerAdapter;
import adapters.QuotationAdapter;

/**
 * Receives the row callbacks from QuotationAdapter, which gets this instance in setupAdapter; each
 * callback below takes an index into items.
 */
public class QuotationDialog extends DialogFragment implements QuotationViewHolder.QuotationActions {

    /**
     * Set in onAttach and cleared in onDetach; every dialog and sheet opened here is built with
     * it, and several callbacks cast it to Activity_Main to reach a fragment manager, so they only
     * work while attached to that activity.
     */
    private Context context;
    private View progressLayout, priceLayout, rateLayout;
    private Toolbar toolbar;
    private TextView priceText, rateText, vatText, amountText;
    private Spinner typeSpinner;
    private Button editButton, exportButton;
    private RecyclerView itemList;

    private QuotationAdapter adapter;
    private QuotationListener listener;

    private List<OptionItemStr> priceOptions = new ArrayList<>();
    /**
     * Holds the list passed to newInstance itself, not a copy; applyRate reads its unit prices as
     * the base, and applyRate and applyPrice loop over its size when indexing items.
     */
    private ArrayList<QuotationItem> sourceItems = new ArrayList<>(); // Saved items
    /**
     * Never reassigned, because it is the list handed to the adapter; resetItems clears and
     * refills it in place, and export sends it as is.
     */
    private ArrayList<QuotationItem> items = new ArrayList<>(); // Actual Items

    // Values
    private String selectedType = "default";
    /**
     * unitPrice holds the last gross price per square metre from recalculate and seeds
     * customPrice; totalWithVat is the rounded VAT-inclusive total sent on export; the two
     * percents are whole percentages, so 10 means 10 percent.
     */
    private double unitPrice = 0, customPrice = 0, totalWithVat = 0, ratePercent = 0, vatPercent = 0;

    public QuotationDialog() {

    }

    /**
     * The host activity must implement this; onAttach casts the context to it.
     */
    public interface QuotationListener {
        void onExport(List<QuotationItem> items, double vat, double total);
    }

    // Create with source items
    public static QuotationDialog newInstance(ArrayList<QuotationItem> items) {
        QuotationDialog fragment = new QuotationDialog();
        // Nothing is put in the arguments Bundle, so a fragment the system rebuilds through the
        // empty constructor starts with an empty sourceItems.
        fragment.sourceItems = items;
        return fragment;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    // Set context + Get Listener
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            // The cast ties the fragment to its host; a host that does not implement
            // QuotationListener fails here with a ClassCastException naming the context.
            listener = (QuotationListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    // Set Dialog Style
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is created, for the theme to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
    }

    // Custom Layout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.df_quotation, container, false);

        // Views are bound first, and the adapter exists before resetItems, which calls
        // adapter.notifyDataSetChanged.
        setupToolbar(view);
        bindViews(view);

        setupRecyclerView();
        setupAdapter();
        setupTypeSpinner();
        setupButtons();
        setupRateListeners();

        // showRate puts the initial rate of 0 in its field; resetItems then builds the working
        // list and sets customPrice from the first recalculation.
        showRate();
        resetItems();
        // Runs last because setting the spinner's adapter and selection leads the listener from
        // setupTypeSpinner to call applyType, which needs the working items and unitPrice already
        // computed.
        loadPriceOptions();

        return view;
    }

    // Click Listener
    private void setupToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbar_quotation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    // Find View by ID
    private void bindViews(View view) {

        priceLayout = view.findViewById(R.id.lay_quotation_price);
        rateLayout = view.findViewById(R.id.lay_quotation_rate);

        typeSpinner = view.findViewById(R.id.spn_quotation_type);
        itemList = view.findViewById(R.id.recyclerview_quotation);

        priceText = view.findViewById(R.id.tv_quotation_price);
        rateText = view.findViewById(R.id.tv_quotation_rate);
        vatText = view.findViewById(R.id.tv_quotation_vat);
        amountText = view.findViewById(R.id.tv_quotation_amount);

        exportButton = view.findViewById(R.id.btn_quotation_export);
        editButton = view.findViewById(R.id.btn_quotation_edit);

        progressLayout = view.findViewById(R.id.lay_progress);

    }

    private void setupRecyclerView() {

        itemList.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);

        itemList.setLayoutManager(layoutManager);

    }

    private void setupAdapter() {

        adapter = new QuotationAdapter(context, items, this);
        itemList.setAdapter(adapter);

    }

    private void setupTypeSpinner() {
        // selectedType is read from priceOptions by position, so the list must be the one given to
        // the spinner in loadPriceOptions; a code other than "default" or "custom" only changes
        // selectedType.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Get Type
                selectedType = priceOptions.get(position).code;

                // Handle Type
                applyType(selectedType);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void loadPriceOptions() {

        // Replaces the empty field list; spinner positions map one to one onto this list.
        priceOptions = DoorSpecs.getPriceModeOptions();

        OptionSpinnerAdapter spinnerAdapter = new OptionSpinnerAdapter(context, priceOptions);
        typeSpinner.setAdapter(spinnerAdapter);

        // Position 0 is then reported to the spinner listener, which sets selectedType from that
        // option's code.
        selectedType = "default";
        typeSpinner.setSelection(0);

    }

    // Setup buttons
    private void setupButtons() {
        // ************* EXPORT ****************** //

        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the live working list with vatPercent and the VAT-inclusive total rounded
                // to thousands by the last recalculate.
                listener.onExport(items, vatPercent, totalWithVat);
            }
        });

        // *************** EDIT ********************** //

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mode 0 with no preset color or hardware edits the shared company defaults; the
                // per-item editor in onOverwrite uses mode 1 with that item's values.
                Sheet_Overwrite sheet = new Sheet_Overwrite(context, 0, null, null,
                        new Sheet_Overwrite.OnOverwriteListener() {

                    @Override
                    public void onOverwrite(String color, String hardware, String items, String expired) {

                        // Save & Apply to items
                        AppPreferences.setOverwriteColor(color);
                        // All four values are saved to preferences, but applyCompanyInfo copies
                        // only color and hardware onto the items.
                        AppPreferences.setOverwriteHardware(hardware);
                        AppPreferences.setOverwriteExtraWorks(items);
                        AppPreferences.setOverwriteQuotationExpired(expired);

                        // Add to Item
                        applyCompanyInfo();

                    }
                });

                // Show Sheet
                sheet.show(((Activity_Main) context).getSupportFragmentManager(), "Sheet_Overwrite_Quotation");
            }
        });

    }

    // Click on Rate/VAT/Price
    private void setupRateListeners() {

        // **************** SET PRICE ******************* //
        priceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Show Dialog
                CalculatorDialog dialog = new CalculatorDialog(context, customPrice, -1, "PRICE",
                        new CalculatorDialog.OnCalculatedListener() {
                    // The new value becomes the unit price of every item through applyPrice; this
                    // text always uses VND, while recalculate picks the currency by language.
                    @Override
                    public void onCalculated(int index, String tag, double value) {

                        // Set Price
                        customPrice = value;

                        // Show Price
                        priceText.setText(Util.formatMoney(customPrice, "VND"));

                        // Override Price
                        applyPrice(customPrice);

                    }
                });
                dialog.show();

            }
        });

        // ************** SET RATE *********************** //
        rateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Show Dialog
                CalculatorDialog dialog = new CalculatorDialog(context, ratePercent, -1, "RATE",
                        new CalculatorDialog.OnCalculatedListener() {
                            // The new rate is stored in any mode, but items are repriced only in
                            // "default" mode; in "custom" mode it takes effect when the user
                            // switches back and applyType calls applyRate.
                            @Override
                            public void onCalculated(int index, String tag, double value) {

                                // Set Rate
                                ratePercent = value;

                                // Show Rate
                                showRate();

                                // Neu dang o mode Default --> Override lai
                                if (selectedType.equals("default")) {
                                    applyRate();
                                }

                                // Refresh Quotation Items
                                adapter.notifyDataSetChanged();

                            }
                        });

                dialog.show();

            }
        });

        // ************** SET VAT ************************ //
        vatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Show Dialog
                CalculatorDialog dialog = new CalculatorDialog(context, vatPercent, -1, "VAT",
                        new CalculatorDialog.OnCalculatedListener() {
                            // VAT changes only the totals: recalculate multiplies the summed
                            // amount by 1 plus vatPercent/100 and leaves each item's price as it
                            // is.
                            @Override
                            public void onCalculated(int index, String tag, double value) {

                                // Set VAT
                                vatPercent = value;

                                // Show VAT
                                showVat();

                                // Recalculate with vat
                                recalculate();

                            }
                        });

                dialog.show();

            }
        });

    }

    // Click on Item
    @Override
    public void onItemSelected2(final int index) {

        // The calculator opens with this row's current unit price, and its result replaces only
        // this item's price; the others keep theirs until the rate, the flat price or the mode
        // changes.
        final QuotationItem item = items.get(index);

        // Show Dialog
        CalculatorDialog dialog = new CalculatorDialog(context, item.unitPrice, index, null,
                new CalculatorDialog.OnCalculatedListener() {

            @Override
            public void onCalculated(int index, String tag, double value) {

                // Set
                item.unitPrice = value;

                // Refresh
                adapter.notifyItemChanged(index);

                // Recalculate
                recalculate();

            }
        });

        dialog.show();

    }

    @Override
    public void onBySetChanged(int index, boolean bySet) {
        // Only sets the flag and redraws the row; the totals are not recalculated here.
        items.get(index).pricedBySet = bySet;
        adapter.notifyItemChanged(index);
    }

    // Click on Detail
    @Override
    public void onDetail(int index) {

        // Opens the cost details of this item together with the current price mode, through the
        // platform fragment manager rather than the support one the sheets use.
        CostDialog.newInstance(items.get(index), selectedType)
                .show(((Activity_Main) context).getFragmentManager(), "DF_Cost");

    }

    @Override
    public void onOverwrite(final int index) {

        final QuotationItem item = items.get(index);

        // Show Dialog
        Sheet_Overwrite sheet = new Sheet_Overwrite(context, 1,
                item.color, item.hardware,
                new Sheet_Overwrite.OnOverwriteListener() {
            // Only color and hardware are written to this item; the sheet's extra works and expiry
            // are ignored here, and no row refresh or recalculate follows.
            @Override
            public void onOverwrite(String color, String hardware, String extraWorks, String expired) {

                // Update
                item.color = color;
                item.hardware = hardware;

            }
        });

        sheet.show(((Activity_Main) context).getSupportFragmentManager(), "Sheet_Overwrite_Quotation");

    }

    // Update Item --> Recalculate --> Show total price
    private void recalculate() {

        double totalPrice = 0;
        double totalArea = 0;

        // Totals cover every working item; with an empty list both sums stay 0.
        for (QuotationItem item : items) {

            totalPrice += item.amount();

            totalArea += item.area();

        }

        // Add VAT
        double totalWithVAT = (vatPercent * 0.01 + 1) * totalPrice;
        // Rounds to the nearest thousand: a total of 12,345,600 with 10 percent VAT gives
        // 13,580,160, then 13,580.16 rounds to 13,580 and becomes 13,580,000.
        totalWithVAT = Math.round(totalWithVAT / 1e3) * 1000;
        totalWithVat = totalWithVAT;

        // -> GROSS PRICE / 1 m2
        double grossUnit = totalPrice / totalArea;
        // Rounds the gross price per square metre the same way: 12,345,600 over 8.4 m2 is
        // 1,469,714.29 and becomes 1,470,000. With no items, 0/0 is NaN, Math.round returns 0 and
        // unitPrice becomes 0.
        grossUnit = Math.round(grossUnit / 1e3) * 1000;
        unitPrice = grossUnit;

        // Show Price
        String currency = "";
        // Only the amount text follows the language; the flat price text always uses VND.
        if (ThisApp.currentLanguage.equals("vi")) {
            currency = "VND";
        } else {
            currency = "$";
        }
        // The shown amount is the pre-VAT total rounded to thousands, so 12,345,600 shows as
        // 12,346,000; the VAT-inclusive total is kept only for export.
        totalPrice = Math.round(totalPrice / 1e3);
        totalPrice = totalPrice * 1000;
        amountText.setText(Util.formatMoney(totalPrice, currency));

    }

    private void showRate() {
        rateText.setText(Util.formatNumber(ratePercent, 0));
    }

    private void showVat() {
        vatText.setText(Util.formatNumber(vatPercent, 1));
    }

    /**
     * Copies the saved company color and hardware onto every working item, replacing any per-item
     * values set through onOverwrite.
     */
    private void applyCompanyInfo() {

        // Add to Item
        String hardware = AppPreferences.getOverwriteHardware();
        String color = AppPreferences.getOverwriteColor();

        // Apply for everyItem
        for (QuotationItem item : items) {

            item.color = color;
            item.hardware = hardware;

        }

    }

    /**
     * Reprices from the saved base each time: a saved unit price of 1,000,000 at a rate of 15
     * becomes 1,150,000, and a later rate of 10 gives 1,100,000 rather than compounding.
     * Hand-edited item prices are overwritten. It does nothing outside "default" mode.
     */
    private void applyRate() {
        // Nếu đang là Default --> Apply lại Rate
        {

            if (selectedType.equals("default")) {

                // > Set Price
                for (int i = 0; i < sourceItems.size(); i++) {

                    // > Set Rate
                    items.get(i).setRate(ratePercent);

                    // > Set Price
                    items.get(i).unitPrice = sourceItems.get(i).unitPrice * (1 + 0.01 * ratePercent);

                    // Each changed row is redrawn, and recalculate refreshes the totals once after
                    // the loop.
                    adapter.notifyItemChanged(i);

                }

                recalculate();

            }

        }
    }

    /**
     * Gives every item the same unit price and overwrites rate-based or hand-edited ones; the loop
     * uses sourceItems' size, which matches items after resetItems.
     */
    private void applyPrice(double customPrice) {

        // Apply the price to every item
        for (int i = 0; i < sourceItems.size(); i++) {

            // Set Price
            items.get(i).unitPrice = customPrice;

            // Refresh
            adapter.notifyItemChanged(i);

        }

        // Recalculate
        recalculate();

    }

    /**
     * Rebuilds the working list from the saved items, so the dialog always opens from the saved
     * state.
     */
    private void resetItems() {

        // Reset Quotation Items -> Nếu ko Overwrite thì luôn lấy từ sourceItems
        {

            // Nếu ko overwrite thì lấy sourceItems
            this.items.clear();

            // Apply Lại từ Saved
            if (!this.sourceItems.isEmpty()) {

                for (QuotationItem item : sourceItems) {
                    // Working rows are clones of the saved items; edits go to these, and applyRate
                    // keeps reading base prices from sourceItems.
                    items.add(item.clone());
                }

                // With no saved items the list is only cleared and the adapter is not notified;
                // recalculate still runs and sets unitPrice to 0.
                adapter.notifyDataSetChanged();
            }

            // Recalculate
            recalculate();

        }

        // Seeds the flat price with the gross price per square metre, so the "custom" price field
        // starts from the current average.
        customPrice = unitPrice;

    }

    /**
     * "default" reprices from the rate, "custom" from the current gross unit price; any other code
     * leaves layouts and prices untouched.
     */
    private void applyType(String type) {

        switch (type) {
            case "default": {

                // Show Rate/ Hide Price
                rateLayout.setVisibility(View.VISIBLE);
                priceLayout.setVisibility(View.GONE);

                // Reset Quotation
                applyRate();

                break;
            }
            // Takes unitPrice from the last recalculate as the flat price and applies it to every
            // item; that runs recalculate again, which updates unitPrice.
            case "custom": {

                // Show Price
                rateLayout.setVisibility(View.GONE);
                priceLayout.setVisibility(View.VISIBLE);

                // Show Price
                customPrice = unitPrice;
                priceText.setText(Util.formatMoney(customPrice, "VND"));

                // Apply Price
                applyPrice(customPrice);

                break;
            }
        }

    }

    // Release context and listener
    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the host references taken in onAttach.
        this.context = null;
        this.listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
