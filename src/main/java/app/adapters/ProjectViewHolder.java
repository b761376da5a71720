/*
 * Shows a project's name and client in a list row and reports taps as ProjectActions calls with
 * the row's adapter position. The constructor wires the three listeners once. bind() only updates
 * the texts and the background colour, so it can run again whenever the row is recycled.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.Project;

/**
 * Row for one project. A tap on the whole row opens it, and the buttons edit or delete it. Each
 * action passes the value of getAdapterPosition() to ProjectActions.
 */
public class ProjectViewHolder extends RecyclerView.ViewHolder {
    private ProjectActions listener;
    private View projectLayout;
    private TextView nameView, clientView;
    private Button editButton;
    private ImageButton deleteButton;
    private Context context;

    /**
     * The context is kept so bind() can resolve colour resources.
     */
    public ProjectViewHolder(Context context, View view, ProjectActions listener) {
        super(view);
        this.context = context;
        this.listener = listener;

        projectLayout = view.findViewById(R.id.item_project);
        nameView = view.findViewById(R.id.tv_project_name);
        clientView = view.findViewById(R.id.tv_project_client);
        editButton = view.findViewById(R.id.btn_project_edit);
        deleteButton = view.findViewById(R.id.ibt_project_delete);

        // The whole-row layout is the open target, while the edit and delete buttons take their
        // own clicks.
        projectLayout.setOnClickListener(this::onItemClicked);
        editButton.setOnClickListener(this::onEditClicked);
        deleteButton.setOnClickListener(this::onDeleteClicked);
    }

    private void onItemClicked(View view) {
        listener.open(getAdapterPosition());
    }

    private void onEditClicked(View view) {
        listener.edit(getAdapterPosition());
    }

    private void onDeleteClicked(View view) {
        listener.delete(getAdapterPosition());
    }


    public void bind(Project p) {
        // A null project leaves the row unchanged.
        if (p == null) return;
        nameView.setText(p.name);
        clientView.setText(p.clientName);

        // Both branches set a colour, so a recycled row that showed an active project turns white
        // again for an inactive one.
        if (p.active) {
            projectLayout.setBackgroundColor(context.getResources().getColor(R.color.light_green));
        } else {
            projectLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    public interface ProjectActions {
        void open(int pos);

        void edit(int pos);

        void delete(int pos);
    }
}
