/*
 * Shows one ProfileData in a CadProfile view together with its name, code and thickness.
 * newInstance stores the profile, and onCreateView only binds the toolbar and the views. onStart
 * fills the text fields and hands the profile to the drawing view, but only when a profile was
 * given.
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
import androidx.core.view.ViewCompat;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.ComponentSpec;
import vn.rensaza.rensaza_dowes.business_models.ProfileData;
import vn.rensaza.rensaza_dowes.custom_views.CadProfile;
import vn.rensaza.rensaza_dowes.services.Util;

public class ProfileDialog extends DialogFragment {
	private Context context;
	private ProfileData profile;
	private Toolbar toolbar;

	private CadProfile profileView;
	private TextView nameText;
	private TextView codeText;
	private TextView thicknessText;

	public static ProfileDialog newInstance(ProfileData profile) {
		ProfileDialog fragment = new ProfileDialog();
		fragment.profile = profile;
		return fragment;
	}

	private final Runnable drawRunnable = new Runnable() {
		@Override
		public void run() {
			profileView.setProfile(1, profile);
			profileView.invalidate();
		}
	};

	/**
	 * Before the view's first layout, the draw is queued with post; after that, it runs at once.
	 */
	private void drawProfile() {
		if (!ViewCompat.isLaidOut(profileView)) {
			profileView.post(drawRunnable);
		} else {
			drawRunnable.run();
		}
	}

	private void fillFields() {
		if (profile != null) {
			// The name comes from the first entry in ThisApp.frameSpecs whose code equals
			// profile.code. With no match, the name view keeps its layout text.
			for (ComponentSpec spec : ThisApp.frameSpecs) {
				if (spec.code.equals(profile.code)) {
					nameText.setText(spec.name);
					break;
				}
			}
			// The code view shows profileCode, a separate field from the code used for the name
			// lookup. Thickness is shown with one decimal.
			codeText.setText(profile.profileCode);
			thicknessText.setText(Util.formatNumber(profile.thickness, 1));
		}
	}

	private void bindViews(View view) {
		profileView = view.findViewById(R.id.cad_profile);
		nameText = view.findViewById(R.id.tv_profile_name);
		codeText = view.findViewById(R.id.tv_profile_code);
		thicknessText = view.findViewById(R.id.tv_profile_thickness);
	}

	private void setupToolbar(View view) {
		toolbar = view.findViewById(R.id.toolbar_profile);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.df_profile, container, false);
		setupToolbar(view);
		bindViews(view);
		return view;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		context = null;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Filling happens here rather than in onCreateView, so the texts and drawing are set again
		// each time the dialog starts.
		if (profile != null)
		{
			fillFields();
			drawProfile();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
	}
}
