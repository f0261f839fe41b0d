/*
 * Indexes a viewed product with Branch and lists it on Google Search; init, transaction, flush,
 * event and time do nothing. view takes a Branch index record from the screen's product track
 * data, copies its id, URL, title, description and image into a public BranchUniversalObject, adds
 * its metadata, and lists it using the context inherited from the base class.
 */
package com.jalvivio.analytics;

import android.content.Context;

import com.jalvivio.aqt.R;
import com.jalvivio.entity.ProductDetail;
import com.jalvivio.utils.Util;

import io.branch.indexing.BranchUniversalObject;

public class BranchIndexer
        extends TrackerWrapper
{

    public BranchIndexer()
    {
    }

    @Override
    public boolean isModuleEnable(Context context)
    {
        // Enablement is read from a boolean resource rather than fixed in code.
        return context.getResources().getBoolean(R.bool.branch_module_enable);
    }

    /**
     * No setup is done; the tracking and client ids are ignored.
     */
    @Override
    public void init(String trackingId, String clientId)
    {
    }

    @Override
    public void view(Trackers.Screen screen)
    {
        TrackParams.ProductTrackDatas product = screen.getParams(TrackParams.ProductTrackDatas.class);
        if (product != null)
        {
            final ProductDetail.BranchIdxTrackerProductInfo obj = Util.getFirstInstance(product.getDatas(), ProductDetail.BranchIdxTrackerProductInfo.class);
            // A screen without a Branch index record is not indexed.
            if (obj != null)
            {
                ProductDetail.BranchIdxTrackerProductInfo.BranchTrackerData data = obj.getData();
                String canonicalIdentifier = data.getId();
                String canonicalUrl = data.getUrl();
                String title = data.getTitle();
                String description = data.getDescription();
                String img = data.getImg();
                BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                        .setCanonicalIdentifier(canonicalIdentifier)
                        .setCanonicalUrl(canonicalUrl)
                        .setTitle(title)
                        .setContentDescription(description)
                        .setContentImageUrl(img)
                        .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);

                // Metadata keys and values are stored as their toString text, so each value must
                // be non-null.
                for (Object key : data.getMetadata().keySet())
                {
                    Object value = data.getMetadata().get(key);
                    branchUniversalObject.addContentMetadata(key.toString(), value.toString());
                }
                // Uses the inherited context, which must be set before view runs.
                branchUniversalObject.listOnGoogleSearch(context);
            }
        }
    }

    @Override
    public void transaction(Trackers.Screen screen)
    {
    }

    @Override
    public void flush()
    {
    }

    @Override
    public void event(Trackers.Screen screen, Trackers.Category category, Trackers.Action action, String label, Trackers.EventType eventType)
    {
    }

    @Override
    public void time(Trackers.Screen screen, Trackers.Category category, long millis)
    {
    }
}
