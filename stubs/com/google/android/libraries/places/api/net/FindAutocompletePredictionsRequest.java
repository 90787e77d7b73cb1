// Stands in for the Places SDK's FindAutocompletePredictionsRequest (com.google.android.libraries.places.api.net).
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.TypeFilter;

public final class FindAutocompletePredictionsRequest {
    private final String query;
    private final String country;
    private final TypeFilter typeFilter;

    FindAutocompletePredictionsRequest(String query, String country, TypeFilter typeFilter) {
        this.query = query;
        this.country = country;
        this.typeFilter = typeFilter;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return query;
    }

    public String getCountry() {
        return country;
    }

    public TypeFilter getTypeFilter() {
        return typeFilter;
    }

    public static final class Builder {
        private String query;
        private String country;
        private TypeFilter typeFilter;

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        /**
         * The filter is stored, but Places here never reads it.
         */
        public Builder setTypeFilter(TypeFilter typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(query, country, typeFilter);
        }
    }
}
