/*
 * Shows one order line: its name, spec text, quantity and unit, plus a door name on lines whose
 * kind is 1. For kind 0 the detail text is appended to the name.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import orders.OrderItem;

import vn.rensaza.rensaza_dowes.R;

public class OrderItemViewHolder extends RecyclerView.ViewHolder {

    private TextView nameText, specText, qtyText, unitText, doorText;
    private View itemLayout;
    private Context context;

    public OrderItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        itemLayout = itemView.findViewById(R.id.item_order);
        nameText = itemView.findViewById(R.id.tv_order_name);
        specText = itemView.findViewById(R.id.tv_order_spec);
        qtyText = itemView.findViewById(R.id.tv_order_qty);
        unitText = itemView.findViewById(R.id.tv_order_unit);
        doorText = itemView.findViewById(R.id.tv_order_door);
    }

    public void bind(OrderItem item) {
        if (item == null) return;
        String d = "";
        // For kind 0, name "A" and detail "B" show as "A : B". Other kinds show the name alone.
        // item.name must not be null because concat is called on it.
        if (item.kind == 0) {
            d = " : " + item.detail;
        }
        nameText.setText(item.name.concat(d));
        specText.setText(item.spec());
        qtyText.setText(String.valueOf(item.quantity));
        unitText.setText(item.unit);

        // Only kind 1 shows the door name. Every other kind hides the view, which undoes a value
        // left over from recycling.
        if (item.kind == 1) {
            doorText.setVisibility(View.VISIBLE);
            doorText.setText(item.doorName);
        } else {
            doorText.setVisibility(View.GONE);
        }
    }
}
