/*
 * Shows a door model in a CadMain view, lets the user switch between six production modes, and can
 * print the current drawing as an image. newInstance stores the GDoor. onCreateView binds the
 * views, highlights mode 0 and wires the clicks. onStart hands the model to the view, waiting for
 * the view's first layout if needed. Each mode click updates the highlight and guide text through
 * selectMode and passes the same index to cadView.setProdMode. Printing renders the view to a
 * bitmap, saves it with Util.saveBitmap and prints the returned Uri.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.custom_views.CadMain;
import vn.rensaza.rensaza_dowes.graphics.GDoor;
import vn.rensaza.rensaza_dowes.services.Util;

public class ProductDialog extends DialogFragment {
	private Context context;
	private GDoor door;
	private Toolbar toolbar;

	private CadMain cadView;
	private ImageView printView;
	private TextView outerModeText;
	private TextView invertModeText;
	private TextView sashModeText;
	private TextView beadModeText;
	private TextView plateModeText;
	private TextView griderModeText;
	private TextView prodGuideText;

	private boolean pendingRedraw = false;
	private boolean pendingMode = false;
	private boolean pendingPrint = false;

	// Tạo ảnh từ CadView để in
	private Bitmap renderBitmap(CadMain cad, float scale) {
		int w, h;
		// A height of 0 or less means the view has not been measured yet, so it is measured and
		// laid out at the origin to get a size to draw at. Otherwise it is laid out again at its
		// current bounds and its current size is used. Bitmap.createBitmap rejects a zero width or
		// height.
		if (cad.getMeasuredHeight() <= 0) {
			cad.measure(-1, -1);
			cad.layout(0, 0, cad.getMeasuredWidth(), cad.getMeasuredHeight());
			w = cad.getMeasuredWidth();
			h = cad.getMeasuredHeight();
		} else {
			cad.layout(cad.getLeft(), cad.getTop(), cad.getRight(), cad.getBottom());
			w = cad.getWidth();
			h = cad.getHeight();
		}
		// Draws on a white ARGB_8888 bitmap, then scales it with width and height truncated after
		// multiplying. For example, scale 0.5 on 801 by 600 gives 400 by 300; the only caller
		// passes 1.0.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		canvas.drawColor(Color.WHITE);
		cad.draw(canvas);
		return Bitmap.createScaledBitmap(b, (int)(b.getWidth() * scale), (int)(b.getHeight() * scale), false);
	}

	/**
	 * Gives the view drawing type 2 and the door, then invalidate() requests a redraw with them.
	 */
	private final Runnable drawRunnable = new Runnable() {
		@Override
		public void run() {
			cadView.setDrawingType(2);
			cadView.setModel(door);
			cadView.invalidate();
		}
	};
	/**
	 * Uses context to save and to print, so it must run while the fragment is attached. Nothing is
	 * printed if saveBitmap returns null.
	 */
	private final Runnable printRunnable = new Runnable() {
		@Override
		public void run() {
			Bitmap b = renderBitmap(cadView, 1.0f);
			if (b != null) {
				Uri uri = Util.saveBitmap(context, b);
				if (uri != null) {
					Util.printImage(context, uri);
				}
			}
		}
	};

	private void onPrintClick(View view)
	{
		// Renders, saves and prints synchronously in the click handler on the UI thread.
		printRunnable.run();
	}

	private void onOuterModeClick(View view)
	{
		// Each handler uses the same index for the highlight and the view: 0 outer, 1 invert, 2
		// sash, 3 bead, 4 plate, 5 grider. The switch in selectMode must keep these numbers.
		selectMode(0);
		cadView.setProdMode(0);
	}

	private void onGriderModeClick(View view)
	{
		selectMode(5);
		cadView.setProdMode(5);
	}

	private void onInvertModeClick(View view)
	{
		selectMode(1);
		cadView.setProdMode(1);
	}

	private void onSashModeClick(View view)
	{
		selectMode(2);
		cadView.setProdMode(2);
	}

	private void onBeadModeClick(View view)
	{
		selectMode(3);
		cadView.setProdMode(3);
	}

	private void onPlateModeClick(View view)
	{
		selectMode(4);
		cadView.setProdMode(4);
	}

	private void bindClicks() {
		printView.setOnClickListener(this::onPrintClick);
		outerModeText.setOnClickListener(this::onOuterModeClick);
		griderModeText.setOnClickListener(this::onGriderModeClick);
		invertModeText.setOnClickListener(this::onInvertModeClick);
		sashModeText.setOnClickListener(this::onSashModeClick);
		beadModeText.setOnClickListener(this::onBeadModeClick);
		plateModeText.setOnClickListener(this::onPlateModeClick);
	}

	private void drawOnStart() {
		// Before the view's first layout, the draw is queued with post so it runs later on the UI
		// thread; after that, it runs at once. This runs on every onStart, so the door is handed
		// to the view again each time the dialog starts.
		if (!ViewCompat.isLaidOut(cadView)) {
			cadView.post(drawRunnable);
		} else {
			drawRunnable.run();
		}
	}

	private void bindViews(View view) {
		cadView = view.findViewById(R.id.cad_main);
		printView = view.findViewById(R.id.iv_design_print);
		outerModeText = view.findViewById(R.id.tv_mode_outer);
		invertModeText = view.findViewById(R.id.tv_mode_invert);
		sashModeText = view.findViewById(R.id.tv_mode_sash);
		beadModeText = view.findViewById(R.id.tv_mode_bead);
		plateModeText = view.findViewById(R.id.tv_mode_plate);
		griderModeText = view.findViewById(R.id.tv_mode_grider);
		prodGuideText = view.findViewById(R.id.tv_prod_guide);
	}

	public static ProductDialog newInstance(GDoor door) {
		ProductDialog fragment = new ProductDialog();
		// The door is kept only on this instance, not in an argument Bundle.
		fragment.door = door;
		return fragment;
	}

	// Tô sáng chế độ được chọn và hiện dòng hướng dẫn tương ứng
	private void selectMode(int mode)
	{
		// Needs an attached context for colors and strings. All six labels are first reset to the
		// primary color, and resource id 0 removes each background. Then the chosen label gets
		// white text, the solid background and its guide string. A mode outside 0 to 5 leaves
		// every label unselected and the guide text unchanged.
		int unSelectedColor = context.getResources().getColor(R.color.colorPrimary);
		int onSelectedColor = context.getResources().getColor(R.color.white);
		outerModeText.setTextColor(unSelectedColor);
		griderModeText.setTextColor(unSelectedColor);
		invertModeText.setTextColor(unSelectedColor);
		sashModeText.setTextColor(unSelectedColor);
		beadModeText.setTextColor(unSelectedColor);
		plateModeText.setTextColor(unSelectedColor);

		outerModeText.setBackgroundResource(0);
		griderModeText.setBackgroundResource(0);
		invertModeText.setBackgroundResource(0);
		sashModeText.setBackgroundResource(0);
		beadModeText.setBackgroundResource(0);
		plateModeText.setBackgroundResource(0);

		int selectedColor = onSelectedColor;
		int bgId = R.drawable.bg_primary_solid;

		switch (mode)
		{

			case 0:
				outerModeText.setTextColor(selectedColor);
				outerModeText.setBackgroundResource(bgId);
				prodGuideText.setText(context.getResources().getString(R.string.hd_khung_bao));
				break;
			case 1:
				invertModeText.setTextColor(selectedColor);
				invertModeText.setBackgroundResource(bgId);
				prodGuideText.setText(context.getResources().getString(R.string.hd_lat_khuon));
				break;
			case 2:
				sashModeText.setTextColor(selectedColor);
				sashModeText.setBackgroundResource(bgId);
				prodGuideText.setText(context.getResources().getString(R.string.hd_canh));
				break;
			case 3:
				beadModeText.setTextColor(selectedColor);
				beadModeText.setBackgroundResource(bgId);
				prodGuideText.setText(context.getResources().getString(R.string.hd_nep));
				break;
			case 4:
				plateModeText.setTextColor(selectedColor);
				plateModeText.setBackgroundResource(bgId);
				prodGuideText.setText(context.getResources().getString(R.string.hd_kinh));
				break;
			case 5:
				griderModeText.setTextColor(selectedColor);
				griderModeText.setBackgroundResource(bgId);
				prodGuideText.setText(context.getResources().getString(R.string.hd_noi_khung));
				break;
		}
	}

	private void setupToolbar(View view) {
		toolbar = view.findViewById(R.id.toolbar_prod);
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
		View view = inflater.inflate(R.layout.df_prod, container, false);
		setupToolbar(view);
		bindViews(view);
		// Sets only the highlight and guide text; cadView's production mode is left alone until a
		// label is clicked. selectMode needs the views from bindViews and the context from
		// onAttach.
		selectMode(0);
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
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		drawOnStart();
	}
}
