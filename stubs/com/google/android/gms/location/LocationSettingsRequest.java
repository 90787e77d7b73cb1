// Stands in for Google Play services location's LocationSettingsRequest (com.google.android.gms.location.LocationSettingsRequest).
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class LocationSettingsRequest {
    final List<LocationRequest> requests;

    LocationSettingsRequest(List<LocationRequest> requests) {
        this.requests = requests;
    }

    public static final class Builder {
        private final ArrayList<LocationRequest> requests = new ArrayList<>();

        public Builder addAllLocationRequests(Collection<LocationRequest> requests) {
            this.requests.addAll(requests);
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<>(requests));
        }
    }
}
