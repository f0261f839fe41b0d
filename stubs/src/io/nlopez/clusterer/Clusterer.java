// Stand-in for the map clusterer library's Clusterer (not served here): keeps the points, groups
// those that fall in the same grid cell at the map's zoom (about 64 px of a 256 px tile), and adds one
// marker per point or group to the GoogleMap through the painting listeners. It regroups when the
// camera zoom changes.
package io.nlopez.clusterer;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Clusterer<T extends Clusterable> {

    public interface ClustererClickListener<T extends Clusterable> {
        void markerClicked(T marker);

        void clusterClicked(Cluster cluster);
    }

    private final GoogleMap map;
    private final List<T> points = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private boolean animationEnabled;
    private MarkerAnimation markerAnimation;
    private OnPaintingClusterableMarkerListener<T> onPaintingMarkerListener;
    private OnPaintingClusterListener onPaintingClusterListener;
    private float zoom;

    public Clusterer(Context context, GoogleMap map) {
        this.map = map;
        zoom = map.getCameraPosition().zoom;
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                if (position.zoom != zoom) {
                    zoom = position.zoom;
                    refresh();
                }
            }
        });
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public void setMarkerAnimation(MarkerAnimation markerAnimation) {
        this.markerAnimation = markerAnimation;
    }

    /** The stand-in map is never tapped, so there are no clicks to report. */
    public void setClustererListener(ClustererClickListener<T> clustererListener) {
    }

    public void setOnPaintingMarkerListener(OnPaintingClusterableMarkerListener<T> listener) {
        onPaintingMarkerListener = listener;
    }

    public void setOnPaintingClusterListener(OnPaintingClusterListener listener) {
        onPaintingClusterListener = listener;
    }

    public void addAll(List<T> items) {
        points.addAll(items);
        refresh();
    }

    public void clear() {
        points.clear();
        refresh();
    }

    private void refresh() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();

        double cell = 360.0 / Math.pow(2, zoom) / 4;
        Map<String, List<T>> groups = new LinkedHashMap<>();
        for (T point : points) {
            String key = (long) Math.floor(point.getPosition().latitude / cell) + ":"
                    + (long) Math.floor(point.getPosition().longitude / cell);
            if (!groups.containsKey(key)) {
                groups.put(key, new ArrayList<T>());
            }
            groups.get(key).add(point);
        }

        for (List<T> group : groups.values()) {
            if (group.size() == 1) {
                T point = group.get(0);
                MarkerOptions options = onPaintingMarkerListener != null
                        ? onPaintingMarkerListener.onCreateMarkerOptions(point)
                        : new MarkerOptions().position(point.getPosition());
                Marker marker = add(options);
                if (onPaintingMarkerListener != null) {
                    onPaintingMarkerListener.onMarkerCreated(marker, point);
                }
            } else {
                Cluster cluster = new Cluster(group);
                MarkerOptions options = onPaintingClusterListener != null
                        ? onPaintingClusterListener.onCreateClusterMarkerOptions(cluster)
                        : new MarkerOptions().position(cluster.getCenter());
                Marker marker = add(options);
                if (onPaintingClusterListener != null) {
                    onPaintingClusterListener.onMarkerCreated(marker, cluster);
                }
            }
        }
    }

    private Marker add(MarkerOptions options) {
        Marker marker = map.addMarker(options);
        markers.add(marker);
        if (animationEnabled && markerAnimation != null) {
            // Nothing is drawn, so the fade-in ends at once.
            markerAnimation.animateMarker(marker, 1f);
        }
        return marker;
    }
}
