/*
 * Edits a door's list of sections, split into a horizontal ("h") group and a vertical ("v") group,
 * showing one group at a time as chosen with a spinner. newInstance copies the given parts into
 * sections. onStart splits them into the two groups and fills the spinner, whose selection copies
 * the chosen group into currentSections, the list the RecyclerView adapter shows. Each add or
 * delete edits currentSections, and syncSections then writes it back to its group and rebuilds
 * sections as all horizontal entries followed by all vertical ones. OK hands sections to the
 * listener; cancel and back close the dialog without calling it.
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
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SectionViewHolder;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.SectionProp;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;

import adapters.OptionSpinnerAdapter;
import adapters.SectionAdapter;

public class SectionManagerDialog extends DialogFragment implements SectionViewHolder.SectionActions {
    public static SectionManagerDialog newInstance(List<SectionProp> parts, SectionsListener listener) {
        SectionManagerDialog df = new  SectionManagerDialog();
        df.listener = listener;
        df.sections.clear();
        // Copies the list but not the SectionProp objects, so the re-indexing in onDelete changes
        // objects that the caller's list also holds.
        df.sections.addAll(parts);
        return df;
    }

    private SectionsListener listener;

    private ArrayList<OptionItemStr> orientationOptions = new ArrayList<>();
    /**
     * Code of the selected spinner option, "h" or "v"; null until the spinner first reports a
     * selection.
     */
    private String orientation;

    private List<SectionProp> sections = new ArrayList<>();
    private ArrayList<SectionProp> horizontalSections = new ArrayList<>();
    private ArrayList<SectionProp> verticalSections = new ArrayList<>();
    /**
     * Given to the adapter in setupAdapter and only ever changed in place (cleared, added to,
     * removed from), never reassigned, so the adapter always holds this same list.
     */
    private ArrayList<SectionProp> currentSections = new ArrayList<>();

    private Context context;

    private Toolbar toolbar;

    private Spinner orientationSpinner;
    private RecyclerView sectionList;
    private Button addButton;
    private Button okButton;
    private Button cancelButton;

    private SectionAdapter adapter;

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.df_section_manager, container, false);
        // Toolbar
        setupToolbar(rootview);
        // Bind view
        bindViews(rootview);
        // Layout manager
        setupLayoutManager();
        // Adapter
        setupAdapter();
        // Click listeners
        setupClickListeners();
        // Orientation spinner
        setupOrientationSpinner();

        return rootview;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView, so the views and adapter exist. Splitting comes first so that
        // both groups are ready when the spinner selection fills currentSections.
        splitByOrientation();
        loadOrientationOptions();
    }

    private void setupAdapter() {
        currentSections.clear();
        adapter = new SectionAdapter(context, currentSections, this);
        sectionList.setAdapter(adapter);
    }

    private void splitByOrientation() {
        if (sections != null) {
            horizontalSections.clear();
            verticalSections.clear();
            for (SectionProp part: sections) {
                // ort must be non-null here. Parts whose ort is neither "h" nor "v" join no group,
                // and syncSections rebuilds sections only from the two groups.
                if (part.ort.equals("h")) {
                    horizontalSections.add(part);
                }
                if (part.ort.equals("v")) {
                    verticalSections.add(part);
                }
            }
        }
    }

    private void setupLayoutManager() {
        // use this setting to improve performance if you know that changes in content do not change the layout size of the RecyclerView
        sectionList.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        sectionList.setLayoutManager(layoutManager);
    }

    private void onOkClicked(View view) {
        if (listener != null) {
            listener.onSectionsSaved(sections);
        }
        dismiss();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void setupClickListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new part takes the current orientation and the shown list's size as its
                // index; for example, with three rows shown it gets index 3 and lands at position
                // 3.
                SectionProp section = new SectionProp(orientation, currentSections.size(), 200f);
                currentSections.add(section);
                adapter.notifyItemInserted(currentSections.size()-1);

                syncSections();
            }
        });
        okButton.setOnClickListener((view) -> onOkClicked(view));
        cancelButton.setOnClickListener((view) -> onCancelClicked(view));
    }

    private void setupOrientationSpinner() {
        orientationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions follow the order of orientationOptions: 0 is "h" and 1 is "v".
                OptionItemStr item = orientationOptions.get(i);
                orientation = item.code;
                refreshSections();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void loadOrientationOptions() {
        // Load orientations
        orientationOptions.clear();
        orientationOptions.add(new OptionItemStr("h", context.getResources().getString(R.string.mc_ngang)));
        orientationOptions.add(new OptionItemStr("v", context.getResources().getString(R.string.mc_dung)));

        OptionSpinnerAdapter adapter = new OptionSpinnerAdapter(context, orientationOptions);
        orientationSpinner.setAdapter(adapter);
        // Starts on position 0, so the horizontal group is shown first.
        orientationSpinner.setSelection(0);
    }

    private void bindViews(View rootview) {
        orientationSpinner = (Spinner) rootview.findViewById(R.id.spn_section_ort);
        sectionList = (RecyclerView) rootview.findViewById(R.id.recyclerview_section);
        addButton = (Button) rootview.findViewById(R.id.btn_section_add);
        okButton = (Button) rootview.findViewById(R.id.btn_ok);
        cancelButton = (Button) rootview.findViewById(R.id.btn_cancel);
    }

    private void refreshSections() {
        if (orientation != null) {
            currentSections.clear();
            if (orientation.equals("h")) {
                currentSections.addAll(horizontalSections);
            } else {
                currentSections.addAll(verticalSections);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void setupToolbar(View rootview) {
        toolbar = (Toolbar) rootview.findViewById(R.id.toolbar_section_manager);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onDelete(int position) {
        // Refuses to remove the last remaining row of the shown group and shows a toast instead.
        if (currentSections.size() > 1) {
            currentSections.remove(position);
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(position, currentSections.size()-position);
            // Re-index
            for (int i = 0; i<currentSections.size(); i++) {
                // Every remaining part gets its position as its index; for example, deleting index
                // 1 from 0,1,2,3 leaves indexes 0,1,2.
                currentSections.get(i).index = i;
                adapter.notifyItemChanged(i);
            }

            syncSections();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.it_nhat_1_mc), Toast.LENGTH_SHORT).show();
        }
    }

    private void syncSections() {
        // Writes the shown list back to the group for the current orientation, then rebuilds
        // sections with the horizontal parts first and the vertical parts after.
        if (orientation.equals("h")) {
            horizontalSections.clear();
            horizontalSections.addAll(currentSections);
        }
        if (orientation.equals("v")) {
            verticalSections.clear();
            verticalSections.addAll(currentSections);
        }

        sections.clear();
        sections.addAll(horizontalSections);
        sections.addAll(verticalSections);
    }

    public interface SectionsListener {
        void onSectionsSaved(List<SectionProp> sections);
    }
}
