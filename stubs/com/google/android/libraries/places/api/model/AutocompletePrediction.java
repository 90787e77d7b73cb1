// Stands in for the Places SDK's AutocompletePrediction (com.google.android.libraries.places.api.model.AutocompletePrediction).
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
    private final String fullText;

    public AutocompletePrediction(String fullText) {
        this.fullText = fullText;
    }

    /** The whole text; with a style given, the style covers it. */
    public SpannableString getFullText(CharacterStyle matchStyle) {
        SpannableString text = new SpannableString(fullText);
        // Styles the whole text; Places styles only the matched parts.
        if (matchStyle != null) {
            text.setSpan(matchStyle, 0, fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
