/*
 * Main screen that hosts five bottom-navigation tabs in one content container and turns data
 * handed back by its fragments and dialogs into PDF or spreadsheet files. Each report callback
 * stores its data and a reportType code in fields, then goes through saveWithPermission to
 * exportDocument, which starts ReportTask, either directly or after fetchReport has fetched a
 * price label. ReportTask builds the file off the main thread and opens it in a viewer. In each
 * onStart it checks the license and runs loaders that fill the static ThisApp caches from the
 * server, but only while a cache is empty; logout clears several of those caches. It also wires
 * billing into the purchase dialog and maps HTTP error callbacks to toasts or a logout.
 */
package vn.rensaza.rensaza_dowes.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import billing.BillingListener;
import billing.BillingManager;
import billing.LicenseChecker;

import orders.OrderItem;
import models.QuotationItem;

import com.android.billingclient.api.Purchase;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import app.dialogs.LicenseDialog;
import app.dialogs.ExperienceDialog;

import app.dialog.AccountFragment;
import app.dialog.CuttingFragment;
import app.dialog.DoorListFragment;
import app.dialog.EstimationFragment;
import app.dialog.OrderDialog;
import app.dialog.PdfViewerDialog;
import app.dialog.PriceFragment;
import app.dialog.ProjectDialog;
import app.dialog.PurchaseDialog;
import app.dialog.QuotationDialog;
import app.dialog.TakeOffDialog;

import app.door.layout.AppPreferences;
import app.door.layout.ExcelExporter;
import app.door.layout.PermissionHelper;
import app.door.layout.ReportBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.BOQItem;
import vn.rensaza.rensaza_dowes.business_models.ComponentSpec;
import vn.rensaza.rensaza_dowes.business_models.CutResult;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.business_models.FrameSource;
import vn.rensaza.rensaza_dowes.business_models.HardwareSet;
import vn.rensaza.rensaza_dowes.business_models.PriceItem;
import vn.rensaza.rensaza_dowes.business_models.ProfileData;
import vn.rensaza.rensaza_dowes.business_models.Project;
import vn.rensaza.rensaza_dowes.business_models.StandardLength;
import vn.rensaza.rensaza_dowes.common_models.User;
import vn.rensaza.rensaza_dowes.graphics.FabricationData;
import vn.rensaza.rensaza_dowes.graphics.ProdParam;
import vn.rensaza.rensaza_dowes.graphics.SeriesConfig;
import vn.rensaza.rensaza_dowes.services.Util;

import app.network.ApiClient;

public class Activity_Main extends AppCompatActivity implements ApiClient.HttpErrorListener,
        DoorListFragment.DoorListListener, EstimationFragment.EstimationListener, AccountFragment.AccountListener,
        CuttingFragment.CuttingListener, ProjectDialog.ProjectLimitListener, TakeOffDialog.OnTakeoffListener,
        OrderDialog.OrderListener, QuotationDialog.QuotationListener, LicenseDialog.LicenseListener, BillingListener {
    /**
     * Created in onCreate, so it is non-null by onStart; it serves the cache loaders, the license
     * check, profile fetches and the price label request.
     */
    private ApiClient serverApi;
    /**
     * Built in initBilling, handed to PurchaseDialog through getBillingManager, and disconnected
     * in onDestroy.
     */
    private BillingManager billingManager;
    private PermissionHelper permissionHelper;
    /**
     * Tab fragments are created on first use and then reused, so switching back to a tab shows the
     * same instance.
     */
    private DoorListFragment projectFragment;
    private EstimationFragment estimationFragment;
    private AccountFragment accountFragment;
    private CuttingFragment cuttingFragment;
    private PriceFragment priceFragment;

    private BottomNavigationView bottomNav;
    private TextView titleView;
    private TextView dowesView;
    private View titleLayout;
    private View progressView;
    /**
     * Created once by showPurchaseDialog and reused on later calls.
     */
    private PurchaseDialog purchaseDialog;

    /**
     * Index of the tab on screen, 0 to 4 in bottom-bar order; it stops a reselected tab from being
     * replaced again.
     */
    private int currentTab;
    /**
     * Chooses the report to build: 2 one door, 3 material list, 4 cut list, 5 order, 6 summary
     * with a price label, 7 checked doors. ReportTask reads it when its background work runs, not
     * when the task is created.
     */
    private int reportType;
    /**
     * Set only when the license check finds no valid license; it holds the text shown in
     * dowesView.
     */
    private String licenseMessage = null;
    /**
     * Read only by the reportType 2 branch of ReportTask.
     */
    private Door selectedDoor = null;
    /**
     * Called by checkLicense with LicenseChecker.isLicensed() whenever a non-null user loads.
     */
    private PermissionCallback permissionCallback;
    /**
     * Report inputs that callbacks replace before each export; ReportTask reads them in the
     * background.
     */
    private List<Door> doors = new ArrayList<>();
    private List<CutResult> cutResults = new ArrayList<>();
    private List<BOQItem> boqItems = new ArrayList<>();
    private List<OrderItem> estimateItems =new ArrayList<>();
    private List<QuotationItem> fabricationItems =new ArrayList<>();
    private List<OrderItem> panelItems =new ArrayList<>();
    private List<OrderItem> fittingItems =new ArrayList<>();
    private List<OrderItem> hardwareItems =new ArrayList<>();
    private List<OrderItem> extraItems =new ArrayList<>();

    /**
     * Set by onExport for the summary report; totalPrice is rounded and sent to the server to get
     * priceLabel.
     */
    private double totalWidth=0.0;
    private double totalPrice =0.0;
    /**
     * Stays "---" until the first fetchReport, which replaces it with the server's string or with
     * an empty string on error.
     */
    private String priceLabel = "---";

    /**
     * Receives the license result each time checkLicense loads a non-null user.
     */
    public interface PermissionCallback {
        void onPermissionResult(boolean hasAccess);
    }

    /**
     * The steps run in order: the theme is set before super.onCreate, so it applies when the
     * layout is inflated, and views are bound before the setup methods use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The helper is needed before any export, since saveWithPermission asks it about storage
        // access.
        permissionHelper = PermissionHelper.getInstance(this);

        initBilling();
        // onStart runs its loaders only when serverApi is non-null, so this line decides whether
        // any server data loads.
        serverApi = new ApiClient(this);

        // bindViews must come before setupToolbar, setupDowesClick and setupBottomNavigation,
        // which read the view fields it fills.
        bindViews();
        setupToolbar();
        setupDowesClick();
        setupBottomNavigation();
        // Starts on the project tab; currentTab becomes 0 so reselecting it in the bottom bar does
        // nothing.
        showProjectFragment();
    }

    /**
     * The server's message is ignored; the user sees a fixed server-error string.
     */
    @Override
    public void onInternalError(String message) {
        Toast.makeText(this, getResources().getString(R.string.co_loi_may_chu), Toast.LENGTH_SHORT).show();
    }

    /**
     * LicenseDialog calls this with the entered password, which goes straight to activateLicense.
     */
    @Override
    public void onPasswordConfirmed(String password) {
        activateLicense(password);
    }

    @Override
    public void onPurchaseRequested() {
        showPurchaseDialog();
    }

    /**
     * A project limit opens the same LicenseDialog as onUpgradeRequired.
     */
    @Override
    public void showProjectLimitReached() {
        showAboutDialog();
    }


    /**
     * Single-door report: reportType 2 is built from selectedDoor.
     */
    @Override
    public void onDoorChosen(Door door) {
        reportType = 2;
        selectedDoor = door;
        saveWithPermission();
    }

    /**
     * The session is dropped first; the toast still shows after the switch to the manager screen.
     */
    @Override
    public void onForbidden(String message) {
        logout();
        Toast.makeText(this, getResources().getString(R.string.truy_cap_bi_tu_choi), Toast.LENGTH_SHORT).show();
    }

    /**
     * Profiles for a series are fetched only while some doors are selected; loadProfileData skips
     * series that are already cached.
     */
    @Override
    public void onSeriesChanged(String series) {
        if (!ThisApp.selectedDoors.isEmpty()) {
            loadProfileData(series);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onHttpError(String message) {
        Toast.makeText(this, getResources().getString(R.string.co_loi_khac), Toast.LENGTH_SHORT).show();
    }

    /**
     * Order report: the items replace estimateItems and reportType 5 builds them.
     */
    @Override
    public void onOrderItems(List<OrderItem> items) {
        estimateItems=items;
        reportType = 5;
        saveWithPermission();
    }

    @Override
    public void onUpgradeRequired() {
        showAboutDialog();
    }


    /**
     * Material report: no data is passed in; ReportTask reads ThisApp.selectedDoors.
     */
    @Override
    public void onFirstAction() {
        reportType = 3;
        saveWithPermission();
    }

    /**
     * Cut report from the results just computed, as reportType 4.
     */
    @Override
    public void onResults(List<CutResult> results) {
        reportType = 4;
        cutResults = results;
        saveWithPermission();
    }

    @Override
    public BillingManager getBillingManager() {
        return billingManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Billing is disconnected before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (billingManager != null) {
            billingManager.disconnect();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Resumes an export after the storage permission prompt, following the same path as
     * saveWithPermission when permission is already held. Only the first grant result is checked,
     * and reportType still holds the value set before the prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1011: storage permission request issued before exporting a report
        if (requestCode == 1011 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ExcelExporter.ensureExportDirectory(getApplicationContext());
                exportDocument();
            } else {
                Toast.makeText(this, getResources().getString(R.string.chua_cho_phep_doc_ghi), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * On the very first launch the rating prompt check is skipped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!AppPreferences.isFirstTimeLaunchApp()) {
            checkPermissions();
        }
    }

    @Override
    public boolean onSearchRequested() {
        return super.onSearchRequested();
    }

    /**
     * Each loader runs its request only while its ThisApp cache is empty, so later starts do not
     * fetch again unless logout cleared that cache. Responses come back asynchronously in any
     * order, which is why the component and price loaders both call applyComponentPrices.
     */
    @Override
    protected void onStart() {
        super.onStart();
        checkLicense();
        if (serverApi != null) {
            loadComponents.run();
            loadSeries.run();
            loadProducts.run();
            loadFabrication.run();
            loadProfiles.run();
            loadPrices.run();
            loadHardware.run();
            loadFrames.run();
            loadStandardLengths.run();
        }
    }

    /**
     * Summary report: the totals are stored, and because reportType is 6, exportDocument first
     * fetches a price label.
     */
    @Override
    public void onExport(List<QuotationItem> items, double totalWidth, double totalPrice) {
        this.fabricationItems = items;
        this.totalWidth = totalWidth;
        this.totalPrice = totalPrice;
        reportType = 6;
        saveWithPermission();
    }

    /**
     * Should be set before the user from checkLicense loads, because onUserLoaded calls it without
     * checking for null.
     */
    public void setPermissionCallback(PermissionCallback callback) {
        permissionCallback = callback;
    }

    /**
     * Report of the given doors; an empty list produces no file in ReportTask.
     */
    @Override
    public void onCheckedDoorsSelected(List<Door> results) {
        reportType = 7;
        doors = results;
        saveWithPermission();
    }

    /**
     * An expired session logs out just as a forbidden response does, but shows its own message.
     */
    @Override
    public void onUnauthorized(String message) {
        logout();
        Toast.makeText(this, getResources().getString(R.string.phien_lam_viec_het_han), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSignOutConfirmed() {
        logout();
    }

    /**
     * Nothing needs to happen when the dialog closes.
     */
    @Override
    public void onDialogClosed() {

    }

    /**
     * The same dialog instance is reused; onBillingReady in initBilling passes the manager to it
     * again once billing connects.
     */
    private void showPurchaseDialog() {
        if (purchaseDialog == null) {
            purchaseDialog = new PurchaseDialog();
            purchaseDialog.setBillingManager(this);
        }
        // Uses the framework fragment manager, not the support one used for the tabs.
        purchaseDialog.show(getFragmentManager(), "DF_Purchase");
    }

    /**
     * Caches profile lists in ThisApp.profilesByKey under the series string. On error nothing is
     * stored, so a later call for the same series tries again.
     */
    private void loadProfileData(String series) {
        if (!ThisApp.profilesByKey.containsKey(series)) {
            serverApi.getProfileData2(series, new ApiClient.ProfileCallback() {
                @Override
                public void onSuccess(List<ProfileData> profiles) {
                    ThisApp.profilesByKey.put(series, profiles);
                }

                @Override
                public void onError(int code, String message) {

                }
            });
        }
    }

    /**
     * Shared entry point for every report request. With storage access the export starts at once;
     * otherwise the request result comes back to onRequestPermissionsResult, which finishes the
     * export.
     */
    private void saveWithPermission() {
        if (permissionHelper.hasStoragePermission()) {
            ExcelExporter.ensureExportDirectory(getApplicationContext());
            exportDocument();
        } else {
            Toast.makeText(this, getResources().getString(R.string.chua_cho_phep_doc_ghi), Toast.LENGTH_SHORT).show();
            permissionHelper.requestPermission();
        }
    }

    /**
     * Fetches the current user through LicenseChecker. A null user logs out; otherwise the
     * permission callback gets the license state, and dowesView shows either the expiry message or
     * the version text.
     */
    private void checkLicense() {
        LicenseChecker checker = new LicenseChecker(new LicenseChecker.LicenseCallback() {
            @Override
            public void onUserLoaded(User user) {
                if (user == null) {
                    logout();
                } else {
                    permissionCallback.onPermissionResult(LicenseChecker.isLicensed());
                    if (!LicenseChecker.isLicensed()) {
                        licenseMessage = getResources().getString(R.string.het_han_ban_quyen);
                        dowesView.setText(licenseMessage);
                    } else {
                        dowesView.setText("Version : 10.4.2");
                    }
                }
            }
        });


        // If serverApi is null, no request is made and the callback never fires.
        if (serverApi != null) {
            serverApi.fetchUserByEmail(checker.getUserCallback());
        }
    }

    /**
     * Shows progress while it calls serverApi.deleteAccount with the password. Progress is hidden
     * on both outcomes, and only success logs out.
     */
    private void activateLicense(String password) {
        if (serverApi != null) {
            progressView.setVisibility(View.VISIBLE);
            serverApi.deleteAccount(password, new ApiClient.DeleteCallback() {

                @Override
                public void onError(int code, String message) {
                    progressView.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess() {
                    progressView.setVisibility(View.GONE);
                    logout();
                }
            });
        }
    }

    /**
     * The summary report needs a price label first, so type 6 waits for fetchReport, which starts
     * ReportTask from its callback. Math.round gives a long, for example 1234.5 becomes 1235, and
     * it is narrowed to int. Every other type starts the task at once.
     */
    private void exportDocument() {
        if (reportType == 6) {
            int priceInt = (int) Math.round(totalPrice);
            fetchReport(priceInt);
        } else {
            new ReportTask().execute();
        }
    }

    // Builds the PDF chosen by reportType in the background and opens it when done
    private class ReportTask extends AsyncTask<String, Integer, Integer> {
        /**
         * Written in the background and read in onPostExecute. It stays null when a branch guard
         * fails or reportType matches no case, and then nothing is opened.
         */
        private String resultPath = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressView.setVisibility(View.VISIBLE);
        }

        /**
         * The integer result is always 0; the outcome is carried only in resultPath.
         */
        @Override
        protected Integer doInBackground(String... params) {
            ReportBuilder pdfBuilder = new ReportBuilder();
            // Every builder call gets the value of LicenseChecker.hasFullAccess() as this flag.
            boolean readOnlyAccess = LicenseChecker.hasFullAccess();
            Project project = ThisApp.currentProject;
            switch (reportType) {
                case 2:
                    if (selectedDoor != null) {
                        resultPath = pdfBuilder.createDoorReport(Activity_Main.this, readOnlyAccess, project, selectedDoor);
                    }
                    break;
                // Only doors that are checked and have a graphicBody go in. For example, with
                // three selected doors, where one is unchecked and one has no graphic, the report
                // gets one door.
                case 3: {
                    ArrayList<Door> selected = new ArrayList<>();
                    for (Door door : ThisApp.selectedDoors) {
                        if (door.checked) {
                            if (door.graphicBody != null) {
                                selected.add(door);
                            }
                        }
                    }
                    resultPath = pdfBuilder.createMaterialReport(Activity_Main.this, readOnlyAccess, project, selected);
                    break;
                }
                case 4:
                    resultPath = pdfBuilder.createCutReport(Activity_Main.this, readOnlyAccess, project, cutResults);
                    break;
                case 5:
                    resultPath = pdfBuilder.createOrderReport(Activity_Main.this, readOnlyAccess, project,estimateItems);
                    break;
                case 6:
                    resultPath = pdfBuilder.createSummaryReport(Activity_Main.this, readOnlyAccess, project,fabricationItems,totalWidth,priceLabel);
                    break;
                // An empty door list leaves resultPath null, so no viewer opens.
                case 7:
                    if (!doors.isEmpty()) {
                        resultPath = pdfBuilder.createDoorsReport(Activity_Main.this, readOnlyAccess, project, doors);
                    }
                    break;
            }
            return 0;
        }

        /**
         * Runs on the main thread, so it can hide the progress view and start a viewer activity.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            progressView.setVisibility(View.GONE);
            if (resultPath != null) {
                openPdf(resultPath);
            }
        }
    }

    /**
     * Linear scan of ThisApp.componentSpecs that returns the first spec whose code equals id, or
     * null if none matches.
     */
    private ComponentSpec findComponentSpec(String id) {
        for (ComponentSpec spec : ThisApp.componentSpecs) {
            if (spec.code.equals(id)) {
                return spec;
            }
        }
        return null;
    }

    /**
     * Each export runnable writes a spreadsheet on the calling thread and opens it with openExcel.
     */
    private final Runnable exportBoqTask = new Runnable() {
        @Override
        public void run() {
            exportBoq();
        }
    };

    private final Runnable exportFabricationTask = new Runnable() {
        @Override
        public void run() {
            exportFabricationList();
        }
    };

    private final Runnable exportSummaryTask = new Runnable() {
        @Override
        public void run() {
            exportSummary();
        }
    };

    /**
     * Exports only doors that are both checked and have takeOffDone set; if none pass, a no-data
     * toast is shown instead.
     */
    private final Runnable exportDoorsTask = new Runnable() {
        @Override
        public void run() {
            ArrayList<Door> validItems = new ArrayList<>();
            if (ThisApp.selectedDoors != null) {
                for (Door item : ThisApp.selectedDoors) {
                    if (item.checked && item.takeOffDone) {
                        validItems.add(item);
                    }
                }
            }
            if (!validItems.isEmpty()) {
                progressView.setVisibility(View.VISIBLE);
                String filePath = ExcelExporter.exportFab(Activity_Main.this, ThisApp.currentProject, validItems);
                openExcel(filePath);
                progressView.setVisibility(View.GONE);
            } else {
                Toast.makeText(Activity_Main.this, getResources().getString(R.string.chua_co_du_lieu_xuat), Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * The only guard is that ThisApp.cutResults is non-null.
     */
    private final Runnable exportProjectTask = new Runnable() {
        @Override
        public void run() {
            if (ThisApp.cutResults != null) {
                progressView.setVisibility(View.VISIBLE);
                String filePath = ExcelExporter.exportCut(Activity_Main.this, ThisApp.currentProject, ThisApp.cutResults);
                openExcel(filePath);
                progressView.setVisibility(View.GONE);
            } else {
                Toast.makeText(Activity_Main.this, getResources().getString(R.string.chua_co_du_lieu_xuat), Toast.LENGTH_SHORT).show();
            }
        }
    };

    // Loads the component specs once and splits them by their group
    private final Runnable loadComponents = new Runnable() {
        @Override
        public void run() {
            if (ThisApp.componentSpecs.isEmpty()) {
                serverApi.getComponentSpec2(new ApiClient.ComponentSpecCallback() {
                    @Override
                    public void onSuccess(List<ComponentSpec> specs) {
                        // The new specs are appended to the cache, and then the whole cache is
                        // sorted again into six group lists.
                        ThisApp.componentSpecs.addAll(specs);
                        List<ComponentSpec> doorSpecs = new ArrayList<>();
                        List<ComponentSpec> frameSpecs = new ArrayList<>();
                        List<ComponentSpec> glassSpecs = new ArrayList<>();
                        List<ComponentSpec> sashSpecs = new ArrayList<>();
                        List<ComponentSpec> hingeSpecs = new ArrayList<>();
                        List<ComponentSpec> lockSpecs = new ArrayList<>();
                        for (ComponentSpec spec : ThisApp.componentSpecs) {
                            // Groups are matched by exact string. A spec whose group matches no
                            // case stays in componentSpecs but joins none of the six lists.
                            switch (spec.group) {
                                case "nhom":
                                    doorSpecs.add(spec);
                                    break;
                                case "thanh":
                                    frameSpecs.add(spec);
                                    break;
                                case "kinh":
                                    glassSpecs.add(spec);
                                    break;
                                case "phu_kien":
                                    sashSpecs.add(spec);
                                    break;
                                case "vat_tu_phu":
                                    hingeSpecs.add(spec);
                                    break;
                                case "nhan_cong":
                                    lockSpecs.add(spec);
                                    break;
                            }
                        }
                        // Each group list is replaced as a whole, not merged, so it always
                        // reflects the full cache.
                        ThisApp.doorSpecs = doorSpecs;
                        ThisApp.frameSpecs = frameSpecs;
                        ThisApp.glassSpecs = glassSpecs;
                        ThisApp.sashSpecs = sashSpecs;
                        ThisApp.hingeSpecs = hingeSpecs;
                        ThisApp.lockSpecs = lockSpecs;
                        // Prices may have arrived first; this call fills their names once specs
                        // exist.
                        applyComponentPrices();
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
            }
        }
    };

    private final Runnable loadSeries = new Runnable() {
        @Override
        public void run() {
            // On error nothing is cached, so the next onStart tries again; the loaders below work
            // the same way.
            if (ThisApp.seriesConfigs.isEmpty()) {
                serverApi.getSeriesConfig2(new ApiClient.SeriesConfigCallback() {
                    @Override
                    public void onSuccess(List<SeriesConfig> series) {
                        ThisApp.seriesConfigs.addAll(series);
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
            }
        }
    };

    private final Runnable loadProducts = new Runnable() {
        @Override
        public void run() {
            if (ThisApp.prodParams.isEmpty()) {
                serverApi.getProd2(new ApiClient.ProdCallback() {
                    @Override
                    public void onSuccess(List<ProdParam> brands) {
                        ThisApp.prodParams.addAll(brands);
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
            }
        }
    };

    private final Runnable loadPrices = new Runnable() {
        @Override
        public void run() {
            if (ThisApp.priceItems.isEmpty()) {
                serverApi.getPriceData(new ApiClient.PriceItemsCallback() {
                    @Override
                    public void onSuccess(List<PriceItem> prices) {
                        // Component specs may already be cached, so names and units are filled in
                        // now.
                        ThisApp.priceItems.addAll(prices);
                        applyComponentPrices();
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
            }
        }
    };

    private final Runnable loadProfiles = new Runnable() {
        @Override
        public void run() {
            if (ThisApp.profileDataList.isEmpty()) {
                serverApi.getAllProfileData2(new ApiClient.ProfileCallback() {
                    @Override
                    public void onSuccess(List<ProfileData> profiles) {
                        ThisApp.profileDataList.addAll(profiles);
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
            }
        }
    };

    private final Runnable loadHardware = new Runnable() {
        @Override
        public void run() {
            if (ThisApp.hardwareSets.isEmpty()) {
                serverApi.getHardwareSets(new ApiClient.HardwareSetCallback() {
                    @Override
                    public void onSuccess(List<HardwareSet> sets) {
                        ThisApp.hardwareSets.addAll(sets);
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
            }
        }
    };

    private final Runnable loadFabrication = new Runnable() {
        @Override
        public void run() {
            if (ThisApp.fabricationDataList.isEmpty()) {
                serverApi.getFabData(new ApiClient.FabricationCallback() {
                    @Override
                    public void onSuccess(List<FabricationData> data) {
                        ThisApp.fabricationDataList.addAll(data);
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
            }
        }
    };

    private final Runnable loadFrames = new Runnable() {
        @Override
        public void run() {
            if (ThisApp.frameSources.isEmpty()) {
                serverApi.getInstockFrame(new ApiClient.FrameSourceCallback() {
                    @Override
                    public void onSuccess(List<FrameSource> frames) {
                        // This loader and the next assign the returned list as the cache instead
                        // of appending to it.
                        ThisApp.frameSources = frames;
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
            }
        }
    };

    private final Runnable loadStandardLengths = new Runnable() {
        @Override
        public void run() {
            if (ThisApp.standardLengths.isEmpty()) {
                serverApi.getNewOrderFrame(new ApiClient.StandardLengthCallback() {
                    @Override
                    public void onSuccess(List<StandardLength> lengths) {
                        ThisApp.standardLengths = lengths;
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
            }
        }
    };


    /**
     * Builds a new list fragment and shows it with a back-stack entry, unlike tab switches, which
     * replace without one.
     */
    private void showProjectFragment() {
        currentTab = 0;
        projectFragment = new DoorListFragment();
        showFragment(projectFragment, true);
        titleView.setText(getResources().getString(R.string.cong_trinh).toUpperCase());
    }

    /**
     * Progress is shown and hidden within the same synchronous call, around the spreadsheet write.
     */
    private void exportBoq() {
        progressView.setVisibility(View.VISIBLE);
        if (!boqItems.isEmpty()) {
            String filePath = ExcelExporter.exportBoq(this, ThisApp.currentProject, boqItems);
            openExcel(filePath);
        } else {
            Toast.makeText(this, getResources().getString(R.string.chua_co_du_lieu_xuat), Toast.LENGTH_SHORT).show();
        }
        progressView.setVisibility(View.GONE);
    }

    private void exportFabricationList() {
        progressView.setVisibility(View.VISIBLE);
        if (!fabricationItems.isEmpty()) {
            String filePath = ExcelExporter.exportQuotation(this, ThisApp.currentProject, fabricationItems);
            openExcel(filePath);
        } else {
            Toast.makeText(this, getResources().getString(R.string.chua_co_du_lieu_xuat), Toast.LENGTH_SHORT).show();
        }
        progressView.setVisibility(View.GONE);
    }

    private void exportSummary() {
        progressView.setVisibility(View.VISIBLE);
        // Exports if any of the four lists has items; empty lists are still passed to exportOrder.
        if (!panelItems.isEmpty() ||
                !fittingItems.isEmpty() ||
                !hardwareItems.isEmpty() ||
                !extraItems.isEmpty()) {
            String filePath = ExcelExporter.exportOrder(this, ThisApp.currentProject,
                    panelItems, fittingItems, hardwareItems, extraItems);
            openExcel(filePath);
        } else {
            Toast.makeText(this, getResources().getString(R.string.chua_co_du_lieu_xuat), Toast.LENGTH_SHORT).show();
        }
        progressView.setVisibility(View.GONE);
    }

    /**
     * Handles choices from ExperienceDialog. Case 1 opens the store page and sets toggleQ, which
     * stops checkPermissions from showing the dialog again.
     */
    private void handleMenuAction(int id) {
        switch (id) {
            case 1:
                Util.openAppInStore(this, "vn.rensaza.rensaza_dowes");
                AppPreferences.setToggleQ(true);
                break;
            case 3:
                Util.openGuide(this);
                break;
            case 2:
                Util.sendFeedback(this);
                break;
            case 0:
                showPurchaseDialog();
                break;
        }
    }

    /**
     * Each tab id maps to a currentTab index from 0 to 4. Selecting the tab already shown does
     * nothing, and the listener always returns true so the item shows as selected.
     */
    private void setupBottomNavigation() {
        bottomNav.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                String toolbarTitle = null;
                // The transaction is committed only when a tab actually changes; replace does not
                // add to the back stack.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                switch (item.getItemId()) {
                    case R.id.item_project:
                        if (currentTab != 0) {
                            if (projectFragment == null) {
                                projectFragment = new DoorListFragment();
                            }
                            transaction.replace(R.id.layout_content, projectFragment).commit();
                            toolbarTitle = getResources().getString(R.string.cong_trinh);
                            currentTab = 0;
                        }
                        break;
                    case R.id.item_estimation:
                        if (currentTab != 1) {
                            if (estimationFragment == null) {
                                estimationFragment = new EstimationFragment();
                            }
                            transaction.replace(R.id.layout_content, estimationFragment).commit();
                            toolbarTitle = getResources().getString(R.string.du_toan_chi_phi);
                            currentTab = 1;
                        }
                        break;
                    case R.id.item_cutting:
                        if (currentTab != 2) {
                            if (cuttingFragment == null) {
                                cuttingFragment = new CuttingFragment();
                            }
                            transaction.replace(R.id.layout_content, cuttingFragment).commit();
                            toolbarTitle = getResources().getString(R.string.cat_nhom);
                            currentTab = 2;
                        }
                        break;
                    case R.id.item_price:
                        if (currentTab != 3) {
                            if (priceFragment == null) {
                                priceFragment = new PriceFragment();
                            }
                            transaction.replace(R.id.layout_content, priceFragment).commit();
                            toolbarTitle = getResources().getString(R.string.gia_vt_nc);
                            currentTab = 3;
                        }
                        break;
                    case R.id.item_account:
                        if (currentTab != 4) {
                            if (accountFragment == null) {
                                accountFragment = new AccountFragment();
                            }
                            transaction.replace(R.id.layout_content, accountFragment).commit();
                            toolbarTitle = getResources().getString(R.string.tai_khoan);
                            currentTab = 4;
                        }
                        break;
                }
                // Reselecting the current tab leaves the title as it is
                if (toolbarTitle != null) {
                    titleView.setText(toolbarTitle.toUpperCase());
                }
                return true;
            }
        });
    }

    /**
     * Tapping the version or license label opens the developer page.
     */
    private void setupDowesClick() {
        dowesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.openDeveloperPage(Activity_Main.this);
            }
        });
    }

    /**
     * Looks up the views that the other setup methods and the callbacks use.
     */
    private void bindViews() {
        bottomNav = findViewById(R.id.bot_nav);
        titleLayout = findViewById(R.id.lay_title);
        titleView = findViewById(R.id.tv_title);
        dowesView = findViewById(R.id.tv_dowes);
        progressView = findViewById(R.id.lay_progress);
    }

    // Fills names and units of price items from the matching component specs
    private void applyComponentPrices() {
        // Does nothing until both caches have data; since both loaders call it, whichever response
        // arrives second does the work.
        int priceCount = ThisApp.priceItems.size();
        int componentCount = ThisApp.componentSpecs.size();
        if (priceCount > 0 && componentCount > 0) {
            for (PriceItem priceItem : ThisApp.priceItems) {
                // With no matching spec, the component code becomes the name and the unit is
                // empty.
                ComponentSpec spec = findComponentSpec(priceItem.componentCode);
                if (spec != null) {
                    priceItem.name = spec.name;
                    priceItem.unit = spec.unit;
                } else {
                    priceItem.name = priceItem.componentCode;
                    priceItem.unit = "";
                }
                // Only the nhom, phu_kien and vat_tu_phu groups keep their brand and code. For
                // example, a kinh item gets brand "---" and an empty code.
                if (!priceItem.group.equals("nhom") &&
                        !priceItem.group.equals("phu_kien") &&
                        !priceItem.group.equals("vat_tu_phu")) {
                    priceItem.brand = "---";
                    priceItem.code = "";
                }
                // Items in phu_kien or vat_tu_phu get add set to true; other groups keep their
                // current value.
                if (priceItem.group.equals("phu_kien") || priceItem.group.equals("vat_tu_phu")) {
                    priceItem.add = true;
                }
            }
        }
    }

    /**
     * The authority string must match the FileProvider declared for the app, and the read grant
     * lets the viewer open the private file. If no app handles spreadsheets, Util.showExcelApps is
     * called.
     */
    private void openExcel(String path) {
        if (path != null) {
            Uri uri = FileProvider.getUriForFile(this, "vn.rensaza.rensaza_dowes.Provider", new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.ms-excel");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Util.showExcelApps(Activity_Main.this);
            }
        }
    }

    /**
     * Same approach as openExcel, but when no PDF app exists it falls back to the in-app viewer
     * dialog.
     */
    private void openPdf(String path) {
        if (path != null) {
            Uri uri = FileProvider.getUriForFile(this, "vn.rensaza.rensaza_dowes.Provider", new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showPdfViewer(path);
            }
        }
    }

    private void showPdfViewer(String path) {
        if (path != null) {
            PdfViewerDialog.newInstance(new File(path)).show(getFragmentManager(), "DF_PDFViewer");
        }
    }

    /**
     * Both outcomes start ReportTask, so the summary is always built; on error the label is empty.
     */
    private void fetchReport(int price) {
        serverApi.getReadNumber(price, new ApiClient.ReadNumberCallback() {
            @Override
            public void onSuccess(String number) {
                priceLabel = number;
                new ReportTask().execute();
            }

            @Override
            public void onError(int code, String message) {
                priceLabel = "";
                new ReportTask().execute();
            }
        });
    }

    /**
     * When billing becomes ready, an existing purchase dialog gets the manager again; purchase
     * updates are ignored.
     */
    private void initBilling() {
        billingManager = new BillingManager(this, new BillingManager.PurchaseListener() {
            @Override
            public void onBillingReady() {
                if (purchaseDialog != null) {
                    purchaseDialog.setBillingManager(Activity_Main.this);
                }
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {

            }
        });
    }

    /**
     * The built-in title and home button are hidden because titleView in the custom layout shows
     * the title.
     */
    private void setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void checkPermissions() {
        // The dialog appears only while toggleQ is false and Util.isNthLaunch(20) returns true.
        if (!AppPreferences.getToggleQ()) {
            if (Util.isNthLaunch(20)) {
                new ExperienceDialog(Activity_Main.this, this::handleMenuAction).show();
            }
        }
    }

    /**
     * The activity is the LicenseDialog listener, so the dialog's actions come back to
     * onPasswordConfirmed and onPurchaseRequested.
     */
    private void showAboutDialog() {
        LicenseDialog dialog = new LicenseDialog(Activity_Main.this, this);
        dialog.show();
    }

    // Drops the cached session data and goes back to the manager screen
    private void logout() {
        // Caches are cleared only while a session exists, so a second logout just navigates.
        // Component specs, series configs and product parameters are not cleared and carry over to
        // the next login; the cleared caches are fetched again by the next onStart.
        if (ThisApp.authData != null) {
            ThisApp.authData= null;
            ThisApp.doorsByKey.clear();
            ThisApp.fabricationDataList.clear();
            ThisApp.hardwareSets.clear();
            ThisApp.profileDataList.clear();
            ThisApp.priceItems.clear();
            ThisApp.boqDocs.clear();
            ThisApp.frameSources.clear();
            ThisApp.standardLengths.clear();
            ThisApp.doors.clear();
        }
        // finish removes this screen, so Back from the manager screen does not return to it.
        Intent intent = new Intent(this, Activity_Manager.class);
        startActivity(intent);
        finish();
    }

    /**
     * When the flag is set, the top back-stack entry is popped before the new one is added, so
     * repeated calls do not pile up entries; the fade transition applies to the replace.
     */
    private void showFragment(Fragment fragment, boolean pushToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (pushToBackStack) {
            getSupportFragmentManager().popBackStack();
        }
        transaction.replace(R.id.layout_content, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
