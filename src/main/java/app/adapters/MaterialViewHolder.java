/*
 * Shows one material line whose layout depends on material.group. Group 0 is a frame profile, with
 * weight, thickness, a profile drawing and a frame drawing. Group 1 is glass, with an icon, area
 * and a glass drawing. Groups 2 and 4 show an icon and a unit only. The profile drawing goes
 * through profileData and applyRunnable, so it can be applied after layout. Code taps are reported
 * to MaterialListener only when the holder was created clickable.
 */
package app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.Material;
import vn.rensaza.rensaza_dowes.business_models.ProfileData;
import vn.rensaza.rensaza_dowes.custom_views.CadMaterial;
import vn.rensaza.rensaza_dowes.custom_views.CadProfile;
import vn.rensaza.rensaza_dowes.services.Util;

public class MaterialViewHolder extends RecyclerView.ViewHolder {
    private TextView nameText, codeText, qtyText, noteText, unitText, weightText, weightUnitText, thkText;
    private ImageView imageView;
    private CadProfile profileView;
    private CadMaterial frameView, glassView;
    private View layoutThk;
    private MaterialListener listener;
    private Context context;

    /**
     * The listener is stored even when isClickable is false. In that case no click handler is
     * attached and the listener is never called.
     */
    public MaterialViewHolder(Context context, View itemView, boolean isClickable, MaterialListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        layoutThk = itemView.findViewById(R.id.lay_material_thk);
        nameText = itemView.findViewById(R.id.tv_material_name);
        noteText = itemView.findViewById(R.id.tv_material_note);
        profileView = itemView.findViewById(R.id.cad_profile);
        frameView = itemView.findViewById(R.id.cad_frame);
        glassView = itemView.findViewById(R.id.cad_glass);
        imageView = itemView.findViewById(R.id.iv_material_image);
        codeText = itemView.findViewById(R.id.tv_cutting_code);
        qtyText = itemView.findViewById(R.id.tv_cutting_qty);
        unitText = itemView.findViewById(R.id.tv_material_unit);
        weightText = itemView.findViewById(R.id.tv_material_weight);
        weightUnitText = itemView.findViewById(R.id.tv_material_weight_unit);
        thkText = itemView.findViewById(R.id.tv_material_thk);

        if (isClickable) {
            codeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCodeClick(getAdapterPosition());
                }
            });
        }
    }

    public interface MaterialListener {
        void onCodeClick(int position);
    }

    public void bind(Material material) {
        if (material == null) return;

        // Group 1 and groups 2 and 4 later overwrite this code with "---", so only group 0 shows
        // the real code.
        codeText.setText(material.code);
        qtyText.setText(String.valueOf(material.quantity));

        // Resources.NotFoundException from a string or image lookup stops the rest of the bind.
        // Views not yet set then keep the state of the previously bound item.
        try {

            // The row number shown is getLayoutPosition() plus one, so 0 gives "1 - " followed by the name.
            int pos = getLayoutPosition();
            // The note is hidden first on every bind. Only group 0 with shape code 1 and group 1
            // with a shape code above 0 turn it back on.
            noteText.setVisibility(View.GONE);
            nameText.setText("".concat(String.valueOf(pos + 1)).concat(" - ").concat(material.name));

            int sc = material.shapeCode;

            // Only groups 0, 1, 2 and 4 are handled. Any other group leaves the drawings, weight
            // and thickness as an earlier bind left them.
            switch (material.group) {

                // frame profile
                case 0:
                {
                    // The note joins the radius, width and height, each formatted by
                    // Util.formatNumber with a precision argument of 0.
                    if (sc == 1) {
                        noteText.setVisibility(View.VISIBLE);
                        String cont = "*Uốn vòm R = ".concat(Util.formatNumber(material.radius, 0) + ", ").concat("WxH = ").concat(Util.formatNumber(material.width, 0)).concat("x").concat(Util.formatNumber(material.height, 0));
                        noteText.setText(cont);
                    }
                    imageView.setVisibility(View.GONE);

                    weightText.setVisibility(View.VISIBLE);
                    weightUnitText.setVisibility(View.VISIBLE);
                    // The weight comes from material.weight(), formatted with precision 2 and
                    // shown with the unit "kg".
                    weightText.setText(Util.formatNumber(material.weight(), 2));
                    weightUnitText.setText("kg");

                    unitText.setText(context.getResources().getString(R.string.cay));
                    layoutThk.setVisibility(View.VISIBLE);
                    thkText.setText(Util.formatNumber(material.thickness, 1));

                    profileView.setVisibility(View.VISIBLE);
                    // Stored for applyRunnable. It runs right away when ViewCompat.isLaidOut returns true
                    // and is posted to the view otherwise.
                    profileData = material.profile;
                    if (!ViewCompat.isLaidOut(profileView)) {
                        profileView.post(applyRunnable);
                    } else {
                        applyRunnable.run();
                    }

                    glassView.setVisibility(View.GONE);
                    frameView.setVisibility(View.VISIBLE);
                    frameView.setModel(material);
                    frameView.invalidate();
                    break;
                }

                // glass
                case 1:
                {
                    if (sc > 0) {
                        noteText.setVisibility(View.VISIBLE);
                        noteText.setText(context.getResources().getString(R.string.vom_tinh_phu));
                    }
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(material.iconResId);

                    codeText.setText("---");
                    weightText.setVisibility(View.VISIBLE);
                    weightUnitText.setVisibility(View.VISIBLE);

                    // The glass quantity shown is material.area(), formatted with precision 2 and
                    // shown in "m2".
                    weightText.setText(Util.formatNumber(material.area(), 2));
                    weightUnitText.setText("m2");

                    unitText.setText(context.getResources().getString(R.string.tam));
                    layoutThk.setVisibility(View.GONE);
                    profileView.setVisibility(View.GONE);

                    frameView.setVisibility(View.GONE);
                    glassView.setVisibility(View.VISIBLE);
                    glassView.setModel(material);
                    glassView.invalidate();
                    break;
                }

                // These groups hide weight, thickness and all three drawings, and take their unit
                // from material.unit instead of a string resource.
                case 2:
                case 4:
                {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(material.iconResId);
                    codeText.setText("---");
                    unitText.setText(material.unit);
                    weightText.setVisibility(View.GONE);
                    weightUnitText.setVisibility(View.GONE);
                    layoutThk.setVisibility(View.GONE);
                    profileView.setVisibility(View.GONE);
                    frameView.setVisibility(View.GONE);
                    glassView.setVisibility(View.GONE);
                    break;
                }
            }
        } catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * Declared after bind but shared with it. applyRunnable reads it and then resets it to null.
     */
    private ProfileData profileData;

    /**
     * Applies the stored profile once and then clears it. If bind runs again before a posted run,
     * the newer profile is the one drawn.
     */
    private final Runnable applyRunnable = new Runnable() {
        @Override
        public void run() {
            if (profileData != null) {
                profileView.setProfile(0, profileData);
                profileView.invalidate();
                profileData = null;
            }
        }
    };
}
