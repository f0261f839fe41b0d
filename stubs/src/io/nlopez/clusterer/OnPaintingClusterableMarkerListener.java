// Stand-in for the map clusterer library's OnPaintingClusterableMarkerListener (not served here).
package io.nlopez.clusterer;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public interface OnPaintingClusterableMarkerListener<T extends Clusterable> {
    void onMarkerCreated(Marker marker, T clusterable);

    MarkerOptions onCreateMarkerOptions(T clusterable);
}
