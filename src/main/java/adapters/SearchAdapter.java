/*
 * Presents search results in a RecyclerView using itemlayout_search rows. Both the showDetails
 * flag and the query text are fixed when the adapter is constructed. The flag goes to each holder
 * when it is created, while the query is passed on every bind together with the result at that
 * position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SearchViewHolder;

import java.util.ArrayList;

import models.SearchItem;
import vn.rensaza.rensaza_dowes.R;

public class SearchAdapter extends RecyclerView.Adapter<SearchViewHolder> {

    private Context context;
    private int viewMode;
    private ArrayList<SearchItem> searchItems;
    private boolean showDetails;
    private String query;
    private SearchViewHolder.SearchActions listener;

    private LayoutInflater inflater;

    public SearchAdapter(Context context, int viewMode, boolean showDetails, ArrayList<SearchItem> searchItems, String query, SearchViewHolder.SearchActions listener){
        this.context = context;
        this.viewMode = viewMode;
        this.searchItems = searchItems;
        this.showDetails = showDetails;
        this.query = query;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        // Every row receives the same query string.
        holder.bind(searchItems.get(position), query);
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.itemlayout_search, viewGroup, false);
        // showDetails is fixed for each adapter, so changing it means building a new adapter.
        return new SearchViewHolder(view, showDetails, listener);
    }

    @Override
    public int getItemCount() {
        return searchItems.size();
    }
}
