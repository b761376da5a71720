/*
 * Backs a spinner with OptionItem entries shown as single text rows from sp_des. Each label comes
 * from a string resource when nameId is non-zero and from the plain name otherwise. The drop-down
 * uses the same row view through BaseAdapter's default.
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

import models.OptionItem;
import vn.rensaza.rensaza_dowes.R;

/**
 * Adapter use for spinner
 */
public class SpinnerAdapter extends BaseAdapter {

    private List<OptionItem> items;
    private Context context;
    private LayoutInflater inflater;

    public SpinnerAdapter(Context context, List<OptionItem> items){
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the OptionItem itself, so a selection callback can cast it back.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused, and only its text is refreshed below.
        if(view == null)
            view = inflater.inflate(R.layout.sp_des, viewGroup, false);
        OptionItem item = items.get(i);

        //get component
        TextView name = view.findViewById(R.id.tv_spinner);
        // Example: an item with nameId 0 shows item.name; an item with a non-zero id shows the
        // matching string resource.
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
        return super.getDropDownView(position, convertView, parent);
    }
}
