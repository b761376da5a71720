/*
 * Gives two ways to contact support from a license prompt; both use the registration code from
 * AppPreferences and close the dialog afterwards. When ThisApp.currentLanguage is "vi", the call
 * button phones support through Util.callSupport; otherwise it opens WhatsApp with the
 * whatsapp_support text. The SMS button sends the sms_dk text through Util.sendSms.
 * LicenseListener declares no methods, so the dialog reports nothing back.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.door.layout.AppPreferences;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.services.Util;

public class LicenseDialog extends Dialog {
    private Button callButton;
    private Button smsButton;
    private Context context;
    private LicenseListener listener;

    public interface LicenseListener {}

    public LicenseDialog(Context context, LicenseListener listener) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_license);
        callButton = (Button)findViewById(R.id.btn_call);
        smsButton = (Button)findViewById(R.id.btn_sms);
        this.listener = listener;
        bindListeners();
    }

    private void dismissDialog() {
        cancel();
    }

    private void bindListeners() {
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ThisApp.currentLanguage.equals("vi")) {
                    Util.callSupport(context);
                } else {
                    // The registration code fills the placeholder in the string resource through
                    // getString's format arguments.
                    String msg = context.getResources().getString(R.string.whatsapp_support, AppPreferences.getRegistrationCode());
                    Util.openWhatsApp(context, msg);
                }
                dismissDialog();
            }
        });
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same registration code as the WhatsApp text, but with the sms_dk
                // resource, whatever the current language.
                String msg = context.getResources().getString(R.string.sms_dk,
                        AppPreferences.getRegistrationCode());
                Util.sendSms(context, msg);
                dismissDialog();
            }
        });
    }
}
