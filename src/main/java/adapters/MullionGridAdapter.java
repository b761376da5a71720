/*
 * Supplies grid cells for a set of mullion options, each showing an icon resource and a name taken
 * from an OptionItem. Cells come from griditem_mullion and are reused when the grid passes one
 * back.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import models.OptionItem;
import vn.rensaza.rensaza_dowes.R;

public class MullionGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<OptionItem> mullions;
    /**
     * Fetched once from the Context's layout inflater service and reused for every cell.
     */
    private final LayoutInflater inflater;

    public MullionGridAdapter(Context context, ArrayList<OptionItem> mullions){
        this.context = context;
        this.mullions = mullions;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mullions.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null)
            view = inflater.inflate(R.layout.griditem_mullion, null);

        OptionItem mullion = mullions.get(i);

        //get components
        ImageView grid_Icon = view.findViewById(R.id.iv_grid_icon);
        TextView grid_Label = view.findViewById(R.id.tv_grid_name);

        // Both widgets are set on every call, so a recycled cell shows only the current option.
        grid_Icon.setImageResource(mullion.imageResId);
        grid_Label.setText(mullion.name);

        return view;
    }
}
