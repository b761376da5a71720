/*
 * Handles the calculator result for the common length. A value in (0, 10000] becomes the dialog's
 * common length and is applied to all its rows; any other value shows a toast.
 */
package app.dialog;

import android.widget.Toast;

import app.dialogs.CalculatorDialog;

import vn.rensaza.rensaza_dowes.R;

class LengthSizeListener implements CalculatorDialog.OnCalculatedListener {
    /**
     * This class reads and writes package-private members, so it must stay in the dialog's
     * package.
     */
    final LengthDialog dialog;

    LengthSizeListener(LengthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCalculated(int requestCode, String tag, double result) {
        if (result > 0 && result <= 10000) {
            dialog.commonLength = (float) result;
            dialog.applyCommonLength();
        } else {
            Toast.makeText(dialog.context,
                    dialog.getResources().getString(R.string.kich_thuoc_khong_phu_hop),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
