/*
 * Supplies a RecyclerView with address rows: position 0 is drawn with a header view and every
 * other position with a list item view, both bound from the same items list. Tapping any row, the
 * header included, posts an AddressSelectEvent carrying that row's SavedAddress on the bus. The
 * context, items and jalvivioBus fields come from the base class and are filled in by the
 * generated subclass.
 */
package com.jalvivio.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.jalvivio.event.AddressSelectEvent;
import com.jalvivio.models.SavedAddress;
import com.jalvivio.view.AbstractAddressView;
import com.jalvivio.view.AddressHeaderView_;
import com.jalvivio.view.AddressListItem_;
import com.jalvivio.view.ViewWrapper;

public class AddressAdapter extends RecyclerViewAdapterBase<SavedAddress, AbstractAddressView> {
    @Override
    protected AbstractAddressView onCreateItemView(ViewGroup parent, int viewType) {
        AbstractAddressView abstractAddressView;
        // View type 0 is the header and 1 a normal row; these values must match getItemViewType,
        // and any other value throws.
        if (viewType == 0) {
            abstractAddressView = AddressHeaderView_.build(context);
        } else if (viewType == 1) {
            abstractAddressView = AddressListItem_.build(context);
        } else {
            throw new IllegalArgumentException("Unknown view type " + viewType);
        }
        return abstractAddressView;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<AbstractAddressView> holder, int position) {
        // The header is bound to items.get(0) like any other row, so it shows the first address
        // rather than an extra entry.
        final SavedAddress address = items.get(position);
        AbstractAddressView addressView = holder.getView();
        addressView.bind(address);
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jalvivioBus.post(new AddressSelectEvent(address));
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? 0 : 1;
    }

    /**
     * The first position shows the header view
     */
    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}
