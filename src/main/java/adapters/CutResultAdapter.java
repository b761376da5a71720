/*
 * Shows CutResult entries in a RecyclerView. Rows come from itemlayout_cut_result, each holder
 * gets the Context, and each bind passes the entry at the row's position. No listener is involved,
 * so the rows only display data.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapters.CuttingResultViewHolder;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.CutResult;

public class CutResultAdapter extends RecyclerView.Adapter<CuttingResultViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<CutResult> cutResults;

    public CutResultAdapter(Context context, ArrayList<CutResult> cutResults){
        this.context = context;
        this.cutResults = cutResults;
        // The field is still null when the constructor runs, so the inflater is always created
        // here from the given Context.
        if(inflater == null)
            inflater = LayoutInflater.from(context);
    }

    @Override
    public CuttingResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.itemlayout_cut_result, viewGroup, false);
        return new CuttingResultViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(CuttingResultViewHolder holder, int i) {
        holder.bind(cutResults.get(i));
    }

    @Override
    public int getItemCount() {
        return cutResults.size();
    }
}
