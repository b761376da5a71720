/*
 * Shows a cost breakdown for either a single door or a whole project, with a total whose parts can
 * be switched on and off. newInstance stores two EstimationTotals and two material figures. On
 * each start loadOptions fills the scope spinner, and its selection callback calls
 * onScopeSelected, which sets selectedItem, writes the per-part amounts and then calls
 * updateTotals. Each checkbox change flips one inclusion flag and recomputes with the same
 * selectedItem, so the total shown is the sum of the included parts.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import adapters.OptionSpinnerAdapter;
import app.door.layout.DoorSpecs;

import models.EstimationTotals;

import java.util.ArrayList;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;
import vn.rensaza.rensaza_dowes.services.Util;

public class TotalDialogFragment extends DialogFragment {

    private Context context;
    private Toolbar toolbar;
    private Spinner scopeSpinner;
    private CheckBox frameCheckBox;
    private CheckBox steelCheckBox;
    private CheckBox glassCheckBox;
    private CheckBox hardwareCheckBox;
    private CheckBox miscCheckBox;
    private CheckBox labourCheckBox;

    private TextView tvArea;
    private TextView tvPrice;
    private TextView tvTotal;

    private TextView tvFrame;
    private TextView tvGlass;
    private TextView tvSteel;
    private TextView tvHw;
    private TextView tvMisc;
    private TextView tvLabour;

    private View materialLayout;

    private TextView tvWeightAlu;
    private TextView tvAreaGlass;

    /**
     * Replaced by loadOptions; the spinner listener indexes this list by position, so it must be
     * the same list the spinner adapter was built from.
     */
    private ArrayList<OptionItemStr> options = new ArrayList<>();

    /**
     * All six parts start included; each flag is changed only by its checkbox handler and read by
     * updateTotals.
     */
    private boolean frameIncluded = true;
    private boolean steelIncluded = true;
    private boolean glassIncluded = true;
    private boolean hardwareIncluded = true;
    private boolean miscIncluded = true;
    private boolean labourIncluded = true;

    private EstimationTotals doorPriceItem = null;
    private EstimationTotals projectPriceItem = null;
    /**
     * Set by onScopeSelected and null until a scope is chosen; updateTotals dereferences it, so
     * the checkbox handlers expect a selection to have happened first.
     */
    private EstimationTotals selectedItem = null;

    /**
     * weightAlu and areaGlass are displayed only for the project scope, each with one decimal
     * place.
     */
    private double weightAlu = 0.0;
    private double areaGlass = 0.0;

    /**
     * Each check handler stores the new state and recomputes at once; with parts 100, 50, 30, 20,
     * 10 and 40, unchecking frame drops the total from 250 to 150.
     */
    private void onFrameChecked(CompoundButton compoundButton, boolean checked) {
        this.frameIncluded = checked;
        updateTotals(this.selectedItem);
    }

    private void onSteelChecked(CompoundButton compoundButton, boolean checked) {
        this.steelIncluded = checked;
        updateTotals(this.selectedItem);
    }

    private void onGlassChecked(CompoundButton compoundButton, boolean checked) {
        this.glassIncluded = checked;
        updateTotals(this.selectedItem);
    }

    private void onHardwareChecked(CompoundButton compoundButton, boolean checked) {
        this.hardwareIncluded = checked;
        updateTotals(this.selectedItem);
    }

    private void onMiscChecked(CompoundButton compoundButton, boolean checked) {
        this.miscIncluded = checked;
        updateTotals(this.selectedItem);
    }

    private void onLabourChecked(CompoundButton compoundButton, boolean checked) {
        this.labourIncluded = checked;
        updateTotals(this.selectedItem);
    }

    private void bindCheckListeners() {
        this.frameCheckBox.setOnCheckedChangeListener((compoundButton, checked) -> onFrameChecked(compoundButton, checked));
        this.steelCheckBox.setOnCheckedChangeListener((compoundButton, checked) -> onSteelChecked(compoundButton, checked));
        this.glassCheckBox.setOnCheckedChangeListener((compoundButton, checked) -> onGlassChecked(compoundButton, checked));
        this.hardwareCheckBox.setOnCheckedChangeListener((compoundButton, checked) -> onHardwareChecked(compoundButton, checked));
        this.miscCheckBox.setOnCheckedChangeListener((compoundButton, checked) -> onMiscChecked(compoundButton, checked));
        this.labourCheckBox.setOnCheckedChangeListener((compoundButton, checked) -> onLabourChecked(compoundButton, checked));
    }

    private void bindSpinnerListener() {
        this.scopeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The spinner position maps straight into options, and that option's code string
                // decides the scope.
                OptionItemStr selectedOption = options.get(pos);
                String scope = selectedOption.code;
                onScopeSelected(scope);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Runs on every start, rebuilding the adapter and selecting position 1, the second scope
     * option, so each start resets the selection to it; getScopeOptions must return at least two
     * entries.
     */
    private void loadOptions() {
        options = DoorSpecs.getScopeOptions();
        OptionSpinnerAdapter adapter = new OptionSpinnerAdapter(context, options);
        this.scopeSpinner.setAdapter(adapter);
        this.scopeSpinner.setSelection(1);
    }

    private void bindViews(View view) {
        this.materialLayout = view.findViewById(R.id.lay_total_mat);
        this.scopeSpinner = view.findViewById(R.id.spn_total_scope);

        this.frameCheckBox = view.findViewById(R.id.chb_frame);
        this.steelCheckBox = view.findViewById(R.id.chb_steel);
        this.glassCheckBox = view.findViewById(R.id.chb_glass);
        this.hardwareCheckBox = view.findViewById(R.id.chb_hw);
        this.miscCheckBox = view.findViewById(R.id.chb_misc);
        this.labourCheckBox = view.findViewById(R.id.chb_labour);

        this.tvWeightAlu = view.findViewById(R.id.tv_weight_alu);
        this.tvAreaGlass = view.findViewById(R.id.tv_area_glass);

        this.tvTotal = view.findViewById(R.id.tv_total);
        this.tvArea = view.findViewById(R.id.tv_area);
        this.tvPrice = view.findViewById(R.id.tv_price);

        this.tvFrame = view.findViewById(R.id.tv_frame);
        this.tvGlass = view.findViewById(R.id.tv_glass);
        this.tvSteel = view.findViewById(R.id.tv_steel);
        this.tvHw = view.findViewById(R.id.tv_hw);
        this.tvMisc = view.findViewById(R.id.tv_misc);
        this.tvLabour = view.findViewById(R.id.tv_labour);
    }

    /**
     * Values are set straight on the new instance's fields; both EstimationTotals must be non-null
     * because onScopeSelected reads their parts.
     */
    public static TotalDialogFragment newInstance(EstimationTotals doorPriceItem, EstimationTotals projectPriceItem, double weightAlu, double areaGlass) {
        TotalDialogFragment f = new TotalDialogFragment();
        f.doorPriceItem = doorPriceItem;
        f.projectPriceItem = projectPriceItem;
        f.weightAlu = weightAlu;
        f.areaGlass = areaGlass;
        return f;
    }

    /**
     * Adds only the parts whose flags are set, then shows the total, the area with two decimals
     * and the price per unit area. With parts 100, 50, 30, 20, 10 and 40, labour unchecked and
     * area 5, the total is 210 and the unit price 42; an area of 0 makes the double division give
     * Infinity or NaN instead of throwing.
     */
    private void updateTotals(EstimationTotals totals) {
        double total = 0.0;

        if (this.frameIncluded) total += totals.frame;
        if (this.steelIncluded) total += totals.steel;
        if (this.glassIncluded) total += totals.glass;
        if (this.hardwareIncluded) total += totals.hardware;
        if (this.miscIncluded) total += totals.misc;
        if (this.labourIncluded) total += totals.labour;

        this.tvTotal.setText(Util.formatMoney(total, "VND"));
        this.tvArea.setText(Util.formatNumber(totals.area, 2));
        this.tvPrice.setText(Util.formatMoney(total / totals.area, "VND"));
    }

    /**
     * Any code other than "project" hides the material layout, and any code other than "door"
     * selects the project totals, so an unknown code shows project prices with the material
     * figures hidden.
     */
    private void onScopeSelected(String scope) {

        if (scope.equals("project")) {
            this.materialLayout.setVisibility(View.VISIBLE);
            this.tvWeightAlu.setText(Util.formatNumber(this.weightAlu,1));
            this.tvAreaGlass.setText(Util.formatNumber(this.areaGlass,1));
        } else {
            this.materialLayout.setVisibility(View.GONE);
        }

        EstimationTotals priceItem = (scope.equals("door")) ?
                this.doorPriceItem : this.projectPriceItem;

        this.selectedItem = priceItem;

        // The per-part amounts come from the item itself and are unaffected by the checkboxes;
        // only the total and unit price depend on the flags.
        this.tvFrame.setText(Util.formatMoney(this.selectedItem.frame, "VND"));
        this.tvSteel.setText(Util.formatMoney(this.selectedItem.steel, "VND"));
        this.tvGlass.setText(Util.formatMoney(this.selectedItem.glass, "VND"));
        this.tvHw.setText(Util.formatMoney(this.selectedItem.hardware, "VND"));
        this.tvMisc.setText(Util.formatMoney(this.selectedItem.misc, "VND"));
        this.tvLabour.setText(Util.formatMoney(this.selectedItem.labour, "VND"));

        updateTotals(this.selectedItem);
    }

    private void setupToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbar_total);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.df_total, container, false);

        setupToolbar(view);

        // Listeners are attached here, before loadOptions runs in onStart, so the first spinner
        // selection already reaches onScopeSelected.
        bindViews(view);
        bindSpinnerListener();
        bindCheckListeners();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        loadOptions();
    }

}
