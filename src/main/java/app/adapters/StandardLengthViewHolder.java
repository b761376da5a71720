/*
 * Shows a component name with its standard length and reports taps on the length to a
 * StandardLengthListener with the adapter position.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.StandardLength;

public class StandardLengthViewHolder extends RecyclerView.ViewHolder {
    private TextView compText, valueText;
    private StandardLengthListener listener;
    private Context context;

    public interface StandardLengthListener {
        void onLengthClick(int position);
    }

    public StandardLengthViewHolder(Context context, View itemView, StandardLengthListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        compText = itemView.findViewById(R.id.tv_length_comp);
        valueText = itemView.findViewById(R.id.tv_length_value);
        // Attached once per holder. The position is read at tap time, so a recycled holder reports
        // its current item.
        valueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLengthClick(getAdapterPosition());

            }
        });
    }

    public void bind(StandardLength item) {
        if (item == null) return;
        // The length is shown through String.valueOf without formatting.
        valueText.setText(String.valueOf(item.length));
        compText.setText(item.componentName);
    }
}
