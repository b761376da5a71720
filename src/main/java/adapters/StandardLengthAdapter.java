/*
 * Displays StandardLength entries in a RecyclerView through itemlayout_length rows. Each
 * StandardLengthViewHolder gets the Context and a shared StandardLengthListener when it is
 * created. Every bind passes the entry at that position, and the row count reads the caller's list
 * directly.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapters.StandardLengthViewHolder;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.StandardLength;

public class StandardLengthAdapter
        extends RecyclerView.Adapter<StandardLengthViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<StandardLength> standardLengths;
    private StandardLengthViewHolder.StandardLengthListener listener;

    public StandardLengthAdapter(Context context, ArrayList<StandardLength> standardLengths, StandardLengthViewHolder.StandardLengthListener listener){
        this.context = context;
        this.standardLengths = standardLengths;
        this.listener = listener;
        // The field is null at this point, so the inflater is always created from the given
        // Context.
        if(inflater == null)
            inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(StandardLengthViewHolder holder, int position) {
        holder.bind(standardLengths.get(position));
    }

    @Override
    public StandardLengthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.itemlayout_length, parent, false);
        return new StandardLengthViewHolder(context, view, listener);
    }

    @Override
    public int getItemCount() {
        return standardLengths.size();
    }
}
