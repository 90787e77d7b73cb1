// Stands in for the Places SDK's PlacesClient (com.google.android.libraries.places.api.net.PlacesClient).
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {
    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);
}
