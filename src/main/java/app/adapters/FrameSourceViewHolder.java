/*
 * Shows one stock-length entry with its quantity, its length and a checkbox that marks it as used.
 * Taps on the quantity, length and delete views report getAdapterPosition to a
 * FrameSourceListener. Checkbox changes report getLayoutPosition. bind writes the values and
 * replaces the checkbox listener only after the stored state has been applied.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.FrameSource;

public class FrameSourceViewHolder extends RecyclerView.ViewHolder {
    private TextView quantityText, lengthText;
    private ImageButton deleteButton;
    private CheckBox checkBox;
    private FrameSourceListener listener;
    private Context context;

    /**
     * The implementer receives positions and updates the underlying FrameSource. The holder
     * changes no data.
     */
    public interface FrameSourceListener {
        void onQuantityClick(int position);
        void onLengthClick(int position);
        void onUsedChanged(int position, boolean isChecked);
        void onDeleteClick(int position);
    }

    public FrameSourceViewHolder(Context context, View itemView, FrameSourceListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;

        checkBox = itemView.findViewById(R.id.chb_fs);
        quantityText = itemView.findViewById(R.id.tv_fs_quantity);
        lengthText = itemView.findViewById(R.id.tv_fs_length);
        deleteButton = itemView.findViewById(R.id.ibt_fs_delete);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(getAdapterPosition());
            }
        });

        // The tap is only reported, and the length is changed by the implementer.
        lengthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLengthClick(getAdapterPosition());

            }
        });
        quantityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onQuantityClick(getAdapterPosition());

            }
        });
        // No checkbox listener is attached until bind has set isUsed.
        checkBox.setOnCheckedChangeListener(null);
    }

    public void bind(FrameSource source) {
        if (source == null) return;

        // Quantity and length are shown as plain String.valueOf text without formatting.
        quantityText.setText(String.valueOf(source.quantity));
        lengthText.setText(String.valueOf(source.length));
        // Removing the listener before setChecked keeps the recycled row's restore from firing
        // onUsedChanged.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(source.isUsed);
        // A new listener replaces the earlier one on every bind. It reads the layout position each time the box
        // changes.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onUsedChanged(getLayoutPosition(), isChecked);
            }
        });
    }
}
