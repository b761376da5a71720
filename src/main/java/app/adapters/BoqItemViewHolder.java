/*
 * Shows one bill-of-quantities item in a RecyclerView row and reports the row's user actions to a
 * BoqListener. The constructor looks up the child views once and attaches the delete, price and
 * quantity click handlers. bind then fills the texts, chooses the currency from the language code,
 * and sets which code rows are visible from the item group. It also sets the delete button's
 * visibility from the item type and re-arms the included checkbox. The adapter calls bind each
 * time a recycled holder receives another item.
 */
package app.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.BOQItem;
import vn.rensaza.rensaza_dowes.services.Util;

/**
 * One row of a bill of quantities. The holder changes no item data itself; each user action is
 * forwarded to the BoqListener with the value getAdapterPosition() returns when the event fires.
 */
public class BoqItemViewHolder extends RecyclerView.ViewHolder {
    private TextView nameText, qtyText, codeText, brandText, qtyUnitText, priceText, amountText, priceUnitText, amountUnitText;
    private ImageButton deleteButton;
    private View layoutCode, layoutBrandCode;
    private CheckBox includedCheck;
    private BoqListener listener;

    /**
     * Each callback receives the adapter position that the event came from. Any change to the item
     * and any rebind is left to the implementer.
     */
    public interface BoqListener {
        void onPriceClick(int position);
        void onQtyClick(int position);
        void onIncludedChanged(int position, boolean isChecked);
        void onDelete(int position);
    }

    public BoqItemViewHolder(View itemView, BoqListener listener) {
        super(itemView);
        this.listener = listener;
        layoutCode = itemView.findViewById(R.id.lay_boq_code);
        layoutBrandCode = itemView.findViewById(R.id.lay_boq_code_brand);
        nameText = itemView.findViewById(R.id.tv_boq_name);
        codeText = itemView.findViewById(R.id.tv_boq_code);
        brandText = itemView.findViewById(R.id.tv_boq_brand);
        qtyText = itemView.findViewById(R.id.tv_boq_qty);
        qtyUnitText = itemView.findViewById(R.id.tv_boq_qty_unit);
        priceText = itemView.findViewById(R.id.tv_boq_price);
        amountText = itemView.findViewById(R.id.tv_boq_amount);
        priceUnitText = itemView.findViewById(R.id.tv_boq_price_unit);
        amountUnitText = itemView.findViewById(R.id.tv_boq_amount_unit);
        deleteButton = itemView.findViewById(R.id.ibt_boq_delete);
        includedCheck = itemView.findViewById(R.id.chb_boq_included);

        // Click listeners are attached once per holder. They call getAdapterPosition() on each event instead of
        // capturing a value, so bind never has to rebuild them.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(getAdapterPosition());
            }
        });

        priceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPriceClick(getAdapterPosition());

            }
        });

        qtyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onQtyClick(getAdapterPosition());

            }
        });

        // The checkbox starts with no listener, so nothing is reported until bind has set its
        // state.
        includedCheck.setOnCheckedChangeListener(null);
    }

    public void bind(BOQItem item, String lang) {
        if (item == null) return;
        // lang must not be null because equals is called on it. "vi" gives "VND" and any other
        // value gives "$". For example, with unit "m", lang "vi" shows "VND/m" as the price unit.
        String currency = (lang.equals("vi")) ? "VND" : "$";

        nameText.setText(item.name);
        codeText.setText(item.code);
        brandText.setText(item.brand);
        qtyText.setText(String.valueOf(item.quantity));
        qtyUnitText.setText(item.unit);
        priceText.setText(Util.formatMoney(item.price, currency));
        amountText.setText(Util.formatMoney(item.amount(), currency));
        priceUnitText.setText(currency + "/" + item.unit);
        amountUnitText.setText(currency);

        // item.group must not be null. Two group values show both rows, "nhom" shows only the
        // brand row, and every other group hides both. Each branch sets both views because a
        // recycled row may still hold the previous item's visibility.
        if (item.group.equals("phu_kien") || item.group.equals("vat_tu_phu")) {
            layoutCode.setVisibility(View.VISIBLE);
            layoutBrandCode.setVisibility(View.VISIBLE);
        } else {
            if (item.group.equals("nhom")) {
                layoutBrandCode.setVisibility(View.VISIBLE);
                layoutCode.setVisibility(View.GONE);
            }
            else {
                layoutBrandCode.setVisibility(View.GONE);
                layoutCode.setVisibility(View.GONE);
            }
        }

        // Items of type 0 get no delete button. Any other type shows it again, which undoes a hide
        // left over from recycling.
        if (item.type == 0) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not fire onIncludedChanged. An included value of 1 means checked, and any other value
        // means unchecked.
        includedCheck.setOnCheckedChangeListener(null);
        includedCheck.setChecked(item.included == 1);
        includedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onIncludedChanged(getAdapterPosition(), isChecked);
            }
        });
    }
}
