/*
 * Lets the user pick a door template for a series or choose manual entry. buildTypeOptions turns
 * the series' SeriesConfig flags into the type spinner and a default type. Each selection runs
 * loadDoors, which fetches that type's templates when the shared ThisApp.doors cache lacks them.
 * LoadDoorsTask then builds the graphic of every cached door off the main thread, and filterDoors
 * narrows the doors to the type and series group shown in the grid. A clicked template is
 * converted to the series and passed to the listener only if isDoorAllowed accepts it; manual
 * entry passes null.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;
import vn.rensaza.rensaza_dowes.graphics.DoorCell;
import vn.rensaza.rensaza_dowes.graphics.GDoor;
import vn.rensaza.rensaza_dowes.graphics.SeriesConfig;
import vn.rensaza.rensaza_dowes.services.Util;

import adapters.DoorTemplateAdapter;
import adapters.OptionSpinnerAdapter;

import app.door.layout.DoorSpecs;
import app.network.ApiClient;

public class TemplateDialog extends DialogFragment {
    public interface DoorSelectListener {
        void onDoorPicked(Door door);
    }

    private ApiClient dataSource;
    private Toolbar toolbar;

    private Spinner typeSpinner;
    private GridView doorGrid;
    private View manualLayout;
    private Button manualButton;
    private View progressLayout;
    private TextView progressText;
    private View noDataLayout;

    private DoorSelectListener listener;
    private Context context;
    /**
     * Set by newInstance; while it is null the type list stays empty and clicks do nothing.
     */
    private String series;

    private List<OptionItemStr> typeOptions = new ArrayList<>();
    /**
     * Every cached door of every type, with its graphic built; the grid shows filteredDoors.
     */
    private ArrayList<Door> doors = new ArrayList<>();
    private ArrayList<Door> filteredDoors = new ArrayList<>();

    /**
     * Null until buildTypeOptions finds a config; while it is null, filterDoors shows nothing and
     * clicks are ignored.
     */
    private SeriesConfig seriesConfig = null;
    /**
     * Default type; buildTypeOptions may override it, and the spinner's selection callback finally
     * sets it from the chosen option.
     */
    private String selectedType = "cdmqn";

    private DoorTemplateAdapter doorAdapter;

    private void loadDoors() {
        // The manual button stays disabled from here until LoadDoorsTask finishes, and the grid is
        // emptied at once.
        setManualEnabled(false);

        filteredDoors.clear();
        doorAdapter.setDoors(filteredDoors);

        // Fetches only when the cache is empty or has no door of this type; fetched doors are
        // appended to the cache, so returning to a type later needs no request.
        boolean needsFetch = ThisApp.doors.isEmpty() || !hasDoorsOfType(selectedType);

        if (needsFetch) {
            progressLayout.setVisibility(View.VISIBLE);
            dataSource.fetchTemplatesByType(selectedType, new ApiClient.DoorsCallback() {
                @Override
                public void onSuccess(List<Door> fetchedDoors) {
                    progressLayout.setVisibility(View.GONE);
                    ThisApp.doors.addAll(fetchedDoors);
                    // The task rebuilds graphics for the whole cache, not only for the doors just
                    // fetched.
                    new LoadDoorsTask().execute();
                }

                @Override
                public void onError(int status, String message) {
                    // The reply can arrive after onDetach has cleared the context; then nothing is
                    // shown.
                    if (context == null) {
                        return;
                    }
                    Toast.makeText(context, context.getResources().getString(R.string.khong_co_du_lieu), Toast.LENGTH_SHORT).show();
                    progressLayout.setVisibility(View.GONE);
                    setManualEnabled(false);
                }
            });
        } else {
            new LoadDoorsTask().execute();
        }
    }

    /**
     * True as soon as any cached door has exactly this type.
     */
    private boolean hasDoorsOfType(String type) {
        for (Door door : ThisApp.doors) {
            if (door.type.equals(type)) {
                return true;
            }
        }
        return false;
    }

    private void setManualEnabled(boolean enabled) {
        manualButton.setEnabled(enabled);
    }

    /**
     * Groups templates by series. XF93 and XF93-B both show doors of series XF93, XF93-3R shows
     * only its own, and every other series shows doors of any series except those two. Example:
     * config XF93-B with type cdtr keeps the cdtr doors of series XF93.
     */
    private void filterDoors() {
        filteredDoors.clear();

        SeriesConfig config = seriesConfig;
        // Without a config the grid is set to the emptied list.
        if (config == null) {
            doorAdapter.setDoors(filteredDoors);
            return;
        }

        String code = config.code;
        if (code.equals("XF93") || code.equals("XF93-B")) {
            for (Door door : doors) {
                if (door.type.equals(selectedType) && door.series.equals("XF93")) {
                    filteredDoors.add(door);
                }
            }
        } else if (code.equals("XF93-3R")) {
            for (Door door : doors) {
                if (door.type.equals(selectedType) && door.series.equals("XF93-3R")) {
                    filteredDoors.add(door);
                }
            }
        } else {
            for (Door door : doors) {
                if (door.type.equals(selectedType)
                        && !door.series.equals("XF93")
                        && !door.series.equals("XF93-3R")) {
                    filteredDoors.add(door);
                }
            }
        }
        doorAdapter.setDoors(filteredDoors);
    }

    private boolean isDoorAllowed(Door template) {
        // A door whose graphic cannot be built is allowed.
        GDoor doorBody = Util.buildGDoor(template);
        if (doorBody == null) {
            return true;
        }

        // ZHK-CTQ rejects any door containing a cell of type 211 or 500.
        if (series.equals("ZHK-CTQ")) {
            for (DoorCell cell : doorBody.doorcells) {
                if (cell.type == 211 || cell.type == 500) {
                    return false;
                }
            }
        }

        // These two series accept a door only when DoorSpecs.hasLayoutChildren is false for its
        // graphic; the check uses the series field, not the config code.
        if (series.equals("XF55-100") || series.equals("XF55-CCN")) {
            return !DoorSpecs.hasLayoutChildren(doorBody);
        }

        return true;
    }

    private void onManualClick(View view) {
        // Null tells the listener to start without a template.
        listener.onDoorPicked(null);
        dismiss();
    }

    private void onDoorItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (series == null || seriesConfig == null) {
            return;
        }
        Door clickedDoor = filteredDoors.get(position);
        // The rules run on the converted door, so they judge the series version of the template
        // rather than the cached one.
        Door converted = Util.convertDoor(seriesConfig, clickedDoor, series);

        if (isDoorAllowed(converted)) {
            listener.onDoorPicked(converted);
            dismiss();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.he_nhom_chua_ho_tro_mau_cua), Toast.LENGTH_SHORT).show();
        }
    }

    private void bindManualClick() {
        manualButton.setOnClickListener(this::onManualClick);
    }

    private void bindTypeSpinner() {
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                OptionItemStr selected = typeOptions.get(position);
                // Each selection clears the grid and reloads, including the first selection made
                // by setupTypeSpinner.
                if (selected != null) {
                    selectedType = selected.code;
                    loadDoors();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    private void bindGridClick() {
        doorGrid.setOnItemClickListener((parent, view, position, id) ->
                onDoorItemClick(parent, view, position, id));
    }

    private void buildTypeOptions() {
        typeOptions.clear();

        // Returns early with no options when the series or its config is missing, so the spinner
        // gets an empty adapter.
        if (series == null) {
            return;
        }

        seriesConfig = ThisApp.findSeriesConfig(series);
        if (seriesConfig == null) {
            return;
        }

        // The order of the additions here is the order shown in the spinner.
        if (seriesConfig.vach == 1 && !seriesConfig.code.equals("XF63") && seriesConfig.ctq == 0) {
            typeOptions.add(new OptionItemStr("vach", "Vách kính"));
        }

        if (seriesConfig.cd_mq == 1) {
            typeOptions.add(new OptionItemStr("cdmqn", "Cửa đi mở ngoài"));
            // XF55-CCN gets only cdmqn from this flag, and no csmq below.
            if (!seriesConfig.code.equals("XF55-CCN")) {
                typeOptions.add(new OptionItemStr("cdmqt", "Cửa đi mở trong"));
            }
        }

        if (seriesConfig.cs_mq == 1 && !seriesConfig.code.equals("XF55-CCN")) {
            typeOptions.add(new OptionItemStr("csmq", "Cửa sổ mở quay"));
        }
        if (seriesConfig.cd_tr == 1) {
            typeOptions.add(new OptionItemStr("cdtr", "Cửa đi trượt"));
        }
        if (seriesConfig.cs_tr == 1) {
            typeOptions.add(new OptionItemStr("cstr", "Cửa sổ trượt"));
        }
        if (seriesConfig.xt == 1) {
            typeOptions.add(new OptionItemStr("cdxt", "Cửa đi xếp trượt"));
        }
        if (seriesConfig.cd_tl == 1) {
            typeOptions.add(new OptionItemStr("cdtl", "Cửa đi thuỷ lực"));
        }
        if (seriesConfig.ctq == 1) {
            typeOptions.add(new OptionItemStr("ctqt", "Cửa trượt quay trong"));
            typeOptions.add(new OptionItemStr("ctqn", "Cửa trượt quay ngoài"));
        }
        if (seriesConfig.kv_chuyen_cs == 1 && !seriesConfig.code.equals("XF63")) {
            typeOptions.add(new OptionItemStr("csdk", "Cửa sổ đảo khung"));
        }

        // The vv option and its variants depend on vom_vach; each variant also needs its own base
        // flag.
        if (seriesConfig.vom_vach == 1) {
            typeOptions.add(new OptionItemStr("vv", "Vòm vách (tự chọn cửa sổ)"));
            if (seriesConfig.cd_mq == 1) {
                typeOptions.add(new OptionItemStr("cdvr", "Cửa đi vòm rời"));
            }
            if (seriesConfig.cs_mq == 1) {
                typeOptions.add(new OptionItemStr("csvr", "Cửa sổ vòm rời"));
            }
            if (seriesConfig.cd_tr == 1) {
                typeOptions.add(new OptionItemStr("cdtvr", "Cửa đi trượt vòm rời"));
            }
            if (seriesConfig.cs_tr == 1) {
                typeOptions.add(new OptionItemStr("cstvr", "Cửa sổ trượt vòm rời"));
            }
        }

        // Later checks override earlier ones: a config with both xt and ctq set ends on ctqt, and
        // the XF93, PMI-70 and BLK-45 codes override every flag. A default that is not among the
        // options falls back to the first option in setupTypeSpinner.
        if (seriesConfig.xt == 1) {
            selectedType = "cdxt";
        }
        if (seriesConfig.cd_tl == 1) {
            selectedType = "cdtl";
        }
        if (seriesConfig.ctq == 1) {
            selectedType = "ctqt";
        }
        if (seriesConfig.code.equals("XF93") || seriesConfig.code.equals("XF93-B")
                || seriesConfig.code.equals("XF93-3R")) {
            selectedType = "cdtr";
        }
        if (seriesConfig.code.equals("PMI-70")) {
            selectedType = "cstr";
        }
        if (seriesConfig.code.equals("BLK-45")) {
            selectedType = "csmq";
        }
    }

    private void setupTypeSpinner() {
        buildTypeOptions();

        OptionSpinnerAdapter adapter = new OptionSpinnerAdapter(context, typeOptions);
        typeSpinner.setAdapter(adapter);

        // Position of the default type, or 0 when it is absent: options vach, cdmqn with
        // selectedType cdtr select vach.
        int selPos = 0;
        for (int i = 0; i < typeOptions.size(); i++) {
            if (typeOptions.get(i).code.equals(selectedType)) {
                selPos = i;
                break;
            }
        }
        typeSpinner.setSelection(selPos);
    }

    private void createAdapter() {
        // The adapter starts on filteredDoors, which loadDoors and filterDoors refill and hand
        // back through setDoors.
        doorAdapter = new DoorTemplateAdapter(context, filteredDoors);
        doorGrid.setAdapter(doorAdapter);
    }

    private void bindViews(View view) {
        typeSpinner = view.findViewById(R.id.spn_types);
        doorGrid = view.findViewById(R.id.gv_door_templates);
        manualLayout = view.findViewById(R.id.lay_btn_manual);
        manualButton = view.findViewById(R.id.btn_manual);
        progressLayout = view.findViewById(R.id.lay_progress);
        noDataLayout = view.findViewById(R.id.lay_no_data);
        progressText = view.findViewById(R.id.tv_progress);
    }

    private void setupToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbar_template);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static TemplateDialog newInstance(String series, DoorSelectListener listener) {
        TemplateDialog dialog = new TemplateDialog();
        dialog.series = series;
        dialog.listener = listener;
        return dialog;
    }

    // --- Lifecycle ---

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
        // Created in onCreate, after onAttach has stored the context.
        dataSource = new ApiClient(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.df_template, container, false);

        setupToolbar(view);
        bindViews(view);
        // The adapter and the spinner listener must exist before setupTypeSpinner, because its
        // selection runs loadDoors, which uses doorAdapter, manualButton and progressLayout.
        createAdapter();
        bindTypeSpinner();
        bindGridClick();
        bindManualClick();
        setManualEnabled(false);
        setupTypeSpinner();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Builds a graphic for every door in a snapshot of the cache. The snapshot is taken on the
     * main thread in onPreExecute, so the background loop walks its own list while later fetches
     * append to ThisApp.doors.
     */
    private class LoadDoorsTask extends AsyncTask<String, Integer, Integer> {
        private List<Door> source;
        private final ArrayList<Door> built = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
            source = new ArrayList<>(ThisApp.doors);
        }

        @Override
        protected Integer doInBackground(String... strings) {
            for (Door door : source) {
                // The door objects are the cached ones, so their graphicBody is set in the cache
                // too.
                door.graphicBody = Util.buildGDoor(door);
                built.add(door);
            }
            return built.size();
        }

        @Override
        protected void onPostExecute(Integer count) {
            super.onPostExecute(count);
            // onPostExecute runs on the main thread, so the views and doors are changed here; only
            // then is manual entry enabled and the grid filtered.
            doors = built;
            progressLayout.setVisibility(View.GONE);
            setManualEnabled(true);

            filterDoors();
        }
    }
}
