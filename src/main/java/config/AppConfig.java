package config;

import android.content.Context;

/**
 * What the variant (chosen by its package name) shows and offers.
 */
public final class AppConfig {

    /**
     * getInstance returns null until this is assigned.
     */
    public static AppConfig instance;

    public final boolean cloudServiceEnabled;
    public final boolean webServiceEnabled;
    public final boolean defaultEnabled;
    public final boolean showCategoryColor;
    public final boolean showCategory;
    public final boolean showSubtitle;
    public final boolean showUrl;
    public final boolean showWebsiteLinks;
    public final boolean showElevation;
    public final boolean showFee;
    public final boolean showDrinkingWater;
    public final boolean hideUnnamed;

    public AppConfig(Context context) {
        String name = context.getPackageName();
        // Flags come from substrings of the package name, so a name matching several variants
        // turns on every flag that matches.
        boolean knowledge = name.contains("knowledgelocator");
        // The encyclopedia variant's places are web pages already, so no web search is offered.
        cloudServiceEnabled = knowledge;
        webServiceEnabled = true;
        // The car shows its disclaimer until "continue" stores false (ScreenActionListener).
        defaultEnabled = true;
        showCategoryColor = name.contains("aroundme");
        showCategory = name.contains("aroundme");
        showSubtitle = knowledge;
        showUrl = knowledge;
        showWebsiteLinks = !knowledge;
        showElevation = name.contains("hikinglocator");
        // Example: a package name containing "aroundme" shows category, category color and fee.
        showFee = name.contains("waterlocator") || name.contains("aroundme");
        showDrinkingWater = name.contains("waterlocator");
        // Places without a name are hidden only for the transport and hiking variants.
        hideUnnamed = name.contains("transportlocator") || name.contains("hikinglocator");
    }

    public static AppConfig getInstance() {
        return instance;
    }
}
