/*
 * Full-screen dialog for editing in-stock frame sources grouped by series and profile, plus the
 * cut width, minimum reuse and labelling settings. onCreate copies the cached sources into a
 * working list. The profile spinner picks an option, and filterSources then copies the matching
 * entries into visibleSources, which the recycler shows. Row callbacks edit or remove those shared
 * entries and mark the list unsaved; saveSources sends the whole working list and, on success,
 * installs it as the cache, notifies the listener and closes. Cut width, minimum reuse and
 * labelling are written straight to AppPreferences, with no save step.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.FrameSourceAdapter;
import adapters.OptionSpinnerAdapter;
import app.dialogs.CalculatorDialog;
import app.dialogs.ConfirmDialog;
import app.door.layout.AppPreferences;
import app.adapters.FrameSourceViewHolder;
import app.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.FrameSource;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;
import vn.rensaza.rensaza_dowes.services.Util;

public class CutSettingsDialog extends DialogFragment implements FrameSourceViewHolder.FrameSourceListener
{
    /**
     * Called after a successful save, once the cache already holds the new list.
     */
    public interface SourcesChangedListener{ void onSourcesChanged(); }
    /**
     * Stores the option list and listener in fields before the dialog is shown; the options feed
     * the profile spinner.
     */
    public static CutSettingsDialog newInstance(ArrayList<OptionItemStr> extcodes,
                                                SourcesChangedListener changedListener){
        CutSettingsDialog f=new CutSettingsDialog();
        f.listener=changedListener;
        f.options=extcodes;
        return f;
    }
    /** END OF FACTORY METHOD */

    private SourcesChangedListener listener;
    private View progressLayout;
    private Button addButton;
    private Button saveButton;
    private CheckBox labellingCheckBox;
    private TextView progressText;
    private Toolbar toolbar;
    private Spinner profileSpinner;
    /**
     * Package-private, like cutWidth and minReuse below, so that WidthInputCallback and
     * MinReuseInputCallback can update the value and its label.
     */
    TextView cutWidthView;
    TextView minReuseView;

    float cutWidth;
    float minReuse;

    private RecyclerView recycler;
    private FrameSourceAdapter adapter;
    private ArrayList<OptionItemStr> options =new ArrayList<>();
    /**
     * Working copy of all frame sources; visibleSources holds references to a subset of these same
     * objects, so an edit made through either list reaches both.
     */
    private List<FrameSource> sources =new ArrayList<>();
    /**
     * Backing list of the recycler adapter; it is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the current contents.
     */
    private ArrayList<FrameSource> visibleSources =new ArrayList<>();
    /**
     * Null until the spinner first reports a selection; while it is null, the add button does
     * nothing.
     */
    private OptionItemStr selectedOption=null;

    /**
     * Set in onAttach and cleared in onDetach; the save error callback checks it to learn whether
     * the dialog is gone.
     */
    Context context;

    /** OVERRIDES OF DIALOGFRAGMENT */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme);
        // onAttach runs before onCreate, so the context is already set here.
        dataService =new ApiClient(context);
        // A copy of the cached frame sources, so add, delete and edits below reach the cache only
        // when saveSources succeeds.
        for (FrameSource fs : ThisApp.frameSources)
            sources.add(new FrameSource(fs.id, fs.type, fs.series, fs.component, fs.profileCode, fs.quantity, fs.length, fs.density, fs.isUsed));
    }

    /** ACTIVITY LIFECYCLE : START OF FUNCTIONS */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);                        //MUST call super.onAttach(context)
        this.context =context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate the view -> register views with fields -> add event handlers
        View view=inflater.inflate(R.layout.df_cut_setting,container,false);

        setupToolbar(view);
        // bindViews must run before the setup calls that use the bound fields. setupAdapter must
        // come before setupSpinnerAdapter, because setting the spinner selection leads to
        // filterSources, which notifies the adapter.
        bindViews(view);
        setupRecycler();
        setupAdapter();
        loadSizes();
        setupLabelling();
        //add event handlers
        setupAddSaveButtons();
        setupProfileSpinner();
        setupTextClicks();
        //load data
        setupSpinnerAdapter();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onDetach() {
        super.onDetach();                             //MUST call super.onDetach()
        // Cleared so that a pending network callback can tell the dialog is detached.
        context=null;
    }
    /** END OF ACTIVITY LIFECYCLE FUNCTIONS */

    /** DIALOG METHODS */
    private void bindViews(@NonNull View view){
        profileSpinner=view.findViewById(R.id.spn_cs_profiles);
        labellingCheckBox=view.findViewById(R.id.chb_labelling);
        recycler=view.findViewById(R.id.recyclerview_cs);
        progressLayout =view.findViewById(R.id.lay_progress);
        progressText=view.findViewById(R.id.tv_progress);
        cutWidthView=view.findViewById(R.id.tv_cut_width);
        minReuseView=view.findViewById(R.id.tv_min_reuse);
        addButton=view.findViewById(R.id.btn_cs_add);
        saveButton=view.findViewById(R.id.btn_cs_save);
    }

    private void setupProfileSpinner(){
        profileSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes options directly, because the spinner adapter is built from
                // the same list.
                selectedOption=options.get(position);
                filterSources();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    private int findSourceIndex(String id){
        for(int i=0;i<sources.size();i++){
            // Matching is by id; returns -1 when no source has that id.
            if(sources.get(i).id.equals(id))return i;
        }
        return -1;
    }
    private int findOptionIndex(List<OptionItemStr> extcodes,String ext,String code){
        for(int i=0;i<extcodes.size();i++){
            OptionItemStr ec=extcodes.get(i);
            // Both the extension and the code must match, the same pair that filterSources
            // compares with series and profileCode.
            if(ec.ext.equals(ext)&&ec.code.equals(code))return i;
        }
        return -1;
    }

    private void filterSources(){
        visibleSources.clear();
        if(selectedOption!=null){
            for(FrameSource fs:sources){
                // A source is shown only when its series equals the option's ext and its
                // profileCode equals the option's code; for example, option (ext A, code B) shows
                // only sources with series A and profile B.
                if(fs.series.equals(selectedOption.ext)&&fs.profileCode.equals(selectedOption.code)) {
                    visibleSources.add(fs);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True while nothing has changed since the dialog opened or was last saved; while it is false,
     * the save button shows "***" after its label.
     */
    private boolean saved =true;

    private void updateSaveButton(boolean isSaved){
        saved =isSaved;
        String text=context.getResources().getString(R.string.luu);
        saveButton.setText(text.concat(saved ?"":"***"));
    }

    private void replaceSource(@NonNull FrameSource fs){
        // Callers pass an object already held in sources, so setting it back leaves the list as it
        // was; the lasting effect is marking the list unsaved.
        for(int i=0;i<sources.size();i++){
            if(sources.get(i).id.equals(fs.id)){
                sources.set(i,fs);
                break;
            }
        }
        updateSaveButton(false);
    }

    private void setupRecycler(){
        recycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        recycler.setLayoutManager(layoutManager);
    }
    private void setupAdapter(){
        visibleSources.clear();
        adapter=new FrameSourceAdapter(context, visibleSources,this);
        recycler.setAdapter(adapter);
    }

    private void setupSpinnerAdapter(){
        OptionSpinnerAdapter adapter=new OptionSpinnerAdapter(context,options);
        profileSpinner.setAdapter(adapter);
        // Reselects the previous option if it is still in the list, and the first item otherwise;
        // findOptionIndex returns -1 when nothing matches, and Math.max turns that into 0.
        int selectedIndex=selectedOption!=null? findOptionIndex(options, selectedOption.ext,selectedOption.code):0;
        profileSpinner.setSelection(Math.max(0,selectedIndex));
    }
    /** OVERRIDES OF FRAME SOURCE LISTENER */
    @Override
    public void onLengthClick(int pos) {
        // The row position is passed as the calculator tag and read back in onCalculated to find
        // the same row again.
        double orLength=visibleSources.get(pos).length;
        CalculatorDialog dialog=new CalculatorDialog(context, orLength, pos, "LENGTH", new CalculatorDialog.OnCalculatedListener() {
            @Override
            public void onCalculated(int tag, String requester, double value) {
                // Accepts lengths from 100 to 10000 inclusive; for example, 50 or 12000 only show
                // a toast and leave the source unchanged.
                if(!(value>=100&&value<=10000))Toast.makeText(context,getResources().getString(R.string.du_lieu_khong_dung),Toast.LENGTH_SHORT).show();
                else{
                    FrameSource fs=visibleSources.get(tag);
                    fs.length=value;
                    adapter.notifyItemChanged(tag);
                    replaceSource(fs);
                }
            }});
        dialog.show();
    }

    @Override
    public void onUsedChanged(int pos, boolean nowUsing) {
        FrameSource fs=visibleSources.get(pos);
        fs.isUsed=nowUsing;
        replaceSource(fs);
    }

    @Override
    public void onQuantityClick(int pos) {
        double orQuantity=visibleSources.get(pos).quantity;
        CalculatorDialog dialog=new CalculatorDialog(context, orQuantity, pos, "QUANTITY", new CalculatorDialog.OnCalculatedListener() {
            @Override
            public void onCalculated(int tag, String requester, double value) {
                if(Util.isValidQuantity(value)){
                    FrameSource fs=visibleSources.get(tag);
                    // Util.isValidQuantity checks the raw value, and then it is rounded to the
                    // nearest whole number; for example, 2.6 becomes 3.
                    fs.quantity=(int)Math.round(value);
                    adapter.notifyItemChanged(tag);
                    replaceSource(fs);
                }
                else Toast.makeText(context,getResources().getString(R.string.du_lieu_khong_dung),Toast.LENGTH_SHORT).show();

            }});
        dialog.show();
    }

    @Override
    public void onDeleteClick(int pos) {
        // The id is read before removal so the same entry can be found and dropped from the
        // working list too; the save button is marked only when that entry exists.
        String deleteId=visibleSources.get(pos).id;
        visibleSources.remove(pos);
        adapter.notifyItemRemoved(pos);
        int index=findSourceIndex(deleteId);
        if(index>=0){
            sources.remove(index);
            updateSaveButton(false);
        }
    }
    private void loadSizes(){
        cutWidth=AppPreferences.getCutWidth();
        minReuse=AppPreferences.getMinReuse();
        cutWidthView.setText(String.valueOf(cutWidth));
        minReuseView.setText(String.valueOf(minReuse));
    }

    private void onCutWidthClick(View view){
        // Tag 0 and a null requester are passed because WidthInputCallback ignores both; the
        // callback validates and stores the new value itself.
        CalculatorDialog dialog=new CalculatorDialog(context, cutWidth, 0, null, new WidthInputCallback(this));
        dialog.show();
    }
    private void onMinReuseClick(View view){
        CalculatorDialog dialog=new CalculatorDialog(context, minReuse, 0, null, new MinReuseInputCallback(this));
        dialog.show();
    }


    private void setupTextClicks(){
        cutWidthView.setOnClickListener((View view)->onCutWidthClick(view));
        minReuseView.setOnClickListener((View view)->onMinReuseClick(view));
    }

    private void setupLabelling(){
        // The listener is removed before restoring the stored state, so that setChecked does not
        // fire it and write the same value back.
        labellingCheckBox.setOnCheckedChangeListener(null);
        labellingCheckBox.setChecked(AppPreferences.isLabelling());
        labellingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Written to preferences at once; it is not part of the frame source save.
                AppPreferences.setLabelling(isChecked);
            }
        });
    }

    private void setupAddSaveButtons(){
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedOption!=null) {
                    // A new entry uses the selected option's series and profile code, with type 1,
                    // quantity 1, length 4000, density 0 and not used. It goes into both lists so
                    // it is shown and also saved.
                    FrameSource fs = new FrameSource(Util.newId(), 1, selectedOption.ext, null, selectedOption.code, 1, 4000.0, 0.0, false);
                    visibleSources.add(fs);
                    adapter.notifyItemInserted(visibleSources.size() - 1);
                    sources.add(fs);
                    updateSaveButton(false);
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking while nothing has changed does nothing.
                if(!saved)saveSources();
            }
        });
    }

    private void saveSources(){
        // The progress layout covers the dialog until the request answers.
        progressLayout.setVisibility(View.VISIBLE);
        dataService.overwriteInstockFrames(sources, new ApiClient.StatusCallback() {
            @Override
            public void onSuccess() {
                // The working list object itself, not a copy, becomes the cache.
                ThisApp.frameSources=sources;       //overwrite cached data if updating succeeds
                progressLayout.setVisibility(View.GONE);
                listener.onSourcesChanged();
                dismiss();
            }

            @Override
            public void onError(int code, String msg) {
                // The dialog may have been closed while the request ran.
                if (context == null) return;
                Toast.makeText(context,context.getResources().getString(R.string.loi_cap_nhat),Toast.LENGTH_SHORT).show();
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    private void setupToolbar(@NonNull View view){
        toolbar=view.findViewById(R.id.toolbar_cut_setting);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With unsaved changes the back arrow asks first: confirming saves and closes only
                // if the save succeeds, and cancelling keeps the dialog open. With nothing unsaved
                // it just closes.
                if(!saved){
                    String s1=getResources().getString(R.string.ban_co_muon_luu_thay_doi);
                    ConfirmDialog confirmDialog=new ConfirmDialog(context, "QUIT", s1,
                            -1,R.drawable.icon_sign_out, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(String name, int id) {
                            saveSources();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    confirmDialog.show();
                }
                else dismiss();
            }
        });
    }

    /** DATA SERVICE */
    private ApiClient dataService;
}
