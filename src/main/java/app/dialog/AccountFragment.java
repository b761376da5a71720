/*
 * Shows the account screen: it inflates fragment_account, wires each button to an action, and
 * fills the phone and expiry text from AppPreferences, LicenseChecker and ThisApp.currentUser each
 * time the fragment starts. Purchase, sign-out and account deletion are not handled here; they go
 * to the host through AccountListener, which onAttach captures together with the context. Call,
 * SMS, about and business-info actions are handled directly through Util or a dialog. The context
 * and listener fields are set in onAttach and cleared in onDetach, so the click handlers and
 * updateAccountInfo rely on running while the fragment is attached.
 */
package app.dialog;

import billing.LicenseChecker;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialogs.ConfirmDialog;
import app.dialogs2.TextInputSheet;
import app.door.layout.AppPreferences;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Main;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.services.Util;

/**
 * Account screen; the host context must implement AccountListener, which onAttach checks by casting.
 */
public class AccountFragment extends Fragment {
    private AccountListener listener;
    private Context context;

    private Button signOutButton;
    private Button deleteAccountButton;
    private Button updateBusinessButton;
    private Button purchaseButton;
    private Button callButton;
    private Button smsButton;

    private TextView expiredText;
    private TextView phoneText;
    private TextView versionText;

    private View aboutLayout;

    /**
     * Called from onCreateView after bindViews, because each listener is set on a button field
     * that bindViews assigns.
     */
    private void setupClickListeners() {
        this.purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPurchaseRequested();
            }
        });

        this.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Language "vi" goes to Util.callSupport; any other opens WhatsApp with the
                // whatsapp_support string filled from getRegistrationCode().
                if (ThisApp.currentLanguage.equals("vi")) {
                    Util.callSupport(context);
                } else {
                    Resources resource = context.getResources();
                    String whatsapp = resource.getString(R.string.whatsapp_support, AppPreferences.getRegistrationCode());
                    Util.openWhatsApp(context, whatsapp);
                }
            }
        });

        this.smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The registration code from AppPreferences is substituted into the sms_dk format
                // string before Util.sendSms receives the text.
                String sms = getResources().getString(R.string.sms_dk, AppPreferences.getRegistrationCode());
                Util.sendSms(context, sms);
            }
        });

        this.signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens a confirmation dialog tagged "SO"; only confirming reaches the host, and
                // cancelling does nothing.
                ConfirmDialog dlg = new ConfirmDialog(context,
                        "SO",
                        getResources().getString(R.string.co_chac_dang_xuat),
                        -1,
                        R.drawable.icon_sign_out,
                        new ConfirmDialog.ConfirmListener() {

                            @Override
                            public void onCancel() {

                            }

                            // The tag and error values are ignored; any confirmation calls
                            // onSignOutConfirmed.
                            @Override
                            public void onConfirm(String tag, int error) {
                                listener.onSignOutConfirmed();
                            }
                        });

                dlg.show();
            }
        });

        this.updateBusinessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assumes the host context is an Activity_Main, since the cast throws
                // ClassCastException otherwise; the dialog is shown through that activity's
                // framework fragment manager under the tag DF_Edit_Project.
                BusinessInfoDialog dialog = BusinessInfoDialog.newInstance();
                dialog.show(((Activity_Main) context).getFragmentManager(), "DF_Edit_Project");
            }
        });

        this.aboutLayout.setOnClickListener(view -> onAboutClick(view));

        this.deleteAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for the password again before deletion. Null input, or input that
                // Util.isValidPassword rejects after trimming, is dropped silently, so the host
                // only receives a trimmed string that passed the check; for example "  pass123 "
                // is checked and passed on as "pass123".
                TextInputSheet sheet = new TextInputSheet(context, context.getResources().getString(R.string.xac_nhan_lai_mk), null, null,
                        new TextInputSheet.OnTextConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                if(text == null || !Util.isValidPassword(text.trim())) return;
                                listener.onPasswordConfirmed(text.trim());

                            }
                        }
                );
                sheet.show(getParentFragmentManager(), "SheetInputText");
            }
        });
    }

    private void onAboutClick(View view) {
        Util.openDeveloperPage(context);
    }

    private void setupPlaceholder() {

    }

    /**
     * Must run before setupClickListeners and updateAccountInfo, which dereference the fields
     * assigned here; the version label is set once here rather than on each start.
     */
    private void bindViews(View view) {
        this.signOutButton = view.findViewById(R.id.btn_sign_out);
        this.deleteAccountButton = view.findViewById(R.id.btn_delete_account);
        this.updateBusinessButton = view.findViewById(R.id.btn_update_business);
        this.purchaseButton = view.findViewById(R.id.btn_purchase_gp);

        this.callButton = view.findViewById(R.id.btn_call);
        this.smsButton = view.findViewById(R.id.btn_sms);

        this.versionText = view.findViewById(R.id.tv_account_version);
        this.phoneText = view.findViewById(R.id.tv_user_phone_number);
        this.expiredText = view.findViewById(R.id.tv_user_expired);

        this.aboutLayout = view.findViewById(R.id.lay_thangxd);

        this.versionText.setText("Version : 10.4.2");
    }

    /**
     * Picks the expiry text in this order. An active subscription shows the remaining days, or
     * "---" when there is no current user. Otherwise an invalid license shows loi_ban_quyen and
     * returns early, and a valid but inactive license keeps the da_het_han default. Zero or
     * negative days also keep the default; with 12 days left the text is "12 " followed by the
     * ngay string.
     */
    private void updateAccountInfo() {
        String value = context.getResources().getString(R.string.da_het_han);
        String day = context.getResources().getString(R.string.ngay);

        // The registration code is shown in the phone field whatever the license state turns out
        // to be.
        this.phoneText.setText(AppPreferences.getRegistrationCode());

        if (LicenseChecker.isSubscriptionActive()) {

            if (ThisApp.currentUser != null) {
                long days = Util.getRemainingDays(ThisApp.currentUser);

                if (days > 0) {
                    value = days + " " + day;
                }
            } else {
                value = "---";
            }
        } else if (!LicenseChecker.isLicenseValid()) {
            this.expiredText.setText(getResources().getString(R.string.loi_ban_quyen));
            return;
        }

        this.expiredText.setText(value);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView and onStart, so the context is already stored when the
        // handlers and updateAccountInfo first need it.
        this.context = context;

        try {
            listener = (AccountListener)context;
        } catch (ClassCastException e) {
            // The rethrown exception carries only a new message; the original cast exception is
            // not attached as its cause.
            throw new ClassCastException(context
                    .toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_account, container, false);

        bindViews(view);

        setupClickListeners();
        setupPlaceholder();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both references are dropped so the fragment stops holding the host after detaching;
        // handlers and updateAccountInfo read them and so must not run past this point.
        listener = null;
        context = null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Recomputed on each onStart call, not only when the view is built.
        updateAccountInfo();
    }

    /**
     * Implemented by the host; each method is called from a click handler after that handler's own
     * check, and onPasswordConfirmed receives the trimmed password.
     */
    public interface AccountListener {
        void onSignOutConfirmed();

        void onPurchaseRequested();

        void onPasswordConfirmed(String text);
    }
}
