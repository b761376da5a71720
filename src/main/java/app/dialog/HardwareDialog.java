/*
 * Shows a full-screen dialog for viewing and editing a product's hardware options, working
 * directly on the HwConfig object passed to newInstance. onCreateView inflates the layout, turns
 * each parameter row into a spinner or a number field, and attaches the selection listeners.
 * onStart then loads option lists from DoorSpecs by product and variant code, selects the stored
 * codes and applies the show/hide rules. Each selection writes its option code into hwConfig, and
 * some selections recompute dependent rows and values. Dismissing parses the two count fields into
 * hwConfig and passes that same object to the OnConfirmListener.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import adapters.SpinnerAdapter;

import app.door.layout.DoorSpecs;

import models.OptionItem;

import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.graphics.HwConfig;
import vn.rensaza.rensaza_dowes.graphics.SeriesConfig;
import vn.rensaza.rensaza_dowes.services.Util;

/**
 * Hoat dong            : View hoac sua thong so phu kien cua san pham
 */
public class HardwareDialog extends DialogFragment {

    /**
     * Receives the edited HwConfig every time dismiss runs. It is the same instance given to
     * newInstance, changed in place rather than copied by this class.
     */
    public interface OnConfirmListener {
        void onConfirm(HwConfig hwConfig);
    }

    /**
     * Set in onAttach and cleared in onDetach. loadLabels, bindNumberField and setupSpinner all
     * read it, so they must run while the fragment is attached.
     */
    private Context                 context;

    private OnConfirmListener       listener;
    /**
     * Shared mutable state: the spinner listeners, updateHingeVisibility, updateTrLayout and
     * saveNumbers all write into this object, and dismiss hands it back to the listener.
     */
    private HwConfig                hwConfig;
    private SeriesConfig            seriesConfig;

    private Toolbar                 toolbar;

    /**
     * Together with variantCode, selects which labels, option lists and visible rows apply in
     * loadLabels, loadOptionLists and applyVisibilityRules.
     */
    private int                     productCode;
    private int                     variantCode;

    private String                  hingeCountLabel;
    private String                  wheelCountLabel;

    private String                  cylinderLabel;
    /**
     * The lock labels are assigned only for the product codes listed in loadLabels. For any other
     * code they stay null when passed to bindSpinner.
     */
    private String                  lock1Label;
    private String                  lock2Label;
    private String                  lock3Label;
    private String                  wheelTypeLabel;
    private String                  hingeTypeLabel;
    /**
     * Starts as the bar-length string. loadLabels replaces it with the handle-type string for
     * products 310, 410 and 411.
     */
    private String                  barLabel;
    private String                  outerCornerLabel;
    private String                  sashCornerLabel;

    /**
     * Each row layout contains the shared parameter widgets. bindSpinner and bindNumberField
     * decide which of them a row shows, and the visibility methods toggle whole rows.
     */
    private View                    cornerOuterLayout;
    private View                    cornerSashLayout;
    private View                    hingeCountLayout;
    private View                    hinge1Layout;
    private View                    lock1Layout;
    private View                    lock2Layout;
    private View                    lock3Layout;
    private View                    wheelCountLayout;
    private View                    wheelTypeLayout;
    private View                    cylinderLayout;
    private View                    trLayout;

    private Spinner                 outerCornerSpinner;
    private Spinner                 sashCornerSpinner;
    private Spinner                 hinge1Spinner;
    private Spinner                 cylinderSpinner;
    private Spinner                 lock1Spinner;
    private Spinner                 lock2Spinner;
    private Spinner                 lock3Spinner;
    private Spinner                 wheelTypeSpinner;
    private Spinner                 trSpinner;

    private EditText                hingeCountInput;
    private EditText                wheelCountInput;

    /**
     * Each list must be the same list that backs its spinner's adapter, because the listeners map
     * a selected position back to a code by indexing these fields. Whenever a list is replaced,
     * setupSpinner has to be called again so the two stay in step.
     */
    private List<OptionItem> outerCornerItems;
    private List<OptionItem> sashCornerItems;
    private List<OptionItem> hinge1Items;
    private List<OptionItem> cylinderItems;
    private List<OptionItem> lock1Items;
    private List<OptionItem> lock2Items;
    private List<OptionItem> lock3Items;
    private List<OptionItem> wheelTypeItems;
    private List<OptionItem> trItems;

    // Static constructor.
    public static HardwareDialog newInstance(SeriesConfig sConfig, int prdCode, int varCode, HwConfig data,
                                            OnConfirmListener c) {
        // State is placed straight into the fields here. onCreateView and onStart read
        // productCode, variantCode, hwConfig and seriesConfig, and dismiss calls listener without
        // a null check.
        HardwareDialog dialog = new HardwareDialog();
        dialog.seriesConfig   = sConfig;
        dialog.productCode    = prdCode;
        dialog.variantCode    = varCode;
        dialog.hwConfig       = data;
        dialog.listener       = c;
        return dialog;
    }

    // ************************************************************************
    // LIFECYCLE CALLBACK METHODS
    // ************************************************************************

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle is called here, before the dialog is created, so the AppTheme style applies to
        // it.
        super.onCreate(savedInstanceState);

        // Change dialog style.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
    }

    /**
     * The order matters. findLayouts must run before findSpinners, which searches inside those
     * layouts, and loadLabels must run before findSpinners, which writes the labels into the rows.
     * The listeners are attached here, but the adapters are only set in onStart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set the view.
        View myView = inflater.inflate(R.layout.df_hardware, container, false);

        // Init the toolbar.
        setupToolbar(myView);

        // Init all available views.
        findLayouts(myView);

        // Init labels.
        loadLabels(productCode, variantCode);

        // Find all components need to process data.
        findSpinners();

        // Setup listeners for the spinners.
        setupSpinnerListeners();

        return myView;
    }

    @Override
    public void onDetach()  {
        super.onDetach();
        this.context                = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        // onStart runs each time the dialog becomes visible, so the option lists, selections and
        // row visibility are rebuilt from the current hwConfig every time. applyVisibilityRules
        // runs last because it replaces some adapters and overrides visibility that selections may
        // have set.
        super.onStart();

        // Init data.
        loadOptionLists(productCode, variantCode);
        populateSpinners();

        applyVisibilityRules(seriesConfig, productCode, variantCode);
    }

    @Override
    public void dismiss() {
        // The count fields are read only on dismiss, unlike the spinner values, which are saved
        // the moment they are selected. The listener then gets the same hwConfig object.
        super.dismiss();

        // Save the numbers to hwConfig, and call listener.
        saveNumbers();
        listener.onConfirm(hwConfig);
    }

    // ************************************************************************
    // PRIVATE METHODS
    // ************************************************************************

    private void setupToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbar_hardware);
        // The toolbar's navigation button is the exit path shown here. It goes through the
        // overridden dismiss, so the counts are saved and the listener is notified.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void findLayouts(View view) {
        cornerOuterLayout   = view.findViewById(R.id.lay_corner_outer);
        cornerSashLayout    = view.findViewById(R.id.lay_corner_sash);
        hingeCountLayout    = view.findViewById(R.id.lay_num_hinge);
        hinge1Layout        = view.findViewById(R.id.lay_hinge1);
        lock1Layout         = view.findViewById(R.id.lay_lock1);
        lock2Layout         = view.findViewById(R.id.lay_lock2);
        lock3Layout         = view.findViewById(R.id.lay_lock3);
        cylinderLayout      = view.findViewById(R.id.lay_cylinder);
        wheelTypeLayout     = view.findViewById(R.id.lay_wheel_type);
        wheelCountLayout    = view.findViewById(R.id.lay_num_wheel);
        trLayout            = view.findViewById(R.id.lay_tr);
    }

    /**
     * Eight rows become spinners and two rows become number fields. trLayout is bound last but is
     * otherwise handled the same way as the other spinner rows.
     */
    private void findSpinners() {
        outerCornerSpinner  = bindSpinner(cornerOuterLayout, outerCornerLabel);
        sashCornerSpinner   = bindSpinner(cornerSashLayout, sashCornerLabel);
        hinge1Spinner       = bindSpinner(hinge1Layout, hingeTypeLabel);
        lock1Spinner        = bindSpinner(lock1Layout, lock1Label);
        lock2Spinner        = bindSpinner(lock2Layout, lock2Label);
        lock3Spinner        = bindSpinner(lock3Layout, lock3Label);
        cylinderSpinner     = bindSpinner(cylinderLayout, cylinderLabel);
        wheelTypeSpinner    = bindSpinner(wheelTypeLayout, wheelTypeLabel);

        // Seeds the fields from the stored counts in hwConfig. saveNumbers later parses whatever
        // text the user leaves in them.
        hingeCountInput     = bindNumberField(hingeCountLayout, hwConfig.getNh(), hingeCountLabel);
        wheelCountInput     = bindNumberField(wheelCountLayout, hwConfig.getNw(), wheelCountLabel);

        trSpinner           = bindSpinner(trLayout, barLabel);
    }

    /**
     * Precondition: the row must contain spn_param_select, which is used without a null check. The
     * input and label views are optional and are skipped when absent.
     */
    private Spinner bindSpinner(View layout, String label) {
        // Hide the input field and show the spinner.
        View paramInputLayout = layout.findViewById(R.id.lay_param_input);
        if(paramInputLayout != null) paramInputLayout.setVisibility(View.GONE);

        // Set labels for the fab.
        TextView fabLabel = layout.findViewById(R.id.tv_fab_label);
        if (null!=fabLabel) fabLabel.setText(label);

        Spinner spn = layout.findViewById(R.id.spn_param_select);
        spn.setVisibility(View.VISIBLE);

        return spn;
    }

    /**
     * Seeds the field from the stored count through Util.formatNumber with 0 as its second argument. Returns
     * null when the row has no edt_param_value view.
     */
    private EditText bindNumberField(View layout, double startValue ,String label) {
        // Label
        TextView txtParamLabel = layout.findViewById(R.id.tv_fab_label);

        // Unit
        TextView txtParamUnit = layout.findViewById(R.id.tv_param_unit);
        // Rows without a tv_param_unit view simply get no unit text.
        if (txtParamUnit != null) txtParamUnit.setText(context.getResources().getString(R.string.bo));

        if (null!=txtParamLabel) txtParamLabel.setText(label);

        // Value
        EditText edtParamValue = layout.findViewById(R.id.edt_param_value);
        // When the row has no edt_param_value, the caller receives null.
        if (edtParamValue != null)
        edtParamValue.setText(Util.formatNumber(startValue,0));
        return edtParamValue;
    }

    /**
     * Sets the shared labels first. The product switch then adds the lock labels and, for some
     * products, replaces barLabel. Codes not listed leave the lock labels unassigned.
     */
    private void loadLabels(int prdCode, int varCode) {
        hingeCountLabel         = context.getResources().getString(R.string.so_luong_ban_le);
        wheelCountLabel         = context.getResources().getString(R.string.so_luong_banh_xe);
        outerCornerLabel        = context.getResources().getString(R.string.loai_ke_khung_bao);
        sashCornerLabel         = context.getResources().getString(R.string.loai_ke_khung_canh);
        hingeTypeLabel          = context.getResources().getString(R.string.loai_ban_le);
        cylinderLabel           = context.getResources().getString(R.string.kieu_loi_khoa);
        wheelTypeLabel          = context.getResources().getString(R.string.loai_banh_xe);
        barLabel                = context.getResources().getString(R.string.chieu_dai_thanh_da_diem);

        // Get number of sashes.
        int numSash = DoorSpecs.getLeafCount(varCode);

        switch (prdCode) {
            case 110:
            case 111:
            case 500:
            case 210:
            case 211:
                lock1Label          = context.getResources().getString(R.string.loai_khoa_chinh);
                lock2Label          = context.getResources().getString(R.string.loai_khoa_canh_phu);
                break;

            case 120:
            case 220:
                lock1Label          = context.getResources().getString(R.string.loai_khoa_canh_trai);
                lock2Label          = context.getResources().getString(R.string.loai_khoa_canh_phai);
                // The third lock label depends on the leaf count. For example, a variant whose
                // leaf count is 4 gets loai_khoa_giua, while a count of 2 gets loai_khoa_moc.
                lock3Label          = context.getResources().getString(numSash >= 4 ?
                        R.string.loai_khoa_giua : R.string.loai_khoa_moc);
                break;

            case 310:
                lock1Label          = context.getResources().getString(R.string.loai_khoa_chinh);
                barLabel            = context.getResources().getString(R.string.loai_tay_nam);
                break;

            case 410:
            case 411:
                lock1Label          = context.getResources().getString(R.string.loai_khoa_chinh);
                lock2Label          = context.getResources().getString(R.string.loai_khoa_canh_phu);
                barLabel            = context.getResources().getString(R.string.loai_tay_nam);
                break;
        }

    }

    /**
     * Fills the option lists before populateSpinners runs. The two corner lists and trItems are
     * set for every product; the other lists are set only inside matching cases and stay null
     * otherwise, which makes setupSpinner skip those spinners.
     */
    private void loadOptionLists(int prdCode, int varCode) {

        int numSashes = DoorSpecs.getLeafCount(varCode);

        // Get corner data.
        outerCornerItems        = DoorSpecs.getBracketItems();
        sashCornerItems         = DoorSpecs.getBracketItems();

        // Get handle data.
        trItems                 = DoorSpecs.getSizeItems(prdCode);

        // Get other fields.
        switch (prdCode) {
            case 110:
            case 111:
                hinge1Items         = DoorSpecs.getShelfItems2d();
                lock1Items          = DoorSpecs.getLatchItemsPivot();
                lock2Items          = DoorSpecs.getBoltItems();
                cylinderItems       = DoorSpecs.getLatchItemsFault();

                // Get Vat lieu is DEO.
                if (seriesConfig.vat_lieu == 1) hinge1Items = DoorSpecs.getShelfItemsDeo();
                break;

            case 120:
            case 220:
                lock1Items          = DoorSpecs.getLockItemsFourLeaf();
                lock2Items          = DoorSpecs.getLockItemsFourLeaf();
                // With 4 or more leaves, the third lock uses the full list; fewer leaves use the
                // simple list.
                lock3Items          = numSashes >= 4 ? DoorSpecs.getLockItemsFull() : DoorSpecs.getLockItemsSimple();
                wheelTypeItems      = DoorSpecs.getWheelItems();
                break;

            case 130:
                trItems             = DoorSpecs.getSizeItems(prdCode);
                break;

            case 310:
                hinge1Items         = DoorSpecs.getShelfItemsSan();
                lock1Items          = DoorSpecs.getLockItemsHydraulic();

                trItems             = DoorSpecs.getHydraulicHandleItems();
                break;

            case 500:
            case 210:
            case 211:
                // For variant 110, only lock1Items is filled. The break here exits the whole
                // switch, so the hinge and bolt lists stay unset for that variant.
                if (varCode == 110) {
                    lock1Items      = DoorSpecs.getLatchItemsPivotShort();
                    break;
                }
                hinge1Items         = DoorSpecs.getShelfItemsChuA();
                lock1Items          = DoorSpecs.getLatchItemsSlide();
                lock2Items          = DoorSpecs.getBoltItems();
                break;

            case 410:
            case 411:
                hinge1Items         = DoorSpecs.getCtqShelfItems();
                lock1Items          = DoorSpecs.getLatchItemsTwoPoint();
                lock2Items          = DoorSpecs.getBoltItemsAuto();
                trItems             = DoorSpecs.getHandleCtqItems();
                wheelTypeItems      = DoorSpecs.getWheelItemsCtq();
                break;
        }

    }

    /**
     * A spinner whose list is null keeps no adapter. Its listener is never triggered, so its code
     * in hwConfig stays as stored.
     */
    private void populateSpinners() {
        setupSpinner(outerCornerSpinner, outerCornerItems, hwConfig.getOc());
        setupSpinner(sashCornerSpinner, sashCornerItems, hwConfig.getSc());

        setupSpinner(hinge1Spinner, hinge1Items, hwConfig.getH1());
        setupSpinner(lock1Spinner, lock1Items, hwConfig.getL1());
        setupSpinner(lock2Spinner, lock2Items, hwConfig.getL2());
        setupSpinner(lock3Spinner, lock3Items, hwConfig.getL3());

        setupSpinner(cylinderSpinner, cylinderItems, hwConfig.getLc());
        setupSpinner(wheelTypeSpinner, wheelTypeItems, hwConfig.getWt());
        setupSpinner(trSpinner, trItems, hwConfig.getTr());
    }

    /**
     * Selects the stored code, or the first option when the code is absent. For example, with
     * codes [10, 20] and curOpt 30, indexOfOption returns -1 and Math.max turns it into 0. Once
     * the spinner reports that selection, its listener writes the first option's code into
     * hwConfig, replacing the stored 30.
     */
    private void setupSpinner(Spinner spn, List<OptionItem> opts, int curOpt) {
        if (opts != null){
            spn.setAdapter(new SpinnerAdapter(context, opts));
            int index = indexOfOption(opts, curOpt);
            spn.setSelection(Math.max(index, 0));
        }
    }

    private void setupSpinnerListeners() {
        bindSpinnerListener("oc", outerCornerSpinner);
        bindSpinnerListener("sc", sashCornerSpinner);
        bindSpinnerListener("h1", hinge1Spinner);
        bindSpinnerListener("l1", lock1Spinner);
        bindSpinnerListener("l2", lock2Spinner);
        bindSpinnerListener("l3", lock3Spinner);
        bindSpinnerListener("lc", cylinderSpinner);
        bindSpinnerListener("wt", wheelTypeSpinner);
        bindSpinnerListener("tr", trSpinner);
    }

    /**
     * The key is fixed when the listener is created and decides which hwConfig field the selected
     * code goes to. The code is looked up in the list field as it is at selection time, not as it
     * was at binding time.
     */
    private void bindSpinnerListener(String key, Spinner spn) {
        spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (key) {
                    case "oc":
                        hwConfig.setOc(outerCornerItems.get(position).code);
                        break;

                    case "sc":
                        hwConfig.setSc(sashCornerItems.get(position).code);
                        break;

                    case "h1":
                        hwConfig.setH1(hinge1Items.get(position).code);
                        // A new hinge type re-evaluates whether the hinge count row shows and may
                        // seed a default count.
                        updateHingeVisibility(hwConfig.getH1());
                        break;

                    case "lc":
                        hwConfig.setLc(cylinderItems.get(position).code);
                        break;

                    case "l1":
                        hwConfig.setL1(lock1Items.get(position).code);
                        // Lock 1 affects both the TR row and value and the cylinder row. Locks 2
                        // and 3 below only affect TR.
                        updateTrLayout(productCode,hwConfig);
                        updateCylinderVisibility(hwConfig.getL1());
                        break;

                    case "l2":
                        hwConfig.setL2(lock2Items.get(position).code);
                        updateTrLayout(productCode, hwConfig);
                        break;

                    case "l3":
                        hwConfig.setL3(lock3Items.get(position).code);
                        updateTrLayout(productCode, hwConfig);
                        break;

                    case "wt":
                        hwConfig.setWt(wheelTypeItems.get(position).code);
                        break;

                    case "tr":
                        hwConfig.setTr(trItems.get(position).code);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * A linear search that returns the first index whose code matches, skipping null entries. It
     * returns -1 when nothing matches or the list is empty.
     */
    private int indexOfOption(List<OptionItem> opts, int code) {
        for (int i=0; i<opts.size();++i) {
            OptionItem opt = opts.get(i);
            if (null == opt) continue;

            if (opt.code == code) return i;
        }
        return -1;
    }

    /**
     * Each count is parsed on its own after trimming, so "  4 " stores 4. Empty text or text such
     * as "2.5" throws, and the earlier value is kept.
     */
    private void saveNumbers() {
        try {
            hwConfig.setNh(Integer.parseInt(hingeCountInput.getText().toString().trim()));
        } catch (NumberFormatException e) {
            // Keep the previous value on empty or invalid input.
        }
        try {
            hwConfig.setNw(Integer.parseInt(wheelCountInput.getText().toString().trim()));
        } catch (NumberFormatException e) {
            // Keep the previous value on empty or invalid input.
        }
    }

    /**
     * Hides the hinge count row for hinge codes 501, 502 and -1. Otherwise it shows the row and,
     * only when no count is stored yet (-1), seeds 3 for products 110 and 111 or 2 for products
     * 210, 211 and 500. Other products keep -1.
     */
    private void updateHingeVisibility(int opt) {
        if (opt == 501 || opt == 502 || opt == -1) {
            hingeCountLayout.setVisibility(View.GONE);
        } else {
            hingeCountLayout.setVisibility(View.VISIBLE);
            if (hwConfig.getNh() == -1) {
                if (productCode == 110 || productCode == 111) {
                    hwConfig.setNh(3);
                    hingeCountInput.setText(String.valueOf(3));
                }
                if (productCode == 210
                        || productCode == 211
                        || productCode == 500) {
                    hwConfig.setNh(2);
                    hingeCountInput.setText(String.valueOf(2));
                }
            }
        }
    }

    private void updateCylinderVisibility(int opt) {
        // The cylinder row appears only while lock 1 holds code 322.
        cylinderLayout.setVisibility(opt == 322 ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches all eleven rows at once. The rule branches call it with false and then reveal only
     * the rows they need.
     */
    private void setLayoutsVisible(boolean visible) {
        cornerOuterLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        cornerSashLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

        hinge1Layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        hingeCountLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

        lock1Layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        lock2Layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        lock3Layout.setVisibility(visible ? View.VISIBLE : View.GONE);

        cylinderLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        trLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

        wheelCountLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        wheelTypeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Each branch hides everything first and then reveals rows per product and variant. Some
     * branches also replace option lists and rebind their spinners, so that the list field and the
     * adapter stay matched. Product codes not listed keep whatever visibility the layout defines.
     */
    private void applyVisibilityRules(SeriesConfig cfg, int prdCode, int varCode) {
        // A null series config leaves every row as inflated, and the vat_lieu override at the end
        // is skipped too.
        if (null == cfg) return;

        int numSashes = DoorSpecs.getLeafCount(varCode);

        switch (prdCode) {
            case 110:
            case 111: {
                if (varCode == 0 || varCode == 100) {
                    setLayoutsVisible(false);
                    cornerOuterLayout.setVisibility(View.VISIBLE);
                } else if (varCode == 110) {
                    // Variant 110 switches lock 1 to the short pivot list. Only the corner rows
                    // and the lock 1 row stay visible.
                    lock1Items          = DoorSpecs.getLatchItemsPivotShort();
                    setupSpinner(lock1Spinner, lock1Items, hwConfig.getL1());

                    setLayoutsVisible(false);
                    cornerOuterLayout.setVisibility(View.VISIBLE);
                    cornerSashLayout.setVisibility(View.VISIBLE);
                    lock1Layout.setVisibility(View.VISIBLE);
                } else {
                    hinge1Items         = DoorSpecs.getShelfItems2d();
                    setupSpinner(hinge1Spinner, hinge1Items, hwConfig.getH1());
                    lock1Items          = DoorSpecs.getLatchItemsPivot();
                    setupSpinner(lock1Spinner, lock1Items, hwConfig.getL1());

                    setLayoutsVisible(false);
                    cornerOuterLayout.setVisibility(View.VISIBLE);
                    cornerSashLayout.setVisibility(View.VISIBLE);

                    hinge1Layout.setVisibility(View.VISIBLE);
                    // Called after the rows are hidden, so it can show the hinge count row again
                    // based on the stored hinge code.
                    updateHingeVisibility(hwConfig.getH1());

                    lock1Layout.setVisibility(View.VISIBLE);
                    updateCylinderVisibility(hwConfig.getL1());

                    // A second lock row appears only for variants with at least two leaves.
                    if (numSashes >= 2) lock2Layout.setVisibility(View.VISIBLE);

                    if (cfg.vat_lieu == 1) {
                        hinge1Items = DoorSpecs.getShelfItemsDeo();
                        setupSpinner(hinge1Spinner, hinge1Items, hwConfig.getH1());
                    }

                    updateTrLayout(productCode, hwConfig);
                }
                break;
            }

            case 120:
            case 220: {
                setLayoutsVisible(false);

                // Do not make visible corners if TR is show!
                if ((prdCode == 120 && cfg.ccd_tr_4c == 1) ||
                        (prdCode == 220 && cfg.ccs_tr_4c == 1)) {
                    // Do nothing.
                } else {
                    cornerOuterLayout.setVisibility(View.VISIBLE);
                    cornerSashLayout.setVisibility(View.VISIBLE);
                }

                lock1Layout.setVisibility(View.VISIBLE);
                lock2Layout.setVisibility(View.VISIBLE);
                lock3Layout.setVisibility(View.VISIBLE);

                wheelCountLayout.setVisibility(View.VISIBLE);
                wheelTypeLayout.setVisibility(View.VISIBLE);

                updateTrLayout(productCode, hwConfig);
                break;
            }

            case 130: {
                setLayoutsVisible(false);
                // Product 130 shows only the sash corner row, and only when the variant has at
                // least one leaf.
                if (numSashes > 0) cornerSashLayout.setVisibility(View.VISIBLE);
                break;
            }

            case 310: {
                switch (varCode) {
                    case 0:
                    case 100:
                        setLayoutsVisible(false);
                        break;

                    default:
                        hinge1Items     = DoorSpecs.getShelfItemsSan();
                        setupSpinner(hinge1Spinner, hinge1Items, hwConfig.getH1());
                        lock1Items      = DoorSpecs.getLockItemsHydraulic();
                        setupSpinner(lock1Spinner, lock1Items, hwConfig.getL1());

                        setLayoutsVisible(false);
                        cornerOuterLayout.setVisibility(View.GONE);
                        cornerSashLayout.setVisibility(View.VISIBLE);

                        hinge1Layout.setVisibility(View.VISIBLE);
                        hingeCountLayout.setVisibility(View.GONE);

                        lock1Layout.setVisibility(View.VISIBLE);

                        cylinderLayout.setVisibility(View.GONE);
                        updateTrLayout(productCode, hwConfig);
                        break;
                }
                break;
            }

            case 500:
            case 210:
            case 211: {
                if (varCode == 0 || varCode == 100) {
                    setLayoutsVisible(false);
                    cornerOuterLayout.setVisibility(View.VISIBLE);
                } else if (varCode == 110) {
                    // This branch changes lock1Items without calling setupSpinner. The lock 1
                    // spinner keeps the adapter it was given in populateSpinners.
                    lock1Items          = DoorSpecs.getLatchItemsPivotShort();

                    setLayoutsVisible(false);
                    cornerOuterLayout.setVisibility(View.VISIBLE);
                    cornerSashLayout.setVisibility(View.VISIBLE);
                    lock1Layout.setVisibility(View.VISIBLE);
                } else {
                    hinge1Items         = DoorSpecs.getShelfItemsChuA();
                    setupSpinner(hinge1Spinner, hinge1Items, hwConfig.getH1());
                    lock1Items          = DoorSpecs.getLatchItemsSlide();
                    setupSpinner(lock1Spinner, lock1Items, hwConfig.getL1());

                    setLayoutsVisible(false);
                    cornerOuterLayout.setVisibility(View.VISIBLE);
                    cornerSashLayout.setVisibility(View.VISIBLE);

                    hinge1Layout.setVisibility(View.VISIBLE);
                    updateHingeVisibility(hwConfig.getH1());

                    lock1Layout.setVisibility(View.VISIBLE);

                    if (numSashes >= 2) lock2Layout.setVisibility(View.VISIBLE);

                    updateTrLayout(productCode, hwConfig);
                }
                break;
            }

            case 410:
            case 411: {
                // This break leaves the product switch, not the method, so the vat_lieu override
                // below still runs.
                if (varCode == 0) {
                    setLayoutsVisible(false);
                    break;
                }

                hinge1Items         = DoorSpecs.getCtqShelfItems();
                setupSpinner(hinge1Spinner, hinge1Items, hwConfig.getH1());
                lock1Items          = DoorSpecs.getLatchItemsTwoPoint();
                setupSpinner(lock1Spinner, lock1Items, hwConfig.getL1());
                lock2Items          = DoorSpecs.getBoltItemsAuto();
                setupSpinner(lock2Spinner, lock2Items, hwConfig.getL2());
                trItems             = DoorSpecs.getHandleCtqItems();
                setupSpinner(trSpinner, trItems, hwConfig.getTr());
                wheelTypeItems      = DoorSpecs.getWheelItemsCtq();
                setupSpinner(wheelTypeSpinner, wheelTypeItems, hwConfig.getWt());

                // Runs after the five spinners are rebound, and the chosen rows are then shown one
                // by one.
                setLayoutsVisible(false);

                cornerOuterLayout.setVisibility(View.GONE);
                cornerSashLayout.setVisibility(View.VISIBLE);

                hinge1Layout.setVisibility(View.VISIBLE);
                hingeCountLayout.setVisibility(View.VISIBLE);

                wheelTypeLayout.setVisibility(View.VISIBLE);
                wheelCountLayout.setVisibility(View.VISIBLE);

                lock1Layout.setVisibility(View.VISIBLE);
                lock2Layout.setVisibility(View.VISIBLE);

                cylinderLayout.setVisibility(View.GONE);
                trLayout.setVisibility(View.VISIBLE);
                break;
            }
        }

        // Applied after any branch: a vat_lieu value of 1 always hides both corner rows, even when
        // a branch has just shown them.
        if (cfg.vat_lieu == 1) {
            cornerOuterLayout.setVisibility(View.GONE);
            cornerSashLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the TR row's visibility and, outside product 310, also overwrites the stored TR code.
     * Product 310 always shows the row and leaves the value alone. Products 120 and 220 show it
     * with 1200 when any lock holds 431. Every other product shows it with 400 when lock 1 holds
     * 320. In all other cases the row is hidden and TR is set to -1.
     */
    private void updateTrLayout(int prdCode, HwConfig cfg) {
        if (prdCode == 310) {
            trLayout.setVisibility(View.VISIBLE);
            return;
        }

        // Show Tr when l1, l2 or l3 is 431.
        if (prdCode == 220 || prdCode == 120) {
            if (cfg.getL1() == 431 || cfg.getL2() == 431 || cfg.getL3() == 431) {
                trLayout.setVisibility(View.VISIBLE);
                // Any previously chosen TR code is replaced by 1200 each time a lock selection
                // triggers this check.
                cfg.setTr(1200);
            } else {
                trLayout.setVisibility(View.GONE);
                cfg.setTr(-1);
            }
            return;
        }

        if (cfg.getL1() == 320) {
            trLayout.setVisibility(View.VISIBLE);
            cfg.setTr(400);
        } else {
            trLayout.setVisibility(View.GONE);
            cfg.setTr(-1);
        }

    }

}
