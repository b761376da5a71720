/*
 * Builds grid cells for a list of OptionItemStr entries, showing only each entry's icon from
 * griditem_series. setOptions swaps the list and refreshes the grid. Each cell also holds a marker
 * image, which getView hides on every call.
 */
package adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;

public class OptionGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<OptionItemStr> options;
    private LayoutInflater inflater;


    public OptionGridAdapter(Context context, ArrayList<OptionItemStr> options){
        this.context = context;
        this.options = options;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the new list by reference and makes the grid rebuild its cells.
     */
    public void setOptions(ArrayList<OptionItemStr> options){
        this.options = options;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return options.size();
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
            view = inflater.inflate(R.layout.griditem_series, null);

        OptionItemStr item = options.get(i);

        ImageView imageView = view.findViewById(R.id.iv_grid_icon);
        ImageView imageViewLocked = view.findViewById(R.id.iv_not_licensed);
        // If setImageResource raises NotFoundException, the error is logged and a recycled cell
        // keeps its earlier image.
        try{
            imageView.setImageResource(item.icon);
        }catch (Resources.NotFoundException ex){
            ex.printStackTrace();
        }

        // The marker is hidden on every call, so no cell shows it, even a reused one.
        imageViewLocked.setVisibility(View.GONE);//Hide the not-licensed marker

        return view;
    }
}
