/*
 * Shows an intro dialog whose buttons close it, open a guide, reach support, open a developer page
 * through Util, or stack a policy dialog on top. onCreateView inflates the layout, looks up the
 * views, and only then attaches the click handlers. Every handler reads the context stored in
 * onAttach and cleared in onDetach, so the handlers work only while the fragment is attached.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Manager;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.services.Util;

import app.door.layout.AppPreferences;

public class IntroDialog extends DialogFragment {
    /**
     * Held from onAttach to onDetach; every handler that needs a Context reads this field.
     */
    private Context context;

    private Button enterButton, hotlineButton, guideButton;
    private View linkLayout;
    private TextView policyText;

    /**
     * Only closes this dialog; nothing is reported back to the host.
     */
    private void onEnterClick(View view) {
        dismiss();
    }

    private void onGuideClick(View view) {
        Util.openGuide(context);
    }

    private void onHotlineClick(View view) {
        // Only the "vi" language places a hotline call. Every other language opens WhatsApp with a
        // message built from a string resource and AppPreferences.getRegistrationCode().
        if (ThisApp.currentLanguage.equals("vi")) {
            Util.callSupport(context);
        } else {
            String text = context.getResources().getString(R.string.whatsapp_support, AppPreferences.getRegistrationCode());
            Util.openWhatsApp(context, text);
        }
    }

    private void onLinkClick(View view) {
        Util.openDeveloperPage(context);
    }

    private void onPolicyClick(View view) {
        PolicyDialogFragment fragment = PolicyDialogFragment.newInstance();
        // The cast assumes the host activity is Activity_Manager; any other host throws
        // ClassCastException here. The tag names the policy dialog in that fragment manager.
        fragment.show(((Activity_Manager) context).getFragmentManager(), "DF_Policy");
    }

    /**
     * Must run after bindViews, since each listener is set on a field that bindViews fills; called
     * earlier, the first call throws NullPointerException.
     */
    private void bindClicks() {
        enterButton.setOnClickListener(this::onEnterClick);
        guideButton.setOnClickListener(this::onGuideClick);
        hotlineButton.setOnClickListener(this::onHotlineClick);
        linkLayout.setOnClickListener(this::onLinkClick);
        policyText.setOnClickListener(this::onPolicyClick);
    }

    private void bindViews(View view) {
        hotlineButton = view.findViewById(R.id.btn_hotline);
        guideButton = view.findViewById(R.id.btn_guide);
        enterButton = view.findViewById(R.id.btn_enter);
        linkLayout = view.findViewById(R.id.lay_thangxd);
        policyText = view.findViewById(R.id.tv_policy);
    }

    public static IntroDialog newInstance() {
        IntroDialog dialog = new IntroDialog();
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the app theme applies to
        // its window.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view itself.
        View view = inflater.inflate(R.layout.df_intro, container, false);
        bindViews(view);
        bindClicks();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }
}
