/*
 * Presents FabItem entries in a RecyclerView using itemlayout_fab rows. Each CounterViewHolder
 * receives the Context and one shared CounterListener when it is created. It is then bound to the
 * item at its position on every bind.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapters.CounterViewHolder;
import models.FabItem;
import vn.rensaza.rensaza_dowes.R;

public class FabListAdapter extends RecyclerView.Adapter<CounterViewHolder> {

    private ArrayList<FabItem> fabItems;
    private Context context;
    private LayoutInflater inflater;
    private CounterViewHolder.CounterListener listener;

    public FabListAdapter(Context context, ArrayList<FabItem> fabItems, CounterViewHolder.CounterListener listener){
        this.context = context;
        this.fabItems = fabItems;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(CounterViewHolder holder, int position) {
        FabItem item = fabItems.get(position);
        holder.bind(item);
    }

    @Override
    public CounterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.itemlayout_fab, parent, false);
        // Every holder gets the same listener instance, so callbacks from any row reach one
        // object.
        return new CounterViewHolder(context, view, listener);
    }

    @Override
    public int getItemCount() {
        return fabItems.size();
    }
}
