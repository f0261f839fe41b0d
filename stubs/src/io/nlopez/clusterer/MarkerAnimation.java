// Stand-in for the map clusterer library's MarkerAnimation (not served here): applies an alpha to a
// marker as it appears.
package io.nlopez.clusterer;

import com.google.android.gms.maps.model.Marker;

public interface MarkerAnimation {
    void animateMarker(Marker marker, float alpha);
}
