/*
 * Puts PolicyItem entries in a RecyclerView, using itemlayout_policy rows wrapped by
 * PolicyViewHolder. Each row is bound to the policy at its position. Holders get only the view,
 * with no Context or listener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapters.PolicyViewHolder;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.PolicyItem;

public class PolicyAdapter
        extends RecyclerView.Adapter<PolicyViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<PolicyItem> policies;

    public PolicyAdapter(Context context, ArrayList<PolicyItem> policies){
        this.context = context;
        this.policies = policies;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(PolicyViewHolder holder, int position) {
        holder.bind(policies.get(position));
    }

    @Override
    public PolicyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.itemlayout_policy, parent, false);
        return new PolicyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counted from the caller's list on every call, so it follows any change the caller
        // reports.
        return policies.size();
    }
}
