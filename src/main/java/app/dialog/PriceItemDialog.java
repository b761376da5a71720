/*
 * Lets the user create a priced item from a template item. newInstance copies group, component
 * code, name, unit and brand into a fresh PriceItem with a new id, a generated code and fixed
 * color and image values. The view shows the name and unit, pre-fills the code, brand and a price
 * of 1000, and offers the given brands as autocomplete suggestions. On OK, the code and brand are
 * upper-cased and the price is parsed and checked; the filled item then goes to the listener
 * before the dialog closes. Cancel and the toolbar's back button close it without calling the
 * listener.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.PriceItem;
import vn.rensaza.rensaza_dowes.services.Util;

public class PriceItemDialog extends DialogFragment {
    /**
     * The passed item is only read, never modified. Brands and listener are stored as given, and
     * listener must be non-null because onSave calls it without a check.
     */
    public static PriceItemDialog newInstance(PriceItem item, List<String> brands, PriceSaveListener listener) {
        PriceItemDialog dialog = new PriceItemDialog();
        PriceItem newItem = new PriceItem();
        newItem.id = Util.newId();
        newItem.group = item.group;
        newItem.componentCode = item.componentCode;
        newItem.name = item.name;
        newItem.unit = item.unit;
        newItem.brand = item.brand;
        newItem.code = Util.generateCode("");
        newItem.color = "mac_dinh";
        newItem.image = "https://";
        dialog.item = newItem;
        dialog.brands = brands;
        dialog.listener = listener;
        return dialog;
    }

    private PriceSaveListener listener = null;
    private PriceItem item = null;
    private List<String> brands = new ArrayList<>();
    private Context context;

    private Toolbar toolbar;

    private TextView nameView;
    private TextView unitView;
    private AutoCompleteTextView codeEdit;
    private AutoCompleteTextView brandEdit;
    private EditText priceEdit;
    private Button okButton;
    private Button cancelButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
    }

    /**
     * Results of the last check; only onSave writes or reads them.
     */
    private boolean codeValid = false;
    private boolean brandValid = false;

    private void onSave(View view) {
        // Upper-cased so that both fields are checked and stored in capitals; for example, " ab-12
        // " becomes "AB-12".
        String code = codeEdit.getText().toString().trim().toUpperCase();
        String brand = brandEdit.getText().toString().trim().toUpperCase();
        double price;
        // Empty or non-numeric price text throws NumberFormatException; the dialog then shows a
        // toast and stays open.
        try {
            price = Double.parseDouble(priceEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(context, context.getResources().getString(R.string.du_lieu_khong_dung), Toast.LENGTH_SHORT).show();
            return;
        }
        // Raises any price below 1 to 1; for example, 0 or -250 becomes 1, while 1500.5 is kept.
        price = Math.max(1, price);

        // Code and brand both go through Util.isValidCode; either one failing shows the toast and
        // keeps the dialog open.
        codeValid = Util.isValidCode(code);
        brandValid = Util.isValidCode(brand);
        if (codeValid && brandValid && price >= 0) {
            item.type = 1;
            item.code = code;
            item.brand = brand;
            item.price = price;
            // The listener receives the same PriceItem instance that newInstance built, now
            // carrying the entered code, brand and price.
            listener.onPriceSaved(item);
            dismiss();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.du_lieu_khong_dung), Toast.LENGTH_SHORT).show();
        }
    }

    private void onCancel(View view) {
        dismiss();
    }

    private void onNavigationBack(View view) {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.df_add_price, container, false);
        // Toolbar
        setupToolbar(rootview);
        // Bind view
        bindViews(rootview);
        // Click listeners
        setupClickListeners();
        // Populate
        populate();

        return rootview;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    private void setupClickListeners() {
        // Ok, Cancel
        okButton.setOnClickListener((view) -> onSave(view));
        cancelButton.setOnClickListener((view) -> onCancel(view));
    }

    private void setupAdapter(AutoCompleteTextView textView, List<String> items) {
        // An empty list leaves the box without an adapter, so no dropdown appears; a non-empty
        // list is offered as suggestions.
        if (!items.isEmpty()) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, items);
            textView.setAdapter(adapter);
        }
    }

    private void bindViews(View rootview) {
        nameView = (TextView) rootview.findViewById(R.id.tv_price_name);
        unitView = (TextView) rootview.findViewById(R.id.tv_price_unit);
        codeEdit = (AutoCompleteTextView) rootview.findViewById(R.id.atv_price_code);
        brandEdit = (AutoCompleteTextView) rootview.findViewById(R.id.atv_price_brand);
        priceEdit = (EditText) rootview.findViewById(R.id.edt_price_price);
        okButton = (Button) rootview.findViewById(R.id.btn_ok);
        cancelButton = (Button) rootview.findViewById(R.id.btn_cancel);
    }

    private void populate() {
        // item is null only when the dialog was built without newInstance; in that case the boxes
        // stay empty.
        if (item != null) {
            nameView.setText(item.name);
            unitView.setText(item.unit);
            // The brand box always starts as MAC_DINH, whatever brand was copied from the
            // template, and the price box starts at 1000. The code comes from newInstance.
            brandEdit.setText("MAC_DINH");
            codeEdit.setText(item.code);
            priceEdit.setText(String.valueOf(1000));
            setupAdapter(brandEdit, brands);
        }
    }

    private void setupToolbar(View rootview) {
        toolbar = (Toolbar) rootview.findViewById(R.id.toolbar_edit_project);
        toolbar.setNavigationOnClickListener((view) -> onNavigationBack(view));
    }

    public interface PriceSaveListener {
        void onPriceSaved(PriceItem item);
    }
}
