/*
 * Shows a bottom sheet where the user picks a plate type, a glass code and a bct value, then
 * reports the result through OnPlateListener. The constructor stores the starting choices.
 * onCreateView inflates the layout, wires the listeners and runs refreshTask, which fills the
 * three spinners and preselects the starting values. Each spinner's listener overwrites its
 * matching field, and the checkbox sets allChecked. OK hands those fields to the listener and
 * dismisses; Cancel only dismisses. onCreateDialog adds a show listener that stretches the sheet
 * to screen height and expands it.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import adapters.SpinnerAdapter;
import adapters.OptionSpinnerAdapter;

import app.door.layout.DoorSpecs;

import models.OptionItem;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.ComponentSpec;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;

public class PlateBottomSheet extends BottomSheetDialogFragment {
    private Context context;
    /**
     * Receives the final choice. thick comes back exactly as it was passed to the constructor,
     * because no control in this sheet changes plateType.
     */
    public interface OnPlateListener {
        void onPlateSelected(String thick, String code, int pt, int bct, boolean toAll); // toAll => apply to all plates
    }

    private OnPlateListener listener;
    /**
     * allChecked starts false and setupCheckBox unticks the box, so "apply to all" is only
     * reported after the user ticks it.
     */
    private boolean includeBook, allChecked = false;
    /**
     * ptId and bctId hold item codes, not spinner positions. A mode of 0 hides the "apply to all"
     * checkbox.
     */
    private int mode, ptId, bctId;
    private String plateType, glassCode;

    private Button okButton, cancelButton;
    private Spinner ptSpinner, bctSpinner, glassSpinner;
    private SpinnerAdapter ptAdapter, bctAdapter;
    private OptionSpinnerAdapter glassAdapter;
    /**
     * refreshTask replaces these lists. The spinner listeners read the fields at selection time,
     * so they index into whichever list was set last.
     */
    private ArrayList<OptionItem> ptItems = new ArrayList<>(), bctItems = new ArrayList<>();
    private List<OptionItemStr> glassItems = new ArrayList<>();
    private CheckBox allCheckBox;

    /**
     * context is later cast to Activity in screenHeight, so it must be an Activity.
     */
    public PlateBottomSheet(Context context, int mode, boolean include,
                            String thick, String code, int ptId, int bctId,
                            OnPlateListener listener) {
        this.context = context;
        this.listener = listener;
        this.mode = mode;
        this.plateType = thick;
        this.glassCode = code;
        this.ptId = ptId;
        this.bctId = bctId;
        this.includeBook = include;
    }

    /**
     * Linear search that skips null entries and returns the first position whose code equals
     * value, or -1. For example, codes [1, 2, 3] with value 3 give 2.
     */
    private int indexOfChoice(List<OptionItem> list, int value)
    {
        for(int i = 0; i < list.size(); ++i)
        {
            OptionItem item = list.get(i);
            if (item != null)
                if (item.code == value)
                    return i;
        }
        return -1;
    }

    /**
     * Compares with item.code.equals(code), so a null glassCode finds nothing and returns -1.
     */
    private int indexOfOption(List<OptionItemStr> list, String code)
    {
        for(int i = 0; i < list.size(); ++i)
        {
            OptionItemStr item = list.get(i);
            if (item != null)
                if (item.code.equals(code))
                    return i;
        }
        return -1;
    }

    /**
     * Reads the full display height in pixels through the activity's window manager.
     */
    private int screenHeight()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.heightPixels;
    }

    // ==== Listener ====

    private void onOkClicked(View view)
    {
        // Each field holds the last spinner selection, or the constructor value if that spinner
        // never fired.
        this.listener.onPlateSelected(plateType, glassCode, ptId, bctId, allChecked);
        dismiss();
    }
    private void onCancelClicked(View view)
    {
        dismiss();
    }

    private void onAllToggled(CompoundButton buttonView, boolean isCheck)
    {
        allChecked = isCheck;
    }
    // ==== End Listener ====

    // ==== Setup ====

    private void setupButtons()
    {
        okButton.setOnClickListener((View view) -> onOkClicked(view));
        cancelButton.setOnClickListener((View view) -> onCancelClicked(view));
    }

    private void setupCheckBox()
    {
        // The box is unticked before the listener is attached, so this reset does not call
        // onAllToggled.
        allCheckBox.setChecked(false);
        allCheckBox.setOnCheckedChangeListener((CompoundButton buttonView, boolean isCheck)-> onAllToggled(buttonView, isCheck));
    }

    private void setupSpinners()
    {
        // A Spinner also reports its initial selection after layout. If the starting ptId was not
        // found, that selection is position 0, so ptId becomes the first item's code.
        ptSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                OptionItem selectedItem = ptItems.get(position);
                if (selectedItem != null)
                {
                    ptId = selectedItem.code;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        glassSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                OptionItemStr item = glassItems.get(position);
                if (item != null) {
                    glassCode = item.code;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bctSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                OptionItem selectedItem = bctItems.get(position);
                if (selectedItem != null) {
                    bctId = selectedItem.code;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void findViews(View fragView)
    {
        ptSpinner = fragView.findViewById(R.id.spn_pt);
        bctSpinner = fragView.findViewById(R.id.spn_bct);
        glassSpinner = fragView.findViewById(R.id.spn_glass);
        allCheckBox = fragView.findViewById(R.id.chb_all);
        okButton = fragView.findViewById(R.id.btn_ok);
        cancelButton = fragView.findViewById(R.id.btn_cancel);
    }

    private void expandSheet(BottomSheetDialog d)
    {
        // design_bottom_sheet is the Material container that holds the inflated sheet content.
        final View bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            final BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(bottomSheet);
            final ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            final int windowHeight = screenHeight();

            if (layoutParams != null) {
                // Setting the sheet to the full screen height, then setting STATE_EXPANDED, opens
                // the sheet completely rather than at its peek height.
                layoutParams.height = windowHeight;
            }
            bottomSheet.setLayoutParams(layoutParams);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Rebuilds all three lists and adapters. Positions are found before the adapters are set, so
     * each spinner can start on the caller's value.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            glassItems.clear();
            bctItems.clear();
            ptItems.clear();
            // Glass options come from the shared ThisApp.glassSpecs, taking each spec's code and
            // name.
            for (ComponentSpec spec : ThisApp.glassSpecs)
            {
                glassItems.add(new OptionItemStr(spec.code, spec.name));
            }

            ptItems = DoorSpecs.getPtItems();
            // Code 3 is offered only when includeBook is set. If ptId is 3 and includeBook is
            // false, the index is -1 and the spinner falls back to its first item.
            if (includeBook) ptItems.add(new OptionItem(3, R.drawable.pt_3, R.string.la_sach));
            bctItems = DoorSpecs.getBctItems();

            int iPtId = indexOfChoice(ptItems, ptId);
            int iBct = indexOfChoice(bctItems, bctId);
            int iGlass = indexOfOption(glassItems, glassCode);

            // ==== SetAdapter ====

            ptAdapter = new SpinnerAdapter(context, ptItems);
            bctAdapter = new SpinnerAdapter(context, bctItems);
            glassAdapter = new OptionSpinnerAdapter(context, glassItems);

            glassSpinner.setAdapter(glassAdapter);
            // The range check skips setSelection when indexOfOption returned -1 for an unknown
            // code.
            if (iGlass >= 0 && iGlass < glassItems.size()) glassSpinner.setSelection(iGlass);

            ptSpinner.setAdapter(ptAdapter);
            if (iPtId >= 0 && iPtId < ptItems.size())
                ptSpinner.setSelection(iPtId);

            bctSpinner.setAdapter(bctAdapter);
            if (iBct >= 0 && iBct < bctItems.size())
                bctSpinner.setSelection(iBct);
        }
    };

    // ==== End Setup ====

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View fragView = inflater.inflate(R.layout.sheet_plate, container, false);
        findViews(fragView);

        // With the checkbox hidden, allChecked stays false, so OK always reports toAll as false.
        if (mode == 0) {
            allCheckBox.setVisibility(View.GONE);
        }

        setupCheckBox();
        setupSpinners();
        setupButtons();

        // Runs synchronously because findViews has already bound the spinners that refreshTask
        // fills.
        refreshTask.run();
        return fragView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Dialog d = super.onCreateDialog(savedInstanceState);
        // The sheet container is looked up only once the dialog is shown, because that is when
        // expandSheet runs.
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                expandSheet(d);
            }
        });
        return d;
    }
}
