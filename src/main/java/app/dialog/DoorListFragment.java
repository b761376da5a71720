/*
 * Shows the doors of one selected project in a RecyclerView and turns taps on the list, its
 * toolbar buttons and several dialogs into server calls through ApiClient. The list itself is the
 * shared static ThisApp.selectedDoors, which the adapter, the dialogs and the background graphic
 * builder all read, so each change is made to that list, cached per project with
 * ThisApp.saveSelectedDoors, then reported to the adapter. On resume the projects are fetched if
 * none are held, one project is picked, its BOQ documents and doors are loaded, and door graphics
 * are built off the main thread. Editing actions stage their input in editedDoor or pendingDoor
 * before running one of the Runnable tasks, which read those fields when they start. Several
 * actions are gated by LicenseChecker, and adding or copying is refused for non-premium users once
 * four doors are listed.
 */
package app.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.ConfirmDialog;

import app.dialogs.CalculatorDialog;

import app.dialogs2.CopySheet;

import app.dialogs2.TextInputSheet;

import app.adapters.DoorViewHolder;

import adapters.DoorListAdapter;

import app.network.ApiClient;

import app.door.layout.AppPreferences;

import billing.LicenseChecker;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Main;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.BOQDoc;
import vn.rensaza.rensaza_dowes.business_models.ComponentSpec;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.business_models.Project;
import vn.rensaza.rensaza_dowes.services.Util;

/**
 * Implements the listener interfaces of the dialogs it opens, passing itself to each dialog's
 * factory so their results come back here.
 */
public class DoorListFragment extends Fragment implements DoorViewHolder.DoorListener, DoorDesignDialog.DesignListener, TakeOffDialog.OnTakeoffListener, SeriesDialog.OnSeriesSelectedListener, ProjectDialog.ProjectSelectListener {

    /**
     * Host activity, held from onAttach until onDetach; the code casts it to Activity_Main to
     * reach its fragment manager, so the host must be that activity.
     */
    private Context context;
    /**
     * Created in onCreate from the context stored in onAttach.
     */
    private ApiClient doorRepository;
    /**
     * Host activity seen through DoorListListener; set to null in onDetach.
     */
    private DoorListListener listener;

    private RecyclerView recyclerView;
    private DoorListAdapter doorAdapter;
    private View projectLayout, progressLayout, noDataLayout;
    private Button checkButton, uncheckButton, addButton, runButton;
    private TextView projectNameText, progressText;
    /**
     * Project whose doors are shown; null until selectProject picks one, after which
     * onProjectChosen only replaces it with another known project.
     */
    private Project selectedProject;

    /**
     * pendingDoor holds a door being created until the server returns its id. editedDoor is a
     * scratch object carrying a door id plus the one field being changed (name or quantity) into
     * the rename, quantity and delete tasks.
     */
    private Door pendingDoor = null, editedDoor = new Door();
    /**
     * Id of the project whose doors were last loaded; selectProject compares it with
     * selectedProject to decide whether doors must be reloaded, and ProjectDialog receives it as
     * the current choice.
     */
    private String lastProjectId = null;

    // ========== LIFECYCLE ==========
    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;
        try {
            // The host must implement DoorListListener; otherwise the cast fails and a
            // ClassCastException naming the host is thrown.
            listener = (DoorListListener) ctx;
        } catch (ClassCastException e) {
            throw new ClassCastException(ctx.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // onAttach runs before onCreate, so context is already set here.
        doorRepository = new ApiClient(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_project, container, false);
        // findViews must run first because every following setup step touches the views it looks
        // up.
        findViews(view);
        setupNoData();
        setupRecyclerView();
        setupAdapter();
        bindButtons();
        registerActivityListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; when projects are already held, selectProject reloads doors only
        // if the selected project differs from lastProjectId, so returning from a dialog does not
        // refetch the list.
        loadInitialData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        // showError checks context for null, so an error callback arriving after detach shows
        // nothing.
        context = null;
    }

    private void bindButtons() {
        projectLayout.setOnClickListener(this::onAddProjectClick);
        addButton.setOnClickListener(this::onAddDoorClick);
        runButton.setOnClickListener(this::onTakeOffClick);
        checkButton.setOnClickListener(this::onCheckAllClick);
        uncheckButton.setOnClickListener(this::onUncheckAllClick);
    }

    private void registerActivityListener() {
        ((Activity_Main) context).setPermissionCallback(new Activity_Main.PermissionCallback() {
            @Override
            public void onPermissionResult(boolean granted) {
            }
        });
    }

    private void findViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerview_door);
        projectLayout = view.findViewById(R.id.lay_project);
        projectNameText = view.findViewById(R.id.tv_project_name);
        checkButton = view.findViewById(R.id.btn_project_check);
        uncheckButton = view.findViewById(R.id.btn_project_uncheck);
        addButton = view.findViewById(R.id.btn_project_add);
        runButton = view.findViewById(R.id.btn_project_run);
        progressLayout = view.findViewById(R.id.lay_progress);
        noDataLayout = view.findViewById(R.id.lay_no_data);
        progressText = view.findViewById(R.id.tv_progress);
    }

    private void setupNoData() {
        // The project name starts as a placeholder until selectProject writes the real name.
        projectNameText.setText(context.getResources().getString(R.string.chua_co));
        ((TextView) noDataLayout.findViewById(R.id.tv_nodata_content)).setText(context.getResources().getString(R.string.chua_co_du_lieu_moi_them));
        ((TextView) noDataLayout.findViewById(R.id.tv_nodata_guide)).setOnClickListener(this::onNoDataGuideClick);
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupAdapter() {
        // The adapter gets the shared ThisApp.selectedDoors list itself, so every notify call in
        // this class must follow the matching change to that list.
        doorAdapter = new DoorListAdapter(context, ThisApp.selectedDoors, this);
        recyclerView.setAdapter(doorAdapter);
    }

    // ========== ACTIONS ==========
    private void onNoDataGuideClick(View view) {
        Util.openGuide(context);
    }

    private void onAddProjectClick(View view) {
        if (!LicenseChecker.isActivated()) {
            listener.onUpgradeRequired();
            return;
        }
        // Recording the current project before the dialog opens lets selectProject, reached
        // through onProjectChosen, compare the newly chosen id with the previous one.
        lastProjectId = (selectedProject != null) ? selectedProject.id : null;
        ProjectDialog.newInstance(lastProjectId, this).show(((Activity_Main) context).getFragmentManager(), "DF_Project");
    }

    private void onAddDoorClick(View view) {
        // Example: with four doors listed and no premium licence, adding is refused; with three it
        // proceeds.
        if (!LicenseChecker.isActivated() || (!LicenseChecker.isPremium() && ThisApp.selectedDoors.size() >= 4)) {
            listener.onUpgradeRequired();
            return;
        }
        // New doors are attached to selectedProject, so the series dialog opens only when at least
        // one project is loaded.
        if (!ThisApp.projects.isEmpty()) {
            SeriesDialog.newInstance(this).show(((Activity_Main) context).getFragmentManager(), "DF_Series");
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.chua_co_du_lieu_moi_them), Toast.LENGTH_SHORT).show();
        }
    }

    private void onTakeOffClick(View view) {
        if (!LicenseChecker.isActivated()) {
            listener.onUpgradeRequired();
            return;
        }
        // Take-off needs at least one checked door; with none a toast is shown instead of the
        // dialog.
        int checkedCount = 0;
        for (Door door : ThisApp.selectedDoors) {
            if (door.checked) checkedCount++;
        }
        if (checkedCount > 0) {
            TakeOffDialog.newInstance(this)
                    .show(((Activity_Main) context).getFragmentManager(), "DF_TakeOff");
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.chua_chon_cua), Toast.LENGTH_SHORT).show();
        }
    }

    private void onCheckAllClick(View view) {
        setAllChecked(true);
        if (!ThisApp.selectedDoors.isEmpty()) {
            // After checking all, the host is told the series of the first listed door.
            listener.onSeriesChanged(ThisApp.selectedDoors.get(0).series);
        }
    }

    private void onUncheckAllClick(View view) {
        setAllChecked(false);
    }

    // ========== DIALOG CALLBACKS ==========
    @Override
    public void onDoorChosen(Door door) {

    }

    @Override
    public void onFirstAction() {

    }

    @Override
    public void onCheckedDoorsSelected(List<Door> doors) {

    }

    @Override
    public void onProjectChosen(String projectId) {
        // A known id becomes the selected project and is stored in AppPreferences, which the else
        // branch of selectProject reads to restore it later. An unknown or null id (index -1)
        // empties the list and shows the placeholder name while selectedProject keeps its old
        // value.
        int index = indexOfProject(projectId);
        if (index >= 0) {
            selectedProject = ThisApp.projects.get(index);
            AppPreferences.setSelectedProjectId(selectedProject.id);
            selectProject();
        } else {
            ThisApp.selectedDoors.clear();
            doorAdapter.notifyDataSetChanged();
            updateEmptyView();
            projectNameText.setText(context.getResources().getString(R.string.chua_co));
        }
    }

    @Override
    public void onDialogClosed() {
        // The whole list is redrawn because a closed dialog may have changed any door in place.
        doorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDoorChanged(String doorId) {
        // doorId must belong to a listed door; its graphic is rebuilt before the row is redrawn so
        // the row shows the new drawing.
        int index = indexOfDoor(doorId);
        buildGraphic(ThisApp.selectedDoors.get(index));
        doorAdapter.notifyItemChanged(index);
    }

    // ========== DOOR LIST EVENTS ==========
    @Override
    public void onDelete(int position) {
        String message = getResources().getString(R.string.co_chac_xoa);
        // The dialog carries the row position and hands it back on confirm, where the door id is
        // read from the list at that position.
        new ConfirmDialog(context, null, message, position, R.drawable.icon_clear_red, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(String input, int position) {
                // The id is staged in editedDoor because deleteDoorTask reads it from there when
                // it runs.
                editedDoor.id = ThisApp.selectedDoors.get(position).id;
                deleteDoorTask.run();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    @Override
    public void onItemClick(int position) {
        if (!LicenseChecker.isActivated()) {
            listener.onUpgradeRequired();
            return;
        }
        Door door = ThisApp.selectedDoors.get(position);
        if (door != null) {
            // The host hears the door's series before the design dialog opens.
            listener.onSeriesChanged(door.series);
            DoorDesignDialog.newInstance(door, this)
                    .show(((Activity_Main) context).getFragmentManager(), "DF_Design");
        }
    }

    @Override
    public void onNameClick(int position) {
        String title = getResources().getString(R.string.nhap_ten_cua).toUpperCase();
        String name = ThisApp.selectedDoors.get(position).name;
        new TextInputSheet(context, title, name, null, new TextInputSheet.OnTextConfirmListener() {
            @Override
            public void onConfirm(String input) {
                // A name must pass Util.isValidName and, once trimmed, differ from every listed
                // name; for example "D1 " is refused when a door named "D1" exists, and
                // re-entering a door's own current name is refused the same way.
                if (Util.isValidName(input)) {
                    if (!getDoorNames().contains(input.trim())) {
                        editedDoor.id = ThisApp.selectedDoors.get(position).id;
                        editedDoor.name = input.trim();
                        renameDoorTask.run();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.ten_bi_trung), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.du_lieu_khong_dung), Toast.LENGTH_SHORT).show();
                }
            }
        }).show(getParentFragmentManager(), "SheetInputText");

    }

    @Override
    public void onSeriesSelected(String series) {
        // A picked template is copied into the selected project under the template's name and
        // posted by addDoorToProjectTask; a null pick builds a blank door with a generated name
        // and posts it by addNewDoorTask. The two AppPreferences flags record which path was
        // taken.
        TemplateDialog.newInstance(series, new TemplateDialog.DoorSelectListener() {
            @Override
            public void onDoorPicked(Door door) {
                listener.onSeriesChanged(series);
                if (door != null) {
                    AppPreferences.setManualDesign(false);
                    AppPreferences.setFromTemplate(true);
                    pendingDoor = copyDoorWith(door, door.name, selectedProject.id);
                    applySeriesInfo(pendingDoor);
                    addDoorToProjectTask.run();
                } else {
                    AppPreferences.setManualDesign(true);
                    AppPreferences.setFromTemplate(false);
                    // Util.nextDoorName receives the current names so it can produce one for the
                    // new door.
                    String name = Util.nextDoorName(getDoorNames());
                    pendingDoor = createDoorFromTemplate(series, name);
                    applySeriesInfo(pendingDoor);
                    addNewDoorTask.run();
                }
            }
        }).show(((Activity_Main) context).getFragmentManager(), "DF_Template");
    }

    @Override
    public void onQuantityClick(int position) {
        int initValue = ThisApp.selectedDoors.get(position).quantity;
        new CalculatorDialog(context, initValue, position, null, new CalculatorDialog.OnCalculatedListener() {
            @Override
            public void onCalculated(int position, String input, double value) {
                // The accepted range is above 0 after rounding and up to 9999. The value is
                // rounded, e.g. 2.5 becomes 3.
                if (Math.round(value) > 0 && value <= 9999) {
                    // The upper check uses the unrounded value, so 9999.4 is refused although it
                    // would round to 9999, while 0.4 is refused because it rounds to 0.
                    editedDoor.id = ThisApp.selectedDoors.get(position).id;
                    editedDoor.quantity = (int) Math.round(value);
                    changeQuantityTask.run();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.du_lieu_khong_dung), Toast.LENGTH_SHORT).show();
                }
            }
        }).show();
    }

    @Override
    public void onCopyClick(int position) {
        // Same gate as adding a door: activated, and either premium or fewer than four doors
        // listed.
        if (LicenseChecker.isActivated() && (LicenseChecker.isPremium() || ThisApp.selectedDoors.size() < 4)) {
            copyDoor(position);
        } else {
            listener.onUpgradeRequired();
        }
    }

    @Override
    public void onSelectChanged(int position, boolean isChecked) {
        // Only the model is updated; the row's checkbox already shows the new state, so no adapter
        // notify is made.
        ThisApp.selectedDoors.get(position).checked = isChecked;
        if (isChecked) {
            listener.onSeriesChanged(ThisApp.selectedDoors.get(position).series);
        }
    }

    // ========== TASKS ==========
    private final Runnable loadBoqTask = new Runnable() {
        @Override
        public void run() {
            // Fetches the BOQ documents into ThisApp.boqDocs; on error an empty list is stored so
            // the previous project's documents are not kept.
            doorRepository.getProjectBoq(new ApiClient.BoqDocsCallback() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    ThisApp.boqDocs = new ArrayList<>();
                }

                @Override
                public void onSuccess(List<BOQDoc> projectBoq) {
                    ThisApp.boqDocs = projectBoq;
                }
            });
        }
    };

    private final Runnable addNewDoorTask = new Runnable() {

        @Override
        public void run() {
            // Only the id is taken from the server's reply; the locally built pendingDoor, with
            // its series info already applied, is what gets added to the list.
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.dang_them_moi));
            doorRepository.postDoor(pendingDoor, new ApiClient.DoorCallback() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    progressLayout.setVisibility(View.GONE);
                    showError(errorCode, errorMessage);
                }

                @Override
                public void onSuccess(Door newDoor) {
                    progressLayout.setVisibility(View.GONE);
                    pendingDoor.id = newDoor.id;
                    addDoor(pendingDoor);
                }
            });
        }
    };

    private final Runnable addDoorToProjectTask = new Runnable() {

        @Override
        public void run() {
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.dang_them_moi));
            doorRepository.postDoor(pendingDoor, new ApiClient.DoorCallback() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    progressLayout.setVisibility(View.GONE);
                    showError(errorCode, errorMessage);
                }

                @Override
                public void onSuccess(Door newDoor) {
                    progressLayout.setVisibility(View.GONE);
                    pendingDoor.id = newDoor.id;
                    // A copy may target another project. If it is the selected one the door is
                    // shown; otherwise that project's entry is passed to ThisApp.removeDoorsByKey,
                    // and loadDoorsTask fetches from the server whenever ThisApp.getDoorsByKey
                    // returns null.
                    if (pendingDoor.projectId.equals(selectedProject.id)) {
                        addDoor(pendingDoor);
                    } else {
                        ThisApp.removeDoorsByKey(pendingDoor.projectId);
                    }
                }
            });
        }
    };

    private final Runnable loadDoorsTask = new Runnable() {
        @Override
        public void run() {
            // Both paths end in GraphicBuildTask, whose onPostExecute hides the progress view and
            // refreshes the list.
            noDataLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            // The list is emptied before either path so doors of two projects are never mixed.
            ThisApp.selectedDoors.clear();
            List<Door> projectDoors = ThisApp.getDoorsByKey(selectedProject.id);
            // A non-null entry from ThisApp.getDoorsByKey is reused without a server call; null
            // means the project's doors are fetched, given series info and saved under the project
            // id.
            if (projectDoors != null) {
                ThisApp.selectedDoors.addAll(projectDoors);
                updateDoorIndices();
                new GraphicBuildTask().execute();
            } else {
                doorRepository.getDoorsByProject(selectedProject.id, new ApiClient.DoorsCallback() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        progressLayout.setVisibility(View.GONE);
                        showError(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(List<Door> result) {
                        progressLayout.setVisibility(View.GONE);
                        applySeriesInfoToAll(result);
                        ThisApp.selectedDoors.addAll(result);
                        ThisApp.saveSelectedDoors(selectedProject.id);
                        updateDoorIndices();
                        new GraphicBuildTask().execute();
                    }
                });
            }
        }
    };

    private final Runnable renameDoorTask = new Runnable() {
        @Override
        public void run() {
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.dang_cap_nhat));
            // Id and name are copied into locals so the reply applies this request's values even
            // if editedDoor is overwritten by a later edit.
            String id = editedDoor.id;
            String name = editedDoor.name;
            doorRepository.patchDoorName2(id, name, new ApiClient.UpdateCallback() {

                @Override
                public void onSuccess() {
                    progressLayout.setVisibility(View.GONE);
                    // The door is looked up by id rather than position because the list may change
                    // while the request runs; a door no longer listed is skipped.
                    int index = indexOfDoor(id);
                    if (index >= 0) {
                        Door door = ThisApp.selectedDoors.get(index);
                        door.name = name;
                        ThisApp.saveSelectedDoors(door.projectId);
                        doorAdapter.notifyItemChanged(index);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    progressLayout.setVisibility(View.GONE);
                    showError(errorCode, errorMessage);
                }
            });
        }
    };

    private final Runnable changeQuantityTask = new Runnable() {
        @Override
        public void run() {
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.dang_cap_nhat));
            String id = editedDoor.id;
            // Copied into locals for the same reason as in renameDoorTask.
            int quantity = editedDoor.quantity;
            doorRepository.patchDoorQuantity2(id, quantity, new ApiClient.UpdateCallback() {

                @Override
                public void onSuccess() {
                    progressLayout.setVisibility(View.GONE);
                    int index = indexOfDoor(id);
                    if (index >= 0) {
                        Door door = ThisApp.selectedDoors.get(index);
                        door.quantity = quantity;
                        // After a quantity change the door's materials, frames, glasses and misc
                        // lists are replaced with empty lists before the door is saved, and a long
                        // toast is then shown.
                        ThisApp.selectedDoors.get(index).materials = new ArrayList<>();
                        ThisApp.selectedDoors.get(index).frames = new ArrayList<>();
                        ThisApp.selectedDoors.get(index).glasses = new ArrayList<>();
                        ThisApp.selectedDoors.get(index).misc = new ArrayList<>();
                        ThisApp.saveSelectedDoors(door.projectId);
                        doorAdapter.notifyItemChanged(index);
                        Toast.makeText(context, context.getResources().getString(R.string.khi_thay_doi_sl), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    progressLayout.setVisibility(View.GONE);
                    showError(errorCode, errorMessage);
                }
            });
        }
    };

    private final Runnable deleteDoorTask = new Runnable() {
        @Override
        public void run() {
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.dang_xoa));
            String id = editedDoor.id;
            doorRepository.deleteDoor(id, new ApiClient.DeleteCallback() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    progressLayout.setVisibility(View.GONE);
                    showError(errorCode, errorMessage);
                }

                @Override
                public void onSuccess() {
                    progressLayout.setVisibility(View.GONE);
                    int index = indexOfDoor(id);
                    if (index >= 0) {
                        // The project id is read before removal because the door is gone from the
                        // list afterwards.
                        String projectId = ThisApp.selectedDoors.get(index).projectId;
                        ThisApp.selectedDoors.remove(index);
                        ThisApp.saveSelectedDoors(projectId);
                        // Indices are renumbered, then the adapter is told of the removal and that
                        // later rows moved; for example removing index 1 of four doors leaves
                        // three and calls notifyItemRangeChanged(1, 2).
                        updateDoorIndices();
                        doorAdapter.notifyItemRemoved(index);
                        doorAdapter.notifyItemRangeChanged(index, ThisApp.selectedDoors.size() - index);
                        updateEmptyView();
                    }
                }
            });
        }
    };

    private final Runnable loadProjectsTask = new Runnable() {
        @Override
        public void run() {
            // Projects are cleared before the fetch, so after an error the list stays empty and
            // the next onResume tries again through loadInitialData.
            ThisApp.projects.clear();
            noDataLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.dang_tai_du_lieu));
            doorRepository.getProjects(new ApiClient.ProjectsCallback() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    progressLayout.setVisibility(View.GONE);
                    updateEmptyView();
                    showError(errorCode, errorMessage);
                }

                @Override
                public void onSuccess(List<Project> result) {
                    progressLayout.setVisibility(View.GONE);
                    ThisApp.projects.addAll(result);
                    updateEmptyView();
                    // selectProject's else branch indexes ThisApp.projects directly, so it is only
                    // reached with at least one project.
                    if (!ThisApp.projects.isEmpty()) selectProject();
                }
            });
        }
    };

    // ========== HELPER METHODS ==========
    private void loadInitialData() {
        // An empty project list triggers a fetch; otherwise the held projects are reused.
        if (ThisApp.projects.isEmpty()) {
            loadProjectsTask.run();
        } else {
            selectProject();
        }
    }

    private void selectProject() {
        // With a project already selected, its BOQ is reloaded and its name shown on every call.
        if (selectedProject != null) {
            ThisApp.currentProject = selectedProject;
            loadBoqTask.run();
            projectNameText.setText(selectedProject.name);
            // Doors are reloaded only when switching away from a previously shown project
            if (lastProjectId == null || selectedProject.id.equals(lastProjectId)) {
                return;
            }
            // The switch is recorded so the next call with the same project skips the door load.
            lastProjectId = selectedProject.id;
        } else {
            // Restores the stored project id; when it is missing or unknown, indexOfProject gives
            // -1 and Math.max turns it into 0, so the first project is picked.
            int activeIndex = Math.max(0, indexOfProject(AppPreferences.getSelectedProjectId()));
            selectedProject = ThisApp.projects.get(activeIndex);
            ThisApp.currentProject = selectedProject;
            loadBoqTask.run();
            lastProjectId = selectedProject.id;
            projectNameText.setText(selectedProject.name);
        }
        loadDoorsTask.run();
    }

    private int indexOfProject(String projectId) {
        // A null id returns -1 without scanning; otherwise the first project with an equal id
        // wins.
        if (projectId != null) {
            for (int i = 0; i < ThisApp.projects.size(); i++) {
                if (ThisApp.projects.get(i).id.equals(projectId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private int indexOfDoor(String id) {
        // Returns -1 when no listed door has the id; the tasks check for that before using the
        // index.
        for (int i = 0; i < ThisApp.selectedDoors.size(); i++) {
            if (ThisApp.selectedDoors.get(i).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private void addDoor(Door door) {
        // Series info is applied, the door saved and the indices renumbered before the graphic is
        // built on the main thread; the new last row is then inserted and the design dialog opened
        // for the door.
        applySeriesInfo(door);
        ThisApp.selectedDoors.add(door);
        ThisApp.saveSelectedDoors(door.projectId);
        updateDoorIndices();
        buildGraphic(door);
        updateEmptyView();
        doorAdapter.notifyItemInserted(ThisApp.selectedDoors.size() - 1);
        DoorDesignDialog.newInstance(door, this)
                .show(((Activity_Main) context).getFragmentManager(), "DF_Design");
    }

    private void applySeriesInfo(Door door) {
        // Skipped while ThisApp.doorSpecs is null. The icon resource name comes from the series
        // via Util.toDrawableName, with "_en" appended for any language other than "vi".
        if (ThisApp.doorSpecs == null) return;
        String iconName = Util.toDrawableName(door.series);
        if (!ThisApp.currentLanguage.equals("vi")) iconName += "_en";
        door.seriesIcon = Util.getImageResId(context, iconName);
        door.seriesName = findSeriesName(ThisApp.doorSpecs, door.series);
    }

    private void applySeriesInfoToAll(List<Door> doors) {
        // Same steps as applySeriesInfo, applied to each door of a fetched list.
        if (ThisApp.doorSpecs == null) return;
        for (Door door : doors) {
            String iconName = Util.toDrawableName(door.series);
            if (!ThisApp.currentLanguage.equals("vi")) iconName += "_en";
            door.seriesIcon = Util.getImageResId(context, iconName);
            door.seriesName = findSeriesName(ThisApp.doorSpecs, door.series);
        }
    }

    private void buildGraphic(Door door) {
        // Called on the main thread from addDoor and onDoorChanged and on a background thread from
        // GraphicBuildTask.
        door.graphicBody = Util.buildGDoor(door);
    }

    private void copyDoor(int position) {
        Door door = ThisApp.selectedDoors.get(position);
        // The sheet suggests the door's name plus "_copy" and offers every loaded project,
        // preselecting the current one.
        new CopySheet(context, door.name.concat("_copy"), ThisApp.projects, selectedProject.id,
                new CopySheet.CopyListener() {
                    @Override
                    public void onCopyConfirmed(String name, String projectId) {
                        // Copy names are only checked by Util.isValidName; unlike renaming, they
                        // are not compared with existing names.
                        if (Util.isValidName(name)) {
                            pendingDoor = copyDoorWith(door, name, projectId);
                            applySeriesInfo(pendingDoor);
                            addDoorToProjectTask.run();
                        } else {
                            Toast.makeText(context, getResources().getString(R.string.du_lieu_khong_dung), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show(getParentFragmentManager(), "SheetCopy");
    }

    private void setAllChecked(boolean isChecked) {
        for (Door door : ThisApp.selectedDoors) {
            door.checked = isChecked;
        }
        // Every row is redrawn, since each checkbox may change.
        doorAdapter.notifyItemRangeChanged(0, ThisApp.selectedDoors.size());
        if (isChecked) {
            Toast.makeText(context, context.getResources().getString(R.string.da_chon_tat_ca_cua), Toast.LENGTH_SHORT).show();
        }
    }

    private void updateEmptyView() {
        noDataLayout.setVisibility(ThisApp.selectedDoors.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showError(int errorCode, String errorMessage) {
        if (context == null) return;
        // Code 400 shows one message and any other code shows the other.
        Toast.makeText(context,
                errorCode == 400
                        ? context.getResources().getString(R.string.loi_truy_cap)
                        : context.getResources().getString(R.string.loi_khong_ket_qua),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes series, size and parameter from the source; quantity is set to 1 and checked to false,
     * and the id is left for the server to assign.
     */
    private Door copyDoorWith(Door source, String name, String projectId) {
        Door door = new Door();
        door.projectId = projectId;
        door.name = name;
        door.series = source.series;
        door.quantity = 1;
        door.width = source.width;
        door.height = source.height;
        door.parameter = source.parameter;
        door.checked = false;
        return door;
    }

    /**
     * Builds a blank door in the selected project: zero width and height, no parameter, quantity
     * 1, and already checked.
     */
    private Door createDoorFromTemplate(String series, String name) {
        Door door = new Door();
        door.projectId = selectedProject.id;
        door.name = name;
        door.series = series;
        door.quantity = 1;
        door.width = 0;
        door.height = 0;
        door.parameter = null;
        door.checked = true;
        return door;
    }

    private List<String> getDoorNames() {
        List<String> names = new ArrayList<>();
        for (Door door : ThisApp.selectedDoors) {
            names.add(door.name);
        }
        return names;
    }

    private String findSeriesName(List<ComponentSpec> specs, String series) {
        // Returns the name of the first spec whose code equals the series, or the series code
        // itself when none match.
        for (ComponentSpec spec : specs) {
            if (spec.code.equals(series)) return spec.name;
        }
        return series;
    }

    private void updateDoorIndices() {
        for (int i = 0; i < ThisApp.selectedDoors.size(); i++) {
            // Each door's index equals its list position; this runs after every load, add and
            // delete.
            ThisApp.selectedDoors.get(i).index = i;
        }
    }

    // Implemented by the hosting activity
    public interface DoorListListener {
        /**
         * Called with the series of a door that is opened or checked, of the first door after
         * check-all, or of the series chosen for a new door.
         */
        void onSeriesChanged(String series);

        /**
         * Called in place of any action the licence does not allow.
         */
        void onUpgradeRequired();
    }

    // ========== ASYNC BUILD GRAPHIC ==========
    private class GraphicBuildTask extends AsyncTask<String, Integer, Integer> {
        /**
         * Snapshot of the shown doors taken on the main thread in onPreExecute.
         */
        private List<Door> doors;

        @Override
        protected Integer doInBackground(String... params) {
            // Iterates the snapshot rather than ThisApp.selectedDoors so changes made to the list
            // on the main thread meanwhile do not disturb the loop; the door objects themselves
            // are shared.
            for (Door door : doors) {
                buildGraphic(door);
            }
            return doors.size();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            doors = new ArrayList<>(ThisApp.selectedDoors);
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Runs on the main thread once every graphic is built, finishing the load started by
            // loadDoorsTask.
            updateEmptyView();
            doorAdapter.notifyDataSetChanged();
            progressLayout.setVisibility(View.GONE);
        }
    }

}
