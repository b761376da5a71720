/*
 * Each bind() replaces only the name text, so the delete listener set in the constructor serves
 * every item the row later shows.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.SectionProp;

/**
 * Row showing a section name, with a delete button that passes the value of getAdapterPosition() to SectionActions.
 */
public class SectionViewHolder extends RecyclerView.ViewHolder {
    private SectionActions listener;
    private TextView nameView;
    private ImageButton deleteButton;

    public SectionViewHolder(View view, SectionActions listener) {
        super(view);
        this.listener = listener;

        nameView = view.findViewById(R.id.tv_section_name);
        deleteButton = view.findViewById(R.id.ibt_section_delete);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it follows moves in the list.
                listener.onDelete(getAdapterPosition());
            }
        });
    }

    public void bind(SectionProp sectionProp) {
        // A null section leaves the previous name on screen.
        if (sectionProp == null) return;
        nameView.setText(sectionProp.name());
    }


    public interface SectionActions {
        void onDelete(int pos);
    }
}
