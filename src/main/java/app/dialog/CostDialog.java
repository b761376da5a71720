/*
 * Shows a read-only breakdown of one QuotationItem: its name, three numeric values, six cost lines
 * and their sum, area, input price, an optional rate and the final price. newInstance stores the
 * item and a mode string on the new instance. onCreateView inflates the layout, wires the
 * toolbar's close action, looks up every TextView and then fills them in bindCosts. The rate row
 * is shown only when mode is "default".
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import models.QuotationItem;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.services.Util;

public class CostDialog extends DialogFragment {
	private Context context;
	private QuotationItem cost;
	private String mode;
	private Toolbar toolbar;

	/**
	 * Container of the rate row; bindCosts shows or hides the whole row rather than only clearing
	 * the rate text.
	 */
	private View rateLayout;
	/**
	 * Looks up every view this dialog writes to. It must run before bindCosts, which would
	 * otherwise call setText on null fields.
	 */
	private void bindViews(View view) {
		rateLayout = view.findViewById(R.id.lay_cost_rate);
		doorCostText = view.findViewById(R.id.tv_cost_door);
		wfCostText = view.findViewById(R.id.tv_cost_wf);
		wsCostText = view.findViewById(R.id.tv_cost_ws);
		gaCostText = view.findViewById(R.id.tv_cost_ga);
		frameCostText = view.findViewById(R.id.tv_cost_frame);
		steelCostText = view.findViewById(R.id.tv_cost_steel);
		glassCostText = view.findViewById(R.id.tv_cost_glass);
		hwCostText = view.findViewById(R.id.tv_cost_hw);
		miscCostText = view.findViewById(R.id.tv_cost_misc);
		labourCostText = view.findViewById(R.id.tv_cost_labour);
		sumCostText = view.findViewById(R.id.tv_cost_sum);
		areaCostText = view.findViewById(R.id.tv_cost_area);
		inputPriceText = view.findViewById(R.id.tv_cost_input_price);
		rateText = view.findViewById(R.id.tv_cost_rate);
		finalPriceText = view.findViewById(R.id.tv_cost_final_price);
	}
	private TextView doorCostText;
	private TextView wfCostText;
	private TextView wsCostText;
	private TextView gaCostText;
	private TextView frameCostText;
	private TextView steelCostText;
	private TextView glassCostText;
	private TextView hwCostText;
	private TextView miscCostText;
	private TextView labourCostText;
	private TextView sumCostText;
	private TextView areaCostText;
	private TextView inputPriceText;
	private TextView rateText;
	private TextView finalPriceText;

	/**
	 * Sets cost and mode directly on the instance rather than in an argument Bundle. A null cost
	 * leaves every view with its layout text. A non-null cost needs a non-null mode, because
	 * bindCosts calls mode.equals on it.
	 */
	public static CostDialog newInstance(QuotationItem cost, String mode) {
		CostDialog fragment = new CostDialog();
		fragment.cost = cost;
		fragment.mode = mode;
		return fragment;
	}

	/**
	 * wf, ws, ga and area go through formatNumber with 2 decimals, every money value goes through
	 * formatMoney with the "VND" currency string, and the rate uses 1 decimal. Nothing is written
	 * when cost is null.
	 */
	private void bindCosts() {
		if (cost != null) {
			doorCostText.setText(cost.name());
			wfCostText.setText(Util.formatNumber(cost.getWf(), 2));
			wsCostText.setText(Util.formatNumber(cost.getWs(), 2));
			gaCostText.setText(Util.formatNumber(cost.getGa(), 2));
			frameCostText.setText(Util.formatMoney(cost.getFrameCost(), "VND"));
			steelCostText.setText(Util.formatMoney(cost.getSteelCost(), "VND"));
			glassCostText.setText(Util.formatMoney(cost.getGlassCost(), "VND"));
			hwCostText.setText(Util.formatMoney(cost.getHardwareCost(), "VND"));
			miscCostText.setText(Util.formatMoney(cost.getMiscCost(), "VND"));
			labourCostText.setText(Util.formatMoney(cost.getLabourCost(), "VND"));
			sumCostText.setText(Util.formatMoney(cost.getSumCost(), "VND"));
			areaCostText.setText(Util.formatNumber(cost.area(), 2));
			inputPriceText.setText(Util.formatMoney(cost.getInputPrice(), "VND"));
			// Only the exact string "default" shows the rate. Any other mode, including one that
			// differs only in case, collapses the row with GONE so it takes no space.
			if (mode.equals("default")) {
				rateLayout.setVisibility(View.VISIBLE);
				rateText.setText(Util.formatNumber(cost.getRate(), 1));
			} else {
				rateLayout.setVisibility(View.GONE);
			}
			// The final price is read from the unitPrice field, not through a getter like the
			// values above.
			finalPriceText.setText(Util.formatMoney(cost.unitPrice, "VND"));
		}
	}

	private void setupToolbar(View view) {
		toolbar = view.findViewById(R.id.toolbar_cost);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Order matters: the toolbar and views are bound on the freshly inflated view, and only
		// then does bindCosts fill them.
		View view = inflater.inflate(R.layout.df_cost, container, false);
		setupToolbar(view);
		bindViews(view);
		bindCosts();
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		context = null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
