/*
 * Drives the start-up account screen. On creation it prepares the device id, the API client,
 * Firebase and the Google sign-in client, binds the views, then runs a version check whose result
 * picks the first screen. uiState and updateLayoutForState form a small state machine: negative
 * states show the pause panel with a message, while 0, 1 and 2 reconfigure one shared form for
 * registering, logging in or changing the password. Google account selection goes through the
 * picker, onActivityResult and a Firebase credential sign-in, and the resulting email is shown on
 * emailButton, whose text the register, login and change tasks read as the account email. Each
 * task validates its inputs, shows the status bar, calls ApiClient and restores the controls in
 * its callback; a successful login clears shared ThisApp data and replaces this activity with the
 * main one.
 */
package vn.rensaza.rensaza_dowes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import app.dialog.IntroDialog;

import app.door.layout.AppPreferences;

import java.util.ArrayList;

import app.network.ApiClient;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.bodies.RBStatus;
import vn.rensaza.rensaza_dowes.common_models.AuthData;
import vn.rensaza.rensaza_dowes.common_models.User;
import vn.rensaza.rensaza_dowes.services.Util;

import com.google.android.gms.common.api.ApiException;

import com.google.android.gms.tasks.Task;

/**
 * Giao diện đăng nhập chính. Hỗ trợ 3 trạng thái:
 * <ul>
 *   <li>Đăng ký: tạo tài khoản mới, chọn email Google, nhập username + phone + mật khẩu.</li>
 *   <li>Đăng nhập: xác thực với backend qua email + mật khẩu.</li>
 *   <li>Đổi mật khẩu: đổi mật khẩu hiện tại sang mật khẩu mới cho tài khoản hiện tại.</li>
 * </ul>
 * Ngoài ra có chế độ demo được bật/tắt bằng cách ấn vào tv_demo.
 */
public class Activity_Manager extends AppCompatActivity implements ApiClient.HttpErrorListener {

    // ── Views: page states ──────────────────────────────────────────────
    /** Màn hình tạm dừng (lỗi kết nối / cập nhật phiên bản). */
    private View pauseLayout;
    /** Form đăng nhập / đăng ký / đổi mật khẩu. */
    private View contentLayout;
    /** Thanh trạng thái (đang tải / lỗi). */
    private View statusLayout;
    /**
     * Shown inside statusLayout while a request runs; callbacks and validation failures hide it
     * but keep statusLayout visible, so messageText can still show the error.
     */
    private ProgressBar waitingProgress;

    // ── Views: form fields & containers ────────────────────────────────
    private View usernameLayout;
    private AutoCompleteTextView usernameInput;
    private TextView usernameErrorText;

    private View phoneLayout;
    private AutoCompleteTextView phoneInput;
    private TextView phoneErrorText;

    private View lastPasswordLayout;
    /**
     * Only visible in state 2; entering that state preloads it with whatever passwordInput held
     * after the saved password was restored.
     */
    private AutoCompleteTextView oldPasswordInput;
    private TextView oldPasswordErrorText;

    private View passwordLayout;
    /**
     * Its text switches between the create-password and enter-password strings depending on the
     * form state.
     */
    private TextView passwordLabel;
    /**
     * Shared by all three form modes: the login password, the new password when registering and
     * the new password when changing; updateLayoutForState clears or refills it on each switch.
     */
    private AutoCompleteTextView passwordInput;
    private TextView passwordErrorText;

    private View repasswordLayout;
    /**
     * Confirmation field for both register and change password; entering state 0 clears it through
     * the shared targetText path at the end of updateLayoutForState.
     */
    private AutoCompleteTextView repasswordInput;
    private TextView repasswordErrorText;

    // ── Views: children ─────────────────────-─────────────────────
    private View buttonsLayout;
    /**
     * Holds the connection error or the server status message in states -3 and -2, and the update
     * notice in state -1.
     */
    private TextView pauseText;
    /**
     * Heading line for each form mode; registerTask's error callback also writes the server
     * message here, replacing the heading until the state changes again.
     */
    private TextView descriptionText;
    /**
     * Status bar text: a progress message while a request runs, then the server message or a
     * validation message.
     */
    private TextView messageText;

    // ── Views: links & buttons ──────────────────────────────────────────
    private TextView toLoginText;
    private TextView toRegisterText;
    private TextView changePasswordText;
    /**
     * Only visible in login state; tapping it swaps emailButton between demoEmail and the real
     * account email.
     */
    private TextView demoText;

    private Button pauseButton;
    /**
     * Shows the selected Google email, the demo email or a choose-account prompt; the tasks read
     * the account email from its text, and clicking it signs out and reopens the picker.
     */
    private Button emailButton;
    private Button signInButton;
    private Button registerButton;
    private Button changeButton;
    /**
     * Mirrors AppPreferences.isRememberPassword; its listener writes that preference and deletes
     * the saved password when unchecked.
     */
    private CheckBox savePasswordBox;

    // ── State ────────────────────────────────────────────────────────────
    // -3 lỗi kết nối, -2 hệ thống tạm dừng, -1 cần cập nhật, 0 đăng ký, 1 đăng nhập, 2 đổi mật khẩu
    private int uiState = -3;
    /**
     * Created in onCreate before any task runs; every network action in this class goes through it
     * with a callback.
     */
    private ApiClient accountService;
    /**
     * Last email read from the Firebase user; null until loadSelectedAccount or a Firebase sign-in
     * sets it, and used to restore emailButton when demo mode is turned off.
     */
    private String currentEmail;
    /**
     * Placed on emailButton in demo mode, so loginTask sends it as the email.
     */
    private final String demoEmail = "demo.user@mail.example";
    /**
     * When true, login skips the Firebase account check and the emailButton sign-out click does
     * nothing.
     */
    private boolean demoMode = false;

    // ── Firebase & Google ────────────────────────────────────────────────
    private FirebaseUser firebaseUser;
    private FirebaseAuth firebaseAuth;
    /**
     * Keeps the last account returned by the picker in onActivityResult.
     */
    private GoogleSignInAccount googleAccount;
    /**
     * Built in initGoogleSignIn with ID-token and email requests; startGoogleSignIn and
     * signOutGoogle both use it.
     */
    private GoogleSignInClient googleSignInClient;

    // ────────────────────────────────────────────────────────────────────
    //Runnables
    // ────────────────────────────────────────────────────────────────────

    /** Kiểm tra version server có hỗ trợ hay không. */
    private final Runnable checkVersionTask = new Runnable() {
        @Override
        public void run() {
            // Without a network the server is not contacted and the connection-error panel, state
            // -3, is shown directly.
            if (Util.isNetworkAvailable(Activity_Manager.this)) {
                accountService.getSystemStatus2(new ApiClient.SystemStatusCallback() {
                    @Override
                    public void onSuccess(RBStatus data) {
                        // Stored globally before branching, because state -2 reads its message
                        // from ThisApp.rbStatus.
                        ThisApp.rbStatus = data;
                        // Code 0 lets the app continue to the build check; any other code shows
                        // state -2 with the server's message.
                        if (data.code == 0) {
                            // Builds numbered 130 or lower get the form: state 1 if this device
                            // registered before, else 0. For example build 128 with isRegistered
                            // true lands on login, while build 131 falls through to state -1, the
                            // update panel.
                            if (ThisApp.getAppBuildNumber() <= 130) {
                                uiState = AppPreferences.isRegistered() ? 1 : 0;
                                updateLayoutForState(uiState);
                                // The intro dialog is shown on every check that reaches this
                                // branch, and showing it clears the first-launch flag.
                                showIntroDialog();
                                // khôi phục email Google đã chọn
                                loadSelectedAccount();
                                return;
                            }
                            // Only reached for builds above 130: the update panel's button opens
                            // the store listing.
                            uiState = -1;
                            updateLayoutForState(uiState);
                        } else {
                            // uiState is not changed here, so it keeps its previous value, -3 on a
                            // fresh start.
                            updateLayoutForState(-2);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Any API error, whatever its code, is shown as a connection error.
                        updateLayoutForState(-3);
                    }
                });
            } else {
                updateLayoutForState(-3);
            }
        }
    };

    /** Tạo user mới trên server. */
    private final Runnable registerTask = new Runnable() {
        @Override
        public void run() {
            if (Util.isNetworkAvailable(Activity_Manager.this)) {
                String deviceId = AppPreferences.getDeviceId();
                // onRegisterClick has just run loadSelectedAccount, so this text is the Firebase
                // user's email.
                String email = emailButton.getText().toString().trim();
                String username = usernameInput.getText().toString().trim();
                String phone = phoneInput.getText().toString().trim();
                // All values are trimmed before validation and before being sent, so leading or
                // trailing spaces never reach the server.
                String password = passwordInput.getText().toString().trim();
                String repassword = repasswordInput.getText().toString().trim();

                // On failure validateRegisterInputs has already shown the error labels and status
                // message, so nothing else happens here.
                if (validateRegisterInputs(username, phone, password, repassword)) {
                    User user = buildUser(email, deviceId, username, phone, password);
                    // Passing true disables the controls while the request is in flight; both
                    // callbacks pass false to turn them back on.
                    setInputsEnabled(true);
                    statusLayout.setVisibility(View.VISIBLE);
                    waitingProgress.setVisibility(View.VISIBLE);
                    messageText.setText(getResources().getString(R.string.dang_tao_tk));

                    accountService.createUser(user, new ApiClient.UserCallback() {
                        @Override
                        public void onSuccess(User data) {
                            AppPreferences.setRegistered(true);
                            setInputsEnabled(false);
                            statusLayout.setVisibility(View.GONE);
                            // Success marks the device registered and switches to login state 1,
                            // which restores any saved password.
                            updateLayoutForState(uiState = 1);
                            Toast.makeText(Activity_Manager.this,
                                    getResources().getString(R.string.da_tao_tai_khoan),
                                    Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onError(int code, String message) {
                            setInputsEnabled(false);
                            statusLayout.setVisibility(View.GONE);
                            // Server errors go to the heading line rather than the status bar,
                            // which is hidden just before.
                            descriptionText.setVisibility(View.VISIBLE);
                            descriptionText.setText(message);
                        }
                    });
                }
            } else {
                Toast.makeText(Activity_Manager.this,
                        getResources().getString(R.string.loi_ket_noi),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /** Xác thực đăng nhập với backend. */
    private final Runnable loginTask = new Runnable() {
        @Override
        public void run() {
            // The email is used as displayed, without trimming; it is either the Firebase email or
            // demoEmail.
            String email = emailButton.getText().toString();
            String password = passwordInput.getText().toString().trim();
            String deviceId = AppPreferences.getDeviceId();

            // Only the password is validated; validateField applies the password rule and toggles
            // its error label.
            if (validateField(password, passwordErrorText)) {
                // With remembering on, the password is stored before the request is sent, whatever
                // the server then answers.
                if (AppPreferences.isRememberPassword()) {
                    AppPreferences.setSavedPassword(password);
                }
                setInputsEnabled(true);
                statusLayout.setVisibility(View.VISIBLE);
                waitingProgress.setVisibility(View.VISIBLE);
                messageText.setText(getResources().getString(R.string.dang_dang_nhap));

                accountService.authenticate2(email, deviceId, password, new ApiClient.AuthCallback() {
                    @Override
                    public void onSuccess(AuthData data) {
                        AppPreferences.setRegistered(true);
                        setInputsEnabled(false);
                        statusLayout.setVisibility(View.GONE);
                        // goToMain resets shared data and finishes this activity, so no further UI
                        // updates are needed here.
                        goToMain();
                    }

                    @Override
                    public void onError(int code, String message) {
                        // On error the status bar stays visible with the spinner hidden and the
                        // server message shown, and the controls are turned back on.
                        statusLayout.setVisibility(View.VISIBLE);
                        waitingProgress.setVisibility(View.GONE);
                        messageText.setText(message);
                        setInputsEnabled(false);
                    }
                });
            } else {
                statusLayout.setVisibility(View.VISIBLE);
                waitingProgress.setVisibility(View.GONE);
                messageText.setText(getResources().getString(R.string.du_lieu_khong_dung));
            }
        }
    };

    /** Đổi mật khẩu cho tài khoản hiện tại. */
    private final Runnable changePasswordTask = new Runnable() {
        @Override
        public void run() {
            // State 2 hides emailButton but does not clear it, so this is the email last shown
            // there.
            String email = emailButton.getText().toString().trim();
            String last = oldPasswordInput.getText().toString().trim();
            String newPw = passwordInput.getText().toString().trim();
            String repeat = repasswordInput.getText().toString().trim();

            // The three checks short-circuit: once one fails, the later error labels keep their
            // previous visibility. All three use the password rule.
            if (validateField(last, oldPasswordErrorText)
                    && validateField(newPw, passwordErrorText)
                    && validateField(repeat, repasswordErrorText)) {
                // If the new password and the repeat both pass but differ, for instance one ending
                // in 3 and the other in 4, the mismatch message is shown and no request is made.
                if (newPw.equals(repeat)) {
                    setInputsEnabled(true);
                    statusLayout.setVisibility(View.VISIBLE);
                    waitingProgress.setVisibility(View.VISIBLE);
                    messageText.setText(getResources().getString(R.string.dang_doi_mk));

                    accountService.changePassword(email, last, newPw, new ApiClient.PasswordCallback() {
                        @Override
                        public void onSuccess() {
                            setInputsEnabled(false);
                            statusLayout.setVisibility(View.GONE);
                            // Success returns to login state 1; with remembering on, passwordInput
                            // is refilled from the stored password, which this task does not
                            // update.
                            updateLayoutForState(uiState = 1);
                            Toast.makeText(Activity_Manager.this,
                                    getResources().getString(R.string.cap_nhat_thanh_cong),
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(int code, String message) {
                            setInputsEnabled(false);
                            statusLayout.setVisibility(View.VISIBLE);
                            waitingProgress.setVisibility(View.GONE);
                            messageText.setText(message);
                        }
                    });
                } else {
                    statusLayout.setVisibility(View.VISIBLE);
                    waitingProgress.setVisibility(View.GONE);
                    messageText.setText(getResources().getString(R.string.mk_khong_trung));
                }
            } else {
                statusLayout.setVisibility(View.VISIBLE);
                waitingProgress.setVisibility(View.GONE);
                messageText.setText(getResources().getString(R.string.du_lieu_khong_dung));
            }
        }
    };

    // ────────────────────────────────────────────────────────────────────
    // Firebase / Google sign-in
    // ────────────────────────────────────────────────────────────────────

    /** Khởi động activity chọn tài khoản Google. */
    public void startGoogleSignIn() {
        // Request code 100 is the one onActivityResult checks; the two values must stay equal.
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 100);
    }

    /** Đăng nhập Firebase với credentials từ Google. */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        if (Util.isNetworkAvailable(this)) {
            statusLayout.setVisibility(View.VISIBLE);
            waitingProgress.setVisibility(View.VISIBLE);
            messageText.setText(getResources().getString(R.string.dang_xac_thuc));
            // The ID token is present because initGoogleSignIn requested it; the access-token
            // argument is passed as null.
            AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
            // The listener is tied to this activity, so it is removed if the activity stops before
            // sign-in completes.
            firebaseAuth.signInWithCredential(credential)
                      .addOnCompleteListener(this, task -> onFirebaseSignIn(task));
        } else {
            Toast.makeText(this, getResources().getString(R.string.loi_ket_noi),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void onFirebaseSignIn(Task task) {
        // The status bar is hidden first, whether sign-in succeeded or not.
        statusLayout.setVisibility(View.GONE);
        if (task.isSuccessful()) {
            firebaseUser = firebaseAuth.getCurrentUser();
            if (firebaseUser != null) {
                currentEmail = firebaseUser.getEmail();
                emailButton.setText(currentEmail);

                // The Firebase display name, held in phone, prefills the username; when it is null
                // or empty, a name derived from the email is used instead.
                String phone = firebaseUser.getDisplayName();
                if (phone != null && !phone.isEmpty()) {
                    usernameInput.setText(phone);
                } else if (currentEmail != null) {
                    usernameInput.setText(Util.getNameFromEmail(currentEmail));
                }
                // The Firebase phone number may be null, which leaves the field empty.
                phoneInput.setText(firebaseUser.getPhoneNumber());
                AppPreferences.setUserEmail(firebaseUser.getEmail());
                // The form state is chosen as after the version check: 1 for a registered device,
                // else 0.
                updateLayoutForState(uiState = AppPreferences.isRegistered() ? 1 : 0);
                return;
            }
        }
        // Reached both when the task failed and when it succeeded without a current user.
        Toast.makeText(this, getResources().getString(R.string.xac_thuc_that_bai),
                Toast.LENGTH_SHORT).show();
    }

    private void signOutGoogle() {
        // Without a client there is nothing to sign out of, so the status bar shown by
        // onSignOutClick is hidden directly.
        if (googleSignInClient != null) {
            googleSignInClient.signOut()
                    .addOnCompleteListener(this, task -> onGoogleSignOutComplete(task));
        } else {
            statusLayout.setVisibility(View.GONE);
        }
    }

    private void onGoogleSignOutComplete(Task task) {
        // Hides the status bar that onSignOutClick showed, once sign-out finishes.
        statusLayout.setVisibility(View.GONE);
        task.isSuccessful();
    }

    // ────────────────────────────────────────────────────────────────────
    // Account selection
    // ────────────────────────────────────────────────────────────────────

    private boolean loadSelectedAccount() {
        // Returns whether a Firebase user exists and, as a side effect, puts either its email or
        // the choose-account prompt on emailButton; the tasks then read that text as the email.
        if (firebaseUser == null) {
            emailButton.setText(getResources().getString(R.string.chon_tk_google));
            return false;
        }
        currentEmail = firebaseUser.getEmail();
        emailButton.setText(currentEmail);
        return true;
    }

    // ────────────────────────────────────────────────────────────────────
    // Button click handlers
    // ────────────────────────────────────────────────────────────────────

    private void onOpenStoreClick(View v) {
        if (Util.isNetworkAvailable(this)) {
            // Opens the store page for this app's package id; wired to the update panel's button.
            Util.openAppInStore(this, "vn.rensaza.rensaza_dowes");
        } else {
            Toast.makeText(this, getResources().getString(R.string.loi_ket_noi),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void onSignOutClick(View v) {
        // In demo mode the email button does nothing.
        if (demoMode) return;
        if (Util.isNetworkAvailable(this)) {
            statusLayout.setVisibility(View.VISIBLE);
            messageText.setText(getResources().getString(R.string.dang_dang_xuat));
            // Sign-out runs asynchronously and the picker opens in the same click; the status bar
            // stays visible until the sign-out listener hides it.
            signOutGoogle();
            startGoogleSignIn();
        } else {
            Toast.makeText(this, getResources().getString(R.string.loi_ket_noi),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void onLoginClick(View v) {
        if (Util.isNetworkAvailable(this)) {
            // Demo mode skips the account check and keeps demoEmail on the button; otherwise
            // loadSelectedAccount must find a Firebase user and refreshes emailButton before
            // loginTask reads it.
            if (demoMode || loadSelectedAccount()) {
                loginTask.run();
            } else {
                Toast.makeText(this, getResources().getString(R.string.chon_email),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.loi_ket_noi),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void onRegisterClick(View v) {
        if (Util.isNetworkAvailable(this)) {
            // Registration has no demo path: a Firebase user is always required.
            if (loadSelectedAccount()) {
                registerTask.run();
            } else {
                Toast.makeText(this, getResources().getString(R.string.chon_email),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.loi_ket_noi),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void onChangePasswordClick(View v) {
        if (Util.isNetworkAvailable(this)) {
            // No account check here; the email sent is whatever emailButton last showed.
            changePasswordTask.run();
        } else {
            Toast.makeText(this, getResources().getString(R.string.loi_ket_noi),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void showRegisterForm(View v) {
        // Each form switch first hides any leftover status message from an earlier request or
        // validation.
        statusLayout.setVisibility(View.GONE);
        uiState = 0;
        updateLayoutForState(0);
    }

    private void showLoginForm(View v) {
        statusLayout.setVisibility(View.GONE);
        uiState = 1;
        updateLayoutForState(1);
    }

    private void showChangePasswordForm(View v) {
        statusLayout.setVisibility(View.GONE);
        uiState = 2;
        updateLayoutForState(2);
    }

    /** Chuyển đổi giữa chế độ demo và chế độ thường. */
    private void toggleDemoMode(View v) {
        if (demoMode) {
            // Leaving demo mode restores the real email if one was loaded, else the choose-account
            // prompt.
            emailButton.setText(currentEmail == null
                    ? getResources().getString(R.string.chon_tk_google)
                    : currentEmail);
            demoText.setText(getResources().getString(R.string.nhan_vao_demo));
            demoMode = false;
        } else {
            // Entering demo mode shows demoEmail, which loginTask will then send.
            emailButton.setText(demoEmail);
            demoText.setText(getResources().getString(R.string.nhan_de_tro_lai));
            demoMode = true;
        }
    }

    // ────────────────────────────────────────────────────────────────────
    // Navigation
    // ────────────────────────────────────────────────────────────────────

    private void goToMain() {
        // The shared project, door and result lists are replaced with empty ones and the current
        // project cleared, so nothing left in ThisApp from earlier use reaches the main screen.
        ThisApp.projects = new ArrayList<>();
        ThisApp.selectedDoors = new ArrayList<>();
        ThisApp.cutResults = new ArrayList<>();
        ThisApp.currentProject = null;

        startActivity(new Intent(this, Activity_Main.class));
        // finish removes this screen, so pressing back on the main screen does not return here.
        finish();
    }

    private void showIntroDialog() {
        // Uses the platform fragment manager with tag DF_Intro; the first-launch flag is cleared
        // right after showing, on every call.
        IntroDialog.newInstance().show(getFragmentManager(), "DF_Intro");
        AppPreferences.setFirstTimeLaunchApp(false);
    }

    // ────────────────────────────────────────────────────────────────────
    // UI helpers
    // ────────────────────────────────────────────────────────────────────

    private void setupButtonListeners() {
        pauseButton.setOnClickListener(v -> onOpenStoreClick(v));
        emailButton.setOnClickListener(v -> onSignOutClick(v));
        signInButton.setOnClickListener(v -> onLoginClick(v));
        registerButton.setOnClickListener(v -> onRegisterClick(v));
        changeButton.setOnClickListener(v -> onChangePasswordClick(v));
        // Checking turns remembering on; unchecking turns it off and deletes the stored password,
        // so later form switches cannot restore it.
        savePasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                if (isChecked) {
                    AppPreferences.setRememberPassword(true);
                } else {
                    AppPreferences.setRememberPassword(false);
                    AppPreferences.setSavedPassword(null);
                }
            }
        });
    }

    private void setupTabListeners() {
        // Each link only switches the form state; none of them sends a request.
        toRegisterText.setOnClickListener(v -> showRegisterForm(v));
        toLoginText.setOnClickListener(v -> showLoginForm(v));
        changePasswordText.setOnClickListener(v -> showChangePasswordForm(v));
        demoText.setOnClickListener(v -> toggleDemoMode(v));
    }

    /**
     * The parameter means disable: true turns off every listed control and false turns them on.
     * toRegisterText, demoText and savePasswordBox are not listed and stay clickable.
     */
    private void setInputsEnabled(boolean disabled) {
        emailButton.setEnabled(!disabled);
        signInButton.setEnabled(!disabled);
        registerButton.setEnabled(!disabled);
        changeButton.setEnabled(!disabled);
        toLoginText.setEnabled(!disabled);
        changePasswordText.setEnabled(!disabled);
        usernameInput.setEnabled(!disabled);
        phoneInput.setEnabled(!disabled);
        passwordInput.setEnabled(!disabled);
        repasswordInput.setEnabled(!disabled);
        oldPasswordInput.setEnabled(!disabled);
    }

    private boolean validateRegisterInputs(String username, String phone,
                                           String password, String repassword) {
        // All four validators run before the results are combined, so every error label is updated
        // at once; the match check happens only if all pass.
        boolean usernameOk = validateUsername(username, usernameErrorText);
        boolean phoneOk = validatePhone(phone, phoneErrorText);
        boolean pwOk = validateField(password, passwordErrorText);
        boolean repwOk = validateField(repassword, repasswordErrorText);

        if (usernameOk && phoneOk && pwOk && repwOk) {
            // registerTask already trims both values, so the extra trim changes nothing for that
            // caller.
            if (password.trim().equals(repassword.trim())) {
                return true;
            }
            statusLayout.setVisibility(View.VISIBLE);
            waitingProgress.setVisibility(View.GONE);
            messageText.setText(getResources().getString(R.string.mk_khong_trung));
        } else {
            statusLayout.setVisibility(View.VISIBLE);
            waitingProgress.setVisibility(View.GONE);
            messageText.setText(getResources().getString(R.string.du_lieu_khong_dung));
        }
        return false;
    }

    /**
     * Applies the password rule; it is used for every password field, including the old password.
     */
    private boolean validateField(String value, TextView errorView) {
        boolean ok = Util.isValidPassword(value);
        errorView.setVisibility(ok ? View.GONE : View.VISIBLE);
        return ok;
    }

    private boolean validatePhone(String phone, TextView errorView) {
        boolean ok = Util.isValidPhone(phone);
        errorView.setVisibility(ok ? View.GONE : View.VISIBLE);
        return ok;
    }

    private boolean validateUsername(String username, TextView errorView) {
        boolean ok = Util.isValidUsername(username);
        errorView.setVisibility(ok ? View.GONE : View.VISIBLE);
        return ok;
    }

    private User buildUser(String email, String deviceId, String username,
                            String phone, String password) {
        // The device id passed in may be null when initDeviceId found no Android id.
        User user = new User();
        user.username = username;
        user.email = email;
        user.password = password;
        user.phone = phone;
        user.device = deviceId;
        return user;
    }

    /**
     * Cập nhật layout theo trạng thái UI.
     *
     * @param state -3 lỗi kết nối, -2 hệ thống tạm dừng, -1 cần cập nhật,
     *              0 đăng ký, 1 đăng nhập, 2 đổi mật khẩu.
     */
    private void updateLayoutForState(int state) {
        // States -3, -2, -1 and 0 set targetText and message and fall through to the shared
        // setText at the end; states 1 and 2 return early and write their texts directly; unknown
        // values change nothing.
        String message;
        TextView targetText;

        switch (state) {
            case -3:
                contentLayout.setVisibility(View.GONE);
                pauseLayout.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                // Connection error: pause panel with the connection message and no store button.
                targetText = pauseText;
                message = getResources().getString(R.string.loi_ket_noi);
                break;

            case -2:
                contentLayout.setVisibility(View.GONE);
                pauseLayout.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                targetText = pauseText;
                // Needs ThisApp.rbStatus to be set, which checkVersionTask does before asking for
                // state -2.
                message = ThisApp.rbStatus.message;
                break;

            case -1:
                contentLayout.setVisibility(View.GONE);
                pauseLayout.setVisibility(View.VISIBLE);
                pauseText.setText(getResources().getString(R.string.cap_nhat_phien_ban));
                pauseButton.setVisibility(View.VISIBLE);
                // Button extends TextView, so the store button receives the update-now label
                // through the shared setText.
                targetText = pauseButton;
                message = getResources().getString(R.string.cap_nhat_ngay);
                break;

            case 0:
                pauseLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(getResources().getString(R.string.dang_ky_tai_khoan));
                emailButton.setVisibility(View.VISIBLE);
                demoText.setVisibility(View.GONE);
                usernameLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.VISIBLE);
                lastPasswordLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.VISIBLE);
                repasswordLayout.setVisibility(View.VISIBLE);
                passwordLabel.setText(getResources().getString(R.string.tao_mat_khau));
                toRegisterText.setVisibility(View.GONE);
                toLoginText.setVisibility(View.VISIBLE);
                changePasswordText.setVisibility(View.GONE);
                signInButton.setVisibility(View.GONE);
                registerButton.setVisibility(View.VISIBLE);
                changeButton.setVisibility(View.GONE);
                statusLayout.setVisibility(View.GONE);

                // reset input fields
                passwordInput.setText("");
                oldPasswordInput.setText("");
                // repasswordInput is the target with an empty message, so the confirmation field
                // is cleared along with the two password fields above.
                targetText = repasswordInput;
                message = "";
                break;

            case 1:
                pauseLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(getResources().getString(R.string.dang_nhap));
                emailButton.setVisibility(View.VISIBLE);
                demoText.setVisibility(View.VISIBLE);
                usernameLayout.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                lastPasswordLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.VISIBLE);
                repasswordLayout.setVisibility(View.GONE);
                passwordLabel.setText(getResources().getString(R.string.nhap_mat_khau));
                toRegisterText.setVisibility(View.VISIBLE);
                toLoginText.setVisibility(View.GONE);
                changePasswordText.setVisibility(View.VISIBLE);
                signInButton.setVisibility(View.VISIBLE);
                registerButton.setVisibility(View.GONE);
                changeButton.setVisibility(View.GONE);
                statusLayout.setVisibility(View.GONE);
                // Login mode refills the password only when remembering is on; otherwise the field
                // keeps its text.
                restoreSavedPassword();
                return;

            case 2:
                pauseLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(getResources().getString(R.string.lh_cap_mk));
                emailButton.setVisibility(View.GONE);
                demoText.setVisibility(View.GONE);
                usernameLayout.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                lastPasswordLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.VISIBLE);
                repasswordLayout.setVisibility(View.VISIBLE);
                passwordLabel.setText(getResources().getString(R.string.tao_mat_khau));
                toRegisterText.setVisibility(View.VISIBLE);
                toLoginText.setVisibility(View.VISIBLE);
                changePasswordText.setVisibility(View.GONE);
                signInButton.setVisibility(View.GONE);
                registerButton.setVisibility(View.GONE);
                changeButton.setVisibility(View.VISIBLE);
                statusLayout.setVisibility(View.GONE);
                // Restores the saved password, moves it into the old-password field and empties
                // the new one. Example: remembering on with a stored value P gives old = P and new
                // empty; remembering off moves whatever was typed in passwordInput.
                restoreSavedPassword();
                oldPasswordInput.setText(passwordInput.getText());
                passwordInput.setText("");
                return;

            default:
                return;
        }

        // Only reached by states -3 through 0.
        targetText.setText(message);
    }

    // ────────────────────────────────────────────────────────────────────
    // Activity result handler
    // ────────────────────────────────────────────────────────────────────

    /**
     * Callback từ Google Sign In. Nếu user đã chọn tài khoản thành công
     * thì tiến hành đăng nhập Firebase.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker request started in startGoogleSignIn is handled.
        if (requestCode == 100) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when the picker failed or was cancelled; the
                // exception is only logged, so the screen stays as it was.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                googleAccount = account;
                // A null account skips the Firebase sign-in.
                if (account != null) {
                    firebaseAuthWithGoogle(account);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
    }

    // ────────────────────────────────────────────────────────────────────
    // Lifecycle
    // ────────────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the views inflated afterwards.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        // If the launch intent brought an already running task to the front, this new instance
        // finishes at once and the existing screen stays.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Order matters: the device id is stored before any request reads it, clients exist before
        // listeners can trigger them, and views are bound before the version check writes to them.
        initDeviceId();
        accountService = new ApiClient(this);
        initFirebase();
        initGoogleSignIn();

        setContentView(R.layout.activity_manager);
        bindViews();
        setupTabListeners();
        setupButtonListeners();

        if (accountService != null) {
            // The version check decides the first form or pause state shown.
            checkVersionTask.run();
        } else {
            updateLayoutForState(-3);
        }
    }

    /** Khởi tạo deviceId nếu chưa có. */
    private void initDeviceId() {
        // Runs only when no id is stored; the stored value is the Android id with an "android."
        // prefix, and nothing is stored when that id is null, so the next start tries again.
        if (AppPreferences.getDeviceId() == null) {
            String androidId = Util.getAndroidId();
            if (androidId != null) {
                AppPreferences.setDeviceId("android." + androidId);
            }
        }
    }

    /** Khôi phục mật khẩu đã lưu vào trường passwordInput. */
    private void restoreSavedPassword() {
        // setChecked calls the box's listener only if the checked state changes, and the listener
        // then writes the same preference value back.
        boolean remember = AppPreferences.isRememberPassword();
        savePasswordBox.setChecked(remember);
        if (remember) {
            String saved = AppPreferences.getSavedPassword();
            // A missing stored password shows as an empty field.
            passwordInput.setText(saved == null ? "" : saved);
        }
    }

    /** Khởi tạo Firebase Auth và lấy user hiện tại. */
    private void initFirebase() {
        // A cached Firebase user, if any, lets loadSelectedAccount show its email without opening
        // the picker.
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();
    }

    /** Khởi tạo Google Sign In client. */
    private void initGoogleSignIn() {
        // Requesting the ID token with the web client id is what lets firebaseAuthWithGoogle build
        // a Firebase credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder()
                .requestIdToken(getResources().getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /** Tìm và lưu trữ tất cả view references. */
    private void bindViews() {
        // Wrapper layouts
        pauseLayout = findViewById(R.id.lay_manager_pause);
        contentLayout = findViewById(R.id.lay_manager_content);
        statusLayout = findViewById(R.id.lay_manager_status);

        // Each cast must match the widget type in activity_manager; every field used by the
        // listeners and tasks is bound here before setupTabListeners and setupButtonListeners run.
        waitingProgress = (ProgressBar) findViewById(R.id.pgb_waiting);

        // Field layouts
        usernameLayout = findViewById(R.id.lay_username);
        phoneLayout = findViewById(R.id.lay_phone);
        lastPasswordLayout = findViewById(R.id.lay_last_password);
        passwordLayout = findViewById(R.id.lay_password);
        repasswordLayout = findViewById(R.id.lay_repassword);

        // Input fields + error labels
        usernameInput = (AutoCompleteTextView) findViewById(R.id.atv_username);
        usernameErrorText = (TextView) findViewById(R.id.tv_err_username);

        phoneInput = (AutoCompleteTextView) findViewById(R.id.atv_phone);
        phoneErrorText = (TextView) findViewById(R.id.tv_err_phone);

        oldPasswordInput = (AutoCompleteTextView) findViewById(R.id.atv_old_password);
        oldPasswordErrorText = (TextView) findViewById(R.id.tv_err_old_password);

        passwordLabel = (TextView) findViewById(R.id.tv_password);
        passwordInput = (AutoCompleteTextView) findViewById(R.id.atv_password);
        passwordErrorText = (TextView) findViewById(R.id.tv_err_password);

        repasswordInput = (AutoCompleteTextView) findViewById(R.id.atv_repassword);
        repasswordErrorText = (TextView) findViewById(R.id.tv_err_repassword);

        // Buttons container
        buttonsLayout = findViewById(R.id.lay_manager_buttons);

        // Labels
        pauseText = (TextView) findViewById(R.id.tv_manager_pause);
        descriptionText = (TextView) findViewById(R.id.tv_des);
        messageText = (TextView) findViewById(R.id.tv_manager_message);

        // Links
        toLoginText = (TextView) findViewById(R.id.tv_to_login);
        toRegisterText = (TextView) findViewById(R.id.tv_to_register);
        changePasswordText = (TextView) findViewById(R.id.tv_change_password);
        demoText = (TextView) findViewById(R.id.tv_demo);

        // Buttons
        pauseButton = (Button) findViewById(R.id.btn_manager_pause);
        emailButton = (Button) findViewById(R.id.btn_email);
        signInButton = (Button) findViewById(R.id.btn_sign_in);
        registerButton = (Button) findViewById(R.id.btn_register);
        changeButton = (Button) findViewById(R.id.btn_change);
        savePasswordBox = (CheckBox) findViewById(R.id.chb_save_pw);
    }

    // ── HttpErrorListener (không xử lý) ──────────────────

    @Override
    public void onHttpError(String message) {}
    /**
     * All four callbacks are empty, so errors reported through this listener change nothing on
     * this screen.
     */
    @Override
    public void onUnauthorized(String message) {}
    @Override
    public void onForbidden(String message) {}
    @Override
    public void onInternalError(String message) {}
}
