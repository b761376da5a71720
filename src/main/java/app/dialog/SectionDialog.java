/*
 * Shows the section drawing of one door, identified by sectionId, and lets the user toggle the
 * dimension, code and fs layers, open a profile by tapping it, and share the drawing as an image.
 * Each onStart runs LoadSectionTask, which builds the GDoor off the main thread. Back on the main
 * thread, loadCachedProfiles either takes the series' profiles from ThisApp.profilesByKey or
 * fetches them with ApiClient and caches them. Drawing always goes through drawRunnable, which
 * hands the door and the section's name, orientation and coordinate to CadSection. The profiles
 * list is shared between the load path and the tap handler, which looks profiles up by code.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.activity.Activity_Main;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.ProfileData;
import vn.rensaza.rensaza_dowes.business_models.SectionProp;
import vn.rensaza.rensaza_dowes.custom_views.CadSection;
import vn.rensaza.rensaza_dowes.graphics.GDoor;
import vn.rensaza.rensaza_dowes.services.Util;

import app.network.ApiClient;

public class SectionDialog extends DialogFragment {
    /**
     * section must be non-null, because setupToolbar calls section.name() while the view is being
     * built.
     */
    public static SectionDialog newInstance(String sectionId, SectionProp part) {
        SectionDialog dialog = new SectionDialog();
        dialog.sectionId = sectionId;
        dialog.section = part;

        return dialog;
    }

    private String sectionId;
    private SectionProp section;
    /**
     * Null until LoadSectionTask has built it; the draw and load paths reach it only after
     * onPostExecute has found it non-null.
     */
    private GDoor door;
    private ApiClient dataService;
    /**
     * Empty until profiles are taken from the cache or fetched; taps before then find no match and
     * do nothing.
     */
    private List<ProfileData> profiles = new ArrayList<>();

    private Context context;

    private Toolbar toolbar;

    private CadSection sectionView;
    private ImageView shareButton;
    private CheckBox dimCheck;
    private CheckBox codeCheck;
    private CheckBox fsCheck;

    private View progressLayout;
    private TextView progressText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
        // onAttach runs before onCreate, so context is already set when ApiClient is built here.
        dataService = new ApiClient(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.df_section, container, false);
        // Toolbar
        setupToolbar(rootview);
        // Bind view
        bindViews(rootview);
        // Share listener
        setupShareListener();
        // Check listeners
        setupCheckListeners();
        // Touch listener
        setupTouchListener();


        return rootview;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onPostExecute checks for this null so that it skips all view work once the dialog has
        // detached.
        context = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning to the dialog builds the door again and redraws. An
        // AsyncTask instance can execute only once, which is why a new one is created each time.
        LoadSectionTask task = new LoadSectionTask();
        task.execute();
    }

    private void setupShareListener() {
        shareButton.setOnClickListener((view) -> onShareClicked(view));
    }

    private void setupCheckListeners() {
        dimCheck.setOnCheckedChangeListener((button, checked) -> onDimToggled(button, checked));
        codeCheck.setOnCheckedChangeListener((button, checked) -> onCodeToggled(button, checked));
        fsCheck.setOnCheckedChangeListener((button, checked) -> onFsToggled(button, checked));
    }

    private void drawSection() {
        // Before its first layout pass the view has no size, so the draw is posted to run after
        // that pass; once the view is laid out, the draw runs at once.
        if (!ViewCompat.isLaidOut(sectionView)) {
            sectionView.post(drawRunnable);
        } else {
            drawRunnable.run();
        }
    }

    private void setupTouchListener() {
        CadSection.SelectListener listener = new CadSection.SelectListener() {
            @Override
            public void onSelect(String item) {
                // Null means nothing was hit. Otherwise the first profile whose code equals the
                // selected item opens, and an item with no matching profile does nothing.
                if (item ==  null ) {
                    return;
                }
                for (ProfileData profile: profiles) {
                    if (profile.code.equals(item)) {
                        showProfile(profile);
                        break;
                    }
                }
            }
        };

        sectionView.setOnTouchListener(listener);
    }

    private void bindViews(View rootview) {
        sectionView = (CadSection) rootview.findViewById(R.id.cad_section);
        shareButton = (ImageView) rootview.findViewById(R.id.iv_section_share);
        dimCheck = (CheckBox) rootview.findViewById(R.id.chb_dim);
        codeCheck = (CheckBox) rootview.findViewById(R.id.chb_code);
        fsCheck = (CheckBox) rootview.findViewById(R.id.chb_fs);

        progressLayout = rootview.findViewById(R.id.lay_progress);
        progressText = (TextView) rootview.findViewById(R.id.tv_progress);
    }

    private void setupToolbar(View rootview) {
        toolbar = (Toolbar) rootview.findViewById(R.id.toolbar_section);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The title is the string resource, a space, and then section.name().
        String text = context.getResources().getString(R.string.ban_ve_mat_cat).concat(" "+section.name());
        toolbar.setTitle(text);
    }

    private void showProfile(ProfileData profile) {
        ProfileDialog dialog = ProfileDialog.newInstance(profile);
        // The cast requires the host activity to be Activity_Main; any other host throws
        // ClassCastException here.
        Activity_Main activity = (Activity_Main) context;
        dialog.show(activity.getFragmentManager(), "DF_Profile");
    }

    private Bitmap captureBitmap(CadSection view, float scale) {
        int w, h;
        // A view with no measured height has not been laid out, so it is measured and laid out at
        // the origin to get a size. Otherwise the view's current bounds and size are reused.
        if (view.getMeasuredHeight() <= 0) {
            view.measure(-1, -1);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            w = view.getMeasuredWidth();
            h = view.getMeasuredHeight();
        } else {
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            w = view.getWidth();
            h = view.getHeight();
        }

        // Fills the bitmap white before drawing, so transparent parts of the view come out white
        // in the image. It is then scaled without filtering; with a scale of 0.5, an 800x600
        // capture becomes 400x300.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        view.draw(c);
        return Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * scale), (int) (bmp.getHeight() * scale), false);
    }

    private void loadCachedProfiles() {
        // Draws at once when ThisApp.profilesByKey already holds door.series. Without that entry,
        // loadRunnable fetches the series' profiles, caches them and then draws.
        if (ThisApp.profilesByKey.containsKey(door.series)) {
            profiles = ThisApp.profilesByKey.get(door.series);
            drawSection();
        } else loadRunnable.run();
    }

    /******** Actions ********/

    private void onShareClicked(View view) {
        shareRunnable.run();
    }

    private void onDimToggled(CompoundButton button, boolean b) {
        // Each toggle sets one visibility flag on the view and invalidates it so that the change
        // is redrawn.
        sectionView.setVsbDim(b);
        sectionView.invalidate();
    }

    private void onCodeToggled(CompoundButton button, boolean b) {
        sectionView.setVsbCode(b);
        sectionView.invalidate();
    }

    private void onFsToggled(CompoundButton button, boolean b) {
        sectionView.setVsbFs(b);
        sectionView.invalidate();
    }

    /******** Async task ********/

    private class LoadSectionTask extends AsyncTask<String, Long, Integer> {
        public LoadSectionTask() {
            super();
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hidden again in onPostExecute whether or not the door was built, unless the dialog
            // has detached first.
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... strings) {
            // Runs on a background thread and writes the field, which onPostExecute then reads on
            // the main thread. The returned status is always 0 and is not used.
            door = Util.buildGDoorByKey(sectionId);
            return 0;
        }

        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);

            if (context == null) {
                return;
            }
            progressLayout.setVisibility(View.GONE);
            // A null door means no door could be built for the key; a toast reports this and
            // nothing is drawn.
            if (door != null) {
                loadCachedProfiles();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.du_lieu_loi), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /******** Runnables ********/

    private final Runnable drawRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads door and section, so it must run after the door is built; drawSection runs it
            // either directly or posted to the view.
            sectionView.setDoor(door, section.name(), section.ort, section.coord);
            sectionView.invalidate();
        }
    };

    private final Runnable shareRunnable = new Runnable() {
        @Override
        public void run() {
            // Captures at full size; the image is shared only when both the bitmap and the saved
            // file's Uri are non-null.
            Bitmap bitmap = captureBitmap(sectionView, 1f);
            if (bitmap != null) {
                Uri uri = Util.saveBitmap(context, bitmap);
                if (uri != null) {
                    Util.shareImage(context, uri);
                }
            }
        }
    };

    private final Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            // Reuses the progress layout with a loading message while the profile request is in
            // flight.
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.dang_tai_du_lieu));

            ApiClient.ProfileCallback callback = new ApiClient.ProfileCallback() {
                @Override
                public void onError(int code, String message) {
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(context, context.getResources().getString(R.string.du_lieu_chua_san_sang), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(List<ProfileData> datas) {
                    progressLayout.setVisibility(View.GONE);
                    profiles = datas;
                    // Caches the list under the door's series, so later loads for doors of the
                    // same series skip the request.
                    ThisApp.profilesByKey.put(door.series, profiles);
                    drawSection();
                }
            };

            dataService.getProfileData2(door.series, callback);
        }
    };
}
