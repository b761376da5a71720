/*
 * Renders one quotation line with its name, quantity, width x height, area, price, amount,
 * currency labels, an optional drawing and a by-set check box. Taps on detail, overwrite and
 * price, and check box changes, go to QuotationActions with the row's adapter position. The
 * constructor wires the button and price listeners once. The check box listener is instead
 * replaced on every bind(). The currency comes from the language string: "vi" gives VND and any
 * other value gives "$".
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import models.QuotationItem;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.custom_views.CadMain;
import vn.rensaza.rensaza_dowes.services.Util;

public class QuotationViewHolder extends RecyclerView.ViewHolder {
    private QuotationActions listener;
    private Context context;
    private CadMain cadView;
    private TextView nameView, qtyView, dimView, areaView, priceView, amountView, priceUnitView, amountUnitView;
    private Button detailButton, overwriteButton;
    private CheckBox bySetCheckBox;

    public QuotationViewHolder(Context context, View itemView, QuotationActions listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;

        cadView = itemView.findViewById(R.id.cad_quotation);
        nameView = itemView.findViewById(R.id.tv_quotation_name);
        qtyView = itemView.findViewById(R.id.tv_quotation_qty);
        dimView = itemView.findViewById(R.id.tv_quotation_dim);
        areaView = itemView.findViewById(R.id.tv_quotation_area);
        priceView = itemView.findViewById(R.id.tv_quotation_price);
        amountView = itemView.findViewById(R.id.tv_quotation_amount);
        priceUnitView = itemView.findViewById(R.id.tv_quotation_price_unit);
        amountUnitView = itemView.findViewById(R.id.tv_quotation_amount_unit);
        detailButton = itemView.findViewById(R.id.btn_quotation_detail);
        overwriteButton = itemView.findViewById(R.id.btn_quotation_overwrite);
        bySetCheckBox = itemView.findViewById(R.id.chb_quotation_byset);

        detailButton.setOnClickListener(this::onDetailClicked);
        overwriteButton.setOnClickListener(this::onOverwriteClicked);

        // A tap on the price text has its own callback, separate from the detail and overwrite
        // buttons.
        priceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected2(getAdapterPosition());
            }
        });
    }

    private void onDetailClicked(View view) {
        listener.onDetail(getAdapterPosition());
    }

    private void onOverwriteClicked(View view) {
        listener.onOverwrite(getAdapterPosition());
    }

    public void bind(QuotationItem quotationItem, String language) {
        String currency;

        if (quotationItem == null) return;

        // Only an exact "vi" selects VND.
        if (language.equals("vi")) {
            currency = "VND";
        } else {
            currency = "$";
        }

        nameView.setText(quotationItem.name());
        qtyView.setText(String.valueOf(quotationItem.quantity));

        // Width and height are each passed to Util.formatNumber with 0 as the second argument and
        // joined by "x"; values formatted as 1200 and 800 give "1200x800".
        String dim = "";
        dim = dim.concat("" + Util.formatNumber(quotationItem.width(), 0));
        dim = dim.concat("x");
        dim = dim.concat("" + Util.formatNumber(quotationItem.height(), 0));

        dimView.setText(dim);

        // A by-set item is priced per set. The area shows the "(theo bộ)" label, the price comes
        // from setPrice() instead of unitPrice, and the unit becomes "/bộ" instead of "/m2".
        String areaString = quotationItem.pricedBySet ? "(theo bộ)" : Util.formatNumber(quotationItem.area(), 2);
        String priceString = Util.formatMoney(quotationItem.pricedBySet ? quotationItem.setPrice() : quotationItem.unitPrice, currency);

        areaView.setText(areaString);
        priceView.setText(priceString);

        // The amount is always taken from amount(), whether or not the item is priced by set.
        amountView.setText(Util.formatMoney(quotationItem.amount(), currency));

        // Examples: "VND/m2" for an area-priced item, "$/bộ" for a by-set item in any other
        // language.
        String priceUnitString = currency + (quotationItem.pricedBySet ? "/bộ" : "/m2");
        priceUnitView.setText(priceUnitString);

        // The amount label shows the bare currency with no per-unit suffix.
        amountUnitView.setText(currency);

        // The drawing view is shown only when the item has a model, and is then configured and
        // redrawn.
        cadView.setVisibility(quotationItem.graphicBody() != null ? View.VISIBLE : View.INVISIBLE);
        if (quotationItem.graphicBody() != null) {
            cadView.setDrawingType(3);
            cadView.setModel(quotationItem.graphicBody());
            cadView.setViewPadding(32.0F);
            // invalidate() makes the view redraw with the new model and padding.
            cadView.invalidate();
        }

        // Detach the listener so restoring the state does not report a change
        bySetCheckBox.setOnCheckedChangeListener(null);
        bySetCheckBox.setChecked(quotationItem.pricedBySet);
        // The new listener reads the adapter position when the box changes, not when it was bound.
        bySetCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onBySetChanged(getAdapterPosition(), isChecked);
            }
        });
    }

    public interface QuotationActions {
        void onDetail(int pos);

        void onOverwrite(int pos);

        void onItemSelected2(int pos);

        void onBySetChanged(int pos, boolean isBySet);
    }

}
