/*
 * Edits a project's name, code, location and client details in a full-screen dialog. newInstance
 * stores a clone, so the caller's object changes only through onProjectSaved. onCreateView binds
 * the seven fields and fills them from the clone. The save button copies the trimmed text into the
 * clone, checks it with Util, and if every check passes sends it through ApiClient.patchProject2.
 * On success the listener receives the edited clone and the dialog closes; on failure a toast
 * appears and the dialog stays open for another try.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.network.ApiClient;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.Project;
import vn.rensaza.rensaza_dowes.services.Util;

public class EditProjectDialog extends DialogFragment
{
    /**
     * Only a clone of the project is kept, so edits never touch the caller's object before the
     * listener receives them.
     */
    public static EditProjectDialog newInstance(Project project,ProjectSavedListener listener){
        EditProjectDialog editor=new EditProjectDialog();
        editor.project=project.clone();
        editor.callback=listener;
        return editor;
    }
    private void fillFields(){
        if(project!=null){
            projectNameField.setText(project.name);
            // Select-all on focus lets the user replace the old value by just typing.
            projectNameField.setSelectAllOnFocus(true);
            // Each watcher is attached after its field is filled, so the initial text does not
            // count as an edit.
            watchEdits(projectNameField);
            projectCodeField.setText(project.code);
            projectCodeField.setSelectAllOnFocus(true);
            watchEdits(projectCodeField);
            projectLocationField.setText(project.location);
            projectLocationField.setSelectAllOnFocus(true);
            watchEdits(projectLocationField);
            clientNameField.setText(project.clientName);
            clientNameField.setSelectAllOnFocus(true);
            watchEdits(clientNameField);
            clientAddressField.setText(project.clientAddress);
            clientAddressField.setSelectAllOnFocus(true);
            watchEdits(clientAddressField);
            clientPhoneField.setText(project.clientPhone);
            clientPhoneField.setSelectAllOnFocus(true);
            watchEdits(clientPhoneField);
            clientEmailField.setText(project.clientEmail);
            clientEmailField.setSelectAllOnFocus(true);
            watchEdits(clientEmailField);
        }
    }

    private TextView progressText;
    private View progressLayout;
    private Toolbar toolbar;
    private Button saveButton;
    private AutoCompleteTextView projectNameField;
    private AutoCompleteTextView projectCodeField;
    private AutoCompleteTextView projectLocationField;
    private AutoCompleteTextView clientNameField;
    private AutoCompleteTextView clientAddressField;
    private AutoCompleteTextView clientPhoneField;
    private AutoCompleteTextView clientEmailField;
    private Project project;
    private ProjectSavedListener callback;
    private Context context;
    /**
     * Set true only by a successful save; any later edit sets it back to false.
     */
    private boolean saved=false;        //if one of fields are modified, this is false

    private void bindViews(@NonNull View view){
        projectNameField=view.findViewById(R.id.atv_project_name);
        projectCodeField=view.findViewById(R.id.atv_project_code);
        projectLocationField=view.findViewById(R.id.atv_project_location);
        clientNameField=view.findViewById(R.id.atv_client_name);
        clientAddressField=view.findViewById(R.id.atv_client_address);
        clientEmailField=view.findViewById(R.id.atv_client_email);
        clientPhoneField=view.findViewById(R.id.atv_client_phone);
        saveButton=view.findViewById(R.id.btn_save_quit);
        progressLayout =view.findViewById(R.id.lay_progress);
        progressText=view.findViewById(R.id.tv_progress);
    }

    private void setupSaveButton(){
        saveButton.setOnClickListener((View view)->onSaveClicked(view));
    }

    private void watchEdits(@NonNull AutoCompleteTextView view){
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // A change in any watched field marks the project unsaved again.
                saved=false;
            }
        });
    }

    private void onSaveClicked(@NonNull View view){
        String name=projectNameField.getText().toString().trim();
        String code=projectCodeField.getText().toString().trim();
        String location=projectLocationField.getText().toString().trim();
        String clientName=clientNameField.getText().toString().trim();
        String clientAddress=clientAddressField.getText().toString().trim();
        String clientPhone=clientPhoneField.getText().toString().trim();
        String clientEmail=clientEmailField.getText().toString().trim();
        // The clone is updated before validation, so rejected values stay in it; it is sent only
        // when every check passes.
        project.name=projectNameField.getText().toString().trim();
        project.code=projectCodeField.getText().toString().trim();
        project.location=projectLocationField.getText().toString().trim();
        project.clientName=clientNameField.getText().toString().trim();
        project.clientAddress=clientAddressField.getText().toString().trim();
        project.clientPhone=clientPhoneField.getText().toString().trim();
        project.clientEmail=clientEmailField.getText().toString().trim();
        // Name and client name share isValidName, and location and client address share
        // isValidAddress. Any failing check shows a single toast and no request is made.
        if(!Util.isValidName(name)||!Util.isValidCode(code)||!Util.isValidAddress(location)||
                !Util.isValidName(clientName)||!Util.isValidAddress(clientAddress)||
                !Util.isValidEmail(clientEmail)||!Util.isValidPhone(clientPhone)){
            Toast.makeText(context,context.getResources().getString(R.string.du_lieu_khong_dung),Toast.LENGTH_SHORT).show();
        }
        else saveTask.run();
    }

    /**
     * Shows the progress layout and sends the clone. On success the layout is not hidden, because
     * the dialog is dismissed.
     */
    private final Runnable saveTask=new Runnable() {
        @Override
        public void run() {
            progressLayout.setVisibility(View.VISIBLE);
            dataService.patchProject2(project, new ApiClient.UpdateCallback() {
                @Override
                public void onSuccess() {
                    saved =true;
                    callback.onProjectSaved(project);
                    dismiss();
                }

                @Override
                public void onError(int code, String msg) {
                    // The layout is hidden before the context check, so it is cleared even when
                    // the toast cannot be shown.
                    progressLayout.setVisibility(View.GONE);
                    if(context==null) return;
                    Toast.makeText(context,context.getResources().getString(R.string.cap_nhat_that_bai),Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    private void onCancelClicked(@NonNull View view){
        // The back arrow drops any edits without asking; the caller's project is untouched because
        // only the clone changed.
        dismiss();
    }

    private void setupToolbar(@NonNull View view){
        toolbar=view.findViewById(R.id.toolbar_edit_project);
        toolbar.setNavigationOnClickListener((View view1)->onCancelClicked(view1));
    }
    /** DATA SERVICE */
    private ApiClient dataService;


    /** ACTIVITY LIFECYCLE : START OF FUNCTIONS */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);                        //MUST call super.onAttach(context)
        this.context=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme);
        // onAttach runs before onCreate, so the context is already set here.
        dataService =new ApiClient(context);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.df_edit_project,container,false);
        setupToolbar(view);
        // bindViews must come before fillFields and setupSaveButton, which use the bound fields.
        bindViews(view);
        fillFields();
        setupSaveButton();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the error callback skips its toast once the dialog is detached.
        context=null;
    }
    /** END OF ACTIVITY LIFECYCLE FUNCTIONS */
    public interface ProjectSavedListener{
        /**
         * Receives the edited clone after the server accepts it.
         */
        void onProjectSaved(Project p);
    }
}
