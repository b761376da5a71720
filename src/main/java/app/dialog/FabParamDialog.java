/*
 * Lets the user edit eight numeric values of a FabParam in a full-screen dialog and hands the
 * edited object back. newInstance stores the param, its type code, zone and listener. onCreateView
 * inflates the layout and fills each row's label and input from the param. It then hides rows and
 * swaps labels according to the type code, the zone and the leaf count. Closing through the
 * toolbar calls dismiss(), which parses the inputs back into the same param and passes it to the
 * listener.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.door.layout.DoorSpecs;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.graphics.FabParam;
import vn.rensaza.rensaza_dowes.services.Util;

public class FabParamDialog extends DialogFragment {
	
	// Set by newInstance(); the edited param is returned via onFabParamChanged().
	private String paramType;
	private FabParam param;
    private FabParamListener listener;
	
	// Fields that help to make decisions about what views to show
	private int typeCode;
	private int zone;
	
    /**
     * Held from onAttach to onDetach; bindLabel and applyVisibility read string resources through
     * it while the view is built.
     */
    private Context context;
    private Toolbar toolbar;
	
	/**
	 * One row per param value, each holding a label and an input; applyVisibility sets some of
	 * them to GONE.
	 */
	private View bottomLayout, topLayout, leftLayout, rightLayout, gapMLayout, gapSLayout, imPLayout, imNLayout;
	/**
	 * Only these four labels are kept as fields because applyVisibility overwrites their text
	 * after bindViews has set it.
	 */
	private TextView bottomLabel, topLabel, leftLabel, rightLabel;
	private EditText oBInput, oTInput, oLInput, oRInput, gapMInput, gapSInput, imPInput, imNInput;


	/**
	 * Finds the row's label, sets its text from the string resource and returns it; a row without
	 * that label view yields null and is left untouched.
	 */
	private TextView bindLabel(View layout, int stringId) {
		TextView label = (TextView) layout.findViewById(R.id.tv_fab_label);
		if (label != null)
			label.setText(context.getResources().getString(stringId));
		return label;
	}

	/**
	 * Fills the row's input with the value formatted by Util.formatNumber, passing 0 as its second
	 * argument, and returns the input, or null if the row has none.
	 */
	private EditText bindValue(View layout, double value) {
		EditText valueInput = (EditText) layout.findViewById(R.id.edt_param_value);
		if (valueInput != null)
			valueInput.setText(Util.formatNumber(value, 0));
		return valueInput;
	}

	/**
	 * Every row gets its label and starting value here, so each input shows the param's current
	 * value before any editing; param must already be set by newInstance.
	 */
	private void bindViews(View v) {
		bottomLayout = v.findViewById(R.id.lay_ob);
		topLayout = v.findViewById(R.id.lay_ot);
		leftLayout = v.findViewById(R.id.lay_ol);
		rightLayout = v.findViewById(R.id.lay_or);
		gapMLayout = v.findViewById(R.id.lay_gm);
		gapSLayout = v.findViewById(R.id.lay_gs);
		imPLayout = v.findViewById(R.id.lay_imp);
		imNLayout = v.findViewById(R.id.lay_imn);
		bottomLabel = bindLabel(bottomLayout, R.string.do_ho_duoi);
		topLabel = bindLabel(topLayout, R.string.do_ho_tren);
		leftLabel = bindLabel(leftLayout, R.string.do_ho_trai);
		rightLabel = bindLabel(rightLayout, R.string.do_ho_phai);
		bindLabel(imPLayout, R.string.do_ngam_kinh);
		bindLabel(imNLayout, R.string.do_ngam_pano);
		bindLabel(gapMLayout, R.string.do_ho_giua);
		bindLabel(gapSLayout, R.string.do_ho_canh);
		oBInput = bindValue(bottomLayout, param.oB);
		oTInput = bindValue(topLayout, param.oT);
		oLInput = bindValue(leftLayout, param.oL);
		oRInput = bindValue(rightLayout, param.oR);
		gapMInput = bindValue(gapMLayout, param.gapM);
		gapSInput = bindValue(gapSLayout, param.gapS);
		imPInput = bindValue(imPLayout, param.imP);
		imNInput = bindValue(imNLayout, param.imN);
	}

	/**
	 * Fields are assigned directly on the new instance rather than through a Bundle; the param
	 * reference is stored as is and is the object later filled in and handed to the listener.
	 */
	public static FabParamDialog newInstance(String paramType, int typeCode, int zone, FabParam param, FabParamListener listener) {
		FabParamDialog dialog = new FabParamDialog();
		dialog.paramType = paramType;
		dialog.typeCode = typeCode;
		dialog.zone = zone;
		dialog.param = param;
		dialog.listener = listener;
		return dialog;
	}

	/**
	 * Starts from the default labels and narrows the form per type code; a type code not listed in
	 * the switch keeps every row visible and the default labels. divs is the count from
	 * DoorSpecs.getLeafCount(zone) and decides which gap rows appear. The imP and imN rows are
	 * never hidden here.
	 */
	private void applyVisibility(String paramType, int typeCode, int zone) {
		int divs = DoorSpecs.getLeafCount(zone);
		int stringId1 = R.string.do_ho_duoi;
		int stringId2 = R.string.do_ho_tren;
		int stringId3 = R.string.do_ho_phai;
		int stringId4 = R.string.do_ho_trai;
		switch (typeCode) {
			case 110:
			case 111:
			case 130:
			case 210:
			case 211:
			case 500:
			// Zone 100 hides the four side rows and both gap rows, leaving only the imP and imN
			// rows.
			if (zone == 100) {
				bottomLayout.setVisibility(View.GONE);
				topLayout.setVisibility(View.GONE);
				leftLayout.setVisibility(View.GONE);
				rightLayout.setVisibility(View.GONE);
				gapMLayout.setVisibility(View.GONE);
				gapSLayout.setVisibility(View.GONE);
			} else {
				if (typeCode == 110 || typeCode == 111)
					stringId1 = R.string.do_ho_duoi_cd;
				// Example: divs 1 hides both gap rows, divs 2 shows gapM and hides gapS, and divs
				// 3 or more shows both.
				gapMLayout.setVisibility((divs >= 2) ? View.VISIBLE : View.GONE);
				gapSLayout.setVisibility((divs >= 3) ? View.VISIBLE : View.GONE);
			}
			break;
			// For 220 and 120 the gapS row is always hidden, and all four side labels switch to
			// the do_ngam_* strings even in zone 100, where those rows are hidden.
			case 220:
			case 120:
			gapSLayout.setVisibility(View.GONE);
			if (zone == 100) {
				bottomLayout.setVisibility(View.GONE);
				topLayout.setVisibility(View.GONE);
				leftLayout.setVisibility(View.GONE);
				rightLayout.setVisibility(View.GONE);
				gapMLayout.setVisibility(View.GONE);
			} else {
				// Here the gapM row needs at least four leaves: divs 3 hides it and divs 4 shows
				// it.
				gapMLayout.setVisibility((divs >= 4) ? View.VISIBLE : View.GONE);
			}
			stringId1 = R.string.do_ngam_duoi;
			stringId2 = R.string.do_ngam_tren;
			stringId3 = R.string.do_ngam_phai;
			stringId4 = R.string.do_ngam_trai;
			break;
			case 310:
			gapSLayout.setVisibility(View.GONE);
			if (zone == 100) {
				bottomLayout.setVisibility(View.GONE);
				topLayout.setVisibility(View.GONE);
				leftLayout.setVisibility(View.GONE);
				rightLayout.setVisibility(View.GONE);
				gapMLayout.setVisibility(View.GONE);
			} else {
				gapMLayout.setVisibility((divs >= 2) ? View.VISIBLE : View.GONE);
			}
			stringId1 = R.string.do_ho_nen;
			break;
			// There is no zone check for 410 and 411, so the side rows stay visible in every zone,
			// and divs > 2 means gapM appears from three leaves on.
			case 410:
			case 411:
			gapSLayout.setVisibility(View.GONE);
			gapMLayout.setVisibility((divs > 2) ? View.VISIBLE : View.GONE);
			stringId2 = R.string.do_ho_ray;
			stringId1 = R.string.do_ho_nen;
			break;
		}
		
		// Labels are set after the switch so each case only has to pick string ids; left takes
		// stringId4 and right takes stringId3, matching the defaults chosen above.
		bottomLabel.setText(context.getResources().getString(stringId1));
		topLabel.setText(context.getResources().getString(stringId2));
		leftLabel.setText(context.getResources().getString(stringId4));
		rightLabel.setText(context.getResources().getString(stringId3));
	}
	
	private void setupToolbar(View v) {
        toolbar = (Toolbar) v.findViewById(R.id.toolbar_param);
        // Back navigation goes through the overridden dismiss(), so leaving the dialog this way
        // writes the inputs back and notifies the listener.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dismiss();
			} 
		});
    }

	// Reads the edited values back into the param and reports it to the listener.
	@Override public void dismiss() {
		// Values are read after super.dismiss(). Float.parseFloat throws on empty or non-numeric
		// text, and the fields from that one on keep their previous values.
		super.dismiss();
		try {
			readValues();
		} catch (NumberFormatException e) {
			// Remaining fields keep the values they had.
		}
		// The listener gets the same FabParam instance that was passed to newInstance, whether or
		// not every field parsed.
		listener.onFabParamChanged(param);
	}
	
	/**
	 * Hidden rows are parsed too; they still hold the value bindValue put there, so an unedited
	 * row writes its formatted starting value back. Text is trimmed first, so "12 " becomes 12.0.
	 */
	private void readValues() {
		param.oB = Float.parseFloat(oBInput.getText().toString().trim());
		param.oT = Float.parseFloat(oTInput.getText().toString().trim());
		param.oL = Float.parseFloat(oLInput.getText().toString().trim());
		param.oR = Float.parseFloat(oRInput.getText().toString().trim());
		param.gapM = Float.parseFloat(gapMInput.getText().toString().trim());
		param.gapS = Float.parseFloat(gapSInput.getText().toString().trim());
		param.imP = Float.parseFloat(imPInput.getText().toString().trim());
		param.imN = Float.parseFloat(imNInput.getText().toString().trim());
	}

	@Override public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied in onCreate so the dialog is built in normal style with the app theme.
		setStyle(STYLE_NORMAL, R.style.AppTheme);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.df_fab, container, false);
		setupToolbar(v);
		bindViews(v);
		// Runs after bindViews because it relies on the row and label fields already being set.
		applyVisibility(paramType, typeCode, zone);
		return v;
	}

	@Override public void onResume() {
		super.onResume();
	}

	@Override public void onStart() {
		super.onStart();
	}

	@Override public void onDetach() {
		super.onDetach();
		// Cleared so the fragment stops referencing the context once it is detached.
		context = null;
	}
	
	/**
	 * Implemented by the caller to receive the edited param each time the dialog is dismissed.
	 */
	public interface FabParamListener {
        void onFabParamChanged(FabParam fParam);
    }
}
