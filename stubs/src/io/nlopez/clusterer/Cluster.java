// Stand-in for the map clusterer library's Cluster (not served here): nearby points shown as one
// marker at their centre.
package io.nlopez.clusterer;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Cluster {

    private final List<Clusterable> items;

    Cluster(List<? extends Clusterable> items) {
        this.items = new ArrayList<>(items);
    }

    public int getWeight() {
        return items.size();
    }

    public LatLng getCenter() {
        double latitude = 0;
        double longitude = 0;
        for (Clusterable item : items) {
            latitude += item.getPosition().latitude;
            longitude += item.getPosition().longitude;
        }
        return new LatLng(latitude / items.size(), longitude / items.size());
    }
}
