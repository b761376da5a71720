/*
 * Lists SkuItem entries in a RecyclerView using itemlayout_sku_list rows. Holders are built with
 * the Context and one shared SkuActions listener, and each bind passes the SKU at the row's
 * position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SkuViewHolder;
import purchase.SkuItem;

import java.util.ArrayList;

import vn.rensaza.rensaza_dowes.R;

public class SkuListAdapter extends RecyclerView.Adapter<SkuViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<SkuItem> skus;
    private SkuViewHolder.SkuActions listener;

    public SkuListAdapter(Context context, ArrayList<SkuItem> skus, SkuViewHolder.SkuActions listener){
        this.context = context;
        this.skus = skus;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(SkuViewHolder holder, int position) {
        holder.bind(skus.get(position));
    }

    @Override
    public SkuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.itemlayout_sku_list, parent, false);
        return new SkuViewHolder(context, view, listener);
    }

    @Override
    public int getItemCount() {
        // Follows the size of the caller's list, which the adapter holds by reference.
        return skus.size();
    }
}
