/*
 * Shows a purchasable item's title, price and description, and sends buy-button taps to SkuActions
 * with the row's adapter position. bind() switches the buy button and a stamp image between a
 * purchased and a not-purchased look according to isPurchased().
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import purchase.SkuItem;

import vn.rensaza.rensaza_dowes.R;

public class SkuViewHolder extends RecyclerView.ViewHolder {
    private SkuActions listener;
    private Context context;
    public TextView titleView, priceView, descView;
    public Button buyButton;
    public ImageView stampView;

    /**
     * The context is kept so bind() can resolve strings, colours and drawables.
     */
    public SkuViewHolder(Context context, View itemView, SkuActions listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;

        titleView = itemView.findViewById(R.id.tv_sku_title);
        priceView = itemView.findViewById(R.id.tv_sku_price);
        descView = itemView.findViewById(R.id.tv_sku_des);
        buyButton = itemView.findViewById(R.id.btn_sku_buy);
        stampView = itemView.findViewById(R.id.iv_sku_stamped);

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not at bind time.
                listener.onBuy(getAdapterPosition());
            }
        });

    }

    public void bind(SkuItem skuItem) {
        // A null item leaves the row as previously bound.
        if (skuItem == null) return;
        titleView.setText(skuItem.title);
        priceView.setText(skuItem.price);
        descView.setText(skuItem.description);

        // A purchased item gets the "da_mua" text, the green_dark text colour, the green selector
        // background and a visible stamp.
        if (skuItem.isPurchased()) {
            buyButton.setText(context.getResources().getString(R.string.da_mua));
            buyButton.setTextColor(context.getResources().getColor(R.color.green_dark));
            buyButton.setBackground(context.getResources().getDrawable(R.drawable.selector_button_green));
            stampView.setVisibility(View.VISIBLE);
        } else {
            // This branch sets only the text and the stamp; the text colour and background stay as
            // they were.
            buyButton.setText(context.getResources().getString(R.string.thanh_toan));
            // INVISIBLE keeps the stamp's space in the layout, so rows keep the same size either
            // way.
            stampView.setVisibility(View.INVISIBLE);
        }
    }

    public interface SkuActions {
        void onBuy(int pos);
    }
}
