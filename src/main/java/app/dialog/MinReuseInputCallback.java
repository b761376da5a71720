/*
 * Checks a minimum reuse value from the calculator and accepts values above 0 up to 6000; for
 * example, 0 gets a toast while 6000 is kept. An accepted value is stored as a float in
 * CutSettingsDialog, written to AppPreferences and shown in its label. The tag and requester are
 * ignored.
 */
package app.dialog;

import android.widget.Toast;

import app.dialogs.CalculatorDialog;

import app.door.layout.AppPreferences;

import vn.rensaza.rensaza_dowes.R;

class MinReuseInputCallback implements CalculatorDialog.OnCalculatedListener
{
    final CutSettingsDialog dialog;
    MinReuseInputCallback(CutSettingsDialog dialog){
        this.dialog=dialog;
    }
    @Override
    public void onCalculated(int tag, String requester, double value) {
        if(!(value>0&&value<=6000)){
            Toast.makeText(dialog.context,dialog.getResources().getString(R.string.kich_thuoc_khong_phu_hop),Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.minReuse=(float)value;
        AppPreferences.setMinReuse(dialog.minReuse);
        dialog.minReuseView.setText(String.valueOf(dialog.minReuse));
    }
}
