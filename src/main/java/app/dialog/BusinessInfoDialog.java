/*
 * Edits the signed-in account's business details: username, company, business type, address and
 * phone. When the view is built, the dialog shows the progress layout and asks ApiClient for the
 * user record. Only a successful lookup stores that record in user and copies its fields into the
 * text boxes. Save reads the trimmed text back into the same object, checks it with Util and sends
 * it with patchUserInfo. A successful update publishes the object as ThisApp.currentUser and
 * closes the dialog; on any error the dialog just hides the progress layout and stays open.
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
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.common_models.User;
import vn.rensaza.rensaza_dowes.services.Util;

import app.network.ApiClient;

public class BusinessInfoDialog extends DialogFragment {
    /**
     * Takes no arguments; everything the dialog shows comes from the lookup that onCreateView
     * starts.
     */
    public static BusinessInfoDialog newInstance() {
        return new BusinessInfoDialog();
    }

    /**
     * Null until fetchUserByEmail succeeds; onSave checks it, so pressing save before the lookup
     * returns does nothing.
     */
    private User user;
    /**
     * Built in onCreate from the context captured in onAttach, which the framework calls first, so
     * the context is already set.
     */
    private ApiClient dataService;

    private Toolbar toolbar;
    private AutoCompleteTextView usernameEdit;
    private AutoCompleteTextView companyEdit;
    private AutoCompleteTextView businessTypeEdit;
    private AutoCompleteTextView addressEdit;
    private AutoCompleteTextView phoneEdit;

    private Button saveButton;
    private View progressLayout;

    /**
     * Held from onAttach to onDetach; the invalid-data toast in onSave reads it, so it relies on
     * the dialog still being attached.
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
        dataService = new ApiClient(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, since the dialog framework attaches the
        // returned view. The calls that follow must keep their order: the listeners and loadUser
        // use the views that bindViews looks up, and loadUser's success callback writes into those
        // same views.
        View rootview = inflater.inflate(R.layout.df_business_info, container, false);

        // Toolbar
        setupToolbar(rootview);
        // Bind view
        bindViews(rootview);
        // Click listeners
        setupClickListeners();
        // Load
        loadUser();

        return rootview;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, context is null, so anything that still reads it after detaching would see
        // null.
        context = null;
    }

    private void setupClickListeners() {
        saveButton.setOnClickListener((view) -> onSave(view));
    }

    private void watchText(AutoCompleteTextView textView) {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void bindViews(View rootview) {
        usernameEdit = (AutoCompleteTextView) rootview.findViewById(R.id.atv_user_name);
        companyEdit = (AutoCompleteTextView) rootview.findViewById(R.id.atv_company_name);
        businessTypeEdit = (AutoCompleteTextView) rootview.findViewById(R.id.atv_business_type);
        addressEdit = (AutoCompleteTextView) rootview.findViewById(R.id.atv_business_address);
        phoneEdit = (AutoCompleteTextView) rootview.findViewById(R.id.atv_business_phone);
        saveButton = (Button) rootview.findViewById(R.id.btn_business_save);
        progressLayout = rootview.findViewById(R.id.lay_progress);
    }

    /**
     * Does nothing for null. Otherwise each box gets its value, selects all of its text on focus
     * so that typing replaces the old value, and gets a text watcher.
     */
    private void fillFields(User user) {
        if (user != null) {
            usernameEdit.setText(user.username);
            usernameEdit.setSelectAllOnFocus(true);
            watchText(usernameEdit);

            companyEdit.setText(user.companyName);
            companyEdit.setSelectAllOnFocus(true);
            watchText(companyEdit);

            businessTypeEdit.setText(user.businessType);
            businessTypeEdit.setSelectAllOnFocus(true);
            watchText(businessTypeEdit);

            addressEdit.setText(user.address);
            addressEdit.setSelectAllOnFocus(true);
            watchText(addressEdit);

            phoneEdit.setText(user.phone);
            phoneEdit.setSelectAllOnFocus(true);
            watchText(phoneEdit);
        }
    }

    private void setupToolbar(View rootview) {
        toolbar = (Toolbar) rootview.findViewById(R.id.toolbar_business_type);
        toolbar.setNavigationOnClickListener((view) -> onNavigationBack(view));
    }

    private void onNavigationBack(View view) {
        dismiss();
    }

    /******** Actions ********/

    private void onSave(View view) {
        // Trimmed copies used only for validation; for example, "  Acme Trading  " is checked as
        // "Acme Trading".
        String userName = usernameEdit.getText().toString().trim();
        String companyName = companyEdit.getText().toString().trim();
        String businessType = businessTypeEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();

        // A null user means the lookup has not succeeded, so there is no record to update.
        if (user == null) {
            return;
        }

        // Writes the trimmed text into the loaded record before validation runs; this same object
        // is what saveUser sends and later stores as currentUser.
        user.username = usernameEdit.getText().toString().trim();
        user.companyName = companyEdit.getText().toString().trim();
        user.businessType = businessTypeEdit.getText().toString().trim();
        user.address = addressEdit.getText().toString().trim();
        user.phone = phoneEdit.getText().toString().trim();

        // Username, company and business type each go through Util.isLengthInRange with bounds 6
        // and 32, while address and phone use their own Util checks. All five must pass; otherwise
        // a short toast is shown and nothing is sent.
        boolean valid = Util.isLengthInRange(userName, 6, 32)
                && Util.isLengthInRange(companyName, 6, 32)
                && Util.isLengthInRange(businessType, 6, 32)
                && Util.isValidAddress(address)
                && Util.isValidPhone(phone);
        if (valid) {
            saveUser(user);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.du_lieu_khong_dung), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadUser() {
        // Shown until the lookup answers; both callbacks hide it again.
        progressLayout.setVisibility(View.VISIBLE);

        ApiClient.UserLookupCallback callback = new ApiClient.UserLookupCallback() {
            @Override
            public void onError(int code, String message) {
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(User data) {
                progressLayout.setVisibility(View.GONE);
                user = data;
                fillFields(user);
            }
        };

        // fetchUserByEmail receives only the callback, so the dialog itself supplies no identifier
        // for the lookup.
        dataService.fetchUserByEmail(callback);
    }

    private void saveUser(User user) {
        // On success the dialog closes without hiding the progress layout. On error the layout is
        // hidden and the dialog stays open with the edited values, so the user can press save
        // again.
        progressLayout.setVisibility(View.VISIBLE);

        ApiClient.UpdateCallback  callback = new ApiClient.UpdateCallback() {
            @Override
            public void onSuccess() {
                // The parameter is the same instance as the user field, because onSave passes the
                // field, so the edited record becomes the app-wide current user.
                ThisApp.currentUser = user;
                dismiss();
            }

            @Override
            public void onError(int code, String message) {
                progressLayout.setVisibility(View.GONE);
            }
        };
        dataService.patchUserInfo(user, callback);
    }
}
