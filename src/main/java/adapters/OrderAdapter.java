/*
 * Displays OrderItem entries in a RecyclerView through OrderItemViewHolder rows inflated from
 * itemlayout_order. Each holder receives the Context and is bound to the order at its position. No
 * click listener passes through this adapter.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapters.OrderItemViewHolder;
import orders.OrderItem;
import vn.rensaza.rensaza_dowes.R;

public class OrderAdapter extends RecyclerView.Adapter<OrderItemViewHolder> {

    private ArrayList<OrderItem> orders;
    private Context context;
    private LayoutInflater inflater;

    public OrderAdapter(Context context, ArrayList<OrderItem> orders){
        this.context = context;
        this.orders = orders;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(OrderItemViewHolder holder, int position) {
        holder.bind(orders.get(position));
    }

    @Override
    public OrderItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies the layout params.
        View view = inflater.inflate(R.layout.itemlayout_order, parent, false);
        return new OrderItemViewHolder(context, view);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }
}
