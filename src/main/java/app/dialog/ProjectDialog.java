/*
 * Shows the shared list ThisApp.projects in a full-screen dialog and lets the user pick, add, edit
 * or delete projects on the server through ApiClient. Three Runnable tasks make the server calls.
 * Each shows the progress layout until its callback returns, then updates ThisApp.projects, the
 * adapter and the selected id. selectedId comes from newInstance and defaults to the first project
 * after loading; it is reported to the ProjectSelectListener on open, add or back navigation. Edit
 * and delete store editingId so later callbacks know their project, and new names reach
 * pendingProject through ProjectNameCallback.
 */
package app.dialog;

import billing.LicenseChecker;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.ConfirmDialog;
import app.dialogs2.TextInputSheet;
import app.door.layout.AppPreferences;

import app.adapters.ProjectViewHolder;

import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Main;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.Project;
import vn.rensaza.rensaza_dowes.services.Util;

import adapters.ProjectAdapter;

import app.network.ApiClient;

public class ProjectDialog extends DialogFragment implements ProjectViewHolder.ProjectActions, EditProjectDialog.ProjectSavedListener {

    /**
     * Package-private so ProjectNameCallback can reach it; set in onAttach and cleared in
     * onDetach.
     */
    Context context;
    private Toolbar toolbar;
    private RecyclerView projectList;
    private ProjectAdapter adapter;
    private Button addButton;
    private View noDataLayout;
    private View progressLayout;
    private TextView progressText;
    private ProjectSelectListener selectListener;
    private ProjectLimitListener limitListener;
    private ApiClient projectRepository;
    /**
     * Id of the active project; it may be null until a list is loaded, and it becomes null when
     * the list is emptied by a delete.
     */
    private String selectedId;

	/**
	 * Set by ProjectNameCallback just before addProjectTask runs; the task posts this object and,
	 * on success, stores it.
	 */
	Project pendingProject = null;
	/**
	 * On success the server-assigned id is copied onto pendingProject, which is appended to
	 * ThisApp.projects; the new id goes to the select listener and the dialog closes. On error
	 * only the progress layout is hidden.
	 */
	final Runnable addProjectTask  = new Runnable() {
	@Override public void run () {
		progressLayout.setVisibility(View.VISIBLE);
		progressText.setText(getResources().getString(R.string.dang_them_moi));
		projectRepository.postProject(pendingProject, new ApiClient.ProjectCallback() {
			@Override public void onError(int i, String s) {
				progressLayout.setVisibility(View.GONE);
			}
			@Override public void onSuccess(Project project) {
				progressLayout.setVisibility(View.GONE);
				pendingProject.id = project.id;
				ThisApp.projects.add(pendingProject);
				selectListener.onProjectChosen(project.id);
				dismiss();
			}
		});
	}
};
	
    /**
     * Runs from onStart when ThisApp.projects is empty. Loaded projects are appended, and if no id
     * was passed in, the first one becomes selected: loading [p1, p2] with selectedId null selects
     * p1 and marks it active.
     */
    private final  Runnable loadProjectsTask = new Runnable() {
		@Override public void run () {
			progressLayout.setVisibility(View.VISIBLE);
			progressText.setText(getResources().getString(R.string.dang_tai_du_lieu));
			projectRepository.getProjects(new ApiClient.ProjectsCallback() {
				@Override public void onSuccess(List<Project> projects) {
					progressLayout.setVisibility(View.GONE);
					ThisApp.projects.addAll(projects);
					updateNoDataVisibility();
					if (selectedId == null && !ThisApp.projects.isEmpty()) {
						selectedId = ThisApp.projects.get(0).id;
					}
					markActiveProject(selectedId);
				}
				@Override public void onError(int i, String s) {
					progressLayout.setVisibility(View.GONE);
				}
			});
		}
	};

    /**
     * Project targeted by the edit or delete in progress; cleared after a save or a successful
     * delete.
     */
    private String editingId;
    private final Runnable deleteProjectTask = new Runnable() {
        @Override public void run() {
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.dang_xoa));
            projectRepository.deleteProject2(editingId, new ApiClient.DeleteCallback() {
                @Override public void onSuccess() {
                    progressLayout.setVisibility(View.GONE);
                    // The position is looked up again by id when the callback arrives; if the
                    // project is no longer in the list, nothing is updated and editingId stays
                    // set.
                    int index = indexOfProject(editingId);
                    if (index >= 0) {
                        ThisApp.projects.remove(index);
                        adapter.notifyItemRemoved(index);
                        if (ThisApp.projects.isEmpty()) {
                            selectedId = null;
                        } else {
                            // Rows after the removed one shift up and are rebound to refresh their
                            // positions: removing index 1 of 4 leaves 3 items and rebinds indexes
                            // 1 and 2.
                            adapter.notifyItemRangeChanged(index, ThisApp.projects.size() - index);
                            // Deleting the selected project moves the selection to the first
                            // remaining one and saves it in AppPreferences.
                            if (editingId.equals(selectedId)) {
                                selectedId = ThisApp.projects.get(0).id;
                                AppPreferences.setSelectedProjectId(selectedId);
                                markActiveProject(selectedId);
                            }
                        }
                        editingId = null;
                        updateNoDataVisibility();
                    }
                }
                @Override public void onError(int i, String s) {
                    progressLayout.setVisibility(View.GONE);
                }
            });
        }
    };
			

    /**
     * Back navigation reports the current selectedId, which may be null, before closing.
     */
    private void setupToolbar(View v) {
        toolbar = (Toolbar) v.findViewById(R.id.toolbar_project);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                selectListener.onProjectChosen(selectedId);
                dismiss();
            }
        });
    }

    /**
     * Must run before the setup methods in onCreateView, which use these fields.
     */
    private void findViews(View v) {
        projectList = (RecyclerView) v.findViewById(R.id.recyclerview_project);
        addButton = (Button) v.findViewById(R.id.btn_project_add);
        noDataLayout = v.findViewById(R.id.lay_no_data);
        progressLayout = v.findViewById(R.id.lay_progress);
        progressText = (TextView) v.findViewById(R.id.tv_progress);
    }

    private void setupNoDataView() {
        TextView content = (TextView) noDataLayout.findViewById(R.id.tv_nodata_content);
        content.setText(context.getResources().getString(R.string.chua_co_du_lieu_moi_them));
        TextView guide = (TextView) noDataLayout.findViewById(R.id.tv_nodata_guide);
		guide.setOnClickListener(this::onNoDataGuideClick);
    }

    private void setupLayoutManager() {
        projectList.setHasFixedSize(true);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
        projectList.setLayoutManager(manager);
    }

    /**
     * The adapter is built over ThisApp.projects with this dialog as its ProjectActions; the tasks
     * and callbacks notify it after changing that list.
     */
    private void setupAdapter() {
        adapter = new ProjectAdapter(context, ThisApp.projects, this);
        projectList.setAdapter(adapter);
    }

    private void bindListeners() {
		addButton.setOnClickListener(this::onAddClick);
    }

    /**
     * Example: an unlicensed user with two projects gets the limit notice, and with one project
     * the name sheet opens. The sheet is shown through Activity_Main's support fragment manager,
     * so the host context must be an Activity_Main.
     */
    private void onAddClick(View view) {
        // Without a license only two projects are allowed; otherwise the host is notified.
        if (!LicenseChecker.isLicensed() && ThisApp.projects.size() >= 2) {
            limitListener.showProjectLimitReached();
            return;
        }

        // Ask for the name of the new project
		String sheetTitle = context.getResources().getString(R.string.nhap_ten_du_an).toUpperCase();
		TextInputSheet sheet = new TextInputSheet(context, sheetTitle, null, null, new ProjectNameCallback(this));
		sheet.show(((Activity_Main) context).getSupportFragmentManager(),"DF_Project");
    }

	private void onNoDataGuideClick(View view) {
		Util.openGuide(context);
	}

    /**
     * Builds an unsaved project from the given name, with its code from Util.generateCode and a
     * fixed prefix; it has no id until addProjectTask's callback sets one.
     */
    Project createProject(String name) {
        Project project = new Project();
        project.name = name;
        project.code = Util.generateCode("DA-");
        // Placeholder location and client details for new projects.
        project.location = "Số nhà 123, Tên Đường, Xã Phường, Quận Huyện, Tỉnh Thành";
        project.clientName = "ANH CHỊ";
        project.clientAddress = "Số nhà 123, Tên Đường, Xã Phường, Quận Huyện, Tỉnh Thành";
        project.clientPhone = "0900000000";
        project.clientEmail = "client@mail.example";
        return project;
    }

    /**
     * Linear search by id that returns -1 for a null id or no match; ids [a, b, c] and id b give
     * 1.
     */
    private int indexOfProject(String id) {
        if (id != null) {
            for (int i = 0; i < ThisApp.projects.size(); i++) {
                if (ThisApp.projects.get(i).id.equals(id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void updateNoDataVisibility() {
        noDataLayout.setVisibility(ThisApp.projects.isEmpty() ? View.VISIBLE : View.GONE);
    }

    // Marks only the project with the given id as active.
    private void markActiveProject(String projectId) {
        // A null id or an empty list returns early without notifying the adapter.
        if (projectId == null || ThisApp.projects.isEmpty())
            return;
        // Every project is reset first, so if no id matches, none stays active.
        for (Project mc: ThisApp.projects) {
            mc.active = false;
            if (mc.id.equals(projectId)) {
                mc.active = true;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /******  Project Edit / Delete callbacks  ******/

    @Override public void onProjectSaved(Project project) {
        // Replaces the stored project at the position of its id; if that id is no longer in the
        // list, the saved project is not added.
        editingId = null;
        int index = indexOfProject(project.id);
        if (index >= 0) {
            ThisApp.projects.set(index, project);
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * The year argument is used as the list position of the project to edit; its id is kept in
     * editingId while the edit dialog is open.
     */
    @Override public void edit(int year) {
        Project project = ThisApp.projects.get(year);
        if (project != null) {
            editingId = project.id;
            EditProjectDialog editProjectDialog = EditProjectDialog.newInstance(project, this);
            // EditProjectDialog is shown through the platform fragment manager, unlike the name
            // sheet, which uses the support one.
            editProjectDialog.show(((Activity_Main) context).getFragmentManager(), "DF_Edit_Project");
        }
    }

    @Override public void delete(int index) {
        String message = getResources().getString(R.string.co_chac_xoa);
        // The id is stored before confirmation so deleteProjectTask knows which project to delete.
        editingId =ThisApp.projects.get(index).id;
        ConfirmDialog deleteDialog = new ConfirmDialog(context, null, message, index, R.drawable.icon_clear_red, new ConfirmDialog.ConfirmListener() {
            @Override public void onConfirm(String regionCode, int index) {
                // run() is called directly, so the task starts on the thread that delivers the
                // confirmation.
                deleteProjectTask.run();
            }
            @Override public void onCancel() {}
        });
        deleteDialog.show();
    }

    @Override public void open(int index) {
        // Tapping a row makes it the selection, reports it to the listener and closes the dialog.
        selectedId = ThisApp.projects.get(index).id;
        selectListener.onProjectChosen(selectedId);
        dismiss();
    }

    /***********  Fragment Lifecycle  ***********/

    // Creates the dialog with the selected project id and the selection callback.

    public static ProjectDialog newInstance(String regionId, ProjectSelectListener listener) {
        // The passed id becomes the initial selection; both values are set directly on the
        // instance.
        ProjectDialog frag = new ProjectDialog();
        frag.selectedId = regionId;
        frag.selectListener = listener;
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host context must implement ProjectLimitListener; otherwise attaching fails with a
        // ClassCastException.
        try {
            limitListener = (ProjectLimitListener) context;    
        } catch (ClassCastException e) {    
            throw new ClassCastException(context.toString() + " must implement OnDFProjectListenerMainActivity");    
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme);
        // Created in onCreate, after onAttach has set the context it is given.
        projectRepository = new ApiClient(context);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.df_project, container, false);
        setupToolbar(v);
        findViews(v);
        setupNoDataView();
        setupLayoutManager();
        setupAdapter();
        bindListeners();
        return v;
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onStart() {
        super.onStart();
        // Projects are fetched only when the shared list is empty; otherwise the existing list is
        // reused and only the active flag is reapplied.
        if (ThisApp.projects.isEmpty()) {
        	loadProjectsTask.run();
        } else {
            markActiveProject(selectedId);
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        context = null;
        limitListener = null;
    }

    /**
     * Receives the chosen project id from open, from back navigation and from a successful add.
     */
    public interface ProjectSelectListener {
        void onProjectChosen(String id);
    }

    public interface ProjectLimitListener {
        void showProjectLimitReached();
    }
}
