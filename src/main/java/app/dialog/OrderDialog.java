/*
 * Builds a purchase-style order list from the cut results passed in and from the doors in
 * ThisApp.selectedDoors, then shows it in a list with total weight and area. A background task
 * runs loadItems, which merges matching entries into four category lists: profiles, glass,
 * hardware and misc. It then joins them into loadedItems and fills in door names. On the main
 * thread the task copies that result into allItems, the list the adapter displays, and writes the
 * rounded totals. The export button hands allItems to the host activity, which onAttach requires
 * to implement OrderListener.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import orders.OrderItem;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.CutResult;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.business_models.Material;

import adapters.OrderAdapter;

/**
 * Full-screen dialog whose data arrives through newInstance and whose result leaves through
 * OrderListener.
 */
public class OrderDialog extends DialogFragment {

    // Interface
    public interface OrderListener {
        /**
         * Receives the dialog's live allItems list, the same instance the adapter shows, not a
         * copy.
         */
        void onOrderItems(List<OrderItem> items);
    }

    /**
     * Set in onAttach and cleared in onDetach; setupRecycler, setupAdapter and the task's
     * onPreExecute read it while attached.
     */
    private Context context;
    private OrderListener listener;

    private Toolbar toolbar;

    // data source
    private List<CutResult> cutResults;

    // dialog ui
    private TextView weightText;
    private TextView areaText;
    private RecyclerView recyclerView;
    private Button exportButton;

    private View progressView;

    // recyclerview
    private OrderAdapter adapter;

    // order items
    private ArrayList<OrderItem> allItems = new ArrayList<>();
    // built by the load task, copied into allItems on the main thread
    private ArrayList<OrderItem> loadedItems = new ArrayList<>();

    // unit labels, read on the main thread before loading
    private String pieceLabel;
    private String sheetLabel;

    /**
     * Per-category working lists, cleared at the start of each loadItems so a second load does not
     * add to old quantities.
     */
    private ArrayList<OrderItem> profileItems = new ArrayList<>();
    private ArrayList<OrderItem> glassItems = new ArrayList<>();
    private ArrayList<OrderItem> hardwareItems = new ArrayList<>();
    private ArrayList<OrderItem> miscItems = new ArrayList<>();

    // summary
    private double totalWeight = 0.0;
    /**
     * Written by loadItems on the background thread and read in onPostExecute, which runs only
     * after doInBackground has returned.
     */
    private double totalArea = 0.0;

    /**
     * Create a new instance of dialog
     */
    public static OrderDialog newInstance(List<CutResult> cutResults) {
        // The list is kept by reference; loadItems iterates it later on the background thread.
        OrderDialog fragment = new OrderDialog();
        fragment.cutResults = cutResults;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style
        int style = DialogFragment.STYLE_NORMAL;
        // STYLE_NORMAL with the app theme makes the dialog use the full activity theme rather than
        // a dialog frame.
        int theme = R.style.AppTheme;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        View view = inflater.inflate(R.layout.df_order, container, false);
        // Set up views and listeners
        setupToolbar(view);
        // bindViews must run before the recycler, adapter and listener setup, because each of
        // those uses the view fields it assigns.
        bindViews(view);
        setupRecycler();
        setupAdapter();
        setupListeners();
        // Load items
        new LoadItemsTask().execute();
        // execute() runs onPreExecute at once on this thread, so progressView and context must
        // already be set; onAttach precedes onCreateView, so context is available.
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try
        {
            this.listener = (OrderListener)context;
        }
        catch (final ClassCastException e)
        {
            // Re-thrown with the context's description so the failing host is named in the
            // message.
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clear context
        this.context = null;
        this.listener = null;
    }

    private void setupToolbar(View v) {
        toolbar = v.findViewById(R.id.toolbar_order);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The toolbar's navigation icon closes the dialog.
                dismiss();
            }
        });
    }

    private void bindViews(View v) {
        // Textview
        weightText = v.findViewById(R.id.tv_weight_alu);
        areaText = v.findViewById(R.id.tv_area_glass);
        // RecyclerView
        recyclerView = v.findViewById(R.id.recyclerview_order);
        // button
        exportButton = v.findViewById(R.id.btn_order_export);
        // progress view
        progressView = v.findViewById(R.id.lay_progress);
    }

    private void setupListeners() {
        // Add listeners
        exportButton.setOnClickListener(this::onExportClick);
    }

    private void setupRecycler() {
        // Fixed size
        recyclerView.setHasFixedSize(true);
        // Layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // A vertical LinearLayoutManager by default, built with the context stored in onAttach.
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The adapter holds allItems itself; the load task clears and refills that list in place on
     * the main thread so the adapter sees the new rows.
     */
    private void setupAdapter() {
        // Adapter
        adapter = new OrderAdapter(context, allItems);
        recyclerView.setAdapter(adapter);
    }

    private void loadItems() {
        // clear list
        loadedItems.clear();
        profileItems.clear();
        glassItems.clear();
        hardwareItems.clear();
        miscItems.clear();

        // reset summary
        totalWeight = 0.0;
        totalArea = 0.0;

        // profiles
        String strPiece = pieceLabel;
        // Every cut result adds its weight. Results with the same series, profile code and source
        // length merge into one row. Example: two results with length 6000 and sourceQuantity 2
        // and 3 become one row with quantity 5.
        for (CutResult result : cutResults) {
            // compute weight
            totalWeight += result.weight();
            // check if profile is in order list
            int indexOfProfile = indexOfProfile(result, profileItems);
            if (indexOfProfile >= 0) {
                // item already in list
                profileItems.get(indexOfProfile).quantity += result.sourceQuantity;
            }
            else {
                // new item
                OrderItem orderItem = new OrderItem(null, 0,
                        result.componentCode, result.series, result.profileCode, result.componentName,
                        result.sourceLength,
                        0.0, 0.0, result.sourceQuantity, strPiece);
                profileItems.add(orderItem);
            }
        }

        // collect glasses, hardware, misc
        // glasses
        List<Material> listGlasses = new ArrayList<>();
        // hardwares
        List<Material> listHardwares = new ArrayList<>();
        // misc
        List<Material> listMisc = new ArrayList<>();
        // walk
        for (Door door : ThisApp.selectedDoors) {
            // select only checked door with take off done
            if (door.checked && door.takeOffDone) {
                // Only doors that are both checked and have takeOffDone set contribute glass,
                // hardware and misc; profiles come from cutResults alone.
                listGlasses.addAll(door.glasses);
                listHardwares.addAll(door.hardware);
                listMisc.addAll(door.misc);
            }
        }
        // glasses and area
        String strSheet = sheetLabel;
        // Glass merges only within one door: the match key is doorId, code, width and height. So
        // identical panes in two doors stay as separate rows. The area of every pane is added to
        // totalArea whether merged or not.
        for (Material material : listGlasses)
        {
            // compute area
            totalArea += material.area();
            // check if glass is in order list
            int indexOfGlass = indexOfGlass(material, glassItems);
            if (indexOfGlass >= 0) {
                // item already in list
                glassItems.get(indexOfGlass).quantity += material.quantity;
            }
            else {
                // new item
                OrderItem orderItem = new OrderItem(material.doorId, 1,
                        material.component, material.matCode, material.code, material.matName, 0.0,
                        material.width, material.height, material.quantity, strSheet);
                // shapeCode is set after construction and is not part of the glass match key, so a
                // merged row keeps the shapeCode of the first pane.
                orderItem.shapeCode = material.shapeCode;
                glassItems.add(orderItem);
            }
        }
        // convert to area if glass shape > 0
        for (OrderItem orderItem : glassItems) {
            // Runs after all glass merging. For shaped glass the unit becomes m2 and quantity is
            // replaced by whatever computeArea returns for the merged row.
            if (orderItem.shapeCode > 0) {
                orderItem.unit = "m2";
                orderItem.quantity = orderItem.computeArea();
            }
        }

        // hardware
        for (Material material : listHardwares) {
            // check if hardware is in order list
            int indexOfHw = indexOfHardware(material, hardwareItems);
            // Hardware merges on component, code and brand; the unit is taken from the first
            // matching material.
            if (indexOfHw >= 0) {
                // item already in list
                hardwareItems.get(indexOfHw).quantity += material.quantity;
            }
            else {
                // new item
                OrderItem orderItem = new OrderItem(null, 2,
                        material.component, material.brand, material.code, material.matName, 0.0, 0.0, 0.0,
                        material.quantity, material.unit);
                hardwareItems.add(orderItem);
            }
        }

        // misc
        for (Material material : listMisc) {
            // check if misc item is in order list
            int indexOfMisc = indexOfMisc(material, miscItems);
            // Misc items use the same match key as hardware but kind 4, so hardware and misc never
            // merge with each other.
            if (indexOfMisc >= 0) {
                // item already in list
                miscItems.get(indexOfMisc).quantity += material.quantity;
            }
            else {
                // new item
                OrderItem orderItem = new OrderItem(null, 4,
                        material.component, material.brand, material.code, material.matName, 0.0, 0.0, 0.0,
                        material.quantity, material.unit);
                miscItems.add(orderItem);
            }
        }

        // build whole list
        loadedItems.addAll(profileItems);
        loadedItems.addAll(glassItems);
        loadedItems.addAll(hardwareItems);
        loadedItems.addAll(miscItems);

        // resolve door names, clear hardware and misc codes
        resolveNames(loadedItems);
    }

    private int indexOfProfile(CutResult cr, List<OrderItem> listItems) {
        int rv = -1;
        for (int i = 0; i < listItems.size(); i++) {
            OrderItem item = listItems.get(i);
            // Returns the index of the first kind-0 row with the same series, profile code and
            // length, or -1.
            if (item.kind == 0 && item.brand.equals(cr.series)
                    && item.code.equals(cr.profileCode) && item.length == cr.sourceLength) {
                return i;
            }
        }
        return rv;
    }

    private int indexOfGlass(Material mat, List<OrderItem> listItems) {
        int rv = -1;
        for (int i = 0; i < listItems.size(); i++) {
            OrderItem item = listItems.get(i);
            // Calls equals on the stored doorId, so glass rows need a non-null doorId taken from
            // their material.
            if (item.kind == 1 && item.doorId.equals(mat.doorId)
                && item.code.equals(mat.code) && item.height == mat.height
                && item.width == mat.width) {
                return i;
            }
        }
        return rv;
    }

    private int indexOfHardware(Material mat, List<OrderItem> listItems) {
        int rv = -1;
        for (int i = 0; i < listItems.size(); i++) {
            OrderItem item = listItems.get(i);
            // Returns the first kind-2 row matching component, code and brand, or -1.
            if (item.kind == 2 && item.getComponent().equals(mat.component)
                && item.code.equals(mat.code) && item.brand.equals(mat.brand)) {
                return i;
            }
        }
        return rv;
    }

    private int indexOfMisc(Material mat, List<OrderItem> listItems) {
        int rv = -1;
        for (int i = 0; i < listItems.size(); i++) {
            OrderItem item = listItems.get(i);
            // Same test as indexOfHardware but for kind-4 rows.
            if (item.kind == 4 && item.getComponent().equals(mat.component)
                    && item.code.equals(mat.code) && item.brand.equals(mat.brand)) {
                return i;
            }
        }
        return rv;
    }

    private void resolveNames(ArrayList<OrderItem> orderItems) {
        for (OrderItem orderItem : orderItems) {
            // find door name for glass items
            if (orderItem.kind == 1) {
                String doorName = null;
                for (Door door : ThisApp.selectedDoors) {
                    // Takes the name of the first selected door with a matching id; if none
                    // matches, doorName is left unchanged.
                    if (orderItem.doorId.equals(door.id)) {
                        doorName = door.name;
                        break;
                    }
                }
                if (doorName != null) orderItem.doorName = doorName;
            }
            // The codes of hardware and misc rows are replaced with an empty string after merging.
            if (orderItem.kind == 2 ||
                orderItem.kind == 4) {
                // reset code to blank
                orderItem.code = "";
            }
        }
    }

    private void onExportClick(View v) {
        // Uses the listener set in onAttach and passes the adapter's own list.
        listener.onOrderItems(allItems);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread.
     * The UI lists are touched only in the main-thread steps.
     */
    private class LoadItemsTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params)
        {
            loadItems();
            // The item count becomes the result passed to onPostExecute.
            return loadedItems.size();
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            super.onPostExecute(result);
            progressView.setVisibility(View.GONE);
            // Refilled in place rather than reassigned, because the adapter holds this exact list
            // instance.
            allItems.clear();
            allItems.addAll(loadedItems);
            // display summary
            weightText.setText(String.valueOf(Math.round(totalWeight * 100) / 100.0));
            areaText.setText(String.valueOf(Math.round(totalArea * 100) / 100.0));
            // The adapter is notified only when at least one row was loaded.
            if (result > 0)
            {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Labels are read here, on the main thread before the background step, and loadItems
            // uses them as the piece and sheet units.
            pieceLabel = context.getResources().getString(R.string.cay);
            sheetLabel = context.getResources().getString(R.string.tam);
            progressView.setVisibility(View.VISIBLE);
        }

    }
}
