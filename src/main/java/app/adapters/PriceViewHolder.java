/*
 * Binds a PriceItem to a list row and turns taps on its code, brand, price, add and delete views
 * into PriceActions calls carrying the row's adapter position. The constructor looks up the views
 * once and attaches all five listeners. bind() can then run again each time the row is recycled
 * for another item, and it sets every visibility it controls on each call. The language string
 * picks the currency used for both the price text and the unit label.
 */
package app.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.PriceItem;
import vn.rensaza.rensaza_dowes.services.Util;

/**
 * Row for one price entry. It keeps no reference to the item; every tap passes the value of getAdapterPosition() to
 * PriceActions.
 */
public class PriceViewHolder extends RecyclerView.ViewHolder {
    private PriceActions actions;
    private TextView nameView, codeView, brandView, priceView, unitView;
    private ImageButton deleteButton;
    private Button addButton;
    private View brandLayout, codeLayout;

    public PriceViewHolder(View itemView, PriceActions actions) {
        super(itemView);
        this.actions = actions;

        codeLayout = itemView.findViewById(R.id.lay_price_code);
        brandLayout = itemView.findViewById(R.id.lay_price_code_brand);
        nameView = itemView.findViewById(R.id.tv_price_name);
        deleteButton = itemView.findViewById(R.id.ibt_price_delete);
        codeView = itemView.findViewById(R.id.tv_price_code);
        brandView = itemView.findViewById(R.id.tv_price_brand);
        priceView = itemView.findViewById(R.id.tv_price_price);
        unitView = itemView.findViewById(R.id.tv_price_unit);
        addButton = itemView.findViewById(R.id.btn_price_add);

        codeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row was bound, so it
                // follows moves in the list; RecyclerView can report NO_POSITION (-1) here while
                // the row is being removed.
                actions.selectCode(getAdapterPosition());
            }
        });
        brandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.selectBrand(getAdapterPosition());
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.addItem(getAdapterPosition());
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.deleteItem(getAdapterPosition());
            }
        });
        priceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.selectPrice(getAdapterPosition());
            }
        });
    }

    public void bind(PriceItem priceItem, String language) {
        String currency, unit;

        // A null item returns at once and leaves the row showing whatever the previous bind set.
        if (priceItem == null) return;
        // Each branch sets both layouts, so a recycled row never keeps the previous item's
        // visibility: "phu_kien" or "vat_tu_phu" shows code and brand, "nhom" shows brand only,
        // and any other group hides both.
        if (priceItem.group.equals("phu_kien") || priceItem.group.equals("vat_tu_phu")) {
            codeLayout.setVisibility(View.VISIBLE);
            brandLayout.setVisibility(View.VISIBLE);
        } else if (priceItem.group.equals("nhom")) {
            brandLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
        } else {
            brandLayout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
        }

        // Type 0 hides the delete button; every other type value, negative ones included, shows
        // it.
        if (priceItem.type == 0) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        // The add button follows the same two groups that show the code layout.
        if (priceItem.group.equals("phu_kien") || priceItem.group.equals("vat_tu_phu")) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }

        // Only an exact "vi" gives VND; any other language string gives "$".
        if (language.equals("vi")) {
            currency = "VND";
        } else {
            currency = "$";
        }

        // For example, currency "VND" and item unit "kg" give "VND/kg".
        unit = currency + "/" + priceItem.unit;

        nameView.setText(priceItem.name);
        codeView.setText(priceItem.code);
        brandView.setText(priceItem.brand);
        // The price text uses the same currency string as the unit label.
        priceView.setText(Util.formatMoney(priceItem.price, currency));
        unitView.setText(unit);
    }

    public interface PriceActions {
        void selectCode(int pos);

        void selectBrand(int pos);

        void selectPrice(int pos);

        void addItem(int pos);

        void deleteItem(int pos);
    }
}
