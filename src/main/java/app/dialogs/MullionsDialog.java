/*
 * Shows a grid of numbered options and reports the code of the tapped item to MullionListener
 * before closing. The mode chooses the item set and the image prefix: mode 0 uses
 * DoorSpecs.getNumberItems0to6 with "dc_", and mode 1 uses getNumberItems1to25 with "ml_". Any
 * other mode leaves the grid empty. The items are loaded, given images and handed to
 * MullionGridAdapter synchronously in the constructor, after the views are bound.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import adapters.MullionGridAdapter;
import app.door.layout.DoorSpecs;
import models.OptionItem;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.services.Util;

public class MullionsDialog extends Dialog {

    private Context context;
    private int mode;
    private GridView gridView;
    private MullionGridAdapter adapter;
    private Button closeButton;
    /**
     * Starts as an empty list, so an unknown mode still gives the adapter a non-null list.
     * onItemClicked indexes the same list that the adapter shows.
     */
    private ArrayList<OptionItem> items;
    private MullionListener listener;

    public interface MullionListener {
        void onMullionSelected(int mullions);
    }

    public MullionsDialog(Context context, int mode, MullionListener listener) {
        super(context);
        items = new ArrayList<OptionItem>();
        this.context = context;
        this.mode = mode;
        this.listener = listener;
        setContentView(R.layout.dialog_mullions);
        bindViews();
        bindListeners();
        // The task runs on the calling thread rather than being posted, so it needs gridView from
        // bindViews above.
        loadItemsTask.run();
        this.hideKeyboard();
    }

    private final Runnable loadItemsTask = new Runnable() {
        @Override
        public void run() {
            switch (mode) {
                case 0:
                    items  = DoorSpecs.getNumberItems0to6();
                    applyImageResIds(items, "dc_");
                    break;
                case 1:
                    items  = DoorSpecs.getNumberItems1to25();
                    applyImageResIds(items, "ml_");
                    break;
            }
            adapter = new MullionGridAdapter(context, items);
            gridView.setAdapter(adapter);
        }
    };

    /**
     * Looks up each image by name, so code 3 with prefix "ml_" gives "ml_3". The same item.code is
     * also the value reported on selection.
     */
    private void applyImageResIds(List<OptionItem> items, String prefix) {
        for (OptionItem item : items) {
            item.imageResId = Util.getImageResId(context, prefix + item.code);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Any failure, such as no view having focus yet, is ignored.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    /**
     * The grid position i indexes items directly, so the adapter must list the items in the same
     * order.
     */
    private void onItemClicked(AdapterView adapterView, View view, int i, long l) {
        OptionItem item = items.get(i);
        if (item != null) {
            listener.onMullionSelected(item.code);
            cancel();
        }
    }

    private void bindListeners() {
        gridView.setOnItemClickListener((adapterView, view, i, l) -> {
            onItemClicked(adapterView, view, i, l);
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }

    private void bindViews() {
        gridView = (GridView) findViewById(R.id.gv_mullions);
        closeButton = (Button) findViewById(R.id.btn_close);
    }
}
