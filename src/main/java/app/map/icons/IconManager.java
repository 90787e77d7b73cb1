/*
 * Process-wide registry that chooses marker icon sets for places. Construction loads rule entries
 * from a downloaded iconconfig.xml or, failing that, from a bundled asset. It then starts
 * IconConfigDownloader, whose completion calls loadConfig again to replace those entries. getIcon
 * scans the entries in order for the first one whose type and label patterns both match a place,
 * building that entry's drawable and bitmaps on first use. A label that matches no entry gets a
 * generated entry appended. The entries list is shared between getIcon and loadConfig, and
 * loadConfig may also ask AppState to refresh.
 */
package app.map.icons;

import de.alratia.osmlocator.R;
import common.AppLogger;

import app.compat.settings.PolymorphicWrapper;
import app.data.PoiDatabase;
import app.location.IconStyle;
import app.location.IconStyleEntry;
import app.location.MarkerIcons;
import app.location.PlaceInfo;
import app.places.AppState;
import app.poi.helpers.BitmapUtils;
import app.poi.helpers.PoiHelper;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

public final class IconManager {
    /**
     * getInstance throws until this field has been assigned.
     */
    public static IconManager instance;
    public final Context context;
    public final float density;
    public final MarkerIcons defaultIcon;
    /**
     * Ordered rules where the first match wins; after loadConfig each MarkerIcons starts with all
     * five slots null and getIcon fills them on demand.
     */
    public final ArrayList<Pair<IconStyleEntry, MarkerIcons>> entries = new ArrayList<>();

    public static IconManager getInstance() {
        IconManager iconManager = instance;
        if (iconManager != null) {
            return iconManager;
        }
        throw new IllegalArgumentException("IconManager.initInstance() must be called before IconManager.getInstance()");
    }

    public IconManager(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
        // Fallback set: both plain bitmap slots decode the same unknown pin, and both blurred
        // slots decode the same monochrome blurred pin.
        this.defaultIcon = new MarkerIcons(ContextCompat.getDrawable(context, R.drawable.ic_list_unknown), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pin_unknown), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pin_unknown), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pin_default_monochrome_blur), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pin_default_monochrome_blur));
        // Entries are loaded synchronously first so that getIcon has rules at once; the downloader
        // may replace them later.
        loadConfig();
        new IconConfigDownloader(this).execute(new Void[0]);
    }

    public final MarkerIcons getIcon(PlaceInfo place) {
        Context context = this.context;
        if (PoiHelper.isCategoryIconsEnabled(context)) {
            Iterator<Pair<IconStyleEntry, MarkerIcons>> it = this.entries.iterator();
            while (it.hasNext()) {
                Pair<IconStyleEntry, MarkerIcons> next = it.next();
                // find() matches anywhere in the text unless the pattern is anchored, and both the
                // type and the label pattern must match.
                if (next.first.key.typePattern.matcher(place.metadata.type).find() && next.first.key.labelPattern.matcher(place.label).find()) {
                    MarkerIcons markerIcons = next.second;
                    // If any of the five slots is empty, all five are rebuilt from the entry's
                    // style and stored in the shared MarkerIcons, so later matches reuse them.
                    if (markerIcons.icon == null || markerIcons.bitmapSmall == null || markerIcons.bitmapLarge == null || markerIcons.bitmapSmallBlurred == null || markerIcons.bitmapLargeBlurred == null) {
                        CircleMarkerDrawable circleMarkerDrawable = new CircleMarkerDrawable(context, next.first.style);
                        Bitmap small = BitmapUtils.createSmallMarkerBitmap(context, next.first.style, false);
                        Bitmap large = BitmapUtils.createLargeMarkerBitmap(context, next.first.style, false);
                        Bitmap smallBlurred = BitmapUtils.createSmallMarkerBitmap(context, next.first.style, true);
                        Bitmap largeBlurred = BitmapUtils.createLargeMarkerBitmap(context, next.first.style, true);
                        markerIcons.icon = circleMarkerDrawable;
                        markerIcons.bitmapSmall = small;
                        markerIcons.bitmapLarge = large;
                        markerIcons.bitmapSmallBlurred = smallBlurred;
                        markerIcons.bitmapLargeBlurred = largeBlurred;
                    }
                    return next.second;
                }
            }
            String str = place.label;
            // The generated rule accepts any type and only this exact label; Pattern.quote keeps
            // regex characters in the label literal, so the next place with this label matches the
            // appended entry instead of creating another.
            PoiDatabase key = new PoiDatabase(".*", "^" + Pattern.quote(place.label) + "$");
            // The narrow text is the upper-cased first character, or empty for an empty label; the
            // colour comes from the label's hash modulo the palette size, e.g. a hash of -7 with 5
            // colours gives index 7 % 5 = 2.
            IconStyle iconStyle = new IconStyle(place.label.isEmpty() ? "" : place.label.substring(0, 1).toUpperCase(Locale.getDefault()), str, PoiHelper.markerColors[Math.abs(str.hashCode()) % PoiHelper.markerColors.length], Color.WHITE, 0, 0.5f);
            MarkerIcons icons = new MarkerIcons(new CircleMarkerDrawable(context, iconStyle), BitmapUtils.createSmallMarkerBitmap(context, iconStyle, false), BitmapUtils.createLargeMarkerBitmap(context, iconStyle, false), BitmapUtils.createSmallMarkerBitmap(context, iconStyle, true), BitmapUtils.createLargeMarkerBitmap(context, iconStyle, true));
            // The list grows by one entry per distinct unmatched label until the next loadConfig
            // clears it.
            this.entries.add(new Pair<>(new IconStyleEntry(key, iconStyle), icons));
            return icons;
        } else if (context.getPackageName().contains("aroundme")) {
            try {
                // Resource names are built from the place's iconName; getIdentifier returns 0 when
                // no such drawable exists, in which case getDrawable throws NotFoundException,
                // which is logged before falling back to defaultIcon.
                int listIconId = context.getResources().getIdentifier("icon_list_" + place.metadata.iconName, "drawable", context.getPackageName());
                int pinIconId = context.getResources().getIdentifier("icon_pin_" + place.metadata.iconName, "drawable", context.getPackageName());
                int blurPinIconId = context.getResources().getIdentifier("icon_pin_default_monochrome_blur", "drawable", context.getPackageName());
                return new MarkerIcons(ContextCompat.getDrawable(context, listIconId), BitmapFactory.decodeResource(context.getResources(), pinIconId), BitmapFactory.decodeResource(context.getResources(), pinIconId), BitmapFactory.decodeResource(context.getResources(), blurPinIconId), BitmapFactory.decodeResource(context.getResources(), blurPinIconId));
            } catch (Resources.NotFoundException e3) {
                AppLogger.getInstance().logError(e3);
            }
        }
        // Reached when category icons are off outside "aroundme" packages, or when the resource
        // lookup failed.
        return this.defaultIcon;
    }

    public final void loadConfig() {
        Context context = this.context;
        try {
            // Stays empty when neither the downloaded file nor the asset exists, which leaves
            // entries cleared below.
            ArrayList arrayList = new ArrayList();
            File file = new File(context.getFilesDir() + File.separator + "iconconfig.xml");
            // The downloaded copy takes priority over the bundled asset.
            if (file.exists()) {
                arrayList = new PolymorphicWrapper(26).readIcons(new FileInputStream(file));
            } else if (Arrays.asList(context.getAssets().list("")).contains("iconconfig.xml")) {
                arrayList = new PolymorphicWrapper(26).readIcons(context.getAssets().open("iconconfig.xml"));
            }
            // Clearing happens only after reading succeeds, so an IOException while reading skips
            // it and the previous entries stay in place.
            this.entries.clear();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                // Placeholder icon sets with null slots are filled lazily by getIcon.
                this.entries.add(new Pair<>((IconStyleEntry) it.next(), new MarkerIcons(null, null, null, null, null)));
            }
            AppState e = AppState.getInstance();
            // Refresh is requested only when neither poiTask nor sidePoiTask is set.
            if (e.poiTask == null && e.sidePoiTask == null) {
                e.refresh();
            }
        } catch (IOException e2) {
            AppLogger.getInstance().logError(e2);
        }
    }
}
