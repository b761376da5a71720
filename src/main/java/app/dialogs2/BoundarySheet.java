/*
 * Edits one joint between grid cells in a bottom sheet. The constructor keeps the starting values,
 * and onCreateView inflates the sheet, labels and presets the two check boxes and fills the type
 * spinner. The spinner's listener keeps selectedType in step with the chosen item. OK sends
 * selectedType with the boxes' current states to the listener; Cancel closes without reporting.
 */
package app.dialogs2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import adapters.SpinnerAdapter;

import models.OptionItem;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import vn.rensaza.rensaza_dowes.R;

/**
 * Bottom sheet for a grid line joint: the connector type between the cells on both sides and
 * whether the cells on the left/bottom and right/top side are fitted to it. OK reports them
 * through OnSelectListener.onSelect.
 */
public class BoundarySheet extends BottomSheetDialogFragment
{
    private Context context;
    private OnSelectListener listener;
    private String ort;
    private int selectedType;
    private boolean cnLB;
    private boolean cnRT;
    private ArrayList<OptionItem> typeItems;

    private Spinner typeSpinner;
    private CheckBox lbCheck;
    private CheckBox rtCheck;
    private Button okButton;
    private Button cancelButton;

    /**
     * Only stores the arguments; no view exists until onCreateView, which reads these fields.
     */
    public BoundarySheet(Context context, String ort, int type, boolean cnLB, boolean cnRT,
                         ArrayList<OptionItem> typeItems, OnSelectListener listener)
    {
        this.context = context;
        this.ort = ort;
        this.selectedType = type;
        this.cnLB = cnLB;
        this.cnRT = cnRT;
        this.typeItems = typeItems;
        this.listener = listener;
    }

    /**
     * Position of the first item whose code equals type, skipping null items, or -1 when none
     * matches; with duplicate codes the earliest wins.
     */
    private int indexOfType(int type)
    {
        for (int i = 0; i < typeItems.size(); i++)
        {
            OptionItem item = typeItems.get(i);
            if (item != null && item.code == type) return i;
        }
        return -1;
    }

    private void onOkClick(View view)
    {
        // The flags are read from the boxes at tap time, so they carry the user's edits rather
        // than the cnLB and cnRT passed in.
        listener.onSelect(selectedType, lbCheck.isChecked(), rtCheck.isChecked());
        this.dismiss();
    }

    private void onCancelClick(View view)
    {
        this.dismiss();
    }

    private void bindViews(View root)
    {
        typeSpinner = (Spinner) root.findViewById(R.id.spn_boundary_type);
        lbCheck = (CheckBox) root.findViewById(R.id.chb_cn_lb);
        rtCheck = (CheckBox) root.findViewById(R.id.chb_cn_rt);
        okButton = (Button) root.findViewById(R.id.btn_ok);
        cancelButton = (Button) root.findViewById(R.id.btn_cancel);

        // A horizontal line has cells below and above it, a vertical one cells left and right.
        boolean horizontal = "h".equals(ort);
        // Any ort other than "h", null included, gets the left/right captions.
        lbCheck.setText(horizontal ? R.string.noi_ben_duoi : R.string.noi_ben_trai);
        rtCheck.setText(horizontal ? R.string.noi_ben_tren : R.string.noi_ben_phai);
        lbCheck.setChecked(cnLB);
        rtCheck.setChecked(cnRT);
    }

    private void populateTypeSpinner()
    {
        // The listener is set before the selection below, so the spinner's report of that initial
        // selection overwrites selectedType. For example, a type of 7 absent from typeItems gives
        // index -1 and position 0, and OK then reports item 0's code instead of 7.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id)
            {
                OptionItem item = typeItems.get(pos);
                if (item != null) selectedType = item.code;
            }

            // Keeps the last selectedType when the spinner loses its selection.
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        typeSpinner.setAdapter(new SpinnerAdapter(context, typeItems));
        // A type the series does not offer falls back to the first item, "none".
        typeSpinner.setSelection(Math.max(indexOfType(selectedType), 0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.sheet_boundary, container, false);
        // bindViews has to run first, because populateTypeSpinner and the click bindings use the
        // fields it sets.
        bindViews(view);
        populateTypeSpinner();
        okButton.setOnClickListener(this::onOkClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        return view;
    }

    public interface OnSelectListener
    {
        void onSelect(int type, boolean cnLB, boolean cnRT);
    }
}
