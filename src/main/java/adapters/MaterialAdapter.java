/*
 * Shows Material entries in a RecyclerView. Rows inflate from itemlayout_material, and each
 * MaterialViewHolder gets the Context, the constant true and a shared MaterialListener. Each bind
 * passes the material at the row's position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapters.MaterialViewHolder;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.Material;

public class MaterialAdapter extends RecyclerView.Adapter<MaterialViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Material> materials;
    private MaterialViewHolder.MaterialListener listener;

    public MaterialAdapter(Context context, ArrayList<Material> materials, MaterialViewHolder.MaterialListener listener){
        this.context = context;
        this.materials = materials;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(MaterialViewHolder holder, int position) {
        // Binding is skipped while the list is empty; when the list is not empty, the position
        // must lie within it or get throws.
        if(!materials.isEmpty())
            holder.bind(materials.get(position));
    }

    @Override
    public MaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.itemlayout_material, parent, false);
        return new MaterialViewHolder(context, view, true, listener);
    }

    @Override
    public int getItemCount() {
        return materials.size();
    }
}
