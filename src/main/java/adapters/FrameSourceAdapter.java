/*
 * Binds FrameSource entries to RecyclerView rows inflated from itemlayout_instock. Holders are
 * built with the Context and a shared FrameSourceListener, and each bind hands the holder the
 * entry at its position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapters.FrameSourceViewHolder;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.FrameSource;

public class FrameSourceAdapter
        extends RecyclerView.Adapter<FrameSourceViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<FrameSource> frameSources;
    private FrameSourceViewHolder.FrameSourceListener listener;

    public FrameSourceAdapter(Context context, ArrayList<FrameSource> frameSources, FrameSourceViewHolder.FrameSourceListener listener){
        this.context = context;
        this.frameSources = frameSources;
        this.listener = listener;
        // The field starts out null, so this branch always runs and the inflater comes from the
        // constructor's Context.
        if(inflater == null)
            inflater = LayoutInflater.from(context);
    }

    @Override
    public FrameSourceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.itemlayout_instock, viewGroup, false);
        return new FrameSourceViewHolder(context, view, listener);
    }

    @Override
    public void onBindViewHolder(FrameSourceViewHolder holder, int i) {
        holder.bind(frameSources.get(i));
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list on each call, so a change in size counts once the caller
        // notifies the adapter.
        return frameSources.size();
    }
}
