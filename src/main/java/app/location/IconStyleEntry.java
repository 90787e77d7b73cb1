package app.location;

import android.graphics.Color;

import app.data.PoiDatabase;
import errors.InvalidValueException;

/**
 * One <icon> entry of the icon config: the type and label patterns (attributes country and name)
 * and the style of the icons for places that match.
 * <p>
 * The color as hex string or as integer value is an ARGB color.
 * The ARGB format has 8-bits for each of the alpha, red, green and blue channels.
 * <p>
 * With 0xAARRGGBB the alpha channel
 * is the most significant byte (0xAA), followed by three bytes red (0xRR), green (0xGG) and
 * blue (0xBB).
 */
public final class IconStyleEntry {

    public final PoiDatabase key;
    public final IconStyle style;

    public IconStyleEntry(PoiDatabase key, IconStyle style) {
        this.key = key;
        this.style = style;
    }

    /**
     * The four text arguments are required; colors are parsed with Color.parseColor. Parse
     * failures and an out-of-range factor are all reported as InvalidValueException.
     */
    public static IconStyleEntry parse(String country, String name, String text, String wideText,
                               String colorText, String colorPrimary, String colorSecondary, String colorSecondaryFactor) throws InvalidValueException {
        if (country == null) {
            throw new InvalidValueException("country must not be null");
        } else if (name == null) {
            throw new InvalidValueException("name must not be null");
        } else if (text == null) {
            throw new InvalidValueException("narrowText must not be null");
        } else if (wideText == null) {
            throw new InvalidValueException("wideText must not be null");
        }
        float secondaryFactor = 0.5F;
        // Only textColor receives the initializer here; primaryColor and secondaryColor are assigned
        // in the try block.
        int primaryColor, secondaryColor, textColor = Color.WHITE;
        try {
            // colorPrimary has no null check above. A null or malformed value makes parseColor
            // throw, and the catch turns that into InvalidValueException. For example, "#FF0000"
            // gives 0xFFFF0000, because a six-digit color gets alpha FF.
            primaryColor = Color.parseColor(colorPrimary);
            if (colorSecondary != null) {
                secondaryColor = Color.parseColor(colorSecondary);
                if (colorSecondaryFactor != null) {
                    // NumberFormatException from text such as "abc" is caught below and rethrown
                    // as InvalidValueException.
                    secondaryFactor = Float.parseFloat(colorSecondaryFactor);
                    // The factor must lie in the range 0 to 1 and defaults to 0.5 when not given.
                    if (secondaryFactor < 0 || secondaryFactor > 1) {
                        // Thrown inside the try, so it is caught below and rethrown with the same
                        // message.
                        throw new InvalidValueException("colorSecondaryFactory must be >= 0.0 and <= 1.0");
                    }
                }
            } else {
                // With no secondary color the factor is never parsed and stays 0.5.
                secondaryColor = 0;
            }
            if (colorText != null) {
                // An absent text color keeps Color.WHITE.
                textColor = Color.parseColor(colorText);
            }
        } catch (Exception e) {
            // Only the message is kept. The original exception type and its cause are not passed
            // on.
            throw new InvalidValueException(e.getMessage());
        }
        // The patterns are compiled here, outside the try block, so a malformed country or name
        // regex throws PatternSyntaxException rather than InvalidValueException.
        return new IconStyleEntry(
                new PoiDatabase(country, name),
                new IconStyle(text, wideText, primaryColor, textColor, secondaryColor, secondaryFactor)
        );
    }

}
