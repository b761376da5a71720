/*
 * Fills a grid of door templates in which each cell shows a door's name and draws its graphicBody
 * in a CadMain view. setDoors swaps the backing list and asks the grid to redraw. getView reuses a
 * cell when the grid offers one.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.custom_views.CadMain;

public class DoorTemplateAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Door> doors;
    private LayoutInflater inflater;

    public DoorTemplateAdapter(Context context, ArrayList<Door> doors){
        this.context = context;
        this.doors = doors;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the new list by reference; notifyDataSetChanged makes the grid call getCount again
     * and rebuild the visible cells.
     */
    public void setDoors(ArrayList<Door> doors){
        this.doors = doors;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return doors.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        // The position also serves as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only a missing convertView causes inflation; a recycled cell is refilled below.
        if(view == null)
            view = inflater.inflate(R.layout.griditem_template, null);
        Door door = doors.get(i);

        //get wigets
        TextView tvDoorCode = view.findViewById(R.id.tv_template_code);
        CadMain cadMain = view.findViewById(R.id.cad_template);

        //Set Content
        tvDoorCode.setText(door.name);

        cadMain.setDrawingType(4);
        cadMain.setModel(door.graphicBody);
        cadMain.setViewPadding(8f);
        // The model on a reused CadMain has just changed, so it is asked to redraw.
        cadMain.invalidate();

        return view;
    }
}
