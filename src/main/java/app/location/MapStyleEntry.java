package app.location;

import android.graphics.Color;

import app.database.PoiDatabase;
import errors.InvalidValueException;

/**
 * Information about the map style of a country.
 * <p>
 * The color as hex string or as integer value is an ARGB color.
 * The ARGB format has 8-bits for each of the alpha, red, green and blue channels.
 * <p>
 * With 0xAARRGGBB the alpha channel
 * is the most significant byte (0xAA), followed by three bytes red (0xRR), green (0xGG) and
 * blue (0xBB).
 */
public final class MapStyleEntry {

    public final PoiDatabase key;
    public final MapStyle style;

    public MapStyleEntry(PoiDatabase key, MapStyle style) {
        this.key = key;
        this.style = style;
    }

    /**
     * The four text arguments are required; colors are parsed with Color.parseColor. Parse
     * failures and an out-of-range factor are all reported as InvalidValueException.
     */
    public static MapStyleEntry parse(String maxCountry, String maxSubCountry, String shortName, String longName,
                               String textHexOrRGB, String hexOrRGB, String factorHexOrRGB, String factory) throws InvalidValueException {
        if (maxCountry == null) {
            throw new InvalidValueException("country must not be null");
        } else if (maxSubCountry == null) {
            throw new InvalidValueException("name must not be null");
        } else if (shortName == null) {
            throw new InvalidValueException("narrowText must not be null");
        } else if (longName == null) {
            throw new InvalidValueException("wideText must not be null");
        }
        float factoryFloat = 0.5F;
        // Only text receives the initializer here; color and shade are assigned in the try block.
        int color, shade, text = 0xFFFFFFFF; // #FFFFFF
        try {
            color = Color.parseColor(hexOrRGB);
            if (factorHexOrRGB != null) {
                shade = Color.parseColor(factorHexOrRGB);
                if (factory != null) {
                    factoryFloat = Float.parseFloat(factory);
                    // The factor must lie in the range 0 to 1 and defaults to 0.5 when not given.
                    if (factoryFloat < 0 || factoryFloat > 1) {
                        throw new InvalidValueException("colorSecondaryFactory must be >= 0.0 and <= 1.0");
                    }
                }
            } else {
                // With no secondary color the factor is never parsed and stays 0.5.
                shade = 0;
            }
            if (textHexOrRGB != null) {
                text = Color.parseColor(textHexOrRGB);
            }
        } catch (Exception e) {
            throw new InvalidValueException(e.getMessage());
        }
        return new MapStyleEntry(
                new PoiDatabase(maxCountry, maxSubCountry),
                new MapStyle(shortName, longName, color, text, shade, factoryFloat)
        );
    }

}
