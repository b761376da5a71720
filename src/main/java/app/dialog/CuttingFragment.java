/*
 * Shows the results of cutting profile bars for the doors marked checked in ThisApp.selectedDoors.
 * On each resume, loadDoors gathers the frames of those doors into materials and builds one
 * spinner option per distinct profile. A run of the optimizer, started by the run button or after
 * either settings dialog saves, replaces cutResults, publishes them to ThisApp, writes a
 * compensation factor onto each selected door and opens a summary. Picking a spinner option
 * narrows cutResults into filteredResults, the list the RecyclerView adapter shares, and attaches
 * matching profile data. The host must implement CuttingListener and is cast to Activity_Main to
 * show dialogs.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.door.layout.AppPreferences;
import app.door.layout.CutOptimizer;
import app.network.ApiClient;
import app.dialogs.SummaryDialog;

import adapters.CutResultAdapter;
import adapters.OptionSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Main;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.CutResult;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.business_models.Material;
import vn.rensaza.rensaza_dowes.business_models.ProfileData;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;
import vn.rensaza.rensaza_dowes.services.Util;

public class CuttingFragment extends Fragment {

  /**
   * Held from onAttach until onDetach; every Toast, adapter and dialog below reads it.
   */
  private Context context;
  private CuttingListener listener;
  private ApiClient dataStore;

  private RecyclerView recyclerView;
  private Spinner profileSpinner;
  private Button runButton, cutSettingButton, lengthSettingButton, exportButton, orderButton;
  private View progressLayout, noDataLayout;
  private TextView progressText;
  private CutResultAdapter cuttingAdapter;

  /**
   * Frames of all checked doors, refilled by loadDoors and passed whole to the optimizer.
   */
  private ArrayList<Material> materials = new ArrayList<>();
  /**
   * One entry per distinct profile; when filtering, its ext is compared to CutResult.series and
   * its code to profileCode.
   */
  private ArrayList<OptionItemStr> profileOptions = new ArrayList<>();
  /**
   * Everything the last optimizer run produced; each run replaces the reference rather than
   * editing the list.
   */
  private ArrayList<CutResult> cutResults = new ArrayList<>();
  /**
   * The adapter holds this same instance, so after initAdapter it must be cleared and refilled in
   * place, never reassigned.
   */
  private ArrayList<CutResult> filteredResults = new ArrayList<>();
  private OptionItemStr selectedProfile = null;
  /**
   * Distinct series from the last run's results; while it is empty the length dialog will not
   * open.
   */
  private List<String> seriesList = new ArrayList<>();
  private String selectedSeries;

  /**
   * Totals from the last optimizer callback and the ratios derived from them, all read by
   * showSummary.
   */
  private double stockLength = 0;
  private double totalLength = 0;
  private double cutLength = 0;
  private double kerfLength = 0;
  private double remainLength = 0;
  private double leftoverLength = 0;
  private double utilization = 0;
  private double remainRatio = 0;
  private double utilizationGap = 0;

  /**
   * Throws ClassCastException when the host does not implement CuttingListener, because export
   * hands results to it.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
    try {
      listener = (CuttingListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // ApiClient uses the context stored in onAttach, which runs before onCreate.
    dataStore = new ApiClient(context);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_cutting, container, false);
    
    // Views must be bound before the layout manager, adapter and listeners below touch them.
    bindViews(view);
    setupLayoutManager();
    initAdapter();
    bindSpinner();
    bindClickListeners();
    
    return view;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
    context = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Rebuilds materials and options on every resume, so changes to the door selection show up
    // here.
    loadDoors();
  }

  /**
   * Host callback that receives the full result list when export is tapped.
   */
  public interface CuttingListener {
    void onResults(List<CutResult> results);
  }

  private void bindViews(View root) {
    // Bind all view components
    recyclerView = root.findViewById(R.id.recyclerview_cutting);
    profileSpinner = root.findViewById(R.id.spn_cutting_profile);
    runButton = root.findViewById(R.id.btn_cutting_run);
    cutSettingButton = root.findViewById(R.id.btn_cut_setting);
    lengthSettingButton = root.findViewById(R.id.btn_length_setting);
    exportButton = root.findViewById(R.id.btn_cutting_export);
    orderButton = root.findViewById(R.id.btn_order);
    progressLayout = root.findViewById(R.id.lay_progress);
    noDataLayout = root.findViewById(R.id.lay_no_data);
    progressText = root.findViewById(R.id.tv_progress);
  }

  private void setupLayoutManager() {
    recyclerView.setHasFixedSize(true);
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
    recyclerView.setLayoutManager(layoutManager);
  }

  private void initAdapter() {
    // Starts empty; filterResults fills this same instance and then notifies the adapter.
    filteredResults = new ArrayList<>();
    cuttingAdapter = new CutResultAdapter(context, filteredResults);
    recyclerView.setAdapter(cuttingAdapter);
  }

  private void bindClickListeners() {
    runButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        runCutting();
      }
    });
    cutSettingButton.setOnClickListener(this::showFrameSourceDialog);
    lengthSettingButton.setOnClickListener(this::showLengthDialog);
    orderButton.setOnClickListener(this::showOrderDialog);
    exportButton.setOnClickListener(this::exportResults);
  }

  private void bindSpinner() {
    profileSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes profileOptions, the list refreshProfileSpinner installs as the
        // adapter's data.
        selectedProfile = profileOptions.get(position);
        filterResults(selectedProfile.ext, selectedProfile.code);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  /**
   * Rebuilds the adapter from the current options and reselects the previous profile if it still
   * exists; if it is gone, indexOfOption gives -1 and Math.max falls back to item 0.
   */
  private void refreshProfileSpinner() {
    OptionSpinnerAdapter spinnerAdapter = new OptionSpinnerAdapter(context, profileOptions);
    profileSpinner.setAdapter(spinnerAdapter);
    int index = 0;
    if (selectedProfile != null)
      index = indexOfOption(profileOptions, selectedProfile.ext, selectedProfile.code);
    profileSpinner.setSelection(Math.max(0, index));
  }

  /**
   * Linear search on the (ext, code) pair that returns the first match or -1.
   */
  private int indexOfOption(ArrayList<OptionItemStr> options, String ext, String code) {
    for (int i = 0; i < options.size(); i++) {
      OptionItemStr item = options.get(i);
      if (item.ext.equals(ext) && item.code.equals(code))
        return i;
    }
    return -1;
  }

  /**
   * Keeps the first material for each (matCode, code) pair, so a profile repeated across doors
   * yields one option labelled "name: code".
   */
  private ArrayList<OptionItemStr> buildProfileOptions(ArrayList<Material> materials) {
    ArrayList<OptionItemStr> options = new ArrayList<>();
    for (Material m : materials) {
      if (indexOfOption(options, m.matCode, m.code) < 0) {
        options.add(new OptionItemStr(m.code, m.name.concat(": ").concat(m.code), m.matCode));
      }
    }
    return options;
  }

  /**
   * Keeps series in first-seen order and skips repeats.
   */
  private void updateSeriesList(List<CutResult> list) {
    seriesList.clear();
    for (CutResult r : list) {
      if (!seriesList.contains(r.series)) {
        seriesList.add(r.series);
      }
    }
  }

  /**
   * Reloads doors only when there are no options yet, then shows a toast instead of optimizing if
   * still nothing was found.
   */
  private void runCutting() {
    // Load materials from selected doors if not already loaded
    if (profileOptions.isEmpty())
      loadDoors();
    if (materials.isEmpty() || profileOptions.isEmpty()) {
      Toast.makeText(context, context.getResources().getString(R.string.chua_co_cua_boc_tach),
          Toast.LENGTH_SHORT).show();
      return;
    }
    // Perform cutting algorithm
    performCutting();
  }

  /**
   * Clears and refills materials from the checked doors. With no options, the old results are
   * cleared too and the no-data panel shows; cutResults can be the same list as
   * ThisApp.cutResults, so clearing it empties both.
   */
  private void loadDoors() {
    materials.clear();
    profileOptions.clear();
    for (Door door : ThisApp.selectedDoors) {
      if (door.checked) {
        materials.addAll(door.frames);
      }
    }
    profileOptions = buildProfileOptions(materials);
    if (!profileOptions.isEmpty()) {
      refreshProfileSpinner();
      showNoData(false, null);
    } else {
      cutResults.clear();
      filteredResults.clear();
      showNoData(true, context.getResources().getString(R.string.chua_co_cat_nhom));
    }
  }

  /**
   * Package-visible so that FrameSourceListener and LengthListener can rerun it after their
   * dialogs save.
   */
  final void performCutting() {
    progressLayout.setVisibility(View.VISIBLE);
    progressText.setText(getContext().getString(R.string.dang_cat_nhom));

    ArrayList<OptionItemStr> doors = new ArrayList<>();
    String title;
    for (Door door : ThisApp.selectedDoors) {
      if (door.checked) {
        // Labels each checked door by its name or by its 1-based position, depending on the
        // preference; for example, index 2 becomes [3].
        title = AppPreferences.isLabelDoorName() ? door.name : String.valueOf(door.index + 1);
        doors.add(new OptionItemStr(door.id, "[".concat(title).concat("]")));
      }
    }

    // Results arrive through this callback, which also hides the progress panel.
    new CutOptimizer().start(doors, ThisApp.standardLengths, materials, profileOptions,
        new CutOptimizer.OptimizeCallback() {
          @Override
          public void onOptimized(ArrayList<CutResult> results, double stockLen, double totalLen,
              double cutLen, double kerfLen, double usableLen) {
            cutResults = results;
            ThisApp.cutResults = cutResults;
            stockLength = stockLen;
            totalLength = totalLen;
            cutLength = cutLen;
            kerfLength = kerfLen;
            remainLength = usableLen;
            // Derive usage ratios from the optimizer totals
            leftoverLength = cutLength - remainLength;
            utilization = totalLength <= 0 ? 0 : (cutLength + kerfLength) / totalLength;
            remainRatio = totalLength <= 0 ? 0 : (remainLength + kerfLength) / totalLength;
            utilizationGap = utilization - remainRatio;
            // Every selected door, checked or not, gets the same factor; with stock 6000 and the
            // numbers above it is (12000 - 8500) / 6000 ≈ 0.583.
            applyFrameCompensation((totalLength - leftoverLength) / stockLength);
            progressLayout.setVisibility(View.GONE);
            updateSeriesList(cutResults);
            // Reinstalling the spinner adapter lets its selection listener filter the new results.
            refreshProfileSpinner();
            showSummary();
          }
        });
  }

  /**
   * Keeps results whose series equals the option's ext and whose profileCode equals its code, then
   * notifies the adapter that shares filteredResults.
   */
  private void filterResults(final String series, final String profileCode) {
    filteredResults.clear();
    for (CutResult r : cutResults) {
      if (r.series.equals(series) && r.profileCode.equals(profileCode)) {
        filteredResults.add(r);
      }
    }
    // Assign profile data to filtered results
    assignProfile(filteredResults);
    cuttingAdapter.notifyDataSetChanged();
  }

  /**
   * The first result's series and component code decide the ProfileData for the whole list, and
   * the series is also stored in selectedSeries; any failed lookup leaves the results unchanged.
   */
  private void assignProfile(List<CutResult> filteredList) {
    if (filteredList.isEmpty())
      return;
    selectedSeries = filteredList.get(0).series;
    final String componentCode = filteredList.get(0).componentCode;
    List<ProfileData> profiles = ThisApp.profilesByKey.get(selectedSeries);
    if (profiles == null)
      return;
    ProfileData profile = findProfile(profiles, componentCode);
    if (profile == null || profile.profileData == null)
      return;
    for (CutResult r : filteredList)
      r.profile = profile;
  }

  /**
   * Returns the first profile whose code equals componentCode, or null.
   */
  private ProfileData findProfile(List<ProfileData> profiles, String componentCode) {
    for (ProfileData p : profiles) {
      if (p.code.equals(componentCode))
        return p;
    }
    return null;
  }

  private void showFrameSourceDialog(View view) {
    // Each dialog needs options or results first; otherwise a toast is shown and nothing opens.
    if (!profileOptions.isEmpty()) {
      DialogFragment dialog = CutSettingsDialog.newInstance(profileOptions,
          new FrameSourceListener(this));
      // Uses the platform fragment manager because the dialog is an android.app.DialogFragment,
      // which requires the host to be Activity_Main.
      dialog.show(((Activity_Main) context).getFragmentManager(), "DF_FrameSource");
    } else {
      Toast.makeText(context, context.getResources().getString(R.string.chua_co_cua_boc_tach),
          Toast.LENGTH_SHORT).show();
    }
  }

  private void showLengthDialog(View view) {
    if (!seriesList.isEmpty()) {
      DialogFragment dialog = LengthDialog.newInstance(seriesList, new LengthListener(this));
      dialog.show(((Activity_Main) context).getFragmentManager(), "DF_Length");
    } else {
      Toast.makeText(context, context.getResources().getString(R.string.chua_co_du_lieu),
          Toast.LENGTH_SHORT).show();
    }
  }

  private void showOrderDialog(View view) {
    if (!cutResults.isEmpty()) {
      DialogFragment dialog = OrderDialog.newInstance(cutResults);
      dialog.show(((Activity_Main) context).getFragmentManager(), "DF_Order");
    } else {
      Toast.makeText(context, context.getResources().getString(R.string.chua_co_du_lieu),
          Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Hands the full, unfiltered results to the host.
   */
  private void exportResults(View view) {
    if (!cutResults.isEmpty()) {
      listener.onResults(cutResults);
    } else {
      Toast.makeText(context, context.getResources().getString(R.string.chua_co_du_lieu),
          Toast.LENGTH_SHORT).show();
    }
  }

  private void openGuide(View view) {
    Util.openGuide(context);
  }

  private void applyFrameCompensation(double compensated) {
    for (Door door : ThisApp.selectedDoors) {
      door.frameCompensated = compensated;
    }
  }

  private void showSummary() {
    // Passes the stored totals and ratios along with the minimum reuse preference.
    new SummaryDialog(context, totalLength, kerfLength, cutLength,
        leftoverLength, remainLength, utilization, utilizationGap,
        remainRatio, AppPreferences.getMinReuse()).show();
  }

  /**
   * The message is replaced only when text is non-null; the guide link is rebound on every call.
   */
  private void showNoData(boolean show, String text) {
    noDataLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    if (text != null) {
      TextView noDataText = noDataLayout.findViewById(R.id.tv_nodata_content);
      noDataText.setText(text);
    }
    TextView guideText = noDataLayout.findViewById(R.id.tv_nodata_guide);
    guideText.setOnClickListener(this::openGuide);
  }
}
