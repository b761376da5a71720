/*
 * Lists purchasable SKUs in a full-screen dialog and starts a purchase when one is tapped. The
 * billing listener must be set through setBillingManager before the view is created. onCreateView
 * then builds an empty list bound to the adapter and queries two SKU ids of type inapp. The query
 * callback either fills that same list and refreshes the adapter, or shows an error message chosen
 * by the billing client's response code.
 */
package app.dialog;

import billing.BillingListener;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import purchase.SkuItem;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import callbacks.SkuDetailsListener;

import app.adapters.SkuViewHolder;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;

import adapters.SkuListAdapter;

public class PurchaseDialog extends DialogFragment implements SkuViewHolder.SkuActions {

    /**
     * Set in onAttach and cleared in onDetach; showPurchaseError checks it so that nothing is
     * shown after detaching.
     */
    private Context context;
	private BillingListener billingManager;
 
    private SkuListAdapter skuAdapter;
    /**
     * Replaced in setupList before the adapter is created, so the adapter and the query callback
     * share that one instance.
     */
    private ArrayList<SkuItem> skus = new ArrayList<>();
    private TextView errorText;
    private RecyclerView skuList;
    private View progressLayout;
    private TextView progressText;

    /**
     * Hides the progress layout and shows the error text; the wording depends on the billing
     * client's response code, not on the result passed to the query callback.
     */
    private void showPurchaseError() {
        if (context != null) {
            progressLayout.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            int responseCode = billingManager.getBillingManager().getBillingClientResponseCode();
            // 0 = OK, 3 = BILLING_UNAVAILABLE
            if (responseCode == 0 || responseCode == 3) {
                errorText.setText(getResources().getString(R.string.kiem_tra_chplay));
            } else {
                errorText.setText(getResources().getString(R.string.kiem_tra_thiet_bi));
            }
        } else {
            Log.i("DF_Purchase", "No need to show an error - activity is finishing already");
        }
    }

    private void setupList() {
        skus = new ArrayList<>();
        skuList.setHasFixedSize(true);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
        skuList.setLayoutManager(manager);
        skuAdapter = new SkuListAdapter(context, skus, this);
        skuList.setAdapter(skuAdapter);
    }

    /**
     * Requests details for the two SKU ids; the progress layout stays visible until the callback,
     * which hides it on every path.
     */
    private void querySkus() {
        List<String> skusAvailable = new ArrayList<>();
        skusAvailable.add("vendor.dowes.sku.monthly");
        skusAvailable.add("vendor.dowes.sku.yearly");
        setLoading(true);
        billingManager.getBillingManager().querySkuDetails("inapp", skusAvailable, new SkuDetailsListener() {
			@Override public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
				// Only when the response code is 0 is the list filled. Any other value shows the
				// error, worded by the billing client's response code.
				if (result.getResponseCode() == 0) {
					// A successful response that returns no details is also treated as an error.
					if (skuDetailsList != null && skuDetailsList.size() > 0) {
						// Clearing first keeps a repeated response from adding duplicate rows.
						skus.clear();
						for (SkuDetails detail : skuDetailsList) {
							SkuItem sku = new SkuItem(detail, "inapp");
							skus.add(sku);
						}
						skuAdapter.notifyDataSetChanged();
					} else {
						showPurchaseError();
					}
				} else {
					showPurchaseError();
				}
				setLoading(false);
			}
		});
    }

    private void findViews(View v) {
        errorText = (TextView) v.findViewById(R.id.tv_purchase_error);
        skuList = (RecyclerView) v.findViewById(R.id.recyclerview_sku);
        progressLayout = v.findViewById(R.id.lay_progress);
        progressText = (TextView) v.findViewById(R.id.tv_progress);
        // The progress text is set once here because the only loading this dialog does is the SKU
        // query.
        progressText.setText(getResources().getString(R.string.dang_tai_ch));
    }

    private void setupToolbar(View v) {
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar_purchase);
        toolbar.setTitle(getResources().getString(R.string.mua_ban_quyen));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void setLoading(boolean isLoading) {
        progressLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * skuIndex is the adapter position; an SKU already purchased shows a toast instead of starting
     * the purchase flow.
     */
    @Override public void onBuy(int skuIndex) {
        SkuItem sku = skus.get(skuIndex);
        if (!sku.isPurchased()) {
        	billingManager.getBillingManager().launchPurchaseFlow(sku.getSkuDetails());
        } else {
            Toast.makeText(context, getResources().getString(R.string.ban_da_mua), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must be called before onCreateView, which only sends the query when this is set.
     */
    public void setBillingManager(BillingListener billingManager) {
        this.billingManager = billingManager;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.AppTheme);
	}
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.df_purchase, container, false);
		setupToolbar(v);
		findViews(v);
		setupList();
		// Without a billing listener the list stays empty and no query is sent.
		if (billingManager != null && skuList != null) {
			querySkus();
		}
		return v;
	}
	
	@Override public void onDetach() {
        super.onDetach();
        context = null;
    }
}
