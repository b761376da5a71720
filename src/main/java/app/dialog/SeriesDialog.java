/*
 * Lets the user pick one door series from a grid and reports its code to a listener after the
 * dialog closes. onCreateView wires the toolbar, binds the grid and gives the adapter an empty
 * list. onStart refills that same list from ThisApp.doorSpecs and adds icons. A tap records the
 * code and dismisses the dialog, and onDismiss then calls the listener.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.ComponentSpec;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;
import vn.rensaza.rensaza_dowes.services.Util;

import adapters.OptionGridAdapter;

public class SeriesDialog extends DialogFragment {
	private Context context;
	private ArrayList<OptionItemStr> options = new ArrayList<>();
	private String selectedCode;
	private OnSeriesSelectedListener listener;

	private GridView gridView;

	// Progress indicator
	private View progressLayout;
	private TextView progressText;

	// Adapter for GridView
	private OptionGridAdapter adapter;

	/**
	 * Builds a drawable name with Util.toDrawableName and appends "_en" whenever the current
	 * language is not "vi", so a name n becomes n_en. The name is then resolved to a resource id.
	 * The context must be attached.
	 */
	private void applyIcons(List<OptionItemStr> options) {
		for (OptionItemStr op : options) {
			String drawName = Util.toDrawableName(op.code);
			if (!ThisApp.currentLanguage.equals("vi")) {
				drawName = drawName.concat("_en");
			}
			op.icon = Util.getImageResId(context, drawName);
		}
	}

	private final Runnable loadRunnable = new Runnable() {
		@Override
		public void run() {
			// Clearing first means repeated onStart calls do not duplicate entries. The list
			// filled here is the one setupAdapter shared with the adapter, and it is then passed
			// to setOptions.
			options.clear();
			for (ComponentSpec spec: ThisApp.doorSpecs)
			{
				OptionItemStr nxt = new OptionItemStr(spec.code, spec.name);
				options.add(nxt);
			}

			applyIcons(options);

			if (adapter != null) {
				adapter.setOptions(options);
			}
		}
	};

	private void setupAdapter() {
		// The new list replaces the field and is the same object the adapter holds, so a grid
		// position matches the index into options in onItemClick.
		options = new ArrayList<>();
		adapter = new OptionGridAdapter(context, options);
		gridView.setAdapter(adapter);
	}

	private void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Stores the code and closes the dialog; the listener is told later, in onDismiss.
		OptionItemStr selectedItem = options.get(position);
		if (selectedItem != null) {
			selectedCode = selectedItem.code;
			dismiss();
		}
	}

	private void bindClicks()
	{
		gridView.setOnItemClickListener(this::onItemClick);
	}

	private void bindViews(View view) {
		gridView = view.findViewById(R.id.gv_series);
		progressLayout = view.findViewById(R.id.lay_progress);
		progressText = view.findViewById(R.id.tv_progress);
	}

	public static SeriesDialog newInstance(OnSeriesSelectedListener listener) {
		SeriesDialog fragment = new SeriesDialog();
		fragment.listener = listener;
		return fragment;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.df_series, container, false);
		Toolbar myToolbar = view.findViewById(R.id.toolbar_select_mat_sources);
		myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		bindViews(view);
		setupAdapter();
		bindClicks();
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		context = null;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The listener runs only after dismissal and only once an item has been tapped. Closing
		// with the toolbar first leaves selectedCode null, so no listener is called.
		if (selectedCode != null && listener != null)
			listener.onSeriesSelected(selectedCode);
	}

	@Override
	public void onStart() {
		super.onStart();
		loadRunnable.run();
	}

	public interface OnSeriesSelectedListener {
		void onSeriesSelected(String seriesCode);
	}
}
