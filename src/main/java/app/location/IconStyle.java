/*
 * Groups the values of one icon style into final fields that only the constructor sets, so a style
 * cannot change after it is created. The constructor takes its arguments in field order.
 */
package app.location;

/**
 * Display texts and ARGB colors of one icon style from the icon config.
 */
public final class IconStyle {

    public final String narrowText;
    public final String wideText;
    public final int primaryColor;
    public final int textColor;
    public final int secondaryColor;
    public final float secondaryFactor;

    public IconStyle(String narrowText, String wideText, int primaryColor, int textColor, int secondaryColor, float secondaryFactor) {
        this.narrowText = narrowText;
        this.wideText = wideText;
        this.primaryColor = primaryColor;
        this.textColor = textColor;
        this.secondaryColor = secondaryColor;
        this.secondaryFactor = secondaryFactor;
    }

}
