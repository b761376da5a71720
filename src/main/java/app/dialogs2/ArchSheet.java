/*
 * Bottom sheet for arch settings: an open checkbox, a mullion angle field, an extension field and
 * a grid of arch types. Listeners copy typed and toggled values into fields, and OK reports them
 * through onArchConfirmed. Tapping a grid item instead reports that item's code through
 * onArchPicked and closes the sheet. onCreateView fills the views from the constructor values
 * before attaching listeners. onCreateDialog stretches the sheet to full screen height once it is
 * shown.
 */
package app.dialogs2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.GridView;

import models.OptionItem;

import app.door.layout.DoorSpecs;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.services.Util;

import adapters.MullionGridAdapter;

public class ArchSheet extends BottomSheetDialogFragment
{
    private Context context;
    /**
     * Only 100 and 200 are handled. Any other value leaves the checkbox at its layout default and
     * hides the grid.
     */
    private int mode;
    /**
     * Set to 1 or 0 by the checkbox. The constructor value is only tested for being above zero.
     */
    private int openState;
    /**
     * These two values are what OK reports. The text watchers overwrite them only with input that
     * parses.
     */
    private int mullionAngle;
    private float archExtend;
    private EditText mullionAngleInput;
    private EditText archExtendInput;
    private CheckBox openCheckBox;
    private GridView mullionGrid;
    private View archExtendLayout;
    private Button okButton;
    private Button cancelButton;
    private MullionGridAdapter archAdapter;
    /**
     * Replaced in loadArchList by the list from DoorSpecs. The empty list only exists until then.
     */
    private ArrayList<OptionItem> archList = new ArrayList<>();
    private ArchSheet.ArchListener listener;

    /**
     * The context must be an Activity, because getScreenHeight casts it. The listener must not be
     * null, because both callbacks use it without a check.
     */
    public ArchSheet(Context context, int mode, int openState, int angle, float extend,
            ArchSheet.ArchListener listener)
    {
        this.context = context;
        this.mode = mode;
        this.openState = openState;
        this.mullionAngle = angle;
        this.archExtend = extend;
        this.listener = listener;
    }

    /**
     * onArchPicked fires from a grid tap and onArchConfirmed fires from OK. A single showing of
     * the sheet triggers one or the other, never both.
     */
    public interface ArchListener
    {
        void onArchPicked(int kindOfArch);
        void onArchConfirmed(int isOpen, int angle, float extend);
    }

    /**
     * Resolves each item's image from the prefix plus its code, so prefix "arch_" and code 3 look
     * up arch_3. The items are changed in place.
     */
    private void assignImages(List<OptionItem> list, String prefix)
    {
        for(OptionItem item : list)
        {
            item.imageResId = Util.getImageResId(this.context, prefix + item.code);
        }
    }

    /**
     * Returns the full display height in pixels, used to stretch the sheet.
     */
    private int getScreenHeight()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /** Event handler */

    private void onArchItemClicked(AdapterView<?> parent, View v, int position, long item)
    {
        // position indexes archList, which is the same list the adapter was built from, so the
        // same index picks the tapped item.
        OptionItem pickedItem = this.archList.get(position);
        if(pickedItem != null)
        {
            // A pick closes the sheet without calling onArchConfirmed, so the checkbox and text
            // values are not reported on this path.
            this.listener.onArchPicked(pickedItem.code);
            this.dismiss();
        }
    }

    /** Binding listeners to views */

           private void bindListeners()
           {
               this.mullionGrid.setOnItemClickListener((parent, view, position, id) ->
                       this.onArchItemClicked(parent, view, position, id));

                this.okButton.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // Reports the fields as they stand at tap time, not the text
                                // boxes, so the last value that parsed is what gets sent.
                                listener.onArchConfirmed(openState, mullionAngle, archExtend);
                                dismiss();
                            }
                        });
                this.cancelButton.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                dismiss();
                            }
                        });

                this.mullionAngleInput.addTextChangedListener(
                        new TextWatcher()
                        {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count)
                            {

                            }
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after)
                            {

                            }
                            @Override
                            public void afterTextChanged(Editable s)
                            {
                                // Blank text keeps the previous angle. Text that is not a whole
                                // number, e.g. a lone "-", also keeps it.
                                if (!s.toString().trim().isEmpty()){
                                    try {
                                        // The untrimmed text is parsed, so " 45" passes the blank
                                        // check but fails parseInt and keeps the previous angle.
                                        mullionAngle = Integer.parseInt(s.toString());
                                    } catch (NumberFormatException e) {
                                        // Partial input; keep the previous angle.
                                    }
                                }
                            }
                        });
                this.archExtendInput.addTextChangedListener(
                        new TextWatcher()
                        {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count)
                            {

                            }
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after)
                            {

                            }
                            @Override
                            public void afterTextChanged(Editable s)
                            {
                                // Blank text keeps the previous extension. Text that is not a
                                // number, e.g. a lone "." or "-", also keeps it.
                                if (!s.toString().trim().isEmpty()){
                                    try {
                                        // Float.parseFloat ignores surrounding spaces, so " 1.5"
                                        // is accepted as 1.5, unlike the angle field.
                                        archExtend = Float.parseFloat(s.toString());
                                    } catch (NumberFormatException e) {
                                        // Partial input; keep the previous extension.
                                    }
                                }
                            }
                        });
                this.openCheckBox.setOnCheckedChangeListener(
                        new CheckBox.OnCheckedChangeListener()
                        {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
                            {
                                // The box also shows or hides the grid. This matters only in mode
                                // 200, since in mode 100 the box is hidden.
                                openState = b ? 1 : 0;
                                mullionGrid.setVisibility(b ? View.VISIBLE : View.GONE);
                            }
                        });
        }

    /** Loading data source */

    private void loadArchList()
    {
        // The assignment inside the call stores the new list before images are resolved. The
        // adapter and the click handler therefore share that same instance.
        this.assignImages(this.archList = DoorSpecs.getOpeningTypeItems(), "arch_");

        this.archAdapter = new MullionGridAdapter(this.context, this.archList);
        this.mullionGrid.setAdapter(this.archAdapter);
    }

    /** Binding views */

    private void bindViews(View view)
    {
        this.archExtendLayout = view.findViewById(R.id.lay_arch_extend);
        this.openCheckBox = view.findViewById(R.id.chb_arch_open);
        this.mullionAngleInput = view.findViewById(R.id.edt_mullion_angle);
        this.archExtendInput = view.findViewById(R.id.edt_arch_extend);
        this.mullionGrid = view.findViewById(R.id.gv_arch_mullions);
        this.okButton = view.findViewById(R.id.btn_ok);
        this.cancelButton = view.findViewById(R.id.btn_cancel);
    }

    private void expandBottomSheet(BottomSheetDialog sheetDialog)
    {
        // Runs from the show listener. If the sheet container is not found, nothing changes.
        FrameLayout frameLayout = sheetDialog.findViewById(R.id.design_bottom_sheet);
        if (frameLayout != null)
        {
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(frameLayout);

            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            int windowHeight = this.getScreenHeight();
            if (layoutParams != null)
            {
                // Setting the height to the screen height and then requesting STATE_EXPANDED opens
                // the sheet fully rather than partway.
                layoutParams.height = windowHeight;
            }
            frameLayout.setLayoutParams(layoutParams);

            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /** Controller */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.sheet_arch, container, false);
        this.bindViews(view);

        // Mode 100 hides the open checkbox, mode 200 shows it
        if (this.mode == 100)
        {
            this.openCheckBox.setVisibility(View.GONE);
        }

        if (this.mode == 200)
        {
            this.openCheckBox.setVisibility(View.VISIBLE);
        }


        if (this.openCheckBox != null)
        {
            // setChecked runs with no listener attached, so the initial state changes neither
            // openState nor the grid. bindListeners attaches the real listener afterwards.
            this.openCheckBox.setOnCheckedChangeListener(null);
            this.openCheckBox.setChecked(this.openState > 0);
        }

        if (this.mullionGrid != null)
        {
            // For example, mode 200 with openState 0 hides the grid until the box is checked,
            // while mode 100 shows it whatever openState is.
            this.mullionGrid.setVisibility(this.mode == 100 ||
                            (this.mode == 200 && this.openState > 0) ?
                    View.VISIBLE : View.GONE);
        }

        if (this.archExtendInput != null)
        {
            // Both texts are set before bindListeners, so these starting values do not pass
            // through the watchers. An extension of 0 shows as "0.0".
            this.archExtendInput.setText(String.valueOf(this.archExtend));
        }

        if (this.mullionAngleInput != null)
        {
            this.mullionAngleInput.setText(String.valueOf(this.mullionAngle));
        }

        // The grid click handler reads archList at tap time, so it sees the list loaded just after
        // it is attached.
        this.bindListeners();
        this.loadArchList();

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Expansion waits until the dialog is shown, when its sheet container can be looked up.
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                BottomSheetDialog sheetDialog = (BottomSheetDialog) dialog;
                expandBottomSheet(sheetDialog);
            }
        });

        return dialog;
    }
}
