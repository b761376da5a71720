/*
 * Lists Door objects in a RecyclerView. Rows are DoorViewHolder instances inflated from
 * itemlayout_door, and one DoorListener is shared by every row. Each row is bound to the door at
 * its position, and the row count follows the size of the caller's list.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapters.DoorViewHolder;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.Door;

public class DoorListAdapter extends RecyclerView.Adapter<DoorViewHolder> {

    private ArrayList<Door> doors;
    private Context context;
    private LayoutInflater inflater;
    private DoorViewHolder.DoorListener listener;

    public DoorListAdapter(Context context, ArrayList<Door> doors, DoorViewHolder.DoorListener listener){
        this.context = context;
        this.doors = doors;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public DoorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.itemlayout_door, viewGroup, false);
        return new DoorViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(DoorViewHolder doorViewHolder, int i) {
        Door dr = doors.get(i);
        // A null entry is skipped, so a recycled holder keeps showing the door it last displayed.
        if(dr != null){
            doorViewHolder.bind(dr);
        }
    }

    @Override
    public int getItemCount() {
        return doors.size();
    }
}
