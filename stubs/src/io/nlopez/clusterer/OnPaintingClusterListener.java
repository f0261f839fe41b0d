// Stand-in for the map clusterer library's OnPaintingClusterListener (not served here).
package io.nlopez.clusterer;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public interface OnPaintingClusterListener {
    void onMarkerCreated(Marker marker, Cluster cluster);

    MarkerOptions onCreateClusterMarkerOptions(Cluster cluster);
}
