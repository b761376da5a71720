/*
 * Lists PriceItem entries in a RecyclerView. Rows inflate from itemlayout_price, the holders share
 * one PriceActions listener, and each bind passes the price together with the adapter's language.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapters.PriceViewHolder;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.PriceItem;

public class PriceAdapter extends RecyclerView.Adapter<PriceViewHolder> {

    /**
     * The constructor always replaces this default with ThisApp.currentLanguage, read only once,
     * so a later language switch needs a new adapter.
     */
    private String language = "vi";
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<PriceItem> prices;
    private PriceViewHolder.PriceActions listener;

    public PriceAdapter(Context context, ArrayList<PriceItem> prices, PriceViewHolder.PriceActions listener){
        language = ThisApp.currentLanguage;
        this.context = context;
        this.prices = prices;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(PriceViewHolder holder, int position) {
        holder.bind(prices.get(position), language);
    }

    @Override
    public PriceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.itemlayout_price, viewGroup, false);
        return new PriceViewHolder(view, listener);
    }

    @Override
    public int getItemCount() {
        return prices.size();
    }
}
