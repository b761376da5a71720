/*
 * Shows one door in a list: its one-based index, name, series icon, quantity, dimension label, a
 * thumbnail drawing and a selection checkbox. The constructor attaches click handlers for the row,
 * the name, the quantity, copy and delete. Each handler reports getAdapterPosition to a
 * DoorListener. bind fills the views and re-arms the checkbox listener so that restoring its state
 * is not reported as a user change.
 */
package app.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.custom_views.CadMain;

public class DoorViewHolder extends RecyclerView.ViewHolder {
    private TextView nameText, dimText, quantityText, indexText;
    private ImageView seriesIcon;
    private CadMain thumbnail;
    private ImageButton deleteButton;
    private CheckBox selectCheck;
    private View copyLayout, layoutDoor;
    private DoorListener listener;

    /**
     * Every callback receives the adapter position. Only onSelectChanged also receives a value,
     * the new checked state.
     */
    public interface DoorListener {
        void onItemClick(int position);
        void onNameClick(int position);
        void onDelete(int position);
        void onQuantityClick(int position);
        void onCopyClick(int position);
        void onSelectChanged(int position, boolean isChecked);
    }

    public DoorViewHolder(View itemView, DoorListener listener) {
        super(itemView);
        this.listener = listener;
        layoutDoor = itemView.findViewById(R.id.lay_door_item);
        thumbnail = itemView.findViewById(R.id.cad_thumbnail);
        dimText = itemView.findViewById(R.id.tv_door_dim);
        indexText = itemView.findViewById(R.id.tv_door_index);
        quantityText = itemView.findViewById(R.id.tv_door_quantity);
        nameText = itemView.findViewById(R.id.tv_door_name);
        seriesIcon = itemView.findViewById(R.id.iv_door_series);
        deleteButton = itemView.findViewById(R.id.ibt_door_delete);
        copyLayout = itemView.findViewById(R.id.lay_door_copy);
        selectCheck = itemView.findViewById(R.id.chb_select_door);

        // The delete button is made visible once here, and bind never changes it.
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(getAdapterPosition());
            }
        });

        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCopyClick(getAdapterPosition());
            }
        });

        layoutDoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(getAdapterPosition());
            }
        });

        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNameClick(getAdapterPosition());
            }
        });

        quantityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onQuantityClick(getAdapterPosition());
            }
        });

        // No select listener exists until bind has set the checkbox state.
        selectCheck.setOnCheckedChangeListener(null);
    }

    public void bind(Door door) {
        if (door == null) return;
        // door.index is zero-based, so an index of 0 is shown as "1".
        indexText.setText(String.valueOf(door.index + 1));
        nameText.setText(door.name);
        // An exception from setting the series icon resource is printed and ignored, so the rest
        // of the row is still bound.
        try {
            seriesIcon.setImageResource(door.seriesIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        quantityText.setText(String.valueOf(door.quantity));
        dimText.setText(door.dimensionLabel());

        // The thumbnail is only drawn when the door has a graphic body; otherwise it is hidden.
        if (door.graphicBody != null) {
            thumbnail.setVisibility(View.VISIBLE);
            thumbnail.setDrawingType(3);
            thumbnail.setModel(door.graphicBody);
            thumbnail.setViewPadding(32.0f);
            thumbnail.invalidate();
        } else {
            // INVISIBLE keeps the thumbnail's space in the layout, unlike GONE, so rows without a
            // drawing keep the same shape.
            thumbnail.setVisibility(View.INVISIBLE);
        }

        // Clearing the listener first stops setChecked from calling onSelectChanged for a recycled
        // row.
        selectCheck.setOnCheckedChangeListener(null);
        selectCheck.setChecked(door.checked);
        selectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onSelectChanged(getAdapterPosition(), isChecked);
            }
        });
    }
}
