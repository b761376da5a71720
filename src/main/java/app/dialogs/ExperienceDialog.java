/*
 * Shows a prompt with four buttons, each of which reports a fixed option code to
 * ExperienceListener and then closes the dialog: later is 0, rate is 1, feedback is 2 and user
 * guide is 3. A "not show again" checkbox starts unchecked and is enabled only when
 * AppPreferences.isExperienceCheckboxEnabled() is true at construction. Its state is written to
 * AppPreferences as soon as it changes, whichever button later closes the dialog.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.door.layout.AppPreferences;
import vn.rensaza.rensaza_dowes.R;

public class ExperienceDialog extends Dialog {
    private Button rateButton;
    private Button guideButton;
    private CheckBox notShowAgainBox;
    private Button laterButton;
    private Button feedbackButton;
    private ExperienceListener listener;
    private Context context;

    public interface ExperienceListener {
        void onExperienceOption(int option);
    }


    public ExperienceDialog(Context _context, ExperienceListener _listener) {
        super(_context);
        context = _context;
        setContentView(R.layout.dialog_experience);
        rateButton = (Button) findViewById(R.id.btn_ex_rate);
        guideButton = (Button) findViewById(R.id.btn_user_guide);
        laterButton = (Button) findViewById(R.id.btn_ex_later);
        feedbackButton = (Button) findViewById(R.id.btn_ex_feedback);
        notShowAgainBox = (CheckBox) findViewById(R.id.chb_not_show_again);
        // The box is unchecked before bindListeners attaches its change listener, so this reset
        // does not write to preferences.
        notShowAgainBox.setChecked(false);
        notShowAgainBox.setEnabled(AppPreferences.isExperienceCheckboxEnabled());
        listener = _listener;
        bindListeners();
    }

    private void dismissDialog() {
        cancel();
    }

    private void bindListeners() {
        // The listener tells the buttons apart only by these numbers, so every ExperienceListener
        // must use the same codes.
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onExperienceOption(1);
                dismissDialog();
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onExperienceOption(0);
                dismissDialog();
            }
        });
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onExperienceOption(2);
                dismissDialog();
            }
        });
        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onExperienceOption(3);
                dismissDialog();
            }
        });
        notShowAgainBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ticking the box sets toggleQ, which keeps Activity_Main from showing the dialog
                // again; unticking clears it. Saved on every change.
                AppPreferences.setToggleQ(b);
            }
        });
    }
}
