// Stands in for the Places SDK's Places (com.google.android.libraries.places.api.Places): autocomplete answered by android.location.Geocoder.
package com.google.android.libraries.places.api;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Places {
    private static String apiKey;
    private static final Executor executor = Executors.newSingleThreadExecutor();

    private Places() {
    }

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    /** Each prediction is a geocoded address, its lines joined; a country restriction filters by country code. */
    public static PlacesClient createClient(Context context) {
        if (apiKey == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        Geocoder geocoder = new Geocoder(context);
        // The type filter is ignored, and results are at most five geocoder addresses rather than
        // server predictions.
        return request -> Tasks.call(executor, () -> {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            List<Address> addresses = geocoder.getFromLocationName(request.getQuery(), 5);
            for (Address address : addresses == null ? new ArrayList<Address>() : addresses) {
                if (request.getCountry() != null && !request.getCountry().equalsIgnoreCase(address.getCountryCode())) {
                    continue;
                }
                StringBuilder text = new StringBuilder();
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    text.append(i > 0 ? ", " : "").append(address.getAddressLine(i));
                }
                predictions.add(new AutocompletePrediction(text.toString()));
            }
            return FindAutocompletePredictionsResponse.newInstance(predictions);
        });
    }
}
