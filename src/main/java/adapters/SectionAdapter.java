/*
 * Shows SectionProp entries in a RecyclerView with itemlayout_section rows. Each SectionViewHolder
 * receives the inflated view and one shared SectionActions listener. Each bind passes the section
 * at the row's position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SectionViewHolder;

import java.util.ArrayList;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.SectionProp;

public class SectionAdapter extends RecyclerView.Adapter<SectionViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<SectionProp> sections;
    private SectionViewHolder.SectionActions listener;

    public SectionAdapter(Context context, ArrayList<SectionProp> sections, SectionViewHolder.SectionActions listener){
        this.context = context;
        this.sections = sections;
        this.listener = listener;
        // Created once from the given Context and reused for every row inflation.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bind(sections.get(position));
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.itemlayout_section, viewGroup, false);
        return new SectionViewHolder(view, listener);
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }
}
