/*
 * Shows a bottom sheet where the user picks a sash option for a door section, adjusts the split
 * ratio between its left and right parts, and picks a hardware set, then reports the result
 * through Listener. The constructor stores the caller's values and looks up the series config and
 * fabrication data. onCreateView binds the views, attaches the listeners and then fills both
 * spinners. Their selection callbacks update selectedSs or fabCode and refresh the ratio preview
 * and which layouts are visible. When the dialog is shown it is stretched to screen height. OK
 * hands back the sash code, ratio and hardware code only while the ratio lies between 0.2 and 0.8.
 */
package app.dialogs2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import adapters.SpinnerAdapter;
import adapters.OptionSpinnerAdapter;

import app.door.layout.DoorSpecs;

import models.OptionItem;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import drawing.FabricationParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.HardwareSet;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;
import vn.rensaza.rensaza_dowes.graphics.FabParam;
import vn.rensaza.rensaza_dowes.graphics.SeriesConfig;
import vn.rensaza.rensaza_dowes.services.Util;

public class FcSheet extends BottomSheetDialogFragment
{
    /**
     * Must be an Activity, because getScreenHeight casts it to read the display metrics.
     */
    private Context context;
    private Listener listener;
    private ArrayList<OptionItem> ssItems = new ArrayList<>();           // sash items
    private List<OptionItemStr> hwItems = new ArrayList<>();
    /**
     * Updated by the sash spinner callback. It is compared with originalSs to decide whether the
     * fabrication and hardware row is shown.
     */
    private int selectedSs;                              // code of selected sash
    private String fabCode;                              // code of the selected hardware set
    /**
     * Fraction of the width given to the left part. The preview shows it as two percentages, and
     * onOkClick accepts it only within 0.2 to 0.8.
     */
    private float ratio;                                 // ratio between the left and right parts
    /**
     * Positions of the left and right edges. updatePartialPreview combines them with fabParam to
     * get the opening width for the sash sizes.
     */
    private float leftOffset, rightOffset;
    private FabParam fabParam;
    private String seriesCode;
    //used to show sash sizes
    private SeriesConfig seriesConfig;
    private FabricationParams seriesExtra;
    /**
     * Fixed at construction, so the fabrication and hardware buttons can be offered only while the
     * sash the sheet opened with is still selected.
     */
    private int originalSs;                              // code of the initially selected sash
    private int ssType;
    private boolean dualMode;
    private SpinnerAdapter ssAdapter;
    private View ssLayout;
    private View partialRatioLayout;
    private View fabHwLayout;
    private View okCancelLayout;
    private Spinner ssSpinner;
    private Spinner hwSpinner;
    private TextView partialRatioText;
    private TextView sashDimsText;
    private Button fabButton;
    private Button hardwareButton;
    private Button okButton;
    private Button cancelButton;
    private ImageButton increaseButton;
    private ImageButton decreaseButton;

    // constructor
    public FcSheet(Context context,
                   String seriesCode,
                   int ssType,
                   int selectedSs,
                   float ratio,
                   boolean dualMode,
                   FabParam fabParam,
                   String fabCode,
                   float leftOffset,
                   float rightOffset,
                   Listener listener)
    {
        this.context = context;
        this.listener = listener;
        this.seriesCode = seriesCode;
        this.ssType = ssType;
        this.selectedSs = selectedSs;
        this.originalSs = selectedSs;
        this.ratio = ratio;
        this.dualMode = dualMode;
        this.fabParam = fabParam;
        this.fabCode = fabCode;
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;

        //used to show sash sizes
        seriesConfig = ThisApp.findSeriesConfig(seriesCode);
        // Looked up once here, so updatePartialPreview can test the series flags without a lookup
        // on every ratio step.
        seriesExtra = ThisApp.findFabricationData(seriesCode);
    }

    //to support populating dialog
    private int indexOfSs(List<OptionItem> items, int ss)
    {
        // Linear search by code that skips null entries. It returns -1 when no item matches, and
        // populateSsSpinner then leaves the spinner at its default position.
        for (int i = 0; i < items.size(); i++)
        {
            OptionItem item = items.get(i);
            if (item != null && item.code == ss) return i;
        }
        return -1;
    }

    //to expand the dialog fullscreen.
    private int getScreenHeight()
    {
        DisplayMetrics display = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(display);
        int h = display.heightPixels;
        return h;
    }

    //------------------------------------------------------------------
    private void onHardwareClick(View view)
    {
        listener.onHardwareSelect();
        this.dismiss();
    }

    private void onFabClick(View view)
    {
        listener.onFabSelect();
        this.dismiss();
    }

    private void onOkClick(View view)
    {
        // A ratio outside 0.2 to 0.8 makes the click a silent no-op, so the sheet stays open and
        // the listener is not called.
        if (!(ratio >= 0.2f && ratio <= 0.8f)) return;
        listener.onOk(selectedSs, ratio, fabCode);
        this.dismiss();
    }

    private void onCancelClick(View view)
    {
        this.dismiss();
    }

    private void onIncreaseClick(View view)
    {
        // Step of 0.0005, which shows as 0.05 percentage points. For example 0.5 becomes 0.5005,
        // displayed as 50.05 and 49.95. Nothing clamps the value here; only onOkClick checks the
        // range.
        ratio = (float) (ratio + 0.0005d);
        updatePartialPreview();
    }

    private void onDecreaseClick(View view)
    {
        // Mirrors onIncreaseClick. The ratio may drop below 0.2, and OK then stays inert until it
        // is raised again.
        ratio = (float) (ratio - 0.0005d);
        updatePartialPreview();
    }

    //------------------------------------------------------------------
    private void bindButtonListeners()
    {
        hardwareButton.setOnClickListener(this::onHardwareClick);
        fabButton.setOnClickListener(this::onFabClick);
        okButton.setOnClickListener(this::onOkClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        increaseButton.setOnClickListener(this::onIncreaseClick);
        decreaseButton.setOnClickListener(this::onDecreaseClick);
    }

    private void setupSpinnerListeners()
    {
        ssSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions map straight onto ssItems, which is the list handed to ssAdapter.
                OptionItem item = ssItems.get(position);
                if (item != null)
                {
                    selectedSs = item.code;
                    // Switching to any sash other than the original hides the fabrication and
                    // hardware row. Switching back shows it again.
                    fabHwLayout.setVisibility(selectedSs == originalSs ? View.VISIBLE : View.GONE);
                    updatePartialPreview();
                    // Runs after the preview is updated. It only decides whether the ratio row is
                    // visible.
                    updateLayoutVisibility(selectedSs);
                }
            }
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        hwSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The first entry carries a null code. Choosing it sets fabCode to null and shows
                // the hardware button; any real set hides the button.
                OptionItemStr item = hwItems.get(position);
                if (item != null)
                {
                    fabCode = item.code;
                    hardwareButton.setVisibility(
                        fabCode != null ? View.GONE : View.VISIBLE
                    );
                }
            }

            public void onNothingSelected(AdapterView<?> adptr)
            {
            }
        });
    }

    private void populateHwSpinner()
    {
        // Rebuilt from scratch, so repeated calls do not duplicate entries.
        hwItems.clear();

        //first item
        hwItems.add(new OptionItemStr(null, "-- MẶC ĐỊNH --"));

        //hardware sets
        for (HardwareSet set : ThisApp.hardwareSets)
        {
            // Each set's id becomes the code that is matched against fabCode and returned in onOk.
            hwItems.add(new OptionItemStr(set.id, set.name));
        }

        OptionSpinnerAdapter adapter = new OptionSpinnerAdapter(context, hwItems);
        hwSpinner.setAdapter(adapter);

        // Stays at the default first entry when fabCode is null or matches no set id.
        int index = 0;

        if (fabCode != null)
        {

            for (int i = 0; i < hwItems.size(); i++)
            {
                OptionItemStr item = hwItems.get(i);
                if (item.code != null && item.code.equals(fabCode))
                {
                    index = i;
                    break;
                }
            }
        }
        hwSpinner.setSelection(index);
    }

    private void populateSsSpinner()
    {
        // nạp dữ liệu
        ssItems = buildSsItems(seriesCode, ssType, dualMode);

        // chọn item hiện tại
        int selIndex = indexOfSs(ssItems, selectedSs);

        // nạp adapter
        ssAdapter = new SpinnerAdapter(context, ssItems);
        // The spinner listeners are already attached, so the selection made here is delivered to
        // them. That delivery sets selectedSs and runs the first preview and visibility update.
        ssSpinner.setAdapter(ssAdapter);
        if (selIndex >= 0) ssSpinner.setSelection(selIndex);
    }

    private ArrayList<OptionItem> buildSsItems(String seriesCode, int ssType, boolean dualMode)
    {
        SeriesConfig cfg = ThisApp.findSeriesConfig(seriesCode);
        ArrayList<OptionItem> list = new ArrayList<>();
        // An unknown series gives an empty list and an empty spinner.
        if (cfg == null) return list;

        // Maps each frame code to its display item. Codes missing from the map are dropped in the
        // loop below.
        LinkedHashMap<Integer, OptionItem> frameMap = DoorSpecs.getFrameMap();
        int[] codes = new int[0];

        // The code set depends on ssType, dualMode and the config flags. For example, ssType 110
        // in dual mode with cpc 1 uses typesSet1, with series VF44 typesSet11, otherwise
        // typesSet3; outside dual mode it uses typesSet6. An ssType with no case keeps the empty
        // array and yields an empty list.
        switch (ssType)
        {
            case 110 -> codes = dualMode
                ? (cfg.cpc == 1 ? DoorSpecs.typesSet1 : (cfg.code.equals("VF44") ? DoorSpecs.typesSet11 : DoorSpecs.typesSet3))
                : DoorSpecs.typesSet6;
            case 111 -> codes = dualMode
                ? (cfg.cpc == 1 ? DoorSpecs.typesSet2 : (cfg.code.equals("VF44") ? DoorSpecs.typesSet12 : DoorSpecs.typesSet4))
                : DoorSpecs.typesSet6;
            case 120 -> codes = dualMode
                ? (cfg.cd_tr_3r == 1 ? DoorSpecs.typesSet9 : DoorSpecs.typesSet8)
                : DoorSpecs.codes0And100;
            case 130        ->  codes = DoorSpecs.typesSet10;
            case 310        ->  codes = dualMode ? DoorSpecs.typesSet5 : DoorSpecs.codes0And100;
            case 220        ->  codes = DoorSpecs.typesSet8;
            case 211        ->  codes = (cfg.kv_chuyen_cs == 1) ? DoorSpecs.typesSet7 : DoorSpecs.codes0And100;
            case 210        ->  codes = DoorSpecs.typesSet7;
            case 410        ->  codes = DoorSpecs.typesSet13;
            case 411        ->  codes = DoorSpecs.typesSet14;
            case 500        ->  codes = (cfg.kv_chuyen_cs == 1) ? DoorSpecs.typesSet7 : DoorSpecs.codes0And100;
        }

        // List order follows the chosen code array, not the map order.
        for (int c : codes)
        {
            OptionItem it = frameMap.get(c);
            if (it != null) list.add(it);
        }
        return list;
    }

    //------------------------------------------------------------------
    private void bindViews(View root)
    {
        partialRatioLayout = root.findViewById(R.id.lay_partial_ratio);
        ssLayout = root.findViewById(R.id.lay_fc_ss);
        fabHwLayout = root.findViewById(R.id.lay_fc_fab_hw);
        okCancelLayout = root.findViewById(R.id.lay_ok_cancel);
        ssSpinner = (Spinner) root.findViewById(R.id.spn_ss);
        hwSpinner = (Spinner) root.findViewById(R.id.spn_hws);
        hardwareButton = (Button) root.findViewById(R.id.btn_hardware);
        fabButton = (Button) root.findViewById(R.id.btn_fab);
        okButton = (Button) root.findViewById(R.id.btn_ok);
        cancelButton = (Button) root.findViewById(R.id.btn_cancel);
        increaseButton = (ImageButton) root.findViewById(R.id.ibt_increase);
        decreaseButton = (ImageButton) root.findViewById(R.id.ibt_decrease);
        partialRatioText = (TextView) root.findViewById(R.id.tv_partial_ratio);
        sashDimsText = (TextView) root.findViewById(R.id.tv_sash_dims);

        // Forces all three rows visible on creation. The sash selection callback later hides the
        // ratio row for sash codes that do not use it.
        ssLayout.setVisibility(View.VISIBLE);
        partialRatioLayout.setVisibility(View.VISIBLE);
        okCancelLayout.setVisibility(View.VISIBLE);
    }

    private void updatePartialPreview()
    {
        String info = Util.formatNumber(ratio * 100.0f, 2).concat(" | ").concat(Util.formatNumber((1.0f - ratio) * 100.0f, 2));
        partialRatioText.setText(info);

        // Sash sizes are computed only for series with cpc 0 that are not VF44; otherwise the
        // dimension text is cleared. When shown, fabParam must be non-null.
        boolean shouldShowPv = seriesConfig != null && seriesConfig.cpc == 0 && !seriesConfig.code.equals("VF44");

        String pv = "";
        if (shouldShowPv)
        {
            float lOpen = leftOffset + fabParam.oL;
            float rOpen = rightOffset - fabParam.oR;
            // Free opening width between the adjusted left and right edges.
            float diff = rOpen - lOpen;

            if (selectedSs == 211 || selectedSs == 212)
            {
                // Sashes 211 and 212 have one door and one fixed part separated by gapM. For
                // example, a width of 1000 with gapM 10 leaves 990; a ratio of 0.4 gives 396 for
                // the door and 594 for the fixed part.
                diff -= fabParam.gapM;
                float doorS = ratio * diff;
                String sDoor = "" + Math.round(doorS);
                String sFixed = "" + Math.round(diff - doorS);
                pv = sDoor.concat(" | ").concat(sFixed);
            }
            else if (selectedSs == 411 || selectedSs == 412)
            {
                // Sashes 411 and 412 are symmetric, with four parts, two gapS gaps and one gapM.
                // For example, 2000 with gapS 5 and gapM 10 leaves 1980; a ratio of 0.3 gives 297
                // for each outer part and (1980 − 594) / 2 = 693 for each inner part, shown as 297
                // | 693 | 693 | 297.
                diff = diff - fabParam.gapS * 2.0f - fabParam.gapM;
                float leftS = diff / 2.0f * ratio;

                String leftS_ = "" + Math.round(leftS);
                String leftF_ = "" + Math.round((diff - leftS * 2.0f) / 2.0f);
                pv = leftS_.concat(" | ").concat(leftF_).concat(" | ").concat(leftF_).concat(" | ").concat(leftS_);
            }
        }
        // Other sash codes leave pv empty, which clears any earlier dimensions.
        sashDimsText.setText(pv);
    }

    //to expand the dialog fullscreen.
    private void expandSheet(BottomSheetDialog sheetDialog)
    {
        //Expand the sheet dialog
        FrameLayout bottomSheet = (FrameLayout) sheetDialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null)
        {
            // Uses the Material bottom sheet frame. If the frame is not found, the sheet keeps its
            // default height and state.
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            int screeHeight = getScreenHeight();
            if (layoutParams != null)
            {
                layoutParams.height = screeHeight;
            }
            bottomSheet.setLayoutParams(layoutParams);
            // Without the expanded state, the sheet would open at its collapsed peek height
            // despite the taller layout.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void updateLayoutVisibility(int ss)
    {
        // Only these four sash codes have a ratio, which matches the two cases that
        // updatePartialPreview computes.
        if ((ss == 211) || (ss == 212) || (ss == 411) || (ss == 412))
        {
            partialRatioLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            partialRatioLayout.setVisibility(View.GONE);
        }
    }

    //------------------------------------------------------------------
    //------------------------------------------------------------------
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.sheet_fc, container, false);

        // Views are bound first because the listener and populate steps below read the fields they
        // set.
        bindViews(view);
        setupSpinnerListeners();
        bindButtonListeners();
        // Must run after setupSpinnerListeners so the initial selections reach the callbacks.
        populateSsSpinner();
        populateHwSpinner();

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The bottom sheet frame exists only once the dialog is shown, so expansion is deferred to
        // the show listener.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        //Define the dialog show listener
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            public void onShow(DialogInterface dialogInterface)
            {
                BottomSheetDialog sheetDialog = (BottomSheetDialog) dialogInterface;
                expandSheet(sheetDialog);
            }
        });

        return dialog;
    }

    //------------------------------------------------------------------
    public interface Listener
    {
        /**
         * Called just before the sheet dismisses itself. The sheet does not report back for that
         * path.
         */
        void onHardwareSelect();
        void onFabSelect();
        /**
         * Receives the sash code, a ratio already checked to lie within 0.2 to 0.8, and a hardware
         * set id, or null for the default entry.
         */
        void onOk(int selectedSs, float ratio, String fabCode);
    }
}
