/*
 * Shows a material take-off for the doors in ThisApp.selectedDoors, split into frame, glass,
 * hardware and misc tabs, with a spinner to pick the door. A background task builds a graphic for
 * each checked door, and requestDesignData sends the serialised graphics to the API. The returned
 * materials are totalled, split per door and group, merged into summed lines and stored on each
 * Door. The spinner and tab handlers copy one door's group into displayedMaterials, which is the
 * list shared with the RecyclerView adapter. The buttons do nothing until dataLoaded is set.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import drawing.DrawContext;

import app.door.layout.AppPreferences;
import app.door.layout.CutOptimizer;

import app.adapters.MaterialViewHolder;

import app.dialogs.OptionChoiceDialog;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Main;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.bodies.DesignDataBody;
import vn.rensaza.rensaza_dowes.business_models.CutResult;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.business_models.Material;
import vn.rensaza.rensaza_dowes.business_models.ProfileData;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;
import vn.rensaza.rensaza_dowes.graphics.GDoor;
import vn.rensaza.rensaza_dowes.services.Util;

import adapters.MaterialAdapter;
import adapters.OptionSpinnerAdapter;

import app.network.ApiClient;

public class TakeOffDialog extends DialogFragment implements MaterialViewHolder.MaterialListener {

    /**
     * The listener set here is overwritten in onAttach by the host context, so the host must
     * implement OnTakeoffListener either way.
     */
    public static TakeOffDialog newInstance(OnTakeoffListener listener) {
        TakeOffDialog newDlg = new TakeOffDialog();
        newDlg.listener = listener;
        return newDlg;
    }

    /**
     * Host callbacks: DoorMenuListener fires the first three from the export menu, and onDismiss
     * fires onDialogClosed.
     */
    public interface OnTakeoffListener {
        void onFirstAction();
        void onDoorChosen(Door door);
        void onCheckedDoorsSelected(List<Door> doors);
        void onDialogClosed();
    }

    //#region Fields
    //=======================================================================
    OnTakeoffListener listener;
    //Fields of value
    Door currentDoor;
    /**
     * Material group shown by reloadMaterials: 0 frames, 1 glass, 2 hardware, 4 misc. The misc tab
     * uses 4 to match the group value that groupMaterialsPerDoor sorts on.
     */
    private int mode ;
    private ArrayList<Material> allMaterials = new ArrayList<>();
    /**
     * The same list instance is given to MaterialAdapter in setupAdapter. It is only refilled in
     * place with clear and addAll, so the adapter keeps seeing the current contents.
     */
    private ArrayList<Material> displayedMaterials = new ArrayList<>();
    /**
     * Spinner entries for checked doors, rebuilt by groupMaterialsPerDoor; spinner positions index
     * directly into this list.
     */
    private List<OptionItemStr> doorOptions = new ArrayList<>();
    /**
     * Filled by computeTotals from the unmerged API materials.
     */
    private float totalWeight = 0;
    private float totalArea = 0;
    private float totalCoreWeight = 0;
    //Fields of context, layout and service
    private Context context;
    private View progressLayout;
    private View noDataLayout;
    private ApiClient dataApi;
    //Fields of layout
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private Spinner doorSpinner;
    private TextView frameTab;
    private TextView glassTab;
    private TextView hwTab;
    private TextView miscTab;
    private Button cutOrderButton;
    private Button dwgButton;
    private Button exportButton;
    //Fields of adapter
    private MaterialAdapter adapter;
    //Fields of control
    private boolean dataLoaded = false;
    //=======================================================================
    //#endregion

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            // Replaces any listener from newInstance; a host that does not implement the interface
            // fails here, at attach time.
            listener = (OnTakeoffListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement OnDFTakeoffListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        listener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        listener.onDialogClosed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
        // onAttach runs before onCreate in the fragment lifecycle, so context is already set for
        // ApiClient.
        dataApi = new ApiClient(context);
        // Starts on the first selected door. get(0) throws if ThisApp.selectedDoors is empty, so
        // at least one door must be selected before the dialog is created.
        currentDoor = ThisApp.selectedDoors.get(0);
        mode = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before the setup calls, which use the bound fields. loadGraphics
        // comes last because its task shows progressLayout.
        View layout = inflater.inflate(R.layout.df_takeoff, container, false);
        setupToolbar(layout);
        bindViews(layout);
        setupLayoutManager();
        setupAdapter();
        setupDoorSpinner();
        bindClickListeners();
        loadGraphics();
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //#region Private methods
    //=======================================================================
    private void setupToolbar(View layout) {
        toolbar = (Toolbar) layout.findViewById(R.id.toolbar_schedule_mat);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void bindViews(View layout) {
        recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerview_takeoff);
        doorSpinner = (Spinner) layout.findViewById(R.id.spn_takeoff_door);
        frameTab = (TextView) layout.findViewById(R.id.tv_mode_frame);
        glassTab = (TextView) layout.findViewById(R.id.tv_mode_glass);
        hwTab = (TextView) layout.findViewById(R.id.tv_mode_hw);
        miscTab = (TextView) layout.findViewById(R.id.tv_mode_misc);
        cutOrderButton = (Button) layout.findViewById(R.id.btn_cut_order);
        dwgButton = (Button) layout.findViewById(R.id.btn_dwg);
        exportButton = (Button) layout.findViewById(R.id.btn_export);
        progressLayout = layout.findViewById(R.id.lay_progress);
        noDataLayout = layout.findViewById(R.id.lay_no_data);
    }

    private void setupLayoutManager() {
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupAdapter() {
        // Clearing before handing the list to the adapter keeps a recreated view from showing
        // lines from an earlier load.
        displayedMaterials.clear();
        adapter = new MaterialAdapter(context, displayedMaterials, this);
        recyclerView.setAdapter(adapter);
    }

    private void bindClickListeners() {
        cutOrderButton.setOnClickListener(clk -> onCutOrderClick(clk));
        exportButton.setOnClickListener(clk -> onExportClick(clk));
        dwgButton.setOnClickListener(clk -> onDwgClick(clk));
        //Tab click listeners
        frameTab.setOnClickListener(v -> onFrameTabClick(v));
        glassTab.setOnClickListener(v -> onGlassTabClick(v));
        hwTab.setOnClickListener(v -> onHwTabClick(v));
        miscTab.setOnClickListener(v -> onMiscTabClick(v));
    }

    private void loadGraphics() {
        // Cleared because requestDesignData appends results with addAll; without this, a second
        // load would count every material twice.
        allMaterials.clear();
        new LoadDoorsTask().execute();
    }

    private void requestDesignData(List<String> dwgPaths) {
        progressLayout.setVisibility(View.VISIBLE);

        DesignDataBody requestBody = new DesignDataBody(ThisApp.authData.master, ThisApp.currentLanguage, dwgPaths);

        dataApi.takeOffDesign(requestBody, new ApiClient.MaterialCallback() {
            @Override
            public void onSuccess(List<Material> materials) {
                // Results are stored even if the fragment has detached; only the view updates
                // below are skipped when context is null.
                progressLayout.setVisibility(View.GONE);
                allMaterials.addAll(materials);
                computeTotals(allMaterials);
                groupMaterialsPerDoor(allMaterials);
                dataLoaded = true;
                if (context == null)
                    return;
                // The spinner's selection listener resolves currentDoor from doorOptions and calls
                // reloadMaterials for the frame tab selected just before.
                setupDoorAdapter(doorOptions);
                selectTab(0);
                doorSpinner.setSelection(0);
            }

            @Override
            public void onError(int code, String message) {
                progressLayout.setVisibility(View.GONE);
                if (context == null)
                    return;
                // A 401 code shows R.string.loi_xac_thuc; any other code shows
                // R.string.loi_boc_tach.
                Toast.makeText(context, code == 401? context.getResources().getString(R.string.loi_xac_thuc) : getResources().getString(R.string.loi_boc_tach), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupDoorSpinner() {
        doorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                OptionItemStr optionItem = doorOptions.get(position);
                // findDoorById returns null when no selected door has that id, and reloadMaterials
                // then changes nothing.
                currentDoor = findDoorById(optionItem.code);
                reloadMaterials();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    private void setupDoorAdapter(List<OptionItemStr> doorOptions) {
        OptionSpinnerAdapter spnAdapter = new OptionSpinnerAdapter(context, doorOptions);
        doorSpinner.setAdapter(spnAdapter);
    }

    /**
     * Builds one option per distinct pair of matCode and code, in first-seen order, labelled as
     * name, ": ", code. The option's ext holds matCode and its code holds mat.code, which are the
     * fields indexOfOption compares. Example: materials (P1, 6000), (P1, 6000) and (P1, 5800) give
     * two options.
     */
    private ArrayList<OptionItemStr> buildOptionsFromMaterials(ArrayList<Material> materials) {
        ArrayList<OptionItemStr> optionItems = new ArrayList<>();

        for(Material mat : materials) {
            OptionItemStr item;
            int index = indexOfOption(optionItems, mat.matCode, mat.code);
            if(index < 0) {
                item = new OptionItemStr(mat.code, mat.name.concat(": ").concat(mat.code), mat.matCode);
                optionItems.add(item);
            }
        }

        return optionItems;
    }

    private int indexOfOption(ArrayList<OptionItemStr> optionItems, String length, String profile) {
        for(int i = 0 ; i < optionItems.size(); i++) {
            OptionItemStr item = optionItems.get(i);
            if(item.ext.equals(length) && item.code.equals(profile))
                return i;
        }
        return -1;
    }

    private Door findDoorById(String doorId) {
        for(Door door : ThisApp.selectedDoors)
            if(door.id.equals(doorId))
                return door;
        return null;
    }

    /**
     * For every checked door, adds a spinner option even when the door has no materials, then
     * picks that door's materials by doorId and splits them by group 0, 1, 2 and 4. Other group
     * values go into no list. Each group is merged into summed lines, and door.materials joins
     * them as frames, glasses, hardware, misc. A checked door with no matching materials keeps its
     * earlier lists and takeOffDone value.
     */
    private void groupMaterialsPerDoor(ArrayList<Material> allMaterials) {
        doorOptions.clear();
        for(final Door door : ThisApp.selectedDoors) {
            if (door.checked) {
                OptionItemStr item = new OptionItemStr(door.id, door.name);
                doorOptions.add(item);
                ArrayList<Material> doorMaterials = new ArrayList<>();
                for(Material material : allMaterials) {
                    if(material.doorId.equals(door.id))
                        doorMaterials.add(material);
                }
                if(!doorMaterials.isEmpty()) {
                    ArrayList<Material> frames = new ArrayList<>();
                    ArrayList<Material> glasses = new ArrayList<>();
                    ArrayList<Material> hardware = new ArrayList<>();
                    ArrayList<Material> misc = new ArrayList<>();
                    for(Material mat : doorMaterials) {
                        switch (mat.group) {
                            case 0:
                                frames.add(mat);
                                break;
                            case 1:
                                glasses.add(mat);
                                break;
                            case 2:
                                hardware.add(mat);
                                break;
                            case 4:
                                misc.add(mat);
                                break;
                        }
                    }

                    door.frames = mergeExactLines(frames);
                    door.glasses = mergeSizeLines(glasses);
                    door.hardware = mergeComponentLines(hardware);
                    door.misc = mergeComponentCodeLines(misc);

                    ArrayList<Material> materials = new ArrayList<>();
                    materials.addAll(door.frames);
                    materials.addAll(door.glasses);
                    materials.addAll(door.hardware);
                    materials.addAll(door.misc);
                    door.materials = materials;

                    door.takeOffDone = true;
                }
            }
        }
    }

    /**
     * Sums the quantities of frame lines that match in door, group, code, component, rounded
     * length and both angles. The first occurrence is cloned, so the += changes only the copy and
     * not the material held in allMaterials. Example: lengths 1200.4 (qty 2) and 1199.6 (qty 3)
     * both round to 1200 and give one line of quantity 5.
     */
    private ArrayList<Material> mergeExactLines(ArrayList<Material> frames) {
        ArrayList<Material> result = new ArrayList<>();
        for(Material material : frames) {
            int index = indexOfExactMaterial(material, result);
            if(index >= 0)
                result.get(index).quantity += material.quantity;
            else
                result.add(material.clone());
        }
        return result;
    }

    /**
     * Glass lines merge on door, group, code, and width and height rounded to whole units;
     * component is not compared.
     */
    private ArrayList<Material> mergeSizeLines(ArrayList<Material> glasses) {
        ArrayList<Material> result = new ArrayList<>();
        for(Material material : glasses) {
            int index = indexOfMaterialBySize(material, result);
            if(index >= 0)
                result.get(index).quantity += material.quantity;
            else
                result.add(material.clone());
        }
        return result;
    }

    /**
     * Hardware lines merge on door, group, component and code; the first one is cloned before
     * quantities are added to it.
     */
    private ArrayList<Material> mergeComponentLines(ArrayList<Material> hardware) {
        ArrayList<Material> result = new ArrayList<>();
        for(Material material : hardware) {
            int index = indexOfComponent(material, result);
            if(index >= 0)
                result.get(index).quantity += material.quantity;
            else
                result.add(material.clone());
        }
        return result;
    }

    /**
     * Misc lines use indexOfComponentAlt, which compares the same four fields as indexOfComponent.
     */
    private ArrayList<Material> mergeComponentCodeLines(ArrayList<Material> misc) {
        ArrayList<Material> result = new ArrayList<>();
        for(Material material : misc) {
            int index = indexOfComponentAlt(material, result);
            if(index >= 0)
                result.get(index).quantity += material.quantity;
            else
                result.add(material.clone());
        }
        return result;
    }

    /**
     * Angles are compared exactly, while length is compared after Math.round. A fractional length
     * difference can still merge, but any angle difference keeps the lines apart.
     */
    private int indexOfExactMaterial(Material mat, ArrayList<Material> materials) {
        for(int i = 0; i < materials.size(); i++) {
            Material m = materials.get(i);
            if(mat.doorId.equals(m.doorId) && mat.group == m.group && mat.code.equals(m.code)
                    && mat.component.equals(m.component) && Math.round(mat.length) == Math.round(m.length)
                    && mat.startAngle == m.startAngle && mat.endAngle == m.endAngle)
                return i;
        }
        return -1;
    }

    private int indexOfMaterialBySize(Material mat, ArrayList<Material> materials) {
        for(int i = 0; i < materials.size(); i++) {
            Material m = materials.get(i);
            if(mat.doorId.equals(m.doorId) && mat.group == m.group
                    && Math.round(mat.width) ==  Math.round(m.width)
                    && Math.round(mat.height) ==  Math.round(m.height)
            && mat.code.equals(m.code))
                return i;
        }
        return -1;
    }

    private int indexOfComponent(Material mat, ArrayList<Material> materials) {
        for(int i = 0; i < materials.size(); i++) {
            Material m = materials.get(i);
            if(mat.doorId.equals(m.doorId) && mat.group == m.group
                    && mat.component.equals(m.component) && mat.code.equals(m.code))
                return i;
        }
        return -1;
    }

    private int indexOfComponentAlt(Material mat, ArrayList<Material> materials) {
        for(int i = 0; i < materials.size(); i++) {
            Material m = materials.get(i);
            if(mat.doorId.equals(m.doorId) && mat.group == m.group
                    && mat.component.equals(m.component) && mat.code.equals(m.code))
                return i;
        }
        return -1;
    }

    /**
     * Profiles come from ThisApp.profilesByKey for the current door's series and are matched on
     * material.component. A material keeps whatever profile it already had when no match with
     * non-null profileData is found.
     */
    private void attachProfiles(List<Material> materials) {
        if(currentDoor != null) {
            //Get profiles only for frames
            List<ProfileData> profiles = ThisApp.profilesByKey.get(currentDoor.series);
            if (profiles != null)
                for (Material material : materials) {
                    ProfileData profile = findProfileByCode(profiles, material.component);
                    if (profile != null && profile.profileData != null) {
                        material.profile = profile;
                    }
                }
        }
    }

    private ProfileData findProfileByCode(List<ProfileData> profiles, String profileCode) {
        for(ProfileData profile : profiles)
            if(profile.code.equals(profileCode))
                return profile;
        return null;
    }

    /**
     * Uses matCode for frames and glass and component for other groups. The name is lower-cased,
     * spaces and hyphens become underscores, and names containing a listed fragment are folded
     * onto that fragment. The checks run in order and the first hit wins: "Ke ep goc 90" becomes
     * "ke_ep_goc_90" and then "ke_ep_goc".
     */
    private void assignIcons(List<Material> materials) {
        for(Material material : materials) {
            String compName = material.group == 1 || material.group == 0? material.matCode : material.component;
            compName = compName.toLowerCase().replace(" ", "_").replace("-", "_");
            if (compName != null) {
                // Known components share one icon name, others use their own name
                if (compName.contains("thanh_da_diem_cua_mo_quay"))
                    compName = "thanh_da_diem_cua_mo_quay";
                else if (compName.contains("thanh_da_diem_cua_truot"))
                    compName = "thanh_da_diem_cua_truot";
                else if (compName.contains("thanh_chot_cua_xep_truot"))
                    compName = "thanh_chot_cua_xep_truot";
                else if (compName.contains("ban_le_chu_a_mo_hat"))
                    compName = "ban_le_chu_a_mo_hat";
                else if (compName.contains("ban_le_chu_a_mo_quay"))
                    compName = "ban_le_chu_a_mo_quay";
                else if (compName.contains("thanh_chong_gio"))
                    compName = "thanh_chong_gio";
                else if (compName.contains("vtp"))
                    compName = "vtp";
                else if (compName.contains("ke_vinh_cuu"))
                    compName = "ke_vinh_cuu";
                else if (compName.contains("ke_ep_goc"))
                    compName = "ke_ep_goc";
                else if (compName.contains("ke_nhay"))
                    compName = "ke_nhay";
                else if (compName.contains("tay_nam_cong_lon"))
                    compName = "tay_nam_cong_lon";
                else if (compName.contains("tay_nam_cua_thuy_luc"))
                    compName = "tay_nam_cua_thuy_luc";
                else if (compName.contains("tay_nam_cua_truot_quay"))
                    compName = "tay_nam_cua_truot_quay";
                else if (compName.contains("ban_le_san"))
                    compName = "ban_le_san";
                // Names that contain no listed fragment are looked up in their normalised form.
                material.iconResId = Util.getImageResId(context, compName);
            }
        }
    }

    @Override
    public void onCodeClick(int position) {
    }

    /**
     * Ignored until the design data has loaded; the menu's choices are handled by
     * DoorMenuListener.
     */
    private void onExportClick(View view) {
        if(dataLoaded)
            new OptionChoiceDialog(context, 2, new DoorMenuListener(this)).show();
    }

    private void onCutOrderClick(View view) {
        if(dataLoaded)
            runCutOptimization();
    }

    private void onDwgClick(View view) {
        // graphicBody is set only for doors that LoadDoorsTask managed to build. The host context
        // must be an Activity_Main for the cast to succeed.
        if(dataLoaded && currentDoor.graphicBody != null)  {
            ProductDialog dlg = ProductDialog.newInstance(currentDoor.graphicBody);
            dlg.show(((Activity_Main) context).getFragmentManager(), "DF_Prod");
        }
    }

    private void onFrameTabClick(View view) {
        selectTab(0);
        reloadMaterials();
    }

    private void onGlassTabClick(View view) {
        selectTab(1);
        reloadMaterials();
    }

    private void onHwTabClick(View view) {
        selectTab(2);
        reloadMaterials();
    }

    private void onMiscTabClick(View view) {
        selectTab(3);
        reloadMaterials();
    }

    /**
     * Resets all four tabs to the plain style before highlighting one. Tab index 3 sets mode 4. An
     * index outside 0 to 3 leaves every tab plain and mode unchanged.
     */
    private void selectTab(int i) {
        int normal = context.getResources().getColor(R.color.colorPrimary);
        int selected = context.getResources().getColor(R.color.white);
        frameTab.setTextColor(normal);
        glassTab.setTextColor(normal);
        hwTab.setTextColor(normal);
        miscTab.setTextColor(normal);
        frameTab.setBackgroundResource(0);
        glassTab.setBackgroundResource(0);
        hwTab.setBackgroundResource(0);
        miscTab.setBackgroundResource(0);
        switch(i) {
            case 0:
                frameTab.setTextColor(selected);
                frameTab.setBackgroundResource(R.drawable.bg_primary_solid);
                mode = 0;
                break;
            case 1:
                glassTab.setTextColor(selected);
                glassTab.setBackgroundResource(R.drawable.bg_primary_solid);
                mode = 1;
                break;
            case 2:
                hwTab.setTextColor(selected);
                hwTab.setBackgroundResource(R.drawable.bg_primary_solid);
                mode = 2;
                break;
            case 3:
                miscTab.setTextColor(selected);
                miscTab.setBackgroundResource(R.drawable.bg_primary_solid);
                mode = 4;
                break;
        }
    }

    /**
     * Copies the current door's list for the selected mode into displayedMaterials. Frames and
     * glass get fitDim, only frames get profiles, and all four modes get icons before the adapter
     * is notified. With no current door, nothing changes, not even the no-data view.
     */
    private void reloadMaterials() {
        if(currentDoor != null) {
            if(mode == 0) {
                displayedMaterials.clear();
                displayedMaterials.addAll(currentDoor.frames);
                applyFitDim(mode, displayedMaterials);
                assignIcons(displayedMaterials);
                attachProfiles(displayedMaterials);
                adapter.notifyDataSetChanged();
            } else if(mode == 1) {
                displayedMaterials.clear();
                displayedMaterials.addAll(currentDoor.glasses);
                applyFitDim(mode, displayedMaterials);
                assignIcons(displayedMaterials);
                adapter.notifyDataSetChanged();
            } else if(mode == 2) {
                displayedMaterials.clear();
                displayedMaterials.addAll(currentDoor.hardware);
                assignIcons(displayedMaterials);
                adapter.notifyDataSetChanged();
            } else if(mode == 4) {
                displayedMaterials.clear();
                displayedMaterials.addAll(currentDoor.misc);
                assignIcons(displayedMaterials);
                adapter.notifyDataSetChanged();
            }
            updateNoDataView();
        }
    }

    /**
     * Adds weight and core weight for group 0 and area for group 1 over the unmerged API
     * materials, skipping null entries. The totals restart at zero on each call.
     */
    private void computeTotals(ArrayList<Material> materials) {
        totalWeight = 0;
        totalArea = 0;
        totalCoreWeight = 0;
        for(Material material : materials) {
            if(material != null) {
                if(material.group == 0) {
                    totalWeight += material.weight();
                    totalCoreWeight += material.weightCore();
                }
                if(material.group == 1)
                    totalArea += material.area();
            }
        }
    }

    /**
     * In frame mode, each material's fitDim becomes the longest length in the list; for example,
     * lengths 1200 and 2400 both get 2400. In other modes it is set to 0. These are the cloned
     * door lines, so the value stays on the Door's lists.
     */
    private void applyFitDim(int mode, ArrayList<Material> materials) {
        double max = 0;
        if(mode == 0) {
            for(Material material : materials) {
                if(material.length > max)
                    max = material.length;
            }
        }
        for(Material material : materials) {
            material.fitDim = max;
        }
    }

    /**
     * Shows R.string.chua_co_vt whenever the current tab's list is empty.
     */
    private void updateNoDataView() {
        if(displayedMaterials.isEmpty()) {
            ((TextView) noDataLayout.findViewById(R.id.tv_nodata_content)).setText(context.getResources().getString(R.string.chua_co_vt));
            noDataLayout.setVisibility(View.VISIBLE);
        }
        else
            noDataLayout.setVisibility(View.GONE);
    }

    /**
     * Gathers the merged frame lines of every checked door and labels each door as [name] or
     * [index + 1], depending on AppPreferences; index 0 gives "[1]". These are passed to
     * CutOptimizer with the standard lengths and the per-profile options.
     */
    private void runCutOptimization() {
        progressLayout.setVisibility(View.VISIBLE);
        ArrayList<OptionItemStr> optionItems = new ArrayList<>();
        String doorName;
        ArrayList<Material> materials = new ArrayList<>();

        //Group materials
        for (Door door : ThisApp.selectedDoors) {
            if (door.checked) {
                if (AppPreferences.isLabelDoorName())
                    doorName = door.name;
                else
                    doorName = String.valueOf(door.index + 1);
                optionItems.add(new OptionItemStr(door.id, "[".concat(doorName).concat("]")));
                materials.addAll(door.frames);
            }
        }

        ArrayList<OptionItemStr> profileOptions = buildOptionsFromMaterials(materials);

        CutOptimizer optimizer = new CutOptimizer();
        optimizer.start(optionItems, ThisApp.standardLengths, materials, profileOptions, new CutOptimizer.OptimizeCallback() {
            @Override
            public void onOptimized(ArrayList<CutResult> doneCuts, double waste, double total, double relEfficiency, double cutCost, double absEfficiency) {
                ThisApp.cutResults = doneCuts;
                // Example: total 100, relEfficiency 0.9, absEfficiency 0.8 and waste 5 give (100 -
                // 0.1) / 5 = 19.98.
                double frameCorrect = (total - (relEfficiency - absEfficiency)) / waste;
                // The value goes to every selected door, including unchecked ones.
                setFrameCompensation(frameCorrect);
                progressLayout.setVisibility(View.GONE);
                // An empty cut list shows R.string.chua_co_du_lieu instead of the order dialog;
                // either way, the results have already been stored in ThisApp.cutResults.
                if(!doneCuts.isEmpty()) {
                    OrderDialog dlg = OrderDialog.newInstance(doneCuts);
                    dlg.show(((Activity_Main) context).getFragmentManager(), "DF_TakeOff");
                }
                else
                    Toast.makeText(context, context.getResources().getString(R.string.chua_co_du_lieu), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setFrameCompensation(double frameCorrect) {
        for(Door door : ThisApp.selectedDoors) {
            door.frameCompensated = frameCorrect;
        }
    }

    //=======================================================================
    //#endregion

    //#region Nested classes
    //=======================================================================
    private class LoadDoorsTask extends AsyncTask<String, Integer, Integer> {
        List<String> dwgPaths;

        LoadDoorsTask() {
            dwgPaths = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the progress view can
            // be shown here.
            progressLayout.setVisibility(View.VISIBLE);
            dwgPaths.clear();
        }

        /**
         * Runs off the main thread. For each checked door, it builds a GDoor, creates its
         * geometry, stores it as the door's graphicBody and collects the string from Util.toJson.
         * Doors for which buildGDoor returns null are skipped, and the count of collected strings
         * is returned.
         */
        @Override
        protected Integer doInBackground(String... strs) {
            for(Door door : ThisApp.selectedDoors) {
                if(door.checked) {
                    GDoor gDoor = Util.buildGDoor(door);
                    if (gDoor != null) {
                        gDoor.create(new DrawContext(0, 0, 1));
                        door.graphicBody = gDoor;
                        String dwgPath = Util.toJson(gDoor);
                        dwgPaths.add(dwgPath);
                    }
                }
            }
            return dwgPaths.size();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            progressLayout.setVisibility(View.GONE);

            // With no built doors, the request is skipped, progress stays hidden and dataLoaded
            // stays false, so the buttons do nothing.
            if (integer > 0)
                requestDesignData(dwgPaths);
        }

    }
    //=======================================================================
    //#endregion

}
