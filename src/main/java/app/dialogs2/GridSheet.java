/*
 * Shows a bottom sheet for choosing a door type and, in mode 1, an item for each of the left,
 * right, bottom and top edges together with four numeric sizes. It also offers an optional special
 * flag. The caller's gridIndices and gridSizes arrays are kept by reference: the edge spinners
 * write item codes into gridIndices as selections arrive, and readEditValues writes the parsed
 * sizes into gridSizes on OK. onCreateView binds the views, fills the size fields, attaches the
 * listeners and then populates the spinners. OK sends the values back through Listener.onConfirm,
 * and auto-dim delegates to Listener.onAutoDim; both then close the sheet.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import adapters.SpinnerAdapter;

import app.door.layout.DoorSpecs;

import models.OptionItem;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.graphics.SeriesConfig;

public class GridSheet extends BottomSheetDialogFragment
{
    /**
     * Must be an Activity, because getScreenHeight casts it.
     */
    private Context context;
    private Listener listener;

    private View gridLayout;
    private Button okButton;
    private Button cancelButton;
    private Button autoDimButton;
    private Spinner leftSpinner;
    private Spinner rightSpinner;
    private Spinner bottomSpinner;
    private Spinner topSpinner;
    private Spinner dtSpinner;
    private EditText leftEdit;
    private EditText rightEdit;
    private EditText bottomEdit;
    private EditText topEdit;
    private CheckBox specialCheck;
    private ArrayList<OptionItem> dtItems = new ArrayList<>();
    private ArrayList<OptionItem> sideItems;
    private ArrayList<OptionItem> verticalItems;

    /**
     * The same array the caller passed in, so spinner selections are visible to the caller even if
     * the sheet is cancelled. Entries are item codes, not spinner positions.
     */
    private int[] gridIndices; //[l, r, b, t]
    /**
     * Also the caller's array. It is overwritten field by field when OK is pressed.
     */
    private float[] gridSizes; //[l, r, b, t] 
    private SeriesConfig seriesConfig;
    private int selectedDt;
    /**
     * Either 0 or 1. It changes only through the checkbox, and hiding the checkbox keeps its last
     * value.
     */
    private int specialFlag;
    /**
     * With mode 0 the edge spinners are neither populated nor given listeners, and only the door
     * type and sizes apply.
     */
    private int mode; //1 shows the grid spinners and sizes

    public GridSheet(Context context,
                     int mode,
                     SeriesConfig seriesConfig,
                     int selectedDt,
                     int[] gridIndices,
                     float[] gridSizes,
                     ArrayList<OptionItem> sideItems,
                     ArrayList<OptionItem> verticalItems,
                     int specialFlag,
                     Listener listener)
    {
        this.context = context;
        this.listener = listener;
        this.mode = mode;
        this.seriesConfig = seriesConfig;
        this.selectedDt = selectedDt;
        this.gridIndices = gridIndices;
        this.gridSizes = gridSizes;
        this.sideItems = sideItems;
        this.verticalItems = verticalItems;
        this.specialFlag = specialFlag;
    }

    //to support populating spinners
    private int indexOfItem(ArrayList<OptionItem> items, int id)
    {
        // Matches by code and skips null entries. It returns -1 when there is no match, and both
        // callers fall back to position 0.
        for (int i = 0; i < items.size(); i++)
        {
            OptionItem item = items.get(i);
            if (item != null && item.code == id) return i;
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

    private void onOkClick(View view)
    {
        // If a field does not parse, nothing is confirmed and the sheet stays open.
        if (!readEditValues()) return; //read data entered from EditText by user to the array "gridSizes"
        // gridSizes has just been filled in place, so the caller receives the same array objects
        // it supplied.
        listener.onConfirm(selectedDt, gridIndices, gridSizes, specialFlag);
        this.dismiss();
    }

    private void onCancelClick(View view)
    {
          this.dismiss();
    }

    private void onAutoDimClick(View view)
    {
        // The sizes typed in are not read on this path.
        listener.onAutoDim();
        this.dismiss();
    }

    private void bindListeners()
    {
        okButton.setOnClickListener(this::onOkClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        autoDimButton.setOnClickListener(this::onAutoDimClick);
        specialCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Stored as an int so it can be passed unchanged to onConfirm.
                specialFlag = isChecked ? 1 : 0;
            }
        });
    }

    private void setupItemSpinners()
    {
        // Door type Spinner
        dtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
        {
            public void onItemSelected(AdapterView<?> parent, android.view.View v, int pos, long id)
            {
                OptionItem item = dtItems.get(pos);
                if (item != null)
                {
                    // Updates the checkbox visibility first. In mode 1 it then hides the edge
                    // controls for door type 0.
                    selectedDt = item.code;
                    updateSpecialVisibility(selectedDt);
                    if (mode == 1) gridLayout.setVisibility(selectedDt == 0 ? View.GONE : View.VISIBLE);
                }
            }
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        //SideSpinner selection listener
        if (mode == 1)
        {
            // left side
            leftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
            {
                public void onItemSelected(AdapterView<?> parent, android.view.View v, int pos,
                                           long id)
                {
                    // A position is turned into that item's code. Left and right both read from
                    // sideItems.
                    gridIndices[0] = sideItems.get(pos).code;
                }
                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });

            // right side
            rightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(AdapterView<?> parent, android.view.View v, int pos,
                                           long id)
                {
                    gridIndices[1] = sideItems.get(pos).code;
                }
                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });

            // bottom
            bottomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(AdapterView<?> parent, android.view.View v, int pos,
                                           long id)
                {
                    // Bottom and top read from verticalItems instead.
                    gridIndices[2] = verticalItems.get(pos).code;
                }
                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });

            // top
            topSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(AdapterView<?> parent, android.view.View v, int pos,
                                           long id)
                {
                    gridIndices[3] = verticalItems.get(pos).code;
                }
                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });
        }
    }

    private void populateDtSpinner()
    {
        // With no series config the door type spinner stays empty, so its callback, and the
        // seriesConfig access in updateSpecialVisibility, is never reached.
        if (seriesConfig == null) return;
        dtItems = DoorSpecs.getDoorTypeItems(seriesConfig);
        int selIndex = indexOfItem(dtItems, selectedDt);
        // A stored door type missing from the list falls back to the first entry. The selection
        // callback then replaces selectedDt with that entry's code.
        if (selIndex < 0) selIndex = 0;
        SpinnerAdapter adapter = new SpinnerAdapter(context, dtItems);
        dtSpinner.setAdapter(adapter);
        dtSpinner.setSelection(selIndex);
    }

    private void populateSideSpinners()
    {
        // Order matches the array layout: left, right, bottom, top.
        populateSpinner(gridIndices[0], sideItems, leftSpinner);
        populateSpinner(gridIndices[1], sideItems, rightSpinner);
        populateSpinner(gridIndices[2], verticalItems, bottomSpinner);
        populateSpinner(gridIndices[3], verticalItems, topSpinner);
    }

    private void populateSpinner(int code,
                                 ArrayList<OptionItem> items,
                                 Spinner spinner)
    {
        SpinnerAdapter adapter = new SpinnerAdapter(context, items);
        spinner.setAdapter(adapter);
        int index = indexOfItem(items, code);
        // If the stored code is not found, position 0 is selected. Once that selection is
        // delivered, its listener overwrites the array entry with the first item's code. For
        // example, a code of 7 absent from sideItems becomes sideItems.get(0).code.
        if (index < 0) index = 0; //set default index
        spinner.setSelection(index);
    }

    private void bindViews(View root)
    {
        gridLayout = root.findViewById(R.id.lay_grids);

        dtSpinner = (Spinner) root.findViewById(R.id.spn_dt);
        topSpinner = (Spinner) root.findViewById(R.id.spn_top);
        bottomSpinner = (Spinner) root.findViewById(R.id.spn_bottom);
        leftSpinner = (Spinner) root.findViewById(R.id.spn_left);
        rightSpinner = (Spinner) root.findViewById(R.id.spn_right);
        leftEdit = (EditText) root.findViewById(R.id.edt_ol);
        rightEdit = (EditText) root.findViewById(R.id.edt_or);
        bottomEdit = (EditText) root.findViewById(R.id.edt_ob);
        topEdit = (EditText) root.findViewById(R.id.edt_ot);
        okButton = (Button) root.findViewById(R.id.btn_ok);
        cancelButton = (Button) root.findViewById(R.id.btn_cancel);
        autoDimButton = (Button) root.findViewById(R.id.btn_auto_dim);
        specialCheck = (CheckBox) root.findViewById(R.id.chb_use_special);

        // Sets the initial visibility from mode alone. In mode 1 the door type callback refines it
        // later.
        gridLayout.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
        // Clearing the listener before setChecked keeps the initial check from being treated as a
        // user change.
        specialCheck.setOnCheckedChangeListener(null);
        specialCheck.setChecked(specialFlag == 1);
    }

    private void fillEditTexts(float[] gridValues)
    {
        // Expects four entries. A float prints with a decimal point, so 10 is shown as "10.0".
        leftEdit.setText(String.valueOf(gridValues[0]));
        rightEdit.setText(String.valueOf(gridValues[1]));
        bottomEdit.setText(String.valueOf(gridValues[2]));
        topEdit.setText(String.valueOf(gridValues[3]));
        // Focusing a field selects its text, so typing replaces the old value instead of appending
        // to it.
        leftEdit.setSelectAllOnFocus(true);
        rightEdit.setSelectAllOnFocus(true);
        bottomEdit.setSelectAllOnFocus(true);
        topEdit.setSelectAllOnFocus(true);
    }

    private void updateSpecialVisibility(int dt)
    {
        // The checkbox appears only for series XF55-100 with door type 211 or 500.
        boolean isXf55Series = seriesConfig.code.equals("XF55-100");
        boolean shouldVisible = isXf55Series && ((dt == 211) || (dt == 500)); 
        specialCheck.setVisibility(shouldVisible ? View.VISIBLE : View.GONE);
    }

    //to expand the dialog fullscreen.
    private void expandSheet(BottomSheetDialog sheetDialog)
    {
        //Expand the sheet dialog
        FrameLayout bottomSheet = (FrameLayout) sheetDialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null)
        {
            // If the bottom sheet frame is not found, no resizing is done.
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            int screeHeight = getScreenHeight();
            if (layoutParams != null)
            {
                layoutParams.height = screeHeight;
            }
            bottomSheet.setLayoutParams(layoutParams);
            // The sheet is set to screen height and fully expanded instead of opening at its peek
            // height.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private boolean readEditValues()
    {
        try
        {
            // Fields are parsed in order left, right, bottom, top. If a later one fails, the
            // earlier entries of gridSizes have already been overwritten. An empty field throws
            // NumberFormatException.
            gridSizes[0] = Float.parseFloat(leftEdit.getText().toString());
            gridSizes[1] = Float.parseFloat(rightEdit.getText().toString());
            gridSizes[2] = Float.parseFloat(bottomEdit.getText().toString());
            gridSizes[3] = Float.parseFloat(topEdit.getText().toString());
            return true;
        }
        catch (NumberFormatException e)
        {
            // On a parse failure onOkClick neither confirms nor dismisses.
            e.printStackTrace();
            return false;
        }
    }

    //------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.sheet_dt, container, false);

        bindViews(view);
        // Fills the size fields before any listener is attached, so the text shown reflects the
        // caller's gridSizes.
        fillEditTexts(gridSizes);
        setupItemSpinners();
        bindListeners();
        populateDtSpinner();
        // In mode 0 the edge spinners stay empty, matching setupItemSpinners, which gives them no
        // listeners in that mode.
        if (mode == 1) populateSideSpinners();

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Expansion is deferred to the show listener because the bottom sheet frame exists only
        // after the dialog is shown.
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

    public interface Listener
    {
        /**
         * Receives the door type code, the caller's own arrays as updated by the sheet, and the
         * special flag as 0 or 1.
         */
        void onConfirm(int doorType, int[] gridIndices, float[] gridSizes, int customFlag);
        void onAutoDim();
    }
}
