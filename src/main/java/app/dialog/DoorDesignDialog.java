/*
 * Edits one door's drawing model on a CAD canvas and saves it back to the server as a JSON
 * parameter. When the dialog starts, loadDoor builds a GDoor from the door's stored parameter or
 * from series data, seeds the glass toolbar from the first plate, and hands the model to the
 * canvas. Canvas gestures select a door cell, frame cell, sash or grider into shared selection
 * fields. Each then opens a sheet whose listener changes the model in place, redraws through
 * refreshCad and clears isSaved. Saving serializes the model, patches it and mirrors it into
 * ThisApp.selectedDoors; with pendingQuit set, it also notifies the listener and closes.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import app.dialogs.CalculatorDialog;
import app.dialogs.ConfirmDialog;
import app.dialogs2.ArchSheet;
import app.dialogs2.BoundarySheet;
import app.dialogs2.FcSheet;
import app.dialogs2.GridSheet;
import app.dialogs2.PlateBottomSheet;
import app.door.layout.AppPreferences;
import app.door.layout.DoorSpecs;
import app.network.ApiClient;

import models.OptionItem;

import drawing.DrawContext;
import drawing.FabricationParams;
import drawing.Region;
import drawing.TextLabel;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Main;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.bodies.ParameterBody;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.business_models.SectionProp;
import vn.rensaza.rensaza_dowes.custom_views.CadMain;
import vn.rensaza.rensaza_dowes.graphics.DoorCell;
import vn.rensaza.rensaza_dowes.graphics.FabParam;
import vn.rensaza.rensaza_dowes.graphics.FrameCell;
import vn.rensaza.rensaza_dowes.graphics.GDoor;
import vn.rensaza.rensaza_dowes.graphics.Grider;
import vn.rensaza.rensaza_dowes.graphics.HwConfig;
import vn.rensaza.rensaza_dowes.graphics.LayoutRef;
import vn.rensaza.rensaza_dowes.graphics.Plate;
import vn.rensaza.rensaza_dowes.graphics.ProdParam;
import vn.rensaza.rensaza_dowes.graphics.Sash;
import vn.rensaza.rensaza_dowes.graphics.SashCell;
import vn.rensaza.rensaza_dowes.graphics.SeriesConfig;
import vn.rensaza.rensaza_dowes.services.Util;

/**
 * Lifecycle order matters here. onAttach stores the context, onCreate builds the ApiClient from it
 * and clears the undo keys, onCreateView binds views and toolbar state, and onStart builds the
 * model. Every sheet and dialog opened here casts context to Activity_Main for its fragment
 * manager, so the host must be that activity.
 */
public class DoorDesignDialog extends DialogFragment {

    /**
     * door and listener are set directly on the fields. Both are lost if the fragment is re-created.
     */
    public static DoorDesignDialog newInstance(Door a_door, DesignListener a_listener) {
        // Nothing goes into the arguments Bundle, so after a system re-creation door is null and
        // onStart dismisses at once.
        DoorDesignDialog instance = new DoorDesignDialog();
        instance.door = a_door;
        instance.listener = a_listener;
        return instance;
    }

    /**
     * Receives the model and the display flags through refreshCad, and reports gestures back
     * through the listener set in bindCadTouch.
     */
    private CadMain cadMain;
    /**
     * Overlay shown while the model loads and while a save request is in flight.
     */
    private View progressLayout;
    private View manualLayout;
    private TextView levelText;
    private ImageView backView;
    private ImageButton saveButton;
    private ImageButton undoButton;
    private ImageView stackHView;
    private ImageView stackVView;
    private TextView fsText;
    private TextView dimText;
    private TextView glassText;
    private TextView btnSection;
    private TextView btnSectionAdd;
    private TextView btnFab;
    private TextView mode0Text;
    private TextView mode1Text;
    private TextView mode2Text;
    private TextView mode3Text;

    /**
     * Set in onAttach and cleared in onDetach; resources, toasts and every sheet read it.
     */
    private Context context;
    /**
     * Created in onCreate, which runs after onAttach, so context is already set when it is built.
     */
    private ApiClient doorRepo;

    // Interface
    private DesignListener listener;

    // Data
    private String parameter;
    private Door door;
    /**
     * Null until loadDoor succeeds. Every edit handler changes this object in place, and undo
     * replaces it with a rebuilt one.
     */
    private GDoor gDoor;
    /**
     * Position of doorCell inside gDoor.doorcells, set only by selectDoorCell. openDoorCellSheet
     * removes the entry at this index when door type 0 is confirmed.
     */
    private int cellIndex;
    /**
     * Current selection. Each select method assigns the level it finds plus the levels that own
     * it, and clears the levels below it. A lookup that finds nothing leaves all of them as they
     * were.
     */
    private DoorCell doorCell;
    private FrameCell frameCell;
    private Sash sash;
    /**
     * Set only by selectGrider and never reset to null.
     */
    private Grider grider;
    /**
     * Toolbar glass state, passed to PlateBottomSheet as the preselection. loadFirstPlate seeds it
     * from the model, and applyParam replaces it after a pick.
     */
    private String glassCode = "CL6";
    private int bct = 2;
    private int plt = 0;
    /**
     * Placeholder values; loadDesignSettings overwrites all three from AppPreferences before the
     * first draw.
     */
    private boolean showFs = false;
    private boolean showDim = true;
    private boolean showSection = false;
    /**
     * Holds null, "h" or "v"; updateDivDirection keeps it in step with the canvas and the stack
     * icons.
     */
    private String divDirection = null;
    /**
     * Starts true. Every edit sets it false, and only a successful save sets it true again.
     * confirmExit reads it to decide whether to ask before closing.
     */
    private boolean isSaved = true;
    /**
     * Set only when the user agrees to save on exit. The save callback then notifies the listener
     * and dismisses on success, or clears it on error so the dialog stays open.
     */
    private boolean pendingQuit = false;
    private FabricationParams fabSet; // can be null
    private SeriesConfig seriesConfig; // can be null
    private ProdParam prodParam; // can be null
    /**
     * Taken from the canvas the first time addGridCell adds a cell, then reused.
     */
    private DrawContext ucs;

    /**
     * Pushes the model and every display flag into the canvas and invalidates it. Handlers call it
     * directly after each edit, while loadDoor goes through scheduleRefresh because the canvas may
     * not be laid out yet.
     */
    private final Runnable refreshCad = new Runnable() {
        @Override
        public void run() {
            // The preference is read on each run, so onManualToggleClick only has to redraw.
            cadMain.setManual(AppPreferences.isManualDesign());
            cadMain.setModel(gDoor);
            cadMain.setVsbFs(showFs);
            cadMain.setVsbDivDim(showDim);
            cadMain.setVsbSection(showSection);
            cadMain.invalidate();
        }
    };

    /**
     * Prefers the model built from the door's stored parameter. Otherwise it starts a blank model
     * from the series data, which needs the series config, production params and fabrication data
     * to all be present. If any is missing, a toast is shown and the dialog closes.
     */
    private final Runnable loadDoor = new Runnable() {
        @Override
        public void run() {
            // On the failure path below the overlay is left visible, since the dialog is
            // dismissed.
            progressLayout.setVisibility(View.VISIBLE);
            // Build model
            gDoor = Util.buildGDoor(door);
            if (gDoor != null) {
                // The model's own series config, production params and fabrication data become the
                // dialog's fields, so the later pickers use them.
                parameter = door.parameter;
                seriesConfig = gDoor.config;
                prodParam = gDoor.prod;
                fabSet = gDoor.fabConfig;
            } else {
                String series = door.series;
                seriesConfig = ThisApp.findSeriesConfig(series);
                prodParam = ThisApp.findProdParam(series);
                fabSet = ThisApp.findFabricationData(series);
                if (seriesConfig != null && prodParam != null && fabSet != null) {
                    // initDoorCell is called only after all three config fields are assigned to
                    // the new model.
                    gDoor = new GDoor(door.id, door.name, door.quantity, door.series);
                    gDoor.config = seriesConfig;
                    gDoor.prod = prodParam;
                    gDoor.fabConfig = fabSet;
                    gDoor.initDoorCell();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.loi_khong_du_du_lieu), Toast.LENGTH_LONG).show();
                    // The return skips loadFirstPlate and the refresh, both of which read gDoor.
                    dismiss();
                    return;
                }
            }
            // Glass toolbar state is taken from the model first, so the glass button opens with
            // the model's values.
            loadFirstPlate();
            scheduleRefresh();
            // Close loading screen
            progressLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Runs from the save button and from the save-on-exit confirmation. The overlay stays up until
     * one of the two callbacks hides it.
     */
    private final Runnable saveDoor = new Runnable() {
        @Override
        public void run() {
            progressLayout.setVisibility(View.VISIBLE);

            // parameter holds the new JSON even when the request later fails.
            parameter = Util.toJson(gDoor);
            final ParameterBody params = new ParameterBody(gDoor.getWidth(), gDoor.getHeight(), parameter);
            doorRepo.patchDoorParam2(door.id, params, new ApiClient.UpdateCallback() {
                @Override
                public void onSuccess() {
                    // Sync selected doors
                    int index = findDoorIndex(door.id);
                    if (index >= 0) {
                        Door sDoor = ThisApp.selectedDoors.get(index);
                        sDoor.parameter = params.parameter;
                        sDoor.width = params.width;
                        sDoor.height = params.height;
                        ThisApp.saveSelectedDoors(sDoor.projectId);
                    }
                    progressLayout.setVisibility(View.GONE);
                    isSaved = true;
                    // Only the save-on-exit path closes here; the plain save button leaves the
                    // dialog open.
                    if (pendingQuit) {
                        pendingQuit = false;
                        listener.onDoorChanged(door.id);
                        dismiss();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    progressLayout.setVisibility(View.GONE);
                    // The quit is cancelled and the dialog stays open with its changes marked
                    // unsaved.
                    pendingQuit = false;
                    isSaved = false;
                }
            });
        }
    };

    /* -----------------------------------------------------------------------------------------------------------
     * Init Dialog
     * -----------------------------------------------------------------------------------------------------------
    */


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen style using the app theme.
        setStyle(STYLE_NORMAL, R.style.AppTheme);

        doorRepo = new ApiClient(context);
        // Undo keys are shared through ThisApp; clearing them here keeps undo from reaching states
        // of a door edited earlier.
        ThisApp.recentDoorKeys.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run first because every following call uses the bound fields. The model
        // is not built here; onStart does that.
        View view = inflater.inflate(R.layout.df_design, container, false);
        bindViews(view);
        loadDesignSettings();
        updateManualMode();
        selectModeTab(0);
        bindClickListeners();
        bindCadTouch();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, but the model is built from door only once, so edits survive the
        // dialog becoming visible again.
        if (door == null) {
            // Happens when the fragment was built without newInstance or was re-created by the
            // system.
            dismiss();
            return;
        }
        if (gDoor == null)
            loadDoor.run();
    }

    private void loadDesignSettings() {
        // Toggle state persists across dialog openings through AppPreferences.
        showDim = AppPreferences.isDimVisible();
        showFs = AppPreferences.isFsVisible();
        showSection = AppPreferences.isSectionVisible();
        styleToggle(dimText, showDim);
        styleToggle(fsText, showFs);
        styleToggle(btnSection, showSection);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /* -----------------------------------------------------------------------------------------------------------
     * Load door model
     * -----------------------------------------------------------------------------------------------------------
    */

    private void selectDoorCell(String A_doorCellId) {
        // Linear search by id. A match selects the door cell, records its index and clears
        // frameCell and sash.
        for (int i = 0; i < gDoor.doorcells.size(); i++) {
            DoorCell doorCell = gDoor.doorcells.get(i);
            if (doorCell.id.equals(A_doorCellId)) {
                cellIndex = i;
                this.doorCell = doorCell;
                frameCell = null;
                sash = null;
                return;
            }
        }
    }

    /**
     * Returns the position in ThisApp.selectedDoors of the door with this id, or -1 when none has
     * it.
     */
    private int findDoorIndex(String A_doorId) {
        for (int i = 0; i < ThisApp.selectedDoors.size(); i++) {
            Door door = ThisApp.selectedDoors.get(i);
            if (door.id.equals(A_doorId)) {
                return i;
            }
        }
        return -1;
    }

    private void selectFrameCell(String A_frameId) {
        // Searches every door cell, so picking a frame in another door cell also moves the
        // doorCell selection; cellIndex is not changed here.
        for (DoorCell doorCell : gDoor.doorcells) {
            for (FrameCell frameCell : doorCell.framecells) {
                if (frameCell.id.equals(A_frameId)) {
                    this.frameCell = frameCell;
                    this.doorCell = doorCell;
                    sash = null;
                    return;
                }
            }
        }
    }

    /**
     * Looks only inside the currently selected doorCell. Returns null when no door cell is
     * selected or no frame has the id.
     */
    private FrameCell findFrameCell(String A_frameId) {
        if (doorCell != null) {
            for (FrameCell frameCell : doorCell.framecells) {
                if (frameCell.id.equals(A_frameId))
                    return frameCell;
            }
        }
        return null;
    }

    private void selectGrider(String A_border, int A_gridIndex) {
        // Borders "l" and "r" look in gridersH, and "b" and "t" look in gridersV, matching on
        // gridIndex. Any other border string selects nothing.
        if (A_border.equals("l") || A_border.equals("r")) {
            for (Grider grider : gDoor.gridersH) {
                if (grider.gridIndex == A_gridIndex) {
                    this.grider = grider;
                    return;
                }
            }
        }
        if (A_border.equals("b") || A_border.equals("t")) {
            for (Grider grider : gDoor.gridersV) {
                if (grider.gridIndex == A_gridIndex) {
                    this.grider = grider;
                    return;
                }
            }
        }
    }

    /**
     * A match selects the sash together with its frame cell and door cell; cellIndex is not
     * changed.
     */
    private void selectSash(String A_panelId) {
        for (DoorCell doorcell : gDoor.doorcells) {
            for (FrameCell frameCell : doorcell.framecells) {
                for (Sash sash : frameCell.sashes) {
                    if (sash.id.equals(A_panelId)) {
                        this.sash = sash;
                        this.frameCell = frameCell;
                        this.doorCell = doorcell;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Walks sash cells in model order. Each visited cell sets bct, each non-null plate sets plt,
     * and the first plate of type 0 also sets glassCode and stops the walk. Example: cell A with a
     * type 1 plate, then cell B with a type 0 plate of code X, gives bct from B, plt 0 and
     * glassCode X. With no type 0 plate, bct and plt come from the last cell and plate seen, and
     * glassCode keeps its value.
     */
    private void loadFirstPlate() {
        for (DoorCell doorCell : gDoor.doorcells) {
            for (FrameCell frameCell : doorCell.framecells) {
                for (Sash sash : frameCell.sashes) {
                    for (SashCell sashCell : sash.sashcells) {
                        bct = sashCell.bct;
                        Plate plate = sashCell.pl;
                        // The assignment sits inside the condition, so plt changes even when the
                        // plate is not type 0.
                        if (plate != null && (plt = plate.type) == 0) {
                            glassCode = plate.code;
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * A null result changes nothing: there is no redraw and isSaved is unchanged. Otherwise each
     * frame cell gets a FabParam that DoorSpecs derives from the given set by the cell's door
     * type, sash system and gL.
     */
    private void applyFabToAllCells(FabricationParams a_fab) {
        if (a_fab != null) {
            for (DoorCell doorcell : gDoor.doorcells) {
                for (FrameCell frameCell : doorcell.framecells) {
                    frameCell.fab = DoorSpecs.getFabParam(a_fab, frameCell.doorType, frameCell.sashSystem, frameCell.gL);
                }
            }
            refreshCad.run();
            isSaved = false;
        }
    }

    /* -----------------------------------------------------------------------------------------------------------
     * FrameCell dialog
     * -----------------------------------------------------------------------------------------------------------
    */

    private void openSashSheet() {
        // Opens on the selected frame cell's current values. Its hardware and fabrication buttons
        // open nested dialogs that write to the same frameCell.
        new FcSheet(context, door.series, doorCell.type, frameCell.sashSystem,
                frameCell.pr, frameCell.gL, frameCell.fab, frameCell.hws,
                frameCell.l, frameCell.r, new FcSheet.Listener() {
            @Override
            public void onHardwareSelect() {
                openHardwareSheet();
            }

            @Override
            public void onFabSelect() {
                openFabPicker();
            }

            @Override
            public void onOk(int sashSystem, float splitRatio, String handle) {
                // Only a changed sash system rebuilds fab from the dialog's fabSet and hw for the
                // new system. Keeping the system keeps any custom fab and hw, while handle and
                // split ratio are written in both cases.
                if (sashSystem != frameCell.sashSystem) {
                    frameCell.sashSystem = sashSystem;
                    frameCell.fab = DoorSpecs.getFabParam(fabSet, frameCell.doorType, sashSystem, frameCell.gL);
                    frameCell.hw = DoorSpecs.buildHwConfig(door.series, frameCell.doorType, frameCell.sashSystem);
                }
                frameCell.hws = handle;
                frameCell.pr = splitRatio;
                // Update view
                refreshCad.run();
                isSaved = false;
            }
        }).show(((Activity_Main) context).getSupportFragmentManager(), "SheetFc");
    }

    private void openFabPicker() {
        // The listener writes to whatever frameCell is selected when it fires.
        FabParamDialog.newInstance(door.series, frameCell.doorType, frameCell.sashSystem, frameCell.fab, new FabParamDialog.FabParamListener() {
            @Override
            public void onFabParamChanged(FabParam a_fab) {
                frameCell.fab = a_fab;
                refreshCad.run();
                isSaved = false;
            }
        }).show(((Activity_Main) context).getFragmentManager(), "DF_Fab");
    }

    private void openHardwareSheet() {
        // Choices come from the dialog's seriesConfig, and the confirmed config replaces
        // frameCell.hw.
        HardwareDialog.newInstance(seriesConfig, frameCell.doorType, frameCell.sashSystem, frameCell.hw, new HardwareDialog.OnConfirmListener() {
            @Override
            public void onConfirm(HwConfig a_hw) {
                frameCell.hw = a_hw;
                refreshCad.run();
                isSaved = false;
            }
        }).show(((Activity_Main) context).getFragmentManager(), "DF_Hardware");
    }

    /* -----------------------------------------------------------------------------------------------------------
     * Sash dialog
     * -----------------------------------------------------------------------------------------------------------
    */

    private void openParamSheet(int a_plt, String a_glassCode, int a_bct) {
        // Opens with the current toolbar plt, glassCode and bct preselected; a pick goes through
        // applyParam.
        PlateBottomSheet bs = new PlateBottomSheet(context, 0, false,
                null, a_glassCode, a_plt, a_bct,
                new PlateBottomSheet.OnPlateListener() {
                    @Override
                    public void onPlateSelected(String a_name, String a_code, int a_glassType, int a_beadType, boolean a_isSingle) {
                        applyParam(a_name, a_code, a_glassType, a_beadType, a_isSingle);
                    }
                });
        bs.show(((Activity_Main) context).getSupportFragmentManager(), "DF_Hardware");
    }

    private void applyParam(String a_gName, String a_gCode, int a_plt, int a_bct, boolean a_isSingle) {
        // Toolbar state is updated first, so the next opening preselects the pick, and because
        // applyGlassToAll reads the glassCode field.
        plt = a_plt;
        glassCode = a_gCode;
        bct = a_bct;
        applyGlassToAll(a_plt, a_gCode, a_bct);
    }

    /**
     * Applies one glass choice to the whole model. Each door cell gets the glassCode, each sash
     * cell gets bct and plt, and each plate that exists gets the type and code. Sash cells without
     * a plate get no new plate.
     */
    private void applyGlassToAll(int a_plt, String a_gCode, int a_bct) {
        for (DoorCell doorCell : gDoor.doorcells) {
            // Reads the glassCode field, not a_gCode; the two match only because applyParam
            // assigns the field before calling.
            doorCell.glassCode = glassCode;
            for (FrameCell frameCell : doorCell.framecells) {
                for (Sash sash : frameCell.sashes) {
                    for (SashCell sashCell : sash.sashcells) {
                        sashCell.bct = a_bct;
                        sashCell.plt = a_plt;
                        Plate plate = sashCell.pl;
                        if (plate != null) {
                            plate.type = a_plt;
                            plate.code = a_gCode;
                        }
                    }
                }
            }
        }
        refreshCad.run();
        isSaved = false;
    }

    private void openSashPicker() {
        // The picker works on the selected Sash object itself. onSashChanged ignores the sash it
        // receives and only redraws, so a change shows only if it was made on that shared object.
        SashPickerDialog.newInstance(sash, new SashPickerDialog.SashListener() {
            @Override
            public void onSashDismissed(Sash sash) {
                DoorDesignDialog.this.onSashChanged(sash);
            }
        }).show(((Activity_Main) context).getFragmentManager(), "DF_Sash");
    }

    private void onSashChanged(Sash sash) {
        refreshCad.run();
        isSaved = false;
    }

    /* -----------------------------------------------------------------------------------------------------------
     * Section dialog
     * -----------------------------------------------------------------------------------------------------------
    */

    private void openSectionEditor(SectionProp a_sectionProp) {
        // The current model is serialized for the editor. No listener is given, so nothing from
        // the editor comes back into gDoor here, and a null serialization opens nothing.
        parameter = Util.toJson(gDoor);
        if (parameter != null) {
            SectionDialog.newInstance(parameter, a_sectionProp).show(((Activity_Main) context).getFragmentManager(), "DF_Section");
        }
    }

    private void openSectionManager() {
        // The manager starts from gDoor.sections; a null or empty result leaves the existing
        // sections in place.
        SectionManagerDialog.newInstance(gDoor.sections, new SectionManagerDialog.SectionsListener() {
            @Override
            public void onSectionsSaved(List<SectionProp> sections) {
                if (sections!=null && !sections.isEmpty()) {
                    gDoor.sections = sections;
                    refreshCad.run();
                    isSaved = false;
                }
            }
        }).show(((Activity_Main) context).getFragmentManager(), "DF_SectionManager");
    }

    /* -----------------------------------------------------------------------------------------------------------
     * Dimension input
     * -----------------------------------------------------------------------------------------------------------
    */

    private void openOffsetInput(TextLabel a_textLabel) {
        // Position -1 and the label's title go to the calculator. The entered value is passed with
        // its orientation to the canvas's resizeLayout.
        new CalculatorDialog(context, a_textLabel.fontSize, -1, a_textLabel.titleText, new CalculatorDialog.OnCalculatedListener() {
            @Override
            public void onCalculated(int A_position, String A_orientation, double A_value) {
                cadMain.resizeLayout(A_orientation, (float) A_value);
                isSaved = false;
            }
        }).show();
    }

    private void openSpacingInput(TextLabel a_textLabel) {
        // Passes the label's position and orientation to the calculator; the callback's values
        // then choose the array and the entry to change.
        new CalculatorDialog(context, a_textLabel.fontSize, a_textLabel.position, a_textLabel.orientation, new CalculatorDialog.OnCalculatedListener() {
            @Override
            public void onCalculated(int A_position, String A_orientation, double A_value) {
                // "h" edits spacingH against the door width, and "v" edits spacingV against the
                // height. A rejected array leaves the model untouched and shows a toast.
                if (A_orientation.equals("h")) {
                    float[] newArray = adjustSpacing(gDoor.spacingH, gDoor.getWidth(), A_position, (float) A_value);
                    if (newArray != null) {
                        gDoor.spacingH = newArray;
                        refreshCad.run();
                        isSaved = false;
                    } else
                        Toast.makeText(context, context.getResources().getString(R.string.kich_thuoc_ko_phu_hop), Toast.LENGTH_SHORT).show();
                }
                if (A_orientation.equals("v")) {
                    float[] newArray = adjustSpacing(gDoor.spacingV, gDoor.getHeight(), A_position, (float) A_value);
                    if (newArray != null) {
                        gDoor.spacingV = newArray;
                        refreshCad.run();
                        isSaved = false;
                    } else
                        Toast.makeText(context, context.getResources().getString(R.string.kich_thuoc_ko_phu_hop), Toast.LENGTH_SHORT).show();
                }
            }
        }).show();
    }

    /**
     * Works on a copy, so A_spacing is never modified. Position -1 scales every entry by A_dimSpa
     * / A_dimSize. A position from 0 to N-1 sets that entry and moves the difference into its
     * right neighbour, or into its left one for the last entry, so the sum is kept. A position
     * outside -1..N-1 leaves the copy as it is. Example: [1000, 1500, 1000], position 1, value
     * 1200 gives remain 2500 and [1000, 1200, 1300].
     */
    private float[] adjustSpacing(float[] A_spacing, float A_dimSize, int A_position, float A_dimSpa) {
        float[] newArray = A_spacing.clone(); // Create a copy of the source array
        // Adjust spacing elements by move-with
        int N = newArray.length;
        // With a single element, the value is written directly to it.
        if (N == 1)
            newArray[0] = A_dimSpa;
        else {
            if (A_position == -1) {
                // Example: [1000, 2000] with A_dimSize 3000 and A_dimSpa 3600 gives ratio 1.2 and
                // [1200, 2400].
                float scaleRatio = A_dimSpa / A_dimSize;
                for (int i = 0; i < N; i++)
                    newArray[i] *= scaleRatio;
            } else if (A_position == 0) {
                float remain = newArray[0] + newArray[1];
                newArray[0] = A_dimSpa;
                newArray[1] = remain - A_dimSpa;
            } else if (A_position > 0 && A_position < N - 1) {
                float remain = newArray[A_position] + newArray[A_position + 1];
                newArray[A_position] = A_dimSpa;
                newArray[A_position + 1] = remain - A_dimSpa;
            } else if (A_position == N - 1) {
                // Example: [1000, 1500, 1000], last position, value 800 gives remain 2500 and
                // [1000, 1700, 800].
                float remain = newArray[N - 1] + newArray[N - 2];
                newArray[N - 1] = A_dimSpa;
                newArray[N - 2] = remain - A_dimSpa;
            }
        }
        // Verify limit of elements
        for (float v : newArray) {
            // Bounds are inclusive, so 200 and 6000 pass. One entry out of range rejects the whole
            // array with null.
            if (v > 6000 || v < 200) {
                newArray = null;
                break;
            }
        }
        return newArray;
    }


    /* -----------------------------------------------------------------------------------------------------------
     * Layout
     * -----------------------------------------------------------------------------------------------------------
    */
    private List<Float> computeSizes(String A_axis, List<String> A_frameIds, float A_dimSize, ProdParam A_prod, FabricationParams A_fabSet) {
        // Splits A_dimSize among the frame cells listed in A_frameIds, looked up in the selected
        // doorCell, and returns each share as a fraction of A_dimSize. The fixed deductions come
        // off first: two kc, one dc between each pair of ids, and each cell's offsets and gaps.
        // The rest is divided evenly per leaf, and each cell gets its leaves' part plus its own
        // deductions. Example on "h": 3000 across two 1-leaf cells with kc 50, dc 60 and oL+oR 20
        // gives space (3000 - 200) / 2 = 1400. Each T is then 1400 + 50 + 20 + 30 = 1500, a
        // fraction of 0.5.
        List<Float> A_W = new ArrayList<>();
        int N = doorCell.type;
        int M = A_frameIds.size();
        // Get manual value
        FabParam f = A_fabSet.csmqParams;
        float kc = 0;
        float dc = 0;
        // Door type 210 takes kc and dc from khung_cs_ra_canh and dck_cs_ra_canh, and types 211
        // and 500 take them from khung_v and dcv. Any other type leaves both at 0.
        if (N == 210) {
            kc = A_prod.khung_cs_ra_canh;
            dc = A_prod.dck_cs_ra_canh;
        }
        if (N == 211 || N == 500) {
            kc = A_prod.khung_v;
            dc = A_prod.dcv;
        }

        // Ids with no frame cell in doorCell are dropped here, while M above still counts every
        // id.
        List<FrameCell> frameCellList = new ArrayList<>();
        for (String id : A_frameIds) {
            FrameCell frameCell = findFrameCell(id);
            if (frameCell != null) {
                frameCellList.add(frameCell);
            }
        }

        float peo = 0;
        float pem = 0;
        float pes = 0;
        int sashLen = 0;
        for (FrameCell frameCell : frameCellList) {
            // Leaf count is at least 1 per cell. Sash systems 0 and 100 use the fab set's
            // csmqParams instead of the cell's own fab.
            int numOfSash = Math.max(1, DoorSpecs.getLeafCount(frameCell.sashSystem));
            sashLen += numOfSash;
            FabParam fabParam = frameCell.sashSystem == 0 || frameCell.sashSystem == 100 ? f : frameCell.fab;
            if (A_axis.equals("h")) {
                peo += fabParam.oL + fabParam.oR;
                // On "h", 2 leaves add gapM, 3 add gapM and gapS, and 4 add gapM and two gapS;
                // other counts add no gaps. On "v" only oB and oT count.
                if (numOfSash == 2)
                    pem += fabParam.gapM;
                if (numOfSash == 3) {
                    pem += fabParam.gapM;
                    pes += fabParam.gapS;
                }
                if (numOfSash == 4) {
                    pem += fabParam.gapM;
                    pes += 2 * fabParam.gapS;
                }
            }
            if (A_axis.equals("v")) {
                peo += fabParam.oB + fabParam.oT;
            }
        }

        // Clear size per leaf: what is left after all deductions, divided by the total leaf count.
        float space = (A_dimSize - (2 * kc + (M - 1) * dc + peo + pem + pes)) / sashLen;

        for (int i = 0; i < frameCellList.size(); i++) {
            FrameCell frameCell = frameCellList.get(i);
            int numOfSash = Math.max(1, DoorSpecs.getLeafCount(frameCell.sashSystem));
            FabParam fabParam = frameCell.sashSystem == 0 || frameCell.sashSystem == 100 ? f : frameCell.fab;
            // extraSpacing repeats this cell's part of peo, pem and pes. So with every id matched,
            // at least two cells and leaf counts of 1 to 4, the fractions add up to 1.
            float extraSpacing = 0;
            if (A_axis.equals("v"))
                extraSpacing = fabParam.oB + fabParam.oT;
            else {
                if (numOfSash == 1)
                    extraSpacing = fabParam.oL + fabParam.oR;
                if (numOfSash == 2)
                    extraSpacing = fabParam.oL + fabParam.oR + fabParam.gapM;
                if (numOfSash == 3)
                    extraSpacing = fabParam.oL + fabParam.oR + fabParam.gapM + fabParam.gapS;
                if (numOfSash == 4)
                    extraSpacing = fabParam.oL + fabParam.oR + fabParam.gapM + 2 * fabParam.gapS;
            }
            float T = 0;
            // Add spacing for frameCell
            if (i == 0 || i == frameCellList.size() - 1)
                T = numOfSash * space + kc + extraSpacing + dc / 2F;
            else
                T = numOfSash * space + extraSpacing + dc;
            A_W.add(T / A_dimSize);
        }

        return A_W;
    }

    /**
     * Does nothing unless A_W has one entry per child in ch. Children are placed one after another
     * from the running sum of fractions. On st "h", l_ and r_ get the fraction bounds and l and r
     * become oL + oW times them; on "v" the same goes for b_, t_, b and t. Example: fractions
     * [0.5, 0.5] with l 100 and width 3000 give l/r of 100/1600 and 1600/3100.
     */
    private void applyLayoutSizes(LayoutRef A_layout, List<Float> A_W) {
        int m = A_layout.ch.size();
        if (A_W.size() == m) {
            float oW = A_layout.width();
            float oH = A_layout.height();
            float oL = A_layout.l;
            float oB = A_layout.b;
            float xb = 0;
            for (int i = 0; i < A_layout.ch.size(); i++) {
                LayoutRef layoutRef = A_layout.ch.get(i);
                float w = A_W.get(i);
                xb += w;
                float s = xb;
                if (A_layout.st.equals("h")) {
                    layoutRef.l_ = s - w;
                    layoutRef.r_ = s;
                    layoutRef.l = oL + oW * layoutRef.l_;
                    layoutRef.r = oL + oW * layoutRef.r_;
                }
                if (A_layout.st.equals("v")) {
                    layoutRef.b_ = s - w;
                    layoutRef.t_ = s;
                    layoutRef.b = oB + oH * layoutRef.b_;
                    layoutRef.t = oB + oH * layoutRef.t_;
                }
            }
        }
    }

    /**
     * Resizes the selected door cell's layout only when it has at least two children. If no child
     * has children, the children are sized along the layout's st. Then each child whose own
     * children are all childless has those children sized along the child's st, while deeper
     * nesting is not touched. Sizes come from computeSizes with the door cell's prod and
     * fabConfig, which matches layout ids to frame cell ids.
     */
    private void recomputeLayout() {
        List<String> listIn = new ArrayList<>();
        if (doorCell != null && doorCell.layout != null) {
            LayoutRef layoutP = doorCell.layout;
            float A_dimSize = layoutP.width();
            float A_dimSady = layoutP.height();
            if (layoutP.ch.size() >= 2) {
                boolean isSingle = true;
                for (LayoutRef layoutRef : layoutP.ch) {
                    // The first child with children ends this check, and the ids collected so far
                    // are not used.
                    if (layoutRef.ch.size() > 0) {
                        isSingle = false;
                        break;
                    } else {
                        listIn.add(layoutRef.id);
                    }
                }
                if (isSingle) {
                    float size = layoutP.st.equals("h") ? A_dimSize : A_dimSady;
                    List<Float> resultSizes = computeSizes(layoutP.st, listIn, size, doorCell.prod, doorCell.fabConfig);
                    applyLayoutSizes(layoutP, resultSizes);
                }
                for (LayoutRef layoutRef : layoutP.ch) {
                    // reuse
                    listIn.clear();
                    isSingle = false;
                    if (layoutRef.ch.size() > 0) {
                        isSingle = true;
                        for (LayoutRef childRef : layoutRef.ch) {
                            if (childRef.ch.size() > 0) {
                                isSingle = false;
                                break;
                            }
                            listIn.add(childRef.id);
                        }
                    }
                    if (isSingle) {
                        float size = layoutRef.st.equals("h") ? layoutRef.width() : layoutRef.height();
                        List<Float> resultSizes = computeSizes(layoutRef.st, listIn, size, doorCell.prod, doorCell.fabConfig);
                        applyLayoutSizes(layoutRef, resultSizes);
                    }
                }
                return;
            }
        }
    }

    /**
     * The region becomes a one-by-one span, columns column..column+1 and rows row..row+1, with
     * zero offsets. Example: column 2, row 0 gives {2, 3, 0, 1}.
     */
    private void addGridCell(Region a_region) {
        int[] values = new int[4];
        values[0] = a_region.column;
        values[1] = values[0] + 1;
        values[2] = a_region.row;
        values[3] = values[2] + 1;
        float[] offsets = new float[]{0, 0, 0, 0};
        GridSheet ls = new GridSheet(context, 0, gDoor.config, 0, values, offsets, null, null, 0, new GridSheet.Listener() {
            @Override
            public void onConfirm(int doorType, int[] cst, float[] margin, int special) {
                // A door type of 0 adds nothing; any other type adds a door cell over the
                // confirmed span.
                if (doorType != 0) {
                    if (ucs == null)
                        ucs = cadMain.getUcs();
                    gDoor.addDoorCell(ucs, cst, doorType, special);
                    refreshCad.run();
                    isSaved = false;
                }
            }

            // onAutoDim does nothing when adding a cell.
            @Override
            public void onAutoDim() {

            }
        });
        ls.show(((Activity_Main) context).getSupportFragmentManager(), "SheetDt");
    }

    private void openGriderSheet() {
        // Connector choices come from DoorSpecs for the model's series config. The sheet opens on
        // the grider's ort, type, cnLB and cnRT and writes the picks back to the selected grider.
        ArrayList<OptionItem> item = DoorSpecs.getConnectorItems(gDoor.config);
        BoundarySheet s = new BoundarySheet(context, grider.ort, grider.type,
                grider.cnLB, grider.cnRT, item,
                new BoundarySheet.OnSelectListener() {
                    @Override
                    public void onSelect(int type, boolean cn1, boolean cn2) {
                        if (grider != null) {
                            grider.type = type;
                            grider.cnLB = cn1;
                            grider.cnRT = cn2;
                            // Update view
                            refreshCad.run();
                            isSaved = false;
                        }
                    }
                });
        s.show(((Activity_Main) context).getSupportFragmentManager(), "SheetGrider");
    }

    private void openDoorCellSheet() {
        ArrayList<OptionItem> vChoices = buildVChoices();
        ArrayList<OptionItem> hChoices = buildHChoices();
        // Both arrays use the order L, R, B, T, which the confirm callback reads back by index.
        int[] cst = new int[]{doorCell.cstL, doorCell.cstR, doorCell.cstB, doorCell.cstT};
        float[] offset = new float[]{doorCell.oL, doorCell.oR, doorCell.oB, doorCell.oT};
        GridSheet ls = new GridSheet(context, 1, gDoor.config, doorCell.type,
                cst, offset, vChoices, hChoices, doorCell.special,
                new GridSheet.Listener() {
                    @Override
                    public void onConfirm(int doorType, int[] cst, float[] margin, int special) {
                        // Door type 0 removes the entry at cellIndex instead of editing the cell.
                        if (doorType == 0)
                            gDoor.doorcells.remove(cellIndex);
                        else {
                            doorCell.special = special;
                            // A new door type drops the layout and frame cells so the cell starts
                            // over; special is stored before this check.
                            if (doorType != doorCell.type) {
                                doorCell.type = doorType;
                                doorCell.layout = null;
                                doorCell.framecells = new ArrayList<>();
                            }
                            // The span must cover at least one column and one row. {2, 2, 0, 1} is
                            // refused with a toast, while {2, 3, 0, 1} is kept along with the
                            // margins. Type and special changes above are kept either way.
                            if ((cst[1] - cst[0]) >= 1 && (cst[3] - cst[2]) >= 1) {
                                doorCell.cstL = cst[0];
                                doorCell.cstR = cst[1];
                                doorCell.cstB = cst[2];
                                doorCell.cstT = cst[3];
                                doorCell.oL = margin[0];
                                doorCell.oR = margin[1];
                                doorCell.oB = margin[2];
                                doorCell.oT = margin[3];
                            } else
                                Toast.makeText(context, context.getResources().getString(R.string.vi_tri_khong_hop_ly), Toast.LENGTH_SHORT).show();
                        }
                        // The redraw and the unsaved flag happen on every confirm, including one
                        // with a refused span.
                        refreshCad.run();
                        isSaved = false;
                    }

                    @Override
                    public void onAutoDim() {
                        // Auto sizing recomputes the selected cell's layout from its fabrication
                        // data, then redraws.
                        recomputeLayout();
                        refreshCad.run();
                        isSaved = false;
                    }
                });
        ls.show(((Activity_Main) context).getSupportFragmentManager(), "SheetDt");
    }

    private ArrayList<OptionItem> buildHChoices() {
        // Adds one option per index of gDoor.gh, labelled "H." plus the index, such as "H.0" and
        // "H.1".
        ArrayList<OptionItem> list = new ArrayList<>();
        for (int i = 0; i < gDoor.gh.length; i++) {
            list.add(new OptionItem(i, "H." + i));
        }
        return list;
    }

    private ArrayList<OptionItem> buildVChoices() {
        // Does the same for gDoor.gv with "V." labels; openDoorCellSheet passes this list before
        // the H list.
        ArrayList<OptionItem> list = new ArrayList<>();
        for (int i = 0; i < gDoor.gv.length; i++) {
            list.add(new OptionItem(i, "V." + i));
        }
        return list;
    }

    /* -----------------------------------------------------------------------------------------------------------
     * Mode Change
     * -----------------------------------------------------------------------------------------------------------
    */

    private void selectModeTab(int a_mode) {
        // All four tabs are reset to primary text with no background before the chosen one gets
        // the white colour on the primary background. The glass button shows only in mode 0. A
        // mode outside 0..3 leaves every tab reset and the glass and stack buttons as they were.
        int colorSelect = context.getResources().getColor(R.color.colorPrimary);
        int colorNormal = context.getResources().getColor(R.color.white);
        mode0Text.setTextColor(colorSelect);
        mode1Text.setTextColor(colorSelect);
        mode2Text.setTextColor(colorSelect);
        mode3Text.setTextColor(colorSelect);
        mode0Text.setBackgroundResource(0);
        mode1Text.setBackgroundResource(0);
        mode2Text.setBackgroundResource(0);
        mode3Text.setBackgroundResource(0);
        switch (a_mode) {
            case 0:
                mode0Text.setTextColor(colorNormal);
                mode0Text.setBackgroundResource(R.drawable.bg_primary_solid);
                glassText.setVisibility(View.VISIBLE);
                break;
            case 1:
                mode1Text.setTextColor(colorNormal);
                mode1Text.setBackgroundResource(R.drawable.bg_primary_solid);
                glassText.setVisibility(View.GONE);
                break;
            case 2:
                mode2Text.setTextColor(colorNormal);
                mode2Text.setBackgroundResource(R.drawable.bg_primary_solid);
                glassText.setVisibility(View.GONE);
                break;
            case 3:
                mode3Text.setTextColor(colorNormal);
                mode3Text.setBackgroundResource(R.drawable.bg_primary_solid);
                glassText.setVisibility(View.GONE);
                break;
        }
        // Stack buttons are only shown in mode 1
        if (a_mode == 1) {
            stackHView.setVisibility(View.VISIBLE);
            stackVView.setVisibility(View.VISIBLE);
        } else if (a_mode == 0 || a_mode == 2 || a_mode == 3) {
            stackHView.setVisibility(View.GONE);
            stackVView.setVisibility(View.GONE);
        }
    }

    private void updateDivDirection(String a_dir) {
        // "h" and "v" light the matching stack icon. Any other non-null value changes no icon but
        // is still sent to the canvas, while null resets both icons and clears the canvas
        // division.
        divDirection = a_dir;
        if (divDirection != null) {
            if (divDirection.equals("h")) {
                stackVView.setImageResource(R.drawable.icon_stack_v);
                stackHView.setImageResource(R.drawable.icon_stack_h_active);
            }
            if (divDirection.equals("v")) {
                stackVView.setImageResource(R.drawable.icon_stack_v_active);
                stackHView.setImageResource(R.drawable.icon_stack_h);
            }
            cadMain.setDiv(divDirection);
        } else {
            stackVView.setImageResource(R.drawable.icon_stack_v);
            stackHView.setImageResource(R.drawable.icon_stack_h);
            cadMain.setDiv(null);
        }
    }

    private void updateManualMode() {
        // Manual design shows the manual panel and a primary-styled level label; otherwise the
        // panel is hidden and the label greyed.
        boolean isManual = AppPreferences.isManualDesign();
        manualLayout.setVisibility(isManual ? View.VISIBLE : View.GONE);
        if (isManual) {
            levelText.setText(context.getResources().getString(R.string.thiet_ke_co_ban));
            levelText.setBackground(context.getResources().getDrawable(R.drawable.bg_primary_solid_rounded));
        } else {
            levelText.setText(context.getResources().getString(R.string.thiet_ke_nang_cao));
            levelText.setBackground(context.getResources().getDrawable(R.drawable.bg_grey_solid_rounded));
        }
    }

    /* -----------------------------------------------------------------------------------------------------------
     * Utilities
     * -----------------------------------------------------------------------------------------------------------
    */

    private void styleToggle(TextView a_tv, boolean a_on) {
        // Primary background when on, grey when off.
        Drawable bg = a_on ? context.getResources().getDrawable(R.drawable.bg_primary_solid_rounded) : context.getResources().getDrawable(R.drawable.bg_grey_solid_rounded);
        a_tv.setBackground(bg);
    }

    private void scheduleRefresh() {
        // Before the canvas is laid out, the refresh is posted to the canvas's queue to run later;
        // afterwards it runs at once.
        if (!ViewCompat.isLaidOut(cadMain))
            cadMain.post(refreshCad);
        else
            refreshCad.run();
    }

    private void confirmExit() {
        // Unsaved changes ask first. Confirm sets pendingQuit and saves, so closing waits for a
        // successful save, while cancel dismisses without saving and without calling the listener.
        // With nothing unsaved, the listener is told and the dialog closes.
        if (!isSaved) {
            String message = getResources().getString(R.string.ban_co_muon_luu_thay_doi);
            ConfirmDialog dialog = new ConfirmDialog(context, "QUIT", message, -1, R.drawable.icon_sign_out, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(String observation, int lifecycle) {
                    pendingQuit = true;
                    saveDoor.run();
                }

                @Override
                public void onCancel() {
                    dismiss();
                }
            });
            dialog.show();
        } else {
            listener.onDoorChanged(door.id);
            dismiss();
        }
    }

    /**
     * Undo pops the most recent key only when it builds a model. A key that fails to build stays
     * in the list. The canvas records the door as shown on every refresh, so undo first drops that
     * key and goes back to the one before it.
     */
    private void restoreLastDoor() {
        int shown = ThisApp.recentDoorKeys.size() - 1;
        // A newest key equal to the current model's JSON marks the state on screen. Example: keys
        // [A, B, C] while showing C: C is dropped, B is rebuilt and shown, then B is removed,
        // leaving [A]. With keys [C] while showing C, the list empties and the toast is shown.
        if (shown >= 0 && ThisApp.recentDoorKeys.get(shown).equals(Util.toJson(gDoor))) ThisApp.recentDoorKeys.remove(shown);
        if (!ThisApp.recentDoorKeys.isEmpty()) {
            int lastIndex = ThisApp.recentDoorKeys.size() - 1;
            String lastKey = ThisApp.recentDoorKeys.get(lastIndex);
            GDoor restored = Util.buildGDoorByKey(lastKey);
            if (restored != null) {
                gDoor = restored;
                // The canvas is given the model directly rather than through refreshCad.
                cadMain.setModel(gDoor);
                isSaved = false;
                // Update the array by removing the last element
                ThisApp.recentDoorKeys.remove(lastIndex);
            }
        } else {
            Toast.makeText(context,
                    context.getResources().getString(R.string.khong_co_ban_phuc_hoi),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /* -----------------------------------------------------------------------------------------------------------
     * Event processing
     * -----------------------------------------------------------------------------------------------------------
    */

    private void bindViews(View root) {
        // Every view field is bound here, and all later setup in onCreateView relies on them.
        cadMain = root.findViewById(R.id.cad_main);
        manualLayout = root.findViewById(R.id.lay_design_manual);
        levelText = root.findViewById(R.id.tv_design_level);
        backView = root.findViewById(R.id.iv_back);
        saveButton = root.findViewById(R.id.ibt_design_save);
        undoButton = root.findViewById(R.id.ibt_design_undo);
        stackHView = root.findViewById(R.id.iv_stack_h);
        stackVView = root.findViewById(R.id.iv_stack_v);
        fsText = root.findViewById(R.id.tv_design_fs);
        dimText = root.findViewById(R.id.tv_design_dim);
        btnSection = root.findViewById(R.id.tv_design_section);
        glassText = root.findViewById(R.id.tv_design_glass);
        btnSectionAdd = root.findViewById(R.id.tv_design_section_add);
        btnFab = root.findViewById(R.id.tv_design_fab);
        mode0Text = root.findViewById(R.id.tv_mode_0);
        mode1Text = root.findViewById(R.id.tv_mode_1);
        mode2Text = root.findViewById(R.id.tv_mode_2);
        mode3Text = root.findViewById(R.id.tv_mode_3);
        progressLayout = root.findViewById(R.id.lay_progress);
    }

    private void bindClickListeners() {
        // Each mode tab first restyles the tabs and then tells the canvas its design mode.
        backView.setOnClickListener(this::onBackClick);
        saveButton.setOnClickListener(this::onSaveClick);
        stackHView.setOnClickListener(this::onStackHClick);
        stackVView.setOnClickListener(this::onStackVClick);
        glassText.setOnClickListener(this::onGlassClick);
        fsText.setOnClickListener(this::onFsToggleClick);
        btnSection.setOnClickListener(this::onSectionToggleClick);
        dimText.setOnClickListener(this::onDimToggleClick);
        btnFab.setOnClickListener(this::onDefaultFabClick);
        undoButton.setOnClickListener(this::onUndoClick);

        mode0Text.setOnClickListener(this::onMode0Click);
        mode1Text.setOnClickListener(this::onMode1Click);
        mode2Text.setOnClickListener(this::onMode2Click);
        mode3Text.setOnClickListener(this::onMode3Click);

        btnSectionAdd.setOnClickListener(this::onSectionManagerClick);
        levelText.setOnClickListener(this::onManualToggleClick);
    }

    private void onBackClick(View view) {
        confirmExit();
    }

    private void onSaveClick(View view) {
        saveDoor.run();
    }

    private void onMode0Click(View view) {
        selectModeTab(0);
        cadMain.setDesignMode(0);
    }

    private void onMode1Click(View view) {
        // Entering mode 1 starts with no stack direction chosen.
        selectModeTab(1);
        updateDivDirection(null);
        cadMain.setDesignMode(1);
    }

    private void onMode2Click(View view) {
        selectModeTab(2);
        cadMain.setDesignMode(2);
    }

    private void onMode3Click(View view) {
        selectModeTab(3);
        cadMain.setDesignMode(3);
    }

    private void onSectionManagerClick(View view) {
        openSectionManager();
    }

    private void onManualToggleClick(View view) {
        // Flips the persisted preference; the redraw makes the canvas read the new value.
        AppPreferences.setManualDesign(!AppPreferences.isManualDesign());
        updateManualMode();
        refreshCad.run();
    }

    private void onStackHClick(View view) {
        updateDivDirection("h");
    }

    private void onStackVClick(View view) {
        updateDivDirection("v");
    }

    private void onGlassClick(View view) {
        openParamSheet(plt, glassCode, bct);
    }

    private void onFsToggleClick(View view) {
        // The new state is persisted, so the next opening starts with it.
        showFs = !showFs;
        AppPreferences.setFsVisible(showFs);
        styleToggle(fsText, showFs);
        refreshCad.run();
    }

    private void onSectionToggleClick(View view) {
        showSection = !showSection;
        AppPreferences.setSectionVisible(showSection);
        styleToggle(btnSection, showSection);
        refreshCad.run();
    }

    private void onDimToggleClick(View view) {
        showDim = !showDim;
        AppPreferences.setDimVisible(showDim);
        styleToggle(dimText, showDim);
        refreshCad.run();
    }

    private void onDefaultFabClick(View view) {
        openDefaultFabSheet();
    }

    private void onUndoClick(View view) {
        restoreLastDoor();
    }

    private void bindCadTouch() {
        CadMain.ChangeListener hap = new CadMain.ChangeListener() {
            @Override
            public void onDimensionChanged(TextLabel mark) {
                openOffsetInput(mark);
            }

            @Override
            public void onGridlineSelected(String cellId) {
                // Finds the first grid region whose name is the tapped id and offers a new door
                // cell over it.
                for (Region region : gDoor.gridCells) {
                    if (region.name.equals(cellId)) {
                        addGridCell(region);
                        break;
                    }
                }
            }

            @Override
            public void onCellChanged(String cellId) {
                // A cell change opens the arch sheet, while onCellSelected below opens the door
                // cell sheet for the same selection.
                selectDoorCell(cellId);
                if (doorCell == null)
                    return;
                openArchSheet();
            }

            @Override
            public void onCellSelected(String cellId) {
                selectDoorCell(cellId);
                if (doorCell == null)
                    return;
                openDoorCellSheet();
            }

            @Override
            public void onLayoutSelected(String frameId) {
                // Both a door cell and a frame cell must be selected before the frame sheet opens.
                selectFrameCell(frameId);
                if (doorCell == null || frameCell == null)
                    return;
                openSashSheet();
            }

            @Override
            public void onPanelSelected(String panelId) {
                selectSash(panelId);
                if (sash == null)
                    return;
                openSashPicker();
            }

            @Override
            public void onGriderMoved(String border, int gridIndex) {
                selectGrider(border, gridIndex);
                if (grider == null)
                    return;
                openGriderSheet();
            }

            @Override
            public void onDimensionMoved(TextLabel lab) {
                openSpacingInput(lab);
            }

            @Override
            public void onSectionMoved(SectionProp sec) {
                openSectionEditor(sec);
            }
        };
        cadMain.setOnTouchListener(hap);
    }

    private void openArchSheet() {
        // Opens on the cell's arch type, opening, mullion angle and extension.
        ArchSheet s = new ArchSheet(context, doorCell.archType, doorCell.archOpen,
                doorCell.archMullionAngle, doorCell.archExtend,
                new ArchSheet.ArchListener() {
                    @Override
                    public void onArchPicked(int type) {
                        // Picking an arch stores it in archCode and redraws at once, before the
                        // sheet is confirmed.
                        doorCell.archCode = type;
                        refreshCad.run();
                        isSaved = false;
                    }

                    @Override
                    public void onArchConfirmed(int arch, int ag, float ao) {
                        doorCell.archOpen = arch;
                        // The angle is clamped to 30..75, so 20 becomes 30 and 80 becomes 75. The
                        // extension is floored at 0, so -5 becomes 0.
                        doorCell.archMullionAngle = Math.min(Math.max(30, ag), 75);
                        doorCell.archExtend = Math.max(0, ao);
                        // Redraw
                        refreshCad.run();
                        isSaved = false;
                    }
                });
        s.show(((Activity_Main) context).getSupportFragmentManager(), "SheetArch");
    }

    private void openDefaultFabSheet() {
        // The returned set goes to every frame cell through applyFabToAllCells. The dialog's
        // fabSet is not replaced, so a later sash system change in openSashSheet still derives
        // from the earlier set.
        FabSettingsFragment dialog = FabSettingsFragment.newInstance(door.series, new FabSettingsFragment.SaveListener() {
            @Override
            public void accept(FabricationParams result) {
                applyFabToAllCells(result);
            }
        });
        dialog.show(((Activity_Main) context).getFragmentManager(), "DF_Default_Fab");
    }

    /* -----------------------------------------------------------------------------------------------------------
     * Interfaces
     * -----------------------------------------------------------------------------------------------------------
    */

    public interface DesignListener {
        /**
         * Called with the door's id when the user leaves with nothing unsaved or after a
         * successful save-on-exit. Cancelling the save prompt closes without calling it.
         */
        void onDoorChanged(String doorId);
    }
}
