/*
 * Edits the standard lengths of components, one series at a time, and uploads them. newInstance
 * takes a working copy of ThisApp.standardLengths. Picking a series in the spinner rebuilds that
 * series' rows from ThisApp.profileDataList, reusing copied entries, and merges the rows back into
 * the working copy. Row edits and the common length change row objects that both lists share. The
 * save button either uploads every series at once or, when nothing is pending, only notifies the
 * listener and closes; only a successful upload replaces the global list.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.StandardLengthViewHolder;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.ComponentSpec;
import vn.rensaza.rensaza_dowes.business_models.ProfileData;
import vn.rensaza.rensaza_dowes.business_models.StandardLength;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;
import vn.rensaza.rensaza_dowes.services.Util;

import adapters.OptionSpinnerAdapter;
import adapters.StandardLengthAdapter;

import app.dialogs.CalculatorDialog;
import app.network.ApiClient;

public class LengthDialog extends DialogFragment
        implements StandardLengthViewHolder.StandardLengthListener {
    public interface LengthSaveListener {
        void onLengthsSaved();
    }

    /**
     * Package-private so LengthSizeListener can show toasts with it; set in onAttach and cleared
     * in onDetach.
     */
    Context context;
    private ApiClient dataSource;
    private Toolbar toolbar;

    private Spinner seriesSpinner;
    private RecyclerView lengthList;
    private View progressLayout;
    private TextView commonLengthText;
    private Button saveButton;

    private StandardLengthAdapter lengthAdapter;

    private String series;
    /**
     * Set only by newInstance and called whenever the save button closes the dialog.
     */
    private LengthSaveListener callback;

    /**
     * Spinner positions index this list, since the spinner adapter is built from it.
     */
    private ArrayList<OptionItemStr> seriesOptions = new ArrayList<>();
    /**
     * Rows of the selected series; the adapter holds this very list, so it is cleared and refilled
     * in place, never reassigned.
     */
    private ArrayList<StandardLength> lengths = new ArrayList<>();

    private List<String> componentCodes = new ArrayList<>();
    /**
     * Working copy of every series' lengths; it reaches ThisApp.standardLengths only after a
     * successful save.
     */
    private List<StandardLength> allLengths = new ArrayList<>();

    /**
     * While true, the save button closes without uploading.
     */
    private boolean saved = true;

    /**
     * Package-private so LengthSizeListener can write it; 6000 is also the value for new rows and
     * for a series with no rows.
     */
    float commonLength = 6000;

    /**
     * Writes the common length into every row of the selected series, refreshes those rows and
     * merges them into allLengths; with no rows the refresh covers zero items.
     */
    final void applyCommonLength() {
        commonLengthText.setText(Util.formatNumber(commonLength, 0));
        for (StandardLength length : lengths) {
            length.length = commonLength;
        }
        lengthAdapter.notifyItemRangeChanged(0, lengths.size());
        mergeLengths(lengths);
    }

    private void updateCommonLength() {
        // The first row stands for the common length: rows of 5800 and 6000 show 5800.
        commonLength = lengths.isEmpty() ? 6000 : lengths.get(0).length;
        commonLengthText.setText(Util.formatNumber(commonLength, 0));
    }

    /**
     * Builds one row per ProfileData of the current series. A row found in allLengths is that same
     * object, so edits change it in place.
     */
    private void rebuildLengths() {
        lengths.clear();
        for (ProfileData data : ThisApp.profileDataList) {
            if (data.series.equals(series)) {
                // Matching is on the series and on the profile's code, which is stored as the
                // component, so a row is reused only when both agree.
                StandardLength length = findLength(allLengths, series, data.code);
                if (length == null) {
                    // Unmatched profiles start at 6000 and are not yet in allLengths; mergeLengths
                    // adds them.
                    length = new StandardLength(series, data.code, data.profileCode, 6000f);
                }
                resolveComponentName(length);
                lengths.add(length);
            }
        }
        lengthAdapter.notifyDataSetChanged();
        updateCommonLength();
    }

    private void resolveComponentName(StandardLength length) {
        // No lookup is made without a component, and a missing spec also leaves componentName as
        // it was.
        if (length.component == null) {
            return;
        }
        ComponentSpec spec = ThisApp.findComponentSpec(length.component);
        if (spec != null) {
            length.componentName = spec.name;
        }
    }

    /**
     * Returns the first entry matching both series and component, or null when none match; entries
     * with a null series or component are skipped.
     */
    private StandardLength findLength(List<StandardLength> source, String series, String component) {
        for (StandardLength length : source) {
            if (length.series == null || length.component == null) {
                continue;
            }
            if (length.series.equals(series) && length.component.equals(component)) {
                return length;
            }
        }
        return null;
    }

    /**
     * Drops every entry of the selected series, and any entry with a null series, then appends the
     * fresh rows. Example: allLengths A1, B1, B2 with series B and fresh rows B1', B2' gives A1,
     * B1', B2'. Afterwards the rows and allLengths share objects, so later in-place edits reach
     * allLengths without another merge.
     */
    private void mergeLengths(List<StandardLength> fresh) {
        List<StandardLength> merged = new ArrayList<>();
        for (StandardLength length : allLengths) {
            if (length.series != null && !length.series.equals(series)) {
                merged.add(length);
            }
        }
        merged.addAll(fresh);
        allLengths.clear();
        allLengths.addAll(merged);
        updateAllLengths(allLengths);
    }

    private void updateAllLengths(List<StandardLength> fresh) {
        for (StandardLength target : fresh) {
        }
    }

    private void saveLengths() {
        progressLayout.setVisibility(View.VISIBLE);
        // Uploads every series, not only the selected one; the dialog stays open while the request
        // runs.
        dataSource.overwriteNewOrderFrames(allLengths, new ApiClient.StatusCallback() {
            @Override
            public void onSuccess() {
                // Only a successful upload replaces the global list, and it copies from the
                // working copy, not from the rows.
                ThisApp.standardLengths.clear();
                ThisApp.standardLengths.addAll(allLengths);
                saved = true;
                progressLayout.setVisibility(View.GONE);
                callback.onLengthsSaved();
                dismiss();
            }

            @Override
            public void onError(int status, String message) {
                // On failure the edits stay in the dialog and saved stays false, so pressing save
                // again retries.
                Toast.makeText(context, context.getResources().getString(R.string.loi_cap_nhat), Toast.LENGTH_SHORT).show();
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    // --- Standard length adapter listener ---

    @Override
    public void onLengthClick(int position) {
        // The row position goes to the calculator as its request code and comes back as pos.
        // Results from 1000 to 10000 inclusive are written straight into the shared row object;
        // 950 or 10001 shows a toast and changes nothing.
        double current = lengths.get(position).length;
        new CalculatorDialog(context, current, position, null,
                new CalculatorDialog.OnCalculatedListener() {
                    @Override
                    public void onCalculated(int pos, String code, double result) {
                        if (result >= 1000 && result <= 10000) {
                            lengths.get(pos).length = (float) result;
                            lengthAdapter.notifyItemChanged(pos);
                            saved = false;
                        } else {
                            Toast.makeText(context, getResources().getString(R.string.du_lieu_khong_dung), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();
    }

    // --- Setup methods ---

    private void loadSeriesSpinner() {
        seriesOptions.clear();
        // Codes without a component spec are skipped, so the spinner may hold fewer options than
        // componentCodes; each option's code becomes the series.
        for (String code : componentCodes) {
            ComponentSpec spec = ThisApp.findComponentSpec(code);
            if (spec != null) {
                seriesOptions.add(new OptionItemStr(spec.code, spec.name));
            }
        }
        OptionSpinnerAdapter adapter = new OptionSpinnerAdapter(context, seriesOptions);
        seriesSpinner.setAdapter(adapter);
        // Nothing here loads rows directly; the first series arrives through the spinner listener
        // bound in onCreateView.
        seriesSpinner.setSelection(0);
    }

    private void bindCommonLengthClick() {
        commonLengthText.setOnClickListener(this::showCommonLengthDialog);
    }

    private void bindSeriesSpinner() {
        seriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                OptionItemStr selected = seriesOptions.get(position);
                series = selected.code;
                onSeriesChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    private void bindSaveButton() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!saved) {
                    saveLengths();
                } else {
                    callback.onLengthsSaved();
                    dismiss();
                }
            }
        });
    }

    private void showCommonLengthDialog(View view) {
        // -1 marks the common-length request; LengthSizeListener ignores the code and accepts (0,
        // 10000], a wider range than single rows get.
        new CalculatorDialog(context, commonLength, -1, null,
                new LengthSizeListener(this)).show();
    }

    /**
     * A null series is ignored. When the series has no rows, allLengths is left as is. Either way
     * the state turns unsaved, so the next save uploads even if nothing was edited.
     */
    private void onSeriesChanged() {
        if (series == null) {
            return;
        }
        rebuildLengths();
        if (!lengths.isEmpty()) {
            mergeLengths(lengths);
        }
        saved = false;
    }

    private void createAdapter() {
        lengths.clear();
        // Must exist before the spinner gets its adapter, because the selection handler rebuilds
        // rows and notifies this adapter.
        lengthAdapter = new StandardLengthAdapter(context, lengths, this);
        lengthList.setAdapter(lengthAdapter);
    }

    private void setupLayoutManager() {
        lengthList.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        lengthList.setLayoutManager(manager);
    }

    private void bindViews(View view) {
        seriesSpinner = view.findViewById(R.id.spn_length_series);
        lengthList = view.findViewById(R.id.recyclerview_length);
        progressLayout = view.findViewById(R.id.lay_progress);
        commonLengthText = view.findViewById(R.id.tv_common_length);
        saveButton = view.findViewById(R.id.btn_length_save);
    }

    private void setupToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbar_length);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Copies the code list and the entries of the global length list, so edits reach the global
     * list only when they are saved.
     */
    public static LengthDialog newInstance(List<String> componentCodes, LengthSaveListener listener) {
        LengthDialog dialog = new LengthDialog();
        dialog.callback = listener;

        dialog.componentCodes.clear();
        dialog.componentCodes.addAll(componentCodes);

        dialog.allLengths.clear();
        for (StandardLength length : ThisApp.standardLengths)
            dialog.allLengths.add(new StandardLength(length.series, length.component, length.code, length.length));
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
        dataSource = new ApiClient(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.df_length, container, false);

        // bindViews must come before every step that touches the views, and loadSeriesSpinner
        // comes last so the listener and the adapter are in place when a selection arrives.
        setupToolbar(view);
        bindViews(view);
        setupLayoutManager();
        createAdapter();
        bindSaveButton();
        bindSeriesSpinner();
        bindCommonLengthClick();

        loadSeriesSpinner();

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
}
