/*
 * Shows one series' fabrication parameters in a dialog so they can be edited, then either hands
 * them back to the caller or saves every series' data to the server. onCreate reads the series
 * from the fragment arguments and looks up its config and parameter object in ThisApp. onStart
 * turns that object into a flat list of rows, with a header row for each enabled group. Every row
 * edit, whether from the minus or plus buttons or from the calculator, goes through updateValue,
 * which changes both the row and the matching field of the parameter object. One button returns
 * that object through SaveListener; the other sends a rebuilt list for all series and replaces the
 * global list only when the server reports success.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CounterViewHolder;
import app.dialogs.CalculatorDialog;
import app.door.layout.DoorSpecs;
import app.network.ApiClient;

import adapters.FabListAdapter;

import models.FabItem;

import drawing.FabricationParams;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.graphics.FabricationData;
import vn.rensaza.rensaza_dowes.graphics.SeriesConfig;

/**
 * DialogFragment xem / chỉnh thông số gia công (fabrication) của một series.
 * <pre>
 *  - Tạo qua {@link #newInstance(String, SaveListener)}.
 *  - Nguồn dữ liệu: toàn cục ({@code ThisApp}).
 *  - Nút − / + / nhập tay sửa trực tiếp lên {@link FabricationParams} của series đang mở.
 *  - Nút btn_fab_apply: trả FabricationParams về qua {@link SaveListener} rồi đóng dialog.
 *  - Nút btn_fab_save: tạo lại danh sách FabricationData (thay đúng record của
 *    series này), gửi lên server, thành công thì ghi đè {@code fabricationDataList} toàn cục.
 *  - Các dòng {@link FabItem} header giúp phân nhóm.
 * </pre>
 */
public class FabSettingsFragment extends DialogFragment implements CounterViewHolder.CounterListener {

    // ─── Static factory ─────────────────────────────────────────────
    /** Tạo instance với series và callback. */
    public static FabSettingsFragment newInstance(String series, SaveListener listener) {
        // series is also put into the fragment arguments so it survives recreation; listener is
        // kept only in its field.
        FabSettingsFragment f = new FabSettingsFragment();
        Bundle args = new Bundle();
        args.putString("series", series);
        f.setArguments(args);
        f.series = series;
        f.listener = listener;
        return f;
    }

    /** Callback nhận thông số khi nhấn nút btn_fab_apply. */
    public interface SaveListener {
        /**
         * Receives the fragment's own fabSet reference, with every edit made in the dialog already
         * written into it.
         */
        void accept(FabricationParams fabricationParams);
    }

    // ─── Inputs ─────────────────────────────────────────────────────
    Context context; // gán trong onAttach, xoá trong onDetach.

    // ─── View refs ──────────────────────────────────────────────────
    private Toolbar toolbar; // thanh tiêu đề + nút Đóng.
    /**
     * Row positions in this list are the same indexes that the adapter passes back to onMinus,
     * onPlus and onValueClick.
     */
    private RecyclerView recyclerView; // danh sách thông số / header.
    private Button saveButton;  // nút btn_fab_save: lưu danh sách thông số lên server.
    private Button applyButton; // nút btn_fab_apply: trả thông số qua SaveListener rồi đóng.
    View progressView;             // overlay tải trong lúc lưu lên server.

    // ─── Network + data ─────────────────────────────────────────────
    private ApiClient api; // client lưu dữ liệu lên server; tạo trong onCreate().
    private String series; // mã series đang mở.
    private SeriesConfig config; // cờ bật/tắt các hệ hiển thị (đọc từ ThisApp toàn cục).
    /**
     * Stays null when ThisApp has no data for the series; buildItems then shows no rows.
     */
    private FabricationParams fabSet; // đối tượng thông số đang mở
    private SaveListener listener; // callback nhận thông số khi nhấn btn_fab_apply.
    /**
     * Index 0 is the first header when any group is enabled. For example, with only the vach group
     * enabled the rows are header, vach_imp and vach_imn at positions 0, 1 and 2.
     */
    private ArrayList<FabItem> items = new ArrayList<>(); // dữ liệu hiển thị (có header nhóm).
    private FabListAdapter adapter; // adapter RecyclerView

    /**
     * The adapter gets this fragment as its CounterListener, so row buttons call back into
     * onMinus, onPlus and onValueClick. buildItems and updateValue change this same items list and
     * then notify the adapter.
     */
    private void setupAdapter() {adapter = new FabListAdapter(context, items, this);recyclerView.setAdapter(adapter);}
    /**
     * setHasFixedSize is used because the list's size changes only through notifyDataSetChanged after a
     * rebuild.
     */
    private void setupRecycler(){recyclerView.setHasFixedSize(true);recyclerView.setLayoutManager(new LinearLayoutManager(context));}

    // Trả fabSet về qua listener rồi đóng dialog.
    private void onSaveClick(View v) {if (listener != null) listener.accept(fabSet);dismiss();}
    // Tạo danh sách FabricationData mới (copy tất cả từ toàn cục), thay record của
    // series này bằng fabSet, gửi lên server; chỉ khi thành công mới ghi toàn cục.
    private void onApplyClick(View v) {
        // The overlay is shown before the request, and ApplyCallback hides it on both success and
        // error.
        progressView.setVisibility(View.VISIBLE);
        // Copy & thay record của series này bằng bản đang mở.
        List<FabricationData> newList = new ArrayList<>();
        // Every record except the one for this series is added to the new list as the same object.
        // For example, if the global list holds series A, B and C and B is open, the new list is
        // A, a new B built from fabSet, and C. If no record matches, the server gets the existing
        // records unchanged.
        for (FabricationData f : ThisApp.fabricationDataList) {
            // The comparison calls equals on each record's series, so the value in the record is
            // the one that must be non-null.
            if (f.series.equals(series)) f = new FabricationData(series, fabSet);
            newList.add(f);
        }
        // ThisApp.fabricationDataList is left untouched here; ApplyCallback installs newList only
        // when the server reports success.
        api.saveFabricationData(newList, new ApplyCallback(this, newList));
    }

    /**
     * The apply button runs onSaveClick, which returns the parameters and closes the dialog. The
     * save button runs onApplyClick, which sends all the data to the server and keeps the dialog
     * open.
     */
    private void bindClicks() {
        applyButton.setOnClickListener(this::onSaveClick);
        saveButton.setOnClickListener(this::onApplyClick);
    }

    // Kết quả lưu server: thành công thì ghi đè danh sách toàn cục; luôn ẩn overlay tải.
    class ApplyCallback implements ApiClient.UpdateCallback {
        /**
         * This is the same fragment that created the callback, so its progressView is the overlay
         * that onApplyClick showed.
         */
        final FabSettingsFragment fragment;
        final List list;
        ApplyCallback(FabSettingsFragment fab, List list) {fragment = fab;this.list = list;}
        @Override public void onSuccess() {
            // This swaps in the list sent to the server, so the global data matches what was
            // saved.
            ThisApp.fabricationDataList = list;
            // context is the outer fragment's field, which onDetach sets to null. If the dialog
            // has been detached by the time the result arrives, no toast is shown.
            if (context != null) Toast.makeText(context, context.getResources().getString(R.string.cap_nhat_thanh_cong), Toast.LENGTH_SHORT).show();
            fragment.progressView.setVisibility(View.GONE);
        }
        /**
         * On error the global list stays as it was. The error code and body are not shown to the
         * user; only a generic toast appears.
         */
        @Override public void onError(int code, String errorBody) {
            if (context != null) Toast.makeText(context, context.getResources().getString(R.string.loi_cap_nhat), Toast.LENGTH_SHORT).show();
            fragment.progressView.setVisibility(View.GONE);
        }
    }

    /**
     * These references must be set before setupRecycler, setupAdapter and bindClicks run, because
     * each of those uses them.
     */
    private void findViews(View view) {
        recyclerView    = view.findViewById(R.id.recyclerview_fab);
        saveButton      = view.findViewById(R.id.btn_fab_save);
        applyButton     = view.findViewById(R.id.btn_fab_apply);
        progressView    = view.findViewById(R.id.lay_progress);}

    /**
     * The context is kept so onCreate can build the ApiClient and the adapter and toasts can use
     * it.
     */
    @Override public void onAttach(Context context) {super.onAttach(context);this.context = context;}
    /**
     * setStyle runs here, before the dialog's view is created, so that the theme applies to it.
     */
    @Override public void onCreate(Bundle savedInstanceState) {super.onCreate(savedInstanceState);setStyle(STYLE_NORMAL, R.style.AppTheme);
        // This relies on onAttach having already run, because ApiClient is built from the context
        // that onAttach saves.
        api = new ApiClient(context);
        // When the fragment is recreated, the field set in newInstance is gone, so series is read
        // back from the arguments.
        if (getArguments() != null) series = getArguments().getString("series");
        // Cấu hình hệ + thông số gia công của series lấy từ ThisApp.
        config        = ThisApp.findSeriesConfig(series);
        // The dialog edits this object in place through updateValue. Both buttons read from it,
        // and so does the record that onApplyClick builds.
        fabSet        = ThisApp.findFabricationData(series);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the dialog attach the inflated layout itself, instead of adding it to
        // the container here.
        View view = inflater.inflate(R.layout.df_default_fab, container, false);
        setupToolbar(view);
        findViews(view);
        setupRecycler();
        setupAdapter();
        // This comes after setupAdapter so that no click can reach a callback before the adapter
        // exists.
        bindClicks();
        return view;
    }

    private void setupToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_default_fab);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View _v){
                // Closing from the navigation icon neither calls the listener nor saves anything,
                // but edits already written into fabSet remain there.
                dismiss();
            }
        });//ArrowBackClick
    }

    /**
     * Clearing the context makes any later server callback skip its toast.
     */
    @Override public void onDetach()  {super.onDetach();context = null;}
    @Override public void onResume()  {super.onResume();}
    @Override public void onStart()   {
        super.onStart();
        // The rows are rebuilt each time the dialog starts, after onCreateView has created the
        // adapter. Because edits are written into fabSet, a rebuilt list shows the edited values.
        buildItems();
    }

    // Dựng lại danh sách dòng hiển thị theo các hệ được bật trong config.
    private void buildItems() {
        // The early return happens before items is cleared, so no rows are removed and the adapter
        // is not notified.
        if (fabSet == null) return;
        // Clearing first stops each new onStart from adding a second copy of the rows.
        items.clear();
        // A group is shown only when its config flag is exactly 1; any other value hides the
        // header and all of its rows.
        if (config.vach == 1) {
            items.add(new FabItem(R.string.he_vach));
            // Each key passed to FabItem must match a case in updateValue. If it does not, edits
            // change the displayed value but never reach fabSet.
            items.add(new FabItem("vach_imp", R.string.do_ngam_kinh,    fabSet.vParams.imP));
            items.add(new FabItem("vach_imn", R.string.do_ngam_pano,    fabSet.vParams.imN));
        }
        if (config.cd_mq == 1) {
            items.add(new FabItem(R.string.he_cdmq));
            items.add(new FabItem("cdmq_imp", R.string.do_ngam_kinh_canh,    fabSet.cdmqParams.imP));
            items.add(new FabItem("cdmq_imn", R.string.do_ngam_pano_canh,    fabSet.cdmqParams.imN));
            items.add(new FabItem("cdmq_v_imp", R.string.do_ngam_kinh_khung, fabSet.cdmqVParams.imP));
            items.add(new FabItem("cdmq_v_imn", R.string.do_ngam_pano_khung, fabSet.cdmqVParams.imN));
            items.add(new FabItem("cdmq_ob", R.string.do_ho_duoi_cd, fabSet.cdmqParams.oB));
            items.add(new FabItem("cdmq_ot", R.string.do_ho_tren,    fabSet.cdmqParams.oT));
            items.add(new FabItem("cdmq_ol", R.string.do_ho_trai,    fabSet.cdmqParams.oL));
            items.add(new FabItem("cdmq_or", R.string.do_ho_phai,    fabSet.cdmqParams.oR));
            items.add(new FabItem("cdmq_gm", R.string.do_ho_giua,    fabSet.cdmqParams.gapM));
            items.add(new FabItem("cdmq_gs", R.string.do_ho_canh,    fabSet.cdmqParams.gapS));
        }
        if (config.cs_mq == 1) {
            items.add(new FabItem(R.string.he_csmq));
            items.add(new FabItem("csmq_imp", R.string.do_ngam_kinh_canh,    fabSet.csmqParams.imP));
            items.add(new FabItem("csmq_imn", R.string.do_ngam_pano_canh,    fabSet.csmqParams.imN));
            items.add(new FabItem("csmq_v_imp", R.string.do_ngam_kinh_khung, fabSet.csmqVParams.imP));
            items.add(new FabItem("csmq_v_imn", R.string.do_ngam_pano_khung, fabSet.csmqVParams.imN));
            items.add(new FabItem("csmq_ob", R.string.do_ho_duoi, fabSet.csmqParams.oB));
            items.add(new FabItem("csmq_ot", R.string.do_ho_tren, fabSet.csmqParams.oT));
            items.add(new FabItem("csmq_ol", R.string.do_ho_trai, fabSet.csmqParams.oL));
            items.add(new FabItem("csmq_or", R.string.do_ho_phai, fabSet.csmqParams.oR));
            items.add(new FabItem("csmq_gm", R.string.do_ho_giua, fabSet.csmqParams.gapM));
            items.add(new FabItem("csmq_gs", R.string.do_ho_canh, fabSet.csmqParams.gapS));
        }
        if (config.cd_tr == 1) {
            items.add(new FabItem(R.string.he_cdtr));
            items.add(new FabItem("cdtr_imp", R.string.do_ngam_kinh_canh,    fabSet.cdtrParams.imP));
            items.add(new FabItem("cdtr_imn", R.string.do_ngam_pano_canh,    fabSet.cdtrParams.imN));
            // The frame rows for this group are added only when the series is listed in
            // DoorSpecs.xf93Codes. Leaving them out moves every later row up by two positions.
            if (DoorSpecs.containsString(DoorSpecs.xf93Codes, series)) {
                items.add(new FabItem("cdtr_v_imp", R.string.do_ngam_kinh_khung, fabSet.cdtrVParams.imP));
                items.add(new FabItem("cdtr_v_imn", R.string.do_ngam_pano_khung, fabSet.cdtrVParams.imN));
            }
            items.add(new FabItem("cdtr_ob", R.string.do_ngam_duoi, fabSet.cdtrParams.oB));
            items.add(new FabItem("cdtr_ot", R.string.do_ngam_tren, fabSet.cdtrParams.oT));
            items.add(new FabItem("cdtr_ol", R.string.do_ngam_trai, fabSet.cdtrParams.oL));
            items.add(new FabItem("cdtr_or", R.string.do_ngam_phai, fabSet.cdtrParams.oR));
            items.add(new FabItem("cdtr_gm", R.string.do_ho_giua,    fabSet.cdtrParams.gapM));
        }
        if (config.cs_tr == 1) {
            items.add(new FabItem(R.string.he_cstr));
            items.add(new FabItem("cstr_imp", R.string.do_ngam_kinh_canh,    fabSet.cstrParams.imP));
            items.add(new FabItem("cstr_imn", R.string.do_ngam_pano_canh,    fabSet.cstrParams.imN));
            // This uses the same xf93Codes test as the cd_tr group, so both groups either show
            // their frame rows or leave them out.
            if (DoorSpecs.containsString(DoorSpecs.xf93Codes, series)) {
                items.add(new FabItem("cstr_v_imp", R.string.do_ngam_kinh_khung, fabSet.cstrVParams.imP));
                items.add(new FabItem("cstr_v_imn", R.string.do_ngam_pano_khung, fabSet.cstrVParams.imN));
            }
            items.add(new FabItem("cstr_ob", R.string.do_ngam_duoi, fabSet.cstrParams.oB));
            items.add(new FabItem("cstr_ot", R.string.do_ngam_tren, fabSet.cstrParams.oT));
            items.add(new FabItem("cstr_ol", R.string.do_ngam_trai, fabSet.cstrParams.oL));
            items.add(new FabItem("cstr_or", R.string.do_ngam_phai, fabSet.cstrParams.oR));
            items.add(new FabItem("cstr_gm", R.string.do_ho_giua,    fabSet.cstrParams.gapM));
        }
        if (config.xt == 1) {
            items.add(new FabItem(R.string.he_cdxt));
            items.add(new FabItem("cdxt_imp", R.string.do_ngam_kinh_canh,    fabSet.cdxtParams.imP));
            items.add(new FabItem("cdxt_imn", R.string.do_ngam_pano_canh,    fabSet.cdxtParams.imN));
            items.add(new FabItem("cdxt_ob", R.string.do_ho_duoi, fabSet.cdxtParams.oB));
            items.add(new FabItem("cdxt_ot", R.string.do_ho_tren, fabSet.cdxtParams.oT));
            items.add(new FabItem("cdxt_ol", R.string.do_ho_trai, fabSet.cdxtParams.oL));
            items.add(new FabItem("cdxt_or", R.string.do_ho_phai, fabSet.cdxtParams.oR));
            items.add(new FabItem("cdxt_gm", R.string.do_ho_giua, fabSet.cdxtParams.gapM));
            items.add(new FabItem("cdxt_gs", R.string.do_ho_canh, fabSet.cdxtParams.gapS));
        }
        if (config.cd_tl == 1) {
            items.add(new FabItem(R.string.he_cdtl));
            items.add(new FabItem("cdtl_imp", R.string.do_ngam_kinh_canh,    fabSet.cdtlParams.imP));
            items.add(new FabItem("cdtl_imn", R.string.do_ngam_pano_canh,    fabSet.cdtlParams.imN));
            items.add(new FabItem("cdtl_v_imp", R.string.do_ngam_kinh_khung, fabSet.cdtlVParams.imP));
            items.add(new FabItem("cdtl_v_imn", R.string.do_ngam_pano_khung, fabSet.cdtlVParams.imN));
            items.add(new FabItem("cdtl_ob", R.string.do_ho_duoi_cd, fabSet.cdtlParams.oB));
            items.add(new FabItem("cdtl_ot", R.string.do_ho_tren,    fabSet.cdtlParams.oT));
            items.add(new FabItem("cdtl_ol", R.string.do_ho_trai,    fabSet.cdtlParams.oL));
            items.add(new FabItem("cdtl_or", R.string.do_ho_phai,    fabSet.cdtlParams.oR));
            items.add(new FabItem("cdtl_gm", R.string.do_ho_giua,    fabSet.cdtlParams.gapM));
        }
        if (config.ctq == 1) {
            items.add(new FabItem(R.string.he_ctq));
            items.add(new FabItem("ctq_imp",  R.string.do_ngam_kinh_canh, fabSet.ctqParams.imP));
            items.add(new FabItem("ctq_imn",  R.string.do_ngam_pano_canh, fabSet.ctqParams.imN));
            items.add(new FabItem("ctq_ob", R.string.do_ho_nen,   fabSet.ctqParams.oB));
            items.add(new FabItem("ctq_ot", R.string.do_ho_ray,   fabSet.ctqParams.oT));
            items.add(new FabItem("ctq_ol", R.string.do_ho_trai,    fabSet.ctqParams.oL));
            items.add(new FabItem("ctq_or", R.string.do_ho_phai,    fabSet.ctqParams.oR));
            items.add(new FabItem("ctq_gm", R.string.do_ho_giua, fabSet.ctqParams.gapM));
        }
        // A full refresh is used because the number of rows and their order can change from one
        // rebuild to the next.
        adapter.notifyDataSetChanged();
    }

    // Ghi giá trị mới vào dòng hiển thị và vào trường tương ứng của fabSet.
    private void updateValue(int position, String key, float v){
        // position must be a valid index into items. The row is updated first, so the list shows
        // the new value even if the key has no matching case.
        FabItem item = items.get(position);//dòng đang chỉnh
        item.setValue(v);
        // Switching on a String throws NullPointerException when key is null, so only rows that
        // have a key should reach this method. A non-null key with no matching case changes only
        // the row.
        switch (key) {
            case    "vach_imp": fabSet.vParams.imP = v;break;
            case    "vach_imn": fabSet.vParams.imN = v;break;
            case "cdmq_imp": fabSet.cdmqParams.imP = v;break;
            case "cdmq_imn": fabSet.cdmqParams.imN = v;break;
            case "cdmq_ot":  fabSet.cdmqParams.oT = v;break;
            case "cdmq_ob":  fabSet.cdmqParams.oB = v;break;
            case "cdmq_ol":  fabSet.cdmqParams.oL = v;break;
            case "cdmq_or":  fabSet.cdmqParams.oR = v;break;
            case "cdmq_gm": fabSet.cdmqParams.gapM = v;break;
            case "cdmq_gs": fabSet.cdmqParams.gapS = v;break;
            case "cdmq_v_imp": fabSet.cdmqVParams.imP = v;break;
            case "cdmq_v_imn": fabSet.cdmqVParams.imN = v;break;
            case "csmq_imp": fabSet.csmqParams.imP = v;break;
            case "csmq_imn": fabSet.csmqParams.imN = v;break;
            case "csmq_ot":  fabSet.csmqParams.oT = v;break;
            case "csmq_ob":  fabSet.csmqParams.oB = v;break;
            case "csmq_ol":  fabSet.csmqParams.oL = v;break;
            case "csmq_or":  fabSet.csmqParams.oR = v;break;
            case "csmq_gm": fabSet.csmqParams.gapM = v;break;
            case "csmq_gs": fabSet.csmqParams.gapS = v;break;
            case    "csmq_v_imp": fabSet.csmqVParams.imP = v;break;
            case    "csmq_v_imn": fabSet.csmqVParams.imN = v;break;
            case "cdtr_imp": fabSet.cdtrParams.imP  = v;break;
            case "cdtr_imn": fabSet.cdtrParams.imN  = v;break;
            case "cdtr_ot":  fabSet.cdtrParams.oT = v;break;
            case "cdtr_ob":  fabSet.cdtrParams.oB = v;break;
            case "cdtr_ol":  fabSet.cdtrParams.oL = v;break;
            case "cdtr_or":  fabSet.cdtrParams.oR = v;break;
            case "cdtr_gm": fabSet.cdtrParams.gapM = v;break;
            case "cdtr_v_imp": fabSet.cdtrVParams.imP = v;break;
            case "cdtr_v_imn": fabSet.cdtrVParams.imN = v;break;
            case "cstr_imp": fabSet.cstrParams.imP = v;break;
            case "cstr_imn": fabSet.cstrParams.imN = v;break;
            case "cstr_ot":   fabSet.cstrParams.oT = v;break;
            case "cstr_ob":  fabSet.cstrParams.oB = v;break;
            case "cstr_ol":   fabSet.cstrParams.oL = v;break;
            case "cstr_or":  fabSet.cstrParams.oR = v;break;
            case "cstr_gm": fabSet.cstrParams.gapM = v;break;
            case "cstr_v_imp": fabSet.cstrVParams.imP = v;break;
            case "cstr_v_imn": fabSet.cstrVParams.imN = v;break;
            case "cdxt_imp": fabSet.cdxtParams.imP = v;break;
            case "cdxt_imn": fabSet.cdxtParams.imN = v;break;
            case "cdxt_ot":  fabSet.cdxtParams.oT = v;break;
            case "cdxt_ob":  fabSet.cdxtParams.oB = v;break;
            case "cdxt_ol":  fabSet.cdxtParams.oL = v;break;
            case "cdxt_or":  fabSet.cdxtParams.oR = v;break;
            case "cdxt_gm": fabSet.cdxtParams.gapM = v;break;
            case "cdxt_gs": fabSet.cdxtParams.gapS = v;break;
            case "cdtl_imp": fabSet.cdtlParams.imP = v;break;
            case "cdtl_imn": fabSet.cdtlParams.imN = v;break;
            case "cdtl_ot":  fabSet.cdtlParams.oT = v;break;
            case "cdtl_ob":  fabSet.cdtlParams.oB = v;break;
            case "cdtl_ol":  fabSet.cdtlParams.oL = v;break;
            case "cdtl_or":  fabSet.cdtlParams.oR = v;break;
            case "cdtl_gm": fabSet.cdtlParams.gapM = v; break;
            case "cdtl_v_imp": fabSet.cdtlVParams.imP = v;break;
            case "cdtl_v_imn": fabSet.cdtlVParams.imN = v;break;
            case "ctq_imp":  fabSet.ctqParams.imP = v;break;
            case "ctq_imn":  fabSet.ctqParams.imN = v;break;
            case "ctq_ot":   fabSet.ctqParams.oT = v; break;
            case "ctq_ob":   fabSet.ctqParams.oB = v; break;
            case "ctq_ol":   fabSet.ctqParams.oL = v;break ;
            case "ctq_or":  fabSet.ctqParams.oR = v;break;
            case "ctq_gm":  fabSet.ctqParams.gapM = v; break;
        }//EndSwitch

        // Only the edited row is redrawn, because an edit changes one value and never the number
        // of rows.
        adapter.notifyItemChanged(position);
    }//EndFn

    @Override public void onMinus(int position) {
        FabItem item = items.get(position);
        // For example, a value of 5.0 becomes 4.0. Steps are always 1.0, and these buttons are not
        // checked against the calculator's range.
        updateValue(position, item.key, item.getValue() - 1.0F);
    }

    @Override public void onPlus(int position) {
        FabItem item = items.get(position);
        // For example, 100.0 becomes 101.0, because the [-100, 100] limit is checked only for
        // calculator input.
        updateValue(position, item.key, item.getValue() + 1.0F);
    }

    @Override public void onValueClick(int position) {
        // The float value is widened to double for CalculatorDialog and narrowed back to float
        // when it is stored.
        double curVal = items.get(position).getValue();
        String key = items.get(position).key;
        // The position and key are handed to the dialog and come back in onCalculated, so the
        // result is applied to the row that was clicked.
        new CalculatorDialog(context, curVal, position,key,
                new CalculatorDialog.OnCalculatedListener() {
            @Override public void onCalculated(int position, String key, double calculatedValue) {
                // Chỉ nhận giá trị trong khoảng [-100, 100].
                if (calculatedValue >=-100  &&  calculatedValue <= 100) {
                    // Both limits are inclusive. For example, -100 and 100 are stored, while 150
                    // only shows the invalid-data toast and leaves the value unchanged.
                    updateValue(position, key, (float) calculatedValue);
                }else {
                    Toast.makeText(context,getResources().getString(R.string.du_lieu_khong_dung), Toast.LENGTH_SHORT).show();
                }
            }
        }).show();

    }

}//END CLASS
