/*
 * Shows branches in a vertical RecyclerView list. Each new branch list or location is passed to
 * the BranchAdapter together with the ordered flag. prepareView wires the adapter, layout manager
 * and divider, and expects branchListView and branchAdapter to be set first.
 */
package com.jalvivio.fragment;

import android.location.Location;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalvivio.R;
import com.jalvivio.adapter.BranchAdapter;
import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.response.BranchesResponse;
import com.jalvivio.view.DividerItemDecoration;

import java.util.List;

public class BranchListFragment extends AbstractBranchFragment {

    /**
     * Defaults to false and can be replaced by the "ordered" fragment argument. It is forwarded on
     * every adapter bind.
     */
    Boolean ordered = false;

    RecyclerView branchListView;
    BranchAdapter branchAdapter;

    @Override
    public Trackers.Screen getScreen() {
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.BRANCHES_LIST)
                .addParams(new TrackParams.ScreenSubname("TODO"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void prepareView() {
        branchListView.setAdapter(branchAdapter);
        // Declares that adapter changes do not resize the RecyclerView itself, which lets it skip
        // relayout of the whole list.
        branchListView.setHasFixedSize(true);
        branchListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        branchListView.addItemDecoration(
                new DividerItemDecoration(ContextCompat.getDrawable(getActivity(), R.drawable.list_item_divider)));
    }

    @Override
    protected void update(Location location) {
        branchAdapter.bind(location, ordered);
    }

    @Override
    protected void update(List<BranchesResponse.Branch> branches) {
        branchAdapter.bind(branches, ordered);
    }
}
