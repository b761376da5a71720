/*
 * Feeds a list of BOQItem objects into a RecyclerView. Each row is inflated from itemlayout_boq
 * and wrapped in a BoqItemViewHolder that carries the shared listener. On each bind the row gets
 * the item at its position together with the language read at construction. The adapter keeps the
 * caller's list by reference, so edits to it appear only after the caller notifies the adapter.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapters.BoqItemViewHolder;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.BOQItem;

public class BoqItemAdapter extends RecyclerView.Adapter<BoqItemViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<BOQItem> boqItems;
    private String language = "vi";
    private BoqItemViewHolder.BoqListener listener;

    public BoqItemAdapter(Context context, ArrayList<BOQItem> boqItems, BoqItemViewHolder.BoqListener listener){
        // The language is read only once, here; a later change to ThisApp.currentLanguage reaches
        // the rows only through a new adapter.
        language = ThisApp.currentLanguage;
        this.context = context;
        this.boqItems = boqItems;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(BoqItemViewHolder holder, int position) {
        holder.bind(boqItems.get(position), language);
    }

    @Override
    public BoqItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.itemlayout_boq, viewGroup, false);
        return new BoqItemViewHolder(view, listener);
    }

    @Override
    public int getItemCount() {
        return boqItems.size();
    }
}
