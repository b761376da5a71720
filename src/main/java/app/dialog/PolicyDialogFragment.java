/*
 * Shows a full-screen list of policy items fetched through ApiClient. The view setup builds a
 * RecyclerView whose adapter shares the policies list, and every onStart runs loadPolicies, which
 * empties that list and refills it from the callback. A generation counter lets only the most
 * recent request's result reach the list, so overlapping requests cannot append twice.
 */
package app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.PolicyAdapter;
import app.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.PolicyItem;

public class PolicyDialogFragment extends DialogFragment {

    private Context context;
    private ApiClient presenter;
    private Toolbar toolbar;
    private PolicyAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * The same list instance is handed to the adapter in setupAdapter, so it must be changed in
     * place and never reassigned for notifyDataSetChanged to show the new items.
     */
    private ArrayList<PolicyItem> policies = new ArrayList<>();

    /**
     * Incremented at the start of each load; a callback whose captured value no longer matches
     * belongs to a superseded request. For example, two starts give generations 1 and 2, and a
     * late reply for 1 is dropped.
     */
    private int loadGeneration;

    private void setupAdapter() {
        adapter = new PolicyAdapter(context, policies);
        recyclerView.setAdapter(adapter);
    }

    private void configureRecyclerView() {
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(llm);
    }

    private void bindRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recyclerview_policy);
    }

    private final Runnable loadPolicies = new Runnable() {
        @Override
        public void run() {

            policies.clear();
            final int generation = ++loadGeneration;

            presenter.getPolicy2(new ApiClient.PolicyCallback() {
                @Override
                public void onSuccess(List<PolicyItem> fetchedPolicies) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    policies.addAll(fetchedPolicies);
                    adapter.notifyDataSetChanged();
                }

                // Errors are ignored, so a failed load leaves the list empty after the clear
                // above.
                @Override
                public void onError(int code, String message) {

                }
            });
        }
    };

    public static PolicyDialogFragment newInstance() {
        return new PolicyDialogFragment();
    }

    private void setupToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbar_policy);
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

        // Relies on onAttach having stored the context, which the fragment lifecycle runs before
        // onCreate.
        this.presenter = new ApiClient(this.context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.df_policy, container, false);

        setupToolbar(view);

        bindRecyclerView(view);
        configureRecyclerView();
        setupAdapter();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    public void onStart() {
        super.onStart();


        loadPolicies.run();
    }
}
