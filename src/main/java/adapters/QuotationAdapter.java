/*
 * Binds QuotationItem entries to RecyclerView rows from itemlayout_quotation. Holders are created
 * with the Context and a shared QuotationActions listener. Each bind passes the quotation and the
 * language captured when the adapter was built.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapters.QuotationViewHolder;
import models.QuotationItem;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;

public class QuotationAdapter extends RecyclerView.Adapter<QuotationViewHolder> {

    private String language = "vi";
    private Context context;
    private ArrayList<QuotationItem> quotationItems;
    private LayoutInflater inflater;
    private QuotationViewHolder.QuotationActions listener;

    public QuotationAdapter(Context context, ArrayList<QuotationItem> quotationItems, QuotationViewHolder.QuotationActions listener){
        // Read only once, at construction; rows bound later still use this value even if the app
        // language changes.
        language = ThisApp.currentLanguage;
        this.context = context;
        this.quotationItems = quotationItems;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(QuotationViewHolder holder, int position) {
        holder.bind(quotationItems.get(position), language);
    }

    @Override
    public QuotationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.itemlayout_quotation, viewGroup, false);
        return new QuotationViewHolder(context, view, listener);
    }

    @Override
    public int getItemCount() {
        return quotationItems.size();
    }
}
