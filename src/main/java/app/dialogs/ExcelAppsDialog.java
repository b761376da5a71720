/*
 * Lets the user pick one of two spreadsheet targets. Tapping the excel area reports 1 and tapping
 * the sheet area reports 2 to ExcelAppsListener, and then the dialog closes.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import vn.rensaza.rensaza_dowes.R;

public class ExcelAppsDialog extends Dialog {
    private View excelView;
    private View sheetView;
    private ExcelAppsListener listener;

    public interface ExcelAppsListener {
        void onAppSelected(int id);
    }

    public ExcelAppsDialog(Context context, ExcelAppsListener _listener) {
        super(context);
        setContentView(R.layout.dialog_excel_apps);
        excelView = (View) findViewById(R.id.lay_excel);
        sheetView = (View) findViewById(R.id.lay_sheet);
        listener = _listener;
        bindClicks();
    }

    private void bindClicks() {
        excelView.setOnClickListener(view -> onExcelClicked(view));
        sheetView.setOnClickListener(view -> onSheetClicked(view));
    }

    /**
     * The listener is called before cancel(), so it runs while the dialog is still showing.
     */
    private void onExcelClicked(View view) {
        listener.onAppSelected(1);
        cancel();
    }

    private void onSheetClicked(View view) {
        listener.onAppSelected(2);
        cancel();
    }
}
