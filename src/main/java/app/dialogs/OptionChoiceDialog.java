package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import vn.rensaza.rensaza_dowes.R;

/**
 * Lists the choices of one job and reports the tapped one as 1, 2 or 3. Mode 1 is the estimate
 * update (this door, all checked doors); mode 2 is the take-off export (drawings of the checked
 * doors, materials of the door shown, materials of the checked doors).
 */
public class OptionChoiceDialog extends Dialog {
    private OptionChoiceCallback callback;

    public interface OptionChoiceCallback {
        void onOptionSelected(int option);
    }

    public OptionChoiceDialog(Context context, int mode, OptionChoiceCallback _callback) {
        super(context);
        setContentView(R.layout.dialog_option_choice);
        callback = _callback;
        TextView titleView = (TextView) findViewById(R.id.tv_option_title);
        TextView option1 = (TextView) findViewById(R.id.tv_option_1);
        TextView option2 = (TextView) findViewById(R.id.tv_option_2);
        TextView option3 = (TextView) findViewById(R.id.tv_option_3);
        if (mode == 1) {
            titleView.setText(R.string.cap_nhat_du_toan);
            option1.setText(R.string.cap_nhat_cua_dang_chon);
            option2.setText(R.string.cap_nhat_cac_cua_da_chon);
            option3.setVisibility(View.GONE);
        } else {
            titleView.setText(R.string.xuat_du_lieu);
            option1.setText(R.string.ban_ve_cac_cua_da_chon);
            option2.setText(R.string.vat_tu_cua_dang_xem);
            option3.setText(R.string.vat_tu_cac_cua_da_chon);
        }
        option1.setOnClickListener(view -> onOptionClicked(1));
        option2.setOnClickListener(view -> onOptionClicked(2));
        option3.setOnClickListener(view -> onOptionClicked(3));
    }

    private void onOptionClicked(int option) {
        callback.onOptionSelected(option);
        cancel();
    }
}
