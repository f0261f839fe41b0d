// Stand-in for the map clusterer library's Clusterable (not served here): a point the clusterer can
// place.
package io.nlopez.clusterer;

import com.google.android.gms.maps.model.LatLng;

public interface Clusterable {
    LatLng getPosition();
}
