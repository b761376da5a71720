/*
 * Checks a cut width from the calculator and accepts 0 to 100 inclusive; for example, 0 and 100
 * are kept while 100.5 gets a toast. An accepted value is stored as a float in CutSettingsDialog,
 * written to AppPreferences and shown in its label.
 */
package app.dialog;

import android.widget.Toast;

import app.dialogs.CalculatorDialog;

import app.door.layout.AppPreferences;

import vn.rensaza.rensaza_dowes.R;

class WidthInputCallback implements CalculatorDialog.OnCalculatedListener
{
    final CutSettingsDialog dialog;
    WidthInputCallback(CutSettingsDialog dialog){
        this.dialog=dialog;
    }
    @Override
    public void onCalculated(int tag, String requester, double value) {
        if(!(value>=0&&value<=100)){
            Toast.makeText(dialog.context,dialog.getResources().getString(R.string.kich_thuoc_khong_phu_hop),Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.cutWidth=(float)value;
        AppPreferences.setCutWidth(dialog.cutWidth);
        dialog.cutWidthView.setText(String.valueOf(dialog.cutWidth));
    }
}
