/*
 * Edits a Sash in a CadSash view and returns it to the caller through SashListener when the dialog
 * is dismissed. Mode 0 hides the division tools. Mode 1, offered only when DoorSpecs allows
 * dividers, shows the stack, clear, dimension and mullion controls. Touching a cell opens a
 * PlateBottomSheet whose callback, applyPlate, writes plate and bead types into the cells.
 * Touching a dimension opens a calculator that resizes the layout. Every edit mutates the shared
 * sash and then runs refreshRunnable, which pushes the model to the view and redraws it.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.dialogs.CalculatorDialog;
import app.dialogs.MullionsDialog;

import app.dialogs2.PlateBottomSheet;

import app.door.layout.AppPreferences;
import app.door.layout.DoorSpecs;
import app.door.layout.LayoutSplitter;

import drawing.TextLabel;

import java.util.ArrayList;
import java.util.Objects;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Main;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.custom_views.CadSash;
import vn.rensaza.rensaza_dowes.graphics.Sash;
import vn.rensaza.rensaza_dowes.graphics.SashCell;
import vn.rensaza.rensaza_dowes.graphics.SeriesConfig;

/**
 * The class-level onCalculated only checks its expression; dimension edits use a separate
 * anonymous listener in showValueDialog.
 */
public class SashPickerDialog extends DialogFragment implements CalculatorDialog.OnCalculatedListener {

    public interface SashListener {
        /**
         * Receives the same Sash object given to newInstance, which this dialog has edited in
         * place.
         */
        void onSashDismissed(Sash sash);
    }

    /**
     * context comes from onAttach and is cleared in onDetach; listener is set only through
     * newInstance.
     */
    private Context context;
    private SashListener listener;

    // Dialog ui
    private CadSash sashView;

    private TextView mode0Tab;
    private TextView mode1Tab;
    private ImageView backButton;
    private ImageView stackVButton; // stack vertical
    private ImageView stackHButton; // stack horizontal
    private TextView clearTab;

    private TextView mullionsTab;   // chọn vách
    private TextView dimTab;   // ẩn hiện dọc

    private View progressView;

    // Model
    private Sash sash;

    // Sub model
    private SashCell selectedCell;

    private int mode = 0;

    // Default plate code when a cell has no plate
    private String defaultCode = "CL6";
    private int defaultBlockType = 2;
    private boolean dimVisible = true; // ẩn/ hiện dọc

    private String divDirection = null; // 'h', 'v', null

    // True if model is changed by user
    private boolean dirty = false;

    // Runnable for updating model changes to the view
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Hands the current sash and dimension visibility to the view, then forces a redraw.
            // Called after each edit and posted from refreshWhenLaidOut.
            sashView.setModel(sash);
            sashView.setVsbDivDim(dimVisible);
            sashView.invalidate();
        }
    };

    @Override
    public void onCalculated(int calcId, String rpnExp, double rpnVal) {
        // Throws NullPointerException for a null expression and otherwise does nothing.
        Objects.requireNonNull(rpnExp);
    }

    public static SashPickerDialog newInstance(Sash sash, SashListener callback) {
        SashPickerDialog fragment = new SashPickerDialog();
        // Both values are stored as plain fields.
        fragment.sash = sash;
        fragment.listener = callback;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout
        View view = inflater.inflate(R.layout.df_sash, container, false);
        // Order matters: views must be bound before loadDimPreference styles dimTab and before
        // initMode and the setup methods use the tabs and sashView.
        bindViews(view);
        loadDimPreference();
        initMode();
        setupTouch ();
        setupUpdate();
        setupListeners();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clear context
        this.context = null;
    }

    private void bindViews(View v) {
        // cad sash view
        sashView = v.findViewById(R.id.cad_sash);
        // back button
        backButton = v.findViewById(R.id.iv_back);
        // selection mode tab
        mode0Tab = v.findViewById(R.id.tv_mode_0);
        mode1Tab = v.findViewById(R.id.tv_mode_1);
        // stack button
        stackVButton = v.findViewById(R.id.iv_stack_v);
        stackHButton = v.findViewById(R.id.iv_stack_h);

        mullionsTab = v.findViewById(R.id.tv_sash_mullions);
        dimTab = v.findViewById(R.id.tv_sash_dim);
        clearTab = v.findViewById(R.id.tv_sash_clear);
        // progress view
        progressView = v.findViewById(R.id.lay_progress);
    }

    private void initMode() {
        // hardware tab
        SeriesConfig conf = ThisApp.findSeriesConfig(sash.series);
        // The mode 1 tab is shown only when the series config, door type and open type allow
        // dividers.
        if (DoorSpecs.isDividerEnabled(conf, sash.doorType, sash.openType)){
            mode1Tab.setVisibility(View.VISIBLE);
        }else{
            mode1Tab.setVisibility(View.GONE);
        }

        // set mode
        setMode(0);
        // setMode only changes the tabs; the view's selection mode is set separately, and both
        // calls are paired here and in the mode click handlers.
        sashView.setSelectMode(0);
    }

    private void setMode(int m) {
        // apply color
        int primaryColor = context.getResources().getColor(R.color.colorPrimary);
        int whiteColor = context.getResources().getColor(R.color.white);

        mode0Tab.setTextColor(primaryColor);
        mode1Tab.setTextColor(primaryColor);
        mode0Tab.setBackgroundResource(0);
        mode1Tab.setBackgroundResource(0);
        if (m == 0) {
            mode0Tab.setTextColor(whiteColor);
            mode0Tab.setBackgroundResource(R.drawable.bg_primary_solid);
            stackHButton.setVisibility(View.GONE);
            stackVButton.setVisibility(View.GONE);
            clearTab.setVisibility(View.GONE);
            dimTab.setVisibility(View.GONE);
            mullionsTab.setVisibility(View.GONE);
        }
        if (m == 1) {
            mode1Tab.setTextColor(whiteColor);
            mode1Tab.setBackgroundResource(R.drawable.bg_primary_solid);
            stackHButton.setVisibility(View.VISIBLE);
            stackVButton.setVisibility(View.VISIBLE);
            clearTab.setVisibility(View.VISIBLE);
            dimTab.setVisibility(View.VISIBLE);
            mullionsTab.setVisibility(View.VISIBLE);
        }

    }

    private void setupListeners() {
        // add click listener
        backButton.setOnClickListener(this::onCloseClick);
        stackVButton.setOnClickListener(this::onStackVClick);
        stackHButton.setOnClickListener(this::onStackHClick);
        clearTab.setOnClickListener(this::onClearClick);
        dimTab.setOnClickListener(this::onDimToggle);
        mullionsTab.setOnClickListener(this::onMullionsClick);
        mode0Tab.setOnClickListener(this::onMode0Click);
        mode1Tab.setOnClickListener(this::onMode1Click);
    }

    private void onClearClick(View view) {
        // Clearing removes the division direction, the layout and every sash cell, then redraws
        // the empty sash.
        setDivision(null);
        sash.layout = null;
        sash.sashcells = new ArrayList<>();
        refreshRunnable.run();
    }

    private void loadDimPreference() {
        // The stored toggle decides both the dim field and the tab's background at start-up.
        dimVisible = AppPreferences.getToggleV();
        if (dimVisible) {
            applyToggleStyle(dimTab, true);
        } else {
            applyToggleStyle(dimTab, false);
        }
    }

    private void onDimToggle(View view) {
        dimVisible = !dimVisible;
        // save dim toggle
        AppPreferences.setToggleV(dimVisible);
        applyToggleStyle(dimTab, dimVisible);
        refreshRunnable.run();
    }

    private void applyToggleStyle(TextView tab_dim, boolean dimVisible) {
        if (dimVisible) {
            tab_dim.setBackground(context.getResources()
                    .getDrawable(R.drawable.bg_primary_solid_rounded));
        } else {
            tab_dim.setBackground(context.getResources()
                    .getDrawable(R.drawable.bg_grey_solid_rounded));
        }
    }

    private void setupTouch() {
        // add touch listener
        CadSash.TouchListener sashTouchListener = new CadSash.TouchListener() {
            @Override
            public void onDimSelected(TextLabel dim) {
                // touch a dimension label
                showValueDialog(dim);
            }

            @Override
            public void onDivSelected(String sashcellId) {
                // touch a sash cell
                selectCellById(sashcellId);
                // get plate code
                String plateCode = defaultCode;
                // The bottom sheet opens only when some cell is selected, so applyPlate can rely
                // on selectedCell.
                if (selectedCell != null) {
                    if (selectedCell.pl != null) {
                        plateCode = selectedCell.pl.code;
                    }

                    // show hardware dialog
                    showHardwareDialog(sashcellId, plateCode, selectedCell.plt, selectedCell.bct);
                }
            }
        };
        sashView.setOnTouchListener(sashTouchListener);
    }

    private void setupUpdate() {
        // add update listener
        CadSash.UpdateListener sashUpdateListener = new CadSash.UpdateListener() {};
        // The anonymous class overrides nothing, which compiles only because UpdateListener
        // declares no abstract methods.
        sashView.setOnUpdateListener(sashUpdateListener);
    }

    private void onCloseClick(View view) {
        // dimiss dialog
        dismiss();
    }

    private void onStackVClick(View view) {
        // selected stack dir = 'v'
        setDivision("v");
    }
    private void onStackHClick(View view) {
        // selected stack dir = 'h'
        setDivision("h");
    }

    /**
     * Sets the division direction
     * @param arg direction of division 'h', 'v', or null to clear
     */
    private void setDivision(String arg) {
        // apply color
        divDirection = arg;
        // Only "h" and "v" change the icons; any non-null direction is still passed to the view.
        if (arg != null){
            if (arg.equals("h")){
                stackVButton.setImageResource(R.drawable.icon_stack_v);
                stackHButton.setImageResource(R.drawable.icon_stack_h_active);
            }
            if (divDirection.equals("v")){
                stackVButton.setImageResource(R.drawable.icon_stack_v_active);
                stackHButton.setImageResource(R.drawable.icon_stack_h);
            }
            sashView.setDiv(divDirection);
        }else{
            stackVButton.setImageResource(R.drawable.icon_stack_v);
            stackHButton.setImageResource(R.drawable.icon_stack_h);
            sashView.setDiv(null);
        }
    }

    private void onMode0Click(View view) {
        // selected mode plate
        setMode(0);
        sashView.setSelectMode(0);
    }

    private void onMode1Click(View view) {
        // selected mode hardware
        setMode(1);
        sashView.setSelectMode(1);
    }

    // Select a cell by exact id
    private void selectCellById(String id) {
        for(SashCell sc : sash.sashcells) {
            // Selects the first cell whose id equals the given id.
            if(sc.id.equals(id)) {
                selectedCell = sc;
                break;
            }
        }
    }

    /**
     * With applyAll, every cell gets the plate type and bead type, and the code and type where a
     * plate exists. Otherwise only selectedCell is changed, so it must be non-null.
     */
    private void applyPlate(String id, String code, int pt, int bt, boolean applyAll) {
        if (applyAll) {
            // set for all sash cells
            for (SashCell cell : sash.sashcells) {
                cell.plt = pt;
                cell.bct = bt;

                if (cell.pl != null) {
                    cell.pl.code = code;
                    cell.pl.type = pt;
                }
            }
        }
        else {
            // set for selected cell only
            selectedCell.plt = pt;
            selectedCell.bct = bt;

            if (selectedCell.pl != null) {
                selectedCell.pl.code = code;
                selectedCell.pl.type = pt;
            }
        }
        // update view
        refreshRunnable.run();
    }

    private void showValueDialog(TextLabel dim) {
        // The label's titleText serves as the calculator's id and its fontSize as the starting
        // value.
        String dimId = dim.titleText;
        float dimVal = dim.fontSize;
        CalculatorDialog dlg = new CalculatorDialog(context, dimVal, -1,
                dimId, new CalculatorDialog.OnCalculatedListener()
        {
            @Override
            public void onCalculated(int calcId, String rpnExp, double rpnVal)
            {
                // Passes the returned expression and value, narrowed to float, to the view's
                // resizeLayout.
                sashView.resizeLayout(rpnExp, (float)rpnVal);
            }
        });
        // Show dialog
        dlg.show();
    }

    private void showLayerDialog(){
        // The mullions dialog always opens at position 1.
        int vachPosition = 1;

        MullionsDialog dlg = new MullionsDialog(context, vachPosition, new MullionsDialog.MullionListener() {
            @Override
            public void onMullionSelected(int mullions) {
                // The chosen preset rewrites the sash layout; the model is marked dirty and
                // redrawn.
                LayoutSplitter.applyPreset(sash, mullions);
                dirty = true;
                refreshRunnable.run();
            }
        });
        dlg.show();
    }

    private void showHardwareDialog(String sashCellId, String plateCode, int plateType, int beadType) {
        // The sheet is opened in mode 1 and told whether a lock option applies to this sash.
        int mode = 1;
        boolean hasLock = hasLockOption();
        PlateBottomSheet bs = new PlateBottomSheet(
                context,
                mode,
                hasLock,
                sashCellId,
                plateCode,
                plateType,
                beadType,
                this::applyPlate);
        // The context is cast to Activity_Main to reach its support fragment manager, so this
        // dialog must be hosted by that activity.
        bs.show(((Activity_Main)context).getSupportFragmentManager(), "DF_Hardware");
    }

    private boolean hasLockOption() {
        // Without a series config no lock is offered.
        if (sash.config == null) return false;
        boolean canHaveLock;
        boolean hasLock;
        // Any non-zero open type counts as having a sash division.
        boolean hasSashDiv = sash.openType != 0;
        // Door types 110 and 111 use ls_cd and 210 uses ls_cs, each only with a sash division.
        // Types 211 and 500 use ls_cs or ls_vach when kcs_chuyen_v is 1, else ls_vach. Example:
        // type 211, kcs_chuyen_v 1, openType 0 gives ls_vach == 1.
        switch (sash.doorType) {
            case 111:
            case 110:
                if (hasSashDiv) hasLock = sash.config.ls_cd == 1;
                else hasLock = false;
                canHaveLock = hasLock;
                break;
            case 210:
                if (hasSashDiv) hasLock = sash.config.ls_cs == 1;
                else hasLock = false;
                canHaveLock = hasLock;
                break;
            case 211:
            case 500:
                if (sash.config.kcs_chuyen_v == 1) {
                    if (hasSashDiv) hasLock = sash.config.ls_cs == 1;
                    else hasLock = sash.config.ls_vach == 1;
                }
                else {
                    hasLock = sash.config.ls_vach == 1;
                }
                canHaveLock = hasLock;
                break;
            default:
                canHaveLock = false;
                break;
        }
        return canHaveLock;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws each time the dialog starts, once the view can be drawn.
        refreshWhenLaidOut();
    }

    // Refresh now if the view is laid out, otherwise after layout
    private void refreshWhenLaidOut() {
        // If the view has no layout yet, the refresh is posted to its queue so it runs after it is
        // attached.
        if (ViewCompat.isLaidOut(sashView)) {
            refreshRunnable.run();
        } else {
            sashView.post(refreshRunnable);
        }
    }

    private void onMullionsClick(View view) {
        showLayerDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal, whether from the back button or otherwise, and hands back the
        // edited sash.
        listener.onSashDismissed(sash);
    }
}
