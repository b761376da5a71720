/*
 * Shows the figures of a finished cutting run in a fixed layout, with an OK button that closes it;
 * nothing is reported back to the caller.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.services.Util;

/**
 * Summary of a cutting run: the weights of the bars used, the kerf, the offcuts (reusable and too
 * short to reuse), their ratios to the bars used and the minimum reuse length.
 */
public class SummaryDialog extends Dialog {

    /**
     * Weights are shown with two decimals. The three ratios are fractions scaled to percent, shown
     * with one decimal and a "%" appended, so a wasteRatio of 0.125 becomes 12.5 before
     * formatting. minReuse is shown with no decimals.
     */
    public SummaryDialog(Context context, double barWeight, double kerfWeight, double offcutWeight,
                         double reusableWeight, double shortWeight, double wasteRatio,
                         double reusableRatio, double lossRatio, float minReuse) {
        super(context);
        // The layout must be set before the lookups below, since findViewById searches the content
        // view.
        setContentView(R.layout.dialog_summary);
        ((TextView) findViewById(R.id.tv_sum_bar_weight)).setText(Util.formatNumber(barWeight, 2));
        ((TextView) findViewById(R.id.tv_sum_kerf_weight)).setText(Util.formatNumber(kerfWeight, 2));
        ((TextView) findViewById(R.id.tv_sum_offcut_weight)).setText(Util.formatNumber(offcutWeight, 2));
        ((TextView) findViewById(R.id.tv_sum_reusable_weight)).setText(Util.formatNumber(reusableWeight, 2));
        ((TextView) findViewById(R.id.tv_sum_short_weight)).setText(Util.formatNumber(shortWeight, 2));
        ((TextView) findViewById(R.id.tv_sum_waste_ratio)).setText(Util.formatNumber(wasteRatio * 100, 1) + "%");
        ((TextView) findViewById(R.id.tv_sum_reusable_ratio)).setText(Util.formatNumber(reusableRatio * 100, 1) + "%");
        ((TextView) findViewById(R.id.tv_sum_loss_ratio)).setText(Util.formatNumber(lossRatio * 100, 1) + "%");
        ((TextView) findViewById(R.id.tv_sum_min_reuse)).setText(Util.formatNumber(minReuse, 0));
        Button okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss rather than cancel, so a cancel listener a caller sets on this dialog is
                // not run by this button.
                dismiss();
            }
        });
    }
}
