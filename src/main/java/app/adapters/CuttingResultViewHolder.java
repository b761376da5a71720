/*
 * Shows one cutting result: the profile code, the source quantity, the total cut width, the
 * profile cross-section drawn in a CadProfile and the cut layout drawn in a CadCutting. The
 * profile is handed over through pendingProfile and applyRunnable. This lets it be applied after
 * layout when the view has not been measured yet.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.CutResult;
import vn.rensaza.rensaza_dowes.business_models.ProfileData;
import vn.rensaza.rensaza_dowes.custom_views.CadCutting;
import vn.rensaza.rensaza_dowes.custom_views.CadProfile;

public class CuttingResultViewHolder extends RecyclerView.ViewHolder {
    private TextView qtyText, labelText, codeText, lineText;
    private CadProfile profileView;
    private CadCutting cuttingView;
    private Context context;

    /**
     * The profile waiting to be applied. bind sets it, and applyRunnable clears it after use, so a
     * second run does nothing.
     */
    private ProfileData pendingProfile;

    public CuttingResultViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        qtyText = itemView.findViewById(R.id.tv_cutting_qty);
        codeText = itemView.findViewById(R.id.tv_cutting_code);
        labelText = itemView.findViewById(R.id.tv_cutting_label);
        lineText = itemView.findViewById(R.id.tv_cutline);
        profileView = itemView.findViewById(R.id.cad_profile);
        cuttingView = itemView.findViewById(R.id.cutting_view);
    }

    /**
     * Runs on the UI thread, either directly from bind or posted to profileView.
     */
    private final Runnable applyRunnable = new Runnable() {
        @Override
        public void run() {
            if (pendingProfile != null) {
                profileView.setProfile(0, pendingProfile);
                profileView.invalidate();
                pendingProfile = null;
            }
        }
    };

    public void bind(CutResult item) {
        if (item == null) return;
        // This field is overwritten on every bind. If a posted runnable has not run yet, it
        // applies the profile of the most recently bound item, not the earlier one.
        pendingProfile = item.profile;
        // Apply the profile once the view is ready, otherwise right away
        if (!ViewCompat.isLaidOut(profileView)) {
            profileView.post(applyRunnable);
        } else {
            applyRunnable.run();
        }

        codeText.setText(item.profileCode);
        qtyText.setText(String.valueOf(item.sourceQuantity));
        labelText.setVisibility(View.VISIBLE);
        // The total cut width is shown as plain String.valueOf text.
        lineText.setText(String.valueOf(item.totalCutWidth));

        // The cut result and the source length as a float are both set before invalidate, so the
        // redraw uses the values of this item.
        cuttingView.setCuttingResult(item);
        cuttingView.setStdLength((float)item.sourceLength);
        cuttingView.invalidate();
    }
}
