/*
 * Shows one counter entry either as a section header or as a card with a label, a formatted value
 * and plus and minus buttons. Taps on the value, plus and minus are reported to a CounterListener
 * with the holder's layout position. bind uses the stored Context to resolve the item's label
 * resource.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import models.FabItem;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.services.Util;

public class CounterViewHolder extends RecyclerView.ViewHolder {
    private CardView cardView;
    private TextView headerText, labelText, valueText;
    private ImageButton plusButton;
    private ImageButton minusButton;
    private CounterListener listener;
    private Context context;

    /**
     * Callbacks receive a position only. The value itself is changed by the implementer.
     */
    public interface CounterListener {
        void onValueClick(int position);
        void onPlus(int position);
        void onMinus(int position);
    }

    public CounterViewHolder(Context context, View itemView, CounterListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;

        cardView = itemView.findViewById(R.id.cv_fab_data);
        headerText = itemView.findViewById(R.id.tv_fab_header);
        labelText = itemView.findViewById(R.id.tv_fab_label);
        valueText = itemView.findViewById(R.id.tv_fab_value);
        plusButton = itemView.findViewById(R.id.ibt_fab_plus);
        minusButton = itemView.findViewById(R.id.ibt_fab_minus);

        // Each handler receives the constructor's listener and calls getLayoutPosition() at click time.
        valueText.setOnClickListener(v -> onValueClicked(listener, v));
        plusButton.setOnClickListener(v -> onPlusClicked(listener, v));
        minusButton.setOnClickListener(v -> onMinusClicked(listener, v));
    }

    /**
     * These handlers use getLayoutPosition, the position in the current layout, which can differ
     * from the adapter position while adapter updates are pending.
     */
    private void onValueClicked(CounterListener listener, View view) {
        listener.onValueClick(getLayoutPosition());
    }
    private void onPlusClicked(CounterListener listener, View view) {
        listener.onPlus(getLayoutPosition());
    }
    private void onMinusClicked(CounterListener listener, View view) {
        listener.onMinus(getLayoutPosition());
    }

    public void bind(FabItem item) {
        if (item == null) return;
        // labelResId must name a string resource, because getString throws
        // Resources.NotFoundException otherwise. The same string is used for headers and for
        // labels.
        String str = context.getResources().getString(item.labelResId);
        // Headers hide the card and value rows hide the header. Both views are set in each branch
        // because holders are recycled.
        if (item.isHeader()) {
            headerText.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);
            headerText.setText(str);
        } else {
            headerText.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
            labelText.setText(str);
            // The value is formatted by Util.formatNumber with a precision argument of 1.
            valueText.setText(Util.formatNumber(item.getValue(), 1));
        }
    }
}
