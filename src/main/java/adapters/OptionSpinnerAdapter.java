/*
 * Backs a spinner with OptionItemStr entries and renders each one as a single text row from
 * sp_des. A row's label comes from a string resource when the entry has a non-zero nameId, and
 * from its plain name otherwise. The drop-down list uses the same row view.
 */
package adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;

/**
 * Adapter use for spinner
 */
public class OptionSpinnerAdapter extends BaseAdapter{

    private List<OptionItemStr> options;
    private Context context;
    private LayoutInflater inflater;

    public OptionSpinnerAdapter(Context context, List<OptionItemStr> options){
        this.options = options;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the entry itself, so a caller can cast the selected item back to OptionItemStr.
        return options.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null)
            view = inflater.inflate(R.layout.sp_des, viewGroup, false);
        OptionItemStr item = options.get(i);

        TextView name = view.findViewById(R.id.tv_spinner);
        // Example: an entry with nameId 0 falls to the else branch and shows its name; any other
        // value is looked up in the app's string resources.
        if(item.nameId != 0) {
            try {
                name.setText(context.getResources().getString(item.nameId));
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            }
        }
        else{
            name.setText(item.name);
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // BaseAdapter's default drop-down view calls getView, so rows in the open list look the
        // same as the closed spinner.
        return super.getDropDownView(position, convertView, parent);
    }
}
