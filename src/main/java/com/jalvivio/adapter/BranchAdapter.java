/*
 * Lists store branches in a RecyclerView, binding each row with the last known location and
 * posting a BranchSelectEvent when a row is tapped. Either bind overload re-sorts the whole list
 * and then notifies the view, so both new branches and a new location reorder the rows. Sorting is
 * by name unless distance ordering is asked for and a location is known.
 */
package com.jalvivio.adapter;

import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivio.event.BranchSelectEvent;
import com.jalvivio.response.BranchesResponse;
import com.jalvivio.view.BranchItemView;
import com.jalvivio.view.BranchItemView_;
import com.jalvivio.view.ViewWrapper;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BranchAdapter extends RecyclerViewAdapterBase<BranchesResponse.Branch, BranchItemView> {
    /**
     * Last location passed to bind; it stays null until one arrives, and while it is null the list
     * is sorted by name.
     */
    Location location;

    @Override
    protected BranchItemView onCreateItemView(ViewGroup parent, int viewType) {
        return BranchItemView_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<BranchItemView> holder, int position) {
        final BranchesResponse.Branch branch = items.get(position);
        BranchItemView branchView = holder.getView();
        branchView.bind(branch, location);
        branchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jalvivioBus.post(new BranchSelectEvent(branch));
            }
        });
    }

    public void bind(List<BranchesResponse.Branch> branches, boolean ordered) {
        items.clear();
        items.addAll(branches);

        order(ordered);

        notifyDataSetChanged();
    }

    /**
     * Keeps the current branches and only re-sorts them for the new location.
     */
    public void bind(Location location, boolean ordered) {
        this.location = location;

        order(ordered);
        notifyDataSetChanged();
    }

    private void order(boolean ordered) {
        // Distance order needs a location, so ordered=true with a null location still falls back
        // to name order.
        if (!ordered || location == null) {
            Collections.sort(items, new Comparator<BranchesResponse.Branch>() {
                // A locale-aware Collator, so names compare by the device's language rules rather
                // than by raw character codes.
                private Collator collator = Collator.getInstance();

                @Override
                public int compare(BranchesResponse.Branch lhs, BranchesResponse.Branch rhs) {
                    return collator.compare(lhs.getName(), rhs.getName());
                }
            });
        } else {
            Collections.sort(items, new Comparator<BranchesResponse.Branch>() {
                @Override
                public int compare(BranchesResponse.Branch lhs, BranchesResponse.Branch rhs) {
                    // A branch without coordinates counts as distance 0, so it sorts ahead of
                    // branches that have coordinates.
                    Float lhsDistance = 0f;
                    if (lhs.getLatitude() != null && lhs.getLongitude() != null) {
                        Location lhsLocation = new Location("lhs");
                        lhsLocation.setLatitude(lhs.getLatitude().floatValue());
                        lhsLocation.setLongitude(lhs.getLongitude().floatValue());
                        lhsDistance = lhsLocation.distanceTo(location);
                    }

                    Float rhsDistance = 0f;
                    if (rhs.getLatitude() != null && rhs.getLongitude() != null) {
                        Location rhsLocation = new Location("rhs");
                        rhsLocation.setLatitude(rhs.getLatitude().floatValue());
                        rhsLocation.setLongitude(rhs.getLongitude().floatValue());
                        rhsDistance = rhsLocation.distanceTo(location);
                    }

                    //Order alphabetically if both branches don't contains locations
                    if (lhsDistance.equals(0f) && rhsDistance.equals(0f)) {
                        // Both distances are 0 (no coordinates, or exactly at the location): names
                        // then compare with plain String.compareTo, which is case-sensitive,
                        // unlike the Collator used for name order.
                        return lhs.getName().compareTo(rhs.getName());
                    } else {
                        // Nearer comes first: branches 1200 m and 300 m away sort as 300 then
                        // 1200.
                        return lhsDistance.compareTo(rhsDistance);
                    }
                }
            });
        }
    }
}
