/*
 * Shows the caption and content of one policy item in a RecyclerView row.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.PolicyItem;

public class PolicyViewHolder extends RecyclerView.ViewHolder {
    private TextView captionText, contentText;

    public PolicyViewHolder(View itemView) {
        super(itemView);
        captionText = itemView.findViewById(R.id.tv_policy_caption);
        contentText = itemView.findViewById(R.id.tv_policy_content);
    }

    public void bind(PolicyItem item) {
        // A null item leaves the row showing whatever it last held.
        if (item == null) return;
        captionText.setText(item.caption);
        contentText.setText(item.content);
    }
}
