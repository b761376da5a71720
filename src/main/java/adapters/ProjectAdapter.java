/*
 * Shows Project entries in a RecyclerView via itemlayout_project rows. Each ProjectViewHolder is
 * created with the Context and one shared ProjectActions listener, then bound to the project at
 * its position. The row count is the size of the caller's list.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapters.ProjectViewHolder;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.Project;

public class ProjectAdapter  extends RecyclerView.Adapter<ProjectViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Project> projects;
    private ProjectViewHolder.ProjectActions listener;

    public ProjectAdapter(Context context, ArrayList<Project> projects, ProjectViewHolder.ProjectActions listener){
        this.context = context;
        this.projects = projects;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(ProjectViewHolder holder, int position) {
        holder.bind(projects.get(position));
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.itemlayout_project, viewGroup, false);
        // The same listener goes to every holder, so project actions from any row reach one
        // handler.
        return new ProjectViewHolder(context, view, listener);
    }

    @Override
    public int getItemCount() {
        return projects.size();
    }
}
