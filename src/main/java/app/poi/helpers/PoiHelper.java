/*
 * Static helpers for a place-finder app that sit between Android platform calls and the rest of
 * the code. They read and write default shared preferences (type filters, alerts, saved addresses,
 * units), format distances, heights and prices, bind one place row view, build request URLs for
 * online place services and launch intents. State is shared through the AppState and
 * BillingManager singletons and through preference keys. Each key is made from a resource string
 * plus a suffix, and the writer and its reader must build the same key, as saveTypeSetting and
 * isTypeEnabled do. Most launchers go through startActivitySafely, so a missing handler app shows
 * a toast instead of crashing.
 */
package app.poi.helpers;

import de.alratia.osmlocator.R;
import androidx.preference.PreferenceManager;
import common.AppLogger;

import app.handlers.DialogClickListener;
import app.handlers.EmailFormActivity;
import app.location.LocationFix;
import app.location.PlaceInfo;
import app.location.PostalAddress;
import app.map.icons.IconManager;
import app.nearby.map.ConsentDialogFragment;
import app.places.AppState;
import billing.BillingManager;
import app.dialogs.DialogButtonListener;
import remote.ContentInfoApi21Impl;
import android.os.AsyncTask;
import com.google.android.material.color.MaterialColors;
import enums.EnumMapper;
import config.AppConfig;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;

import de.alratia.osmlocator.base.activities.AppDetailsActivity;
import de.alratia.osmlocator.base.activities.WearDetailsActivity;
import de.alratia.osmlocator.base.views.CompassView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executors;

import kotlin.Triple;

/**
 * Abstract and holding only static members, so it is used without an instance.
 */
public abstract class PoiHelper {
    /**
     * Twenty-two colours stored as signed ARGB ints; callers pick an entry by index, so any index
     * must stay below the array length.
     */
    public static final int[] markerColors = new int[]{-3775131, -5177286, -5225532, -9481818, -6049025, -15757327, -11549705, -13070182, -12156035, -8271996, -5319295, -39626, -2825897, -473295, -4228586, -5998487, -9993327, -16745446, -11110265, -4456448, -15839043, -13402545};

    /**
     * Reads the boolean under app_enabled_key from the default preferences, falling back to
     * AppConfig's defaultEnabled when the key was never written.
     */
    public static boolean needsCarDisclaimer(ContextWrapper contextWrapper) {
        return PreferenceManager.getDefaultSharedPreferences(contextWrapper).getBoolean(contextWrapper.getResources().getString(R.string.app_enabled_key), AppConfig.getInstance().defaultEnabled);
    }

    /**
     * Reads a raw resource line by line and rebuilds it with "\n" after every line, so a non-empty
     * result always ends in a newline and an empty resource gives "".
     */
    public static String readRawResource(Context context, int resId) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resId)));
            // readLine strips the line terminator, which is why a "\n" is appended after each
            // line; a file with "\r\n" endings comes back with plain "\n".
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
                sb.append("\n");
            }
            bufferedReader.close();
        } catch (IOException e) {
            AppLogger.getInstance().logError(e);
        }
        return sb.toString();
    }

    /**
     * Looks up a string resource by its name at run time; a name with no resource makes
     * getIdentifier return 0, getString then throws NotFoundException, and the method returns "".
     */
    public static String getStringResourceByName(Context context, String name) {
        try {
            return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
        } catch (Resources.NotFoundException e) {
            AppLogger.getInstance().logError(e);
            return "";
        }
    }

    // Map tile (zoom, x, y) at zoom level 14 containing the given location
    public static Triple<Integer, Integer, Integer> getTileCoordinates(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // Web-mercator column over 2^14 = 16384 tiles; for example longitude 0 gives floor(0.5 ×
        // 16384) = 8192.
        int tileX = (int) Math.floor(((longitude + 180.0d) / 360.0d) * 16384.0d);
        // ln(sec φ + tan φ) is the mercator y of the latitude; at latitude 0 it is ln(1) = 0,
        // giving row 8192, and it grows without bound toward the poles.
        double log = Math.log((1.0d / Math.cos(Math.toRadians(latitude))) + Math.tan(Math.toRadians(latitude)));
        int tileY = (int) Math.floor(((1.0d - (log / 3.141592653589793d)) / 2.0d) * 16384.0d);
        // Clamping keeps both indices in 0..16383: longitude 180 would give column 16384, and
        // latitudes past the mercator limit give rows below 0 or above 16383.
        if (tileX < 0) {
            tileX = 0;
        }
        if (tileX >= 16384) {
            tileX = 16383;
        }
        if (tileY < 0) {
            tileY = 0;
        }
        return new Triple<>(14, Integer.valueOf(tileX), Integer.valueOf(tileY < 16384 ? tileY : 16383));
    }

    /**
     * Reads the show_ratings_option flag, with the default taken from a boolean resource.
     */
    public static boolean isCategoryIconsEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.show_ratings_option), context.getResources().getBoolean(R.bool.default_show_ratings));
    }

    /**
     * Returns "?" when the package info cannot be found, so callers always get a string.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.getInstance().logError(e);
            return "?";
        }
    }

    /**
     * The key is the address line key followed by the two doubles in their Double.toString form,
     * e.g. latitude 48.1 and longitude 11.5 give the suffix "48.111.5"; loadSavedEntry must build
     * the same suffix to find the entry.
     */
    public static boolean isLocationSaved(Context context, double latitude, double longitude) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String string = context.getString(R.string.address_line_key);
        return preferences.contains(string + latitude + longitude);
    }

    /**
     * Fills one place row: name text, distance, category icon, coloured rating badge and compass.
     * layoutMode 1 is the fuller layout with three minimum lines and a visible icon; every other
     * mode uses two lines and hides the icon.
     */
    public static void bindPoiView(Context context, int layoutMode, int productType, View view, PlaceInfo placeInfo) {
        TextView textView = (TextView) view.findViewById(R.id.name);
        TextView distanceView = (TextView) view.findViewById(R.id.distance);
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        CompassView compassView = (CompassView) view.findViewById(R.id.compass_view);
        View ratingLayout = view.findViewById(R.id.rating_layout);
        ImageView ratingColorView = (ImageView) view.findViewById(R.id.rating_color_item);
        textView.setMinLines(layoutMode == 1 ? 3 : 2);
        // The blur filter is set when BillingManager allows the product type and cleared
        // otherwise, so a view bound again does not keep a filter from an earlier bind.
        textView.getPaint().setMaskFilter(BillingManager.getInstance().isProductTypeAllowed(productType) ? MarkerFilters.blurFilter : null);
        // Watches in layoutMode 1 put the label and the distance in parentheses on the first line,
        // then the display parts; other devices use getDisplayLines, and other layout modes use
        // getDisplayParts. Both take 2 as their argument.
        if (layoutMode == 1) {
            if (isWatch(context)) {
                // The trailing "\n" starts a new line before the parts; if every part is empty,
                // joinSpannable adds nothing and the text ends in that newline.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(placeInfo.label + " (" + formatDistance(context, placeInfo.distance) + ")\n");
                spannableStringBuilder.append(joinSpannable("\n", placeInfo.getDisplayParts(2)));
                textView.setText(spannableStringBuilder);
            } else {
                textView.setText(joinSpannable("\n", placeInfo.getDisplayLines(2)));
            }
        } else {
            textView.setText(joinSpannable("\n", placeInfo.getDisplayParts(2)));
        }
        distanceView.setText(formatDistance(context, placeInfo.distance));
        imageView.setImageDrawable(IconManager.getInstance().getIcon(placeInfo).icon);
        // GONE rather than INVISIBLE, so the icon also gives up its space outside layoutMode 1.
        imageView.setVisibility(layoutMode == 1 ? View.VISIBLE : View.GONE);
        // The badge is hidden but keeps its space on watches, when AppConfig disables category
        // colours, or for category 1; otherwise the background and tint come from the same
        // category through getTypeColor and getTypeTextColor.
        if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch") || !AppConfig.getInstance().showCategoryColor || placeInfo.category == 1) {
            ratingLayout.setVisibility(View.INVISIBLE);
        } else {
            ratingLayout.setVisibility(View.VISIBLE);
            ratingColorView.setBackgroundColor(getTypeColor(context, placeInfo.category));
            ratingColorView.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
            ratingColorView.setImageTintList(ColorStateList.valueOf(getTypeTextColor(context, placeInfo.category)));
        }
        // The compass appears only off-watch, when AppState's cell column is 1 and a location fix
        // exists.
        if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch") || AppState.getInstance().cell.column != 1 || !AppState.getInstance().hasLocation()) {
            compassView.setVisibility(View.INVISIBLE);
        } else {
            float accuracy = AppState.getInstance().hasLocation() ? AppState.getInstance().getCurrentSession().currentLocation.location.getAccuracy() : Float.MAX_VALUE;
            compassView.setBearing(placeInfo.bearing);
            // Display rotation 1, 2 and 3 map to 90, 180 and 270 degrees, and anything else to 0,
            // so the compass arrow allows for screen rotation.
            int rotation = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRotation();
            compassView.setOrientation(rotation != 1 ? rotation != 2 ? rotation != 3 ? 0 : 270 : 180 : 90);
            // Accurate enough means twice the fix accuracy is below the distance to the place:
            // accuracy 30 m and distance 100 m gives 60 < 100, true, while distance 50 m gives
            // false.
            compassView.setIsAccurateEnough(accuracy * 2.0f < placeInfo.distance);
            compassView.setVisibility(View.VISIBLE);
        }
        // Watches drop the detail container entirely, on top of the per-widget hiding above.
        if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
            view.findViewById(R.id.detail_container).setVisibility(View.GONE);
        }
    }

    /**
     * Granted means the check returns 0 (PERMISSION_GRANTED); either fine or coarse location
     * counts.
     */
    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0 || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0;
    }

    /**
     * True when the package name contains either substring, so differently suffixed builds also
     * match.
     */
    public static boolean isCashAppVariant(Context context) {
        return context.getPackageName().contains("cashgrouplocator") || context.getPackageName().contains("cashpoollocator");
    }

    public static boolean isWatch(Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.type.watch");
    }

    /**
     * Joins only the non-empty items, putting the separator before each item except the first one
     * added, so ["A", "", "B"] with "\n" gives "A\nB" with no blank line or leading separator. A
     * null item throws.
     */
    public static SpannableStringBuilder joinSpannable(String separator, ArrayList<CharSequence> arrayList) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        Iterator<CharSequence> it = arrayList.iterator();
        while (it.hasNext()) {
            CharSequence next = it.next();
            if (next.length() != 0) {
                spannableStringBuilder.append(spannableStringBuilder.length() > 0 ? separator : "").append(next);
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Shows the consent sheet unless one with the same tag is already attached, which stops a
     * second copy from stacking on top.
     */
    public static void showConsentDialog(FragmentActivity activity) {
        if (activity.getSupportFragmentManager().findFragmentByTag("ConsentBottomSheetDialogFragment") == null) {
            ConsentDialogFragment consentBottomSheetDialogFragment = new ConsentDialogFragment();
            // Making the fragment non-cancelable keeps back presses and outside taps from
            // dismissing it; its dialog does not exist before show, so getDialog is normally null
            // here and the null check only guards that call.
            consentBottomSheetDialogFragment.setCancelable(false);
            Dialog dialog = consentBottomSheetDialogFragment.getDialog();
            if (dialog != null) {
                dialog.setCancelable(false);
            }
            consentBottomSheetDialogFragment.show(activity.getSupportFragmentManager(), "ConsentBottomSheetDialogFragment");
        }
    }

    /**
     * Stores the int under max_level_key; apply writes to disk in the background, but later reads
     * in the same process already see the value.
     */
    public static void saveDbVersion(Context context, int value) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putInt(context.getString(R.string.max_level_key), value);
        edit.apply();
    }

    /**
     * The key is type_filter_key, an underscore and the EnumMapper ordinal of the type;
     * isTypeEnabled reads the same key with default false.
     */
    public static void saveTypeSetting(Context context, int type, boolean enabled) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean(context.getString(R.string.type_filter_key) + "_" + EnumMapper.ordinal(type), enabled);
        edit.apply();
    }

    /**
     * Same key scheme as saveTypeSetting but under type_alert_key, read back by isTypeAlerted.
     */
    public static void saveTypeAlert(Context context, int type, boolean enabled) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean(context.getString(R.string.type_alert_key) + "_" + EnumMapper.ordinal(type), enabled);
        edit.apply();
    }

    /**
     * A plain alert with one OK button whose click is handled by DialogButtonListener(3).
     */
    public static void showAlert(Activity activity, int titleId, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogButtonListener(3));
        builder.create().show();
    }

    /**
     * Builds the info dialog from the info_dialog layout, with a contact button handled by
     * DialogClickListener(activity, 2).
     */
    public static void showInfoDialog(FragmentActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.info_title);
        builder.setPositiveButton(R.string.alert_dialog_contact, new DialogClickListener(activity, 2));
        View inflate = ((LayoutInflater) builder.getContext().getSystemService("layout_inflater")).inflate(R.layout.info_dialog, null, false);
        // With no addon_url configured, the addon contact row is removed from the dialog.
        if (activity.getString(R.string.addon_url).isEmpty()) {
            inflate.findViewById(R.id.addon_contact_layout).setVisibility(View.GONE);
        }
        ((TextView) inflate.findViewById(R.id.info_dialog_text)).setText(appendSourceTitle(activity, activity.getString(R.string.disclaimer_header)));
        builder.setView(inflate);
        builder.create().show();
    }

    /**
     * Only ActivityNotFoundException is caught; it shows a long toast (duration 1) and is logged,
     * while any other exception from startActivity still propagates.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_app, 1).show();
            AppLogger.getInstance().logError(e);
        }
    }

    /**
     * Builds whose package name contains this substring open the place's website instead of a
     * details screen.
     */
    public static void openDetails(Context context, PlaceInfo placeInfo) {
        if (context.getPackageName().contains("knowledgelocator")) {
            openPoiWebsite(context, placeInfo);
            return;
        }
        // Watches get WearDetailsActivity and other devices AppDetailsActivity; both receive the
        // place as a Bundle under the "poi" extra, which the target must unpack with the matching
        // PlaceInfo method.
        Intent intent = new Intent(context, context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? WearDetailsActivity.class : AppDetailsActivity.class);
        intent.putExtra("poi", PlaceInfo.toBundle(placeInfo));
        startActivitySafely(context, intent);
    }

    public static void openWebsite(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(context.getString(R.string.home_url)));
        startActivitySafely(context, intent);
    }

    public static void openNavigation(Context context, PlaceInfo placeInfo) {
        LocationFix fix = placeInfo.location;
        // A navigation URI of the form "google.navigation:q=lat,lng", using the coordinates of the
        // place's LocationFix.
        Uri parse = Uri.parse("google.navigation:q=" + fix.location.getLatitude() + "," + fix.location.getLongitude());
        startActivitySafely(context, new Intent("android.intent.action.VIEW", parse));
    }

    /**
     * Opens placeInfo.url in a viewer; on a watch the intent is marked BROWSABLE and handed to
     * ContentInfoApi21Impl instead of being started locally.
     */
    public static void openPoiWebsite(Context context, PlaceInfo placeInfo) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(placeInfo.url));
        if (isWatch(context)) {
            intent.addCategory("android.intent.category.BROWSABLE");
            // The remote start runs on AsyncTask's background executor with a new single-thread
            // executor made for each call; this path bypasses startActivitySafely, so no toast
            // appears when it fails.
            AsyncTask.execute(() -> new ContentInfoApi21Impl(context, Executors.newSingleThreadExecutor()).startRemoteActivity(intent));
        } else {
            startActivitySafely(context, intent);
        }
    }

    public static void searchWeb(Context context, PlaceInfo placeInfo) {
        Intent intent = new Intent("android.intent.action.WEB_SEARCH");
        // The search text is the label plus the locality line of the place's address, e.g.
        // "Station, Berlin" style text.
        intent.putExtra("query", placeInfo.label + ", " + placeInfo.location.address.getLocalityLine());
        startActivitySafely(context, intent);
    }

    /**
     * Shares the address's toString as plain text through a chooser with no title.
     */
    public static void sharePoi(FragmentActivity activity, PlaceInfo placeInfo) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", placeInfo.location.address.toString());
        startActivitySafely(activity, Intent.createChooser(intent, null));
    }

    public static void updateTitleView(AppCompatActivity compatActivity) {
        View findViewById = compatActivity.findViewById(R.id.footer_label);
        // Visibility 8 is GONE and 0 is VISIBLE, so the footer is hidden only in purchase mode 2.
        findViewById.setVisibility(BillingManager.getInstance().getPurchaseMode() == 2 ? 8 : 0);
        ((TextView) findViewById.findViewById(R.id.footer_label_text)).setText(appendSourceTitle(compatActivity, compatActivity.getString(R.string.po_title)));
    }

    /**
     * Builds an Overpass API request URL for places around the location: every search mode is
     * combined with every tag filter, and the query is URL-encoded and appended to one of three
     * base URLs.
     */
    public static String buildOverpassQuery(Context context, Location location, int server) {
        // Shared around-filter, e.g. "(around:R,48.1,11.5);" where R is the default_search_radius
        // resource.
        String around = "(around:" + context.getString(R.string.default_search_radius) + "," + location.getLatitude() + "," + location.getLongitude() + ");";
        String tags = context.getString(R.string.poi_tags);
        String customTags = context.getString(R.string.poi_custom_tags);
        // Custom tags replace the standard ones for every server value except 1, and only when
        // they are non-empty.
        if (server != 1 && !customTags.isEmpty()) {
            tags = customTags;
        }
        // Each ";"-separated tag is paired with every mode: tags "A;B" and modes "node,way" give
        // nodeA, wayA, nodeB and wayB, each followed by the around filter, inside one union.
        String[] split = tags.split(";");
        List asList = Arrays.asList(context.getString(R.string.poi_search_modes).split(","));
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        for (String tag : split) {
            Iterator it = asList.iterator();
            while (it.hasNext()) {
                sb.append((String) it.next());
                sb.append(tag);
                sb.append(around);
            }
        }
        // "(._;>;)" adds the members of the matched ways and relations, and "center" asks for a
        // centre point for each non-node element.
        sb.append(");(._;>;);");
        sb.append("out");
        // When relations are searched the full body is output, otherwise only tags.
        sb.append(asList.contains("relation") ? " body" : " tags");
        sb.append(" center qt;");
        String encode = Uri.encode(sb.toString());
        StringBuilder sb2 = new StringBuilder();
        int map = EnumMapper.ordinal(server);
        // The server's EnumMapper ordinal picks the base URL: 0 overpass_url, 1 overpass_url_1, 2
        // overpass_url_2; any other ordinal yields just the encoded query with no base.
        sb2.append(map != 0 ? map != 1 ? map != 2 ? "" : context.getString(R.string.overpass_url_2) : context.getString(R.string.overpass_url_1) : context.getString(R.string.overpass_url));
        sb2.append(encode);
        return sb2.toString();
    }

    public static String buildPlacesSearchUrl(Context context, Location location) {
        // Nearby search ranked by distance; the addon_url string is inserted right after the API
        // key, and the language is the default locale's language code.
        return context.getString(R.string.places_api) + "/nearbysearch/json?sensor=true&rankby=distance&key=" + context.getString(R.string.google_api_key) + context.getString(R.string.addon_url) + "&language=" + Locale.getDefault().getLanguage() + "&location=" + location.getLatitude() + "," + location.getLongitude();
    }

    public static String buildRadiusSearchUrl(Context context, Location location, double radius) {
        // The radius is appended as a double, e.g. 5.0 becomes "rad=5.0"; results are sorted by
        // distance with type=all.
        return context.getString(R.string.radius_search_url) + "lat=" + location.getLatitude() + "&lng=" + location.getLongitude() + "&rad=" + radius + "&sort=dist&type=all&apikey=" + context.getString(R.string.radius_search_key);
    }

    public static String buildSearchUrl(Context context, Location location, String query) {
        // The query is put into the cash_search_url pattern through String.format as given, then
        // "&gscoord=lat|lon" is appended.
        String format = String.format(context.getString(R.string.cash_search_url), query);
        StringBuilder sb = new StringBuilder();
        sb.append("&gscoord=");
        sb.append(location.getLatitude()).append("|");
        sb.append(location.getLongitude());
        return format + sb.toString();
    }

    /**
     * Converts dp to pixels with the display density, e.g. 16 dp at density 2.0 gives 32 px.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Turns each bundle entry into "key: value€" with three decimals and the last decimal as a
     * superscript digit, e.g. 1.459 becomes "1.45⁹€". Style 2 also colours entries that AppState
     * has a range for and joins them with a space; other styles join with " / ".
     */
    public static SpannableStringBuilder formatSuperscriptValues(int style, Bundle bundle) {
        ArrayList arrayList = new ArrayList();
        for (String key : bundle.keySet()) {
            // The key is followed by a non-breaking space so the label never wraps away from its
            // value; an empty key gets no label.
            StringBuilder prefix = new StringBuilder().append(!key.isEmpty() ? key.concat(":\u00a0") : "");
            Locale locale = Locale.getDefault();
            // Formatting uses the default locale, so the decimal mark may be a comma, e.g. "1,459"
            // → "1,45⁹"; the last character is a digit in either case.
            String format = String.format(locale, "%.3f", Double.valueOf(bundle.getDouble(key)));
            String substring = format.substring(0, format.length() - 1);
            // The last decimal digit is shown as a superscript
            switch (format.charAt(format.length() - 1)) {
                case '0':
                    format = substring + "⁰";
                    break;
                case '1':
                    format = substring + "¹";
                    break;
                case '2':
                    format = substring + "²";
                    break;
                case '3':
                    format = substring + "³";
                    break;
                case '4':
                    format = substring + "⁴";
                    break;
                case '5':
                    format = substring + "⁵";
                    break;
                case '6':
                    format = substring + "⁶";
                    break;
                case '7':
                    format = substring + "⁷";
                    break;
                case '8':
                    format = substring + "⁸";
                    break;
                case '9':
                    format = substring + "⁹";
                    break;
            }
            // The euro sign is appended after the superscript digit whatever the locale.
            String text = prefix.append(format).append("€").toString();
            SpannableString spannableString = new SpannableString(text);
            // Only style 2 highlights, and only keys that have a min/max pair in AppState.ranges.
            if (style == 2 && AppState.getInstance().ranges.containsKey(key)) {
                // Non-breaking spaces pad the text so the background colour extends a little past
                // the characters.
                spannableString = new SpannableString("\u00a0" + text + "\u00a0");
                Pair<Double, Double> pair = AppState.getInstance().ranges.get(key);
                Objects.requireNonNull(pair);
                double value = bundle.getDouble(key);
                // Range split into thirds: for the range 1.40 to 1.70 each third is 0.10, so
                // values up to 1.50 take the first colour, up to 1.60 the second, and higher
                // values keep the default.
                double third = (pair.second.doubleValue() - pair.first.doubleValue()) / 3.0d;
                // Background colour depends on which third of the known range the value falls into
                int color = -4580838;
                if (value <= pair.first.doubleValue() + third) {
                    color = -11835648;
                } else if (value <= pair.first.doubleValue() + (third * 2.0d)) {
                    color = -3639552;
                }
                // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either end would not
                // take on the span.
                spannableString.setSpan(new BackgroundColorSpan(color), 0, spannableString.length(), 33);
                spannableString.setSpan(new ForegroundColorSpan(-1), 0, spannableString.length(), 33);
                double currentValue = bundle.getDouble(key);
                Pair<Double, Double> range = AppState.getInstance().ranges.get(key);
                Objects.requireNonNull(range);
                // The lowest value of the range is shown in bold
                if (currentValue == range.first.doubleValue()) {
                    spannableString.setSpan(new StyleSpan(1), 0, spannableString.length(), 33);
                }
            }
            arrayList.add(spannableString);
        }
        return joinSpannable(style == 2 ? " " : " / ", arrayList);
    }

    /**
     * Reads the five address fields stored under the field keys with the same coordinate suffix as
     * isLocationSaved; missing fields come back as "", so a PostalAddress is always returned,
     * possibly all-empty.
     */
    public static PostalAddress loadSavedEntry(Context context, double latitude, double longitude) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String string = context.getString(R.string.address_line_key);
        String line = preferences.getString(string + latitude + longitude, "");
        String number = preferences.getString(context.getString(R.string.address_number_key) + latitude + longitude, "");
        String zip = preferences.getString(context.getString(R.string.address_zip_key) + latitude + longitude, "");
        String city = preferences.getString(context.getString(R.string.address_city_key) + latitude + longitude, "");
        String country = preferences.getString(context.getString(R.string.address_country_key) + latitude + longitude, "");
        return new PostalAddress(line, number, zip, city, country);
    }

    /**
     * Builds a mailto URL whose subject is "app name: entry text" and whose body is the given raw
     * resource followed by a newline and the footer resource, both encoded with Uri.encode; the
     * address is inserted as given.
     */
    public static String buildMailtoUrl(EmailFormActivity emailFormActivity, String email, int bodyResId) {
        StringBuilder builder = new StringBuilder("mailto:").append(email).append("?subject=");
        builder.append(Uri.encode(emailFormActivity.getString(R.string.app_name) + ": " + emailFormActivity.getString(R.string.seperate_entry_text)));
        builder.append("&body=");
        builder.append(Uri.encode(readRawResource(emailFormActivity, bodyResId) + "\n" + readRawResource(emailFormActivity, R.raw.simple_default_footer)));
        return builder.toString();
    }

    /**
     * Takes the segment starting at index 11 of the package name (after "de.alratia."), up to the next dot or to the end.
     * A package name shorter than 11 characters throws.
     */
    public static String getPackageSuffix(Context context) {
        String packageName = context.getPackageName();
        int indexOf = packageName.indexOf(".", 11);
        return packageName.substring(11, indexOf == -1 ? packageName.length() : indexOf);
    }

    /**
     * Version name, a space and the free or paid licence label: purchase mode 1 counts as free and
     * every other mode as paid.
     */
    public static String getVersionLabel(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + (" " + (BillingManager.getInstance().getPurchaseMode() == 1 ? context.getString(R.string.license_free) : context.getString(R.string.license_paid)));
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.getInstance().logError(e);
            return context.getString(R.string.fopl_unknown);
        }
    }

    /**
     * Maps the type's EnumMapper ordinal to a badge colour: 0 gives 0 (no colour), and 1 to 3 read
     * theme attributes with built-in fallbacks when the theme lacks them. Any other ordinal throws
     * IncompatibleClassChangeError, so new ordinals must be added here and in getTypeTextColor.
     */
    public static int getTypeColor(Context context, int type) {
        int map = EnumMapper.ordinal(type);
        if (map == 0) {
            return 0;
        }
        if (map == 1) {
            return MaterialColors.getColor(context, R.attr.colorSafe, -16711936);
        }
        if (map == 2) {
            return MaterialColors.getColor(context, R.attr.colorWarn, -256);
        }
        if (map == 3) {
            return MaterialColors.getColor(context, R.attr.colorError, -65536);
        }
        throw new IncompatibleClassChangeError();
    }

    /**
     * Builds a plain-text support message from place text, app and version info, reason, email,
     * map links, the comment and two ready-made reply links; the labels are right-aligned with
     * leading spaces so the values line up.
     */
    public static String buildSupportEmailBody(EmailFormActivity emailFormActivity, String poi, LatLng latLng, String reason, String email, String comment) {
        StringBuilder sb = new StringBuilder();
        // "      POI: " is 11 characters, so each later line of a multi-line POI is indented by 11
        // spaces to sit under the first.
        sb.append(!poi.isEmpty() ? "      POI: " + poi.replaceAll("\n", "\n           ") + "\n\n" : "");
        sb.append("      App: ").append(getPackageSuffix(emailFormActivity)).append(" (Android)\n");
        sb.append("  Version: ").append(getAppVersionName(emailFormActivity)).append(BillingManager.getInstance().getPurchaseMode() == 1 ? " Basic" : " Pro");
        sb.append(" (");
        int versionCode;
        try {
            // A missing package info gives version code -1 in the message instead of aborting it.
            versionCode = emailFormActivity.getPackageManager().getPackageInfo(emailFormActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.getInstance().logError(e);
            versionCode = -1;
        }
        sb.append(versionCode).append(")\n Language: ").append(Locale.getDefault());
        sb.append("\n\n   Reason: ").append(reason);
        sb.append("\n    Email: ").append(email);
        sb.append("\n\nMaps Link: https://www.google.de/maps/@").append(latLng.latitude).append(",").append(latLng.longitude).append(",21z");
        sb.append("\n\n OSM Link: https://www.openstreetmap.org/edit#map=21/").append(latLng.latitude).append("/").append(latLng.longitude);
        sb.append("\n\n\nComment: \n").append(comment);
        // The comment is URL-encoded and appended to translate_url so the link opens a translation
        // of it.
        sb.append("\n\nComment Translate Link: \n").append(emailFormActivity.getString(R.string.translate_url) + Uri.encode(comment));
        // Two mailto links built by buildMailtoUrl, each with a different raw answer text, let the
        // reader reply to the sender with a canned text.
        sb.append("\n\nDefault Answer Link:\n").append(buildMailtoUrl(emailFormActivity, email, R.raw.simple_default_answer));
        sb.append("\n\nAlreadyExistent Answer Link:\n").append(buildMailtoUrl(emailFormActivity, email, R.raw.simple_default_already_answer));
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Compares the status with two localized strings: verified gives 1, responded gives 2, and any
     * other status gives -1 on API 29 and later and 3 below. The comparison is exact and
     * case-sensitive.
     */
    public static int getStatusCode(Context context, String status) {
        if (status.equals(context.getString(R.string.listing_status_verified))) {
            return 1;
        }
        if (status.equals(context.getString(R.string.listing_status_responded))) {
            return 2;
        }
        return Build.VERSION.SDK_INT >= 29 ? -1 : 3;
    }

    /** The leading version number, so "1.2.3-beta" and "1.2.3" compare equal. */
    public static String normalize(String version) {
        return version.replaceAll("[^0-9.].*$", "");
    }

    /** Ads show until the app is bought (purchase mode 2). */
    public static boolean isAdsEnabled(Context context) {
        return BillingManager.getInstance().getPurchaseMode() != 2;
    }

    /** The disclaimer shows until it was accepted, which clears first_run. */
    public static boolean needsDisclaimer(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.first_run), true);
    }

    /**
     * A missing disclaimer_text_app_addon resource leaves the text ending in the blank line, since
     * getStringResourceByName returns "".
     */
    public static String getDisclaimerText(ContextWrapper contextWrapper) {
        return contextWrapper.getString(R.string.nopatients_alert) + "\n\n" + getStringResourceByName(contextWrapper, "disclaimer_text_app_addon");
    }

    /**
     * Distance in meters shown with one decimal and a space before the unit: 2500 m gives "2.5
     * km", or 2500 / 1.609 / 1000 ≈ 1.554, shown as "1.6 mi".
     */
    public static String formatDistance(Context context, double meters) {
        if (usesMetricUnits(context)) {
            return String.format(Locale.getDefault(), "%.1f ", Double.valueOf(meters / 1000.0d)) + context.getString(R.string.unit_km);
        }
        return String.format(Locale.getDefault(), "%.1f ", Double.valueOf((meters / 1.609d) / 1000.0d)) + context.getString(R.string.unit_mi);
    }

    /**
     * Height rounded to whole units with no space before the unit: 100 m gives "100" plus the
     * metre unit, or 100 / 0.3048 ≈ 328.08, shown as "328" plus the foot unit.
     */
    public static String formatHeight(Context context, double meters) {
        if (usesMetricUnits(context)) {
            return String.format(Locale.getDefault(), "%.0f", Double.valueOf(meters)) + context.getString(R.string.unit_m);
        }
        return String.format(Locale.getDefault(), "%.0f", Double.valueOf(meters / 0.3048d)) + context.getString(R.string.unit_f);
    }

    public static String formatYesNoLabel(Context context, String value) {
        // Only the exact strings "no" and "yes" map to unsupported and supported; any other value,
        // including "Yes", shows as unknown.
        String label = !value.equals("no") ? !value.equals("yes") ? context.getString(R.string.fopl_unknown) : context.getString(R.string.fopl_supported) : context.getString(R.string.fopl_unsupported);
        return context.getString(R.string.status_label) + ": " + label;
    }

    /**
     * Text and tint colour matching getTypeColor's badge for the same ordinal; ordinal 0 uses the
     * theme's primary text colour, and other ordinals throw the same way.
     */
    public static int getTypeTextColor(Context context, int type) {
        int map = EnumMapper.ordinal(type);
        if (map == 0) {
            return MaterialColors.getColor(context, android.R.attr.textColorPrimary, -16777216);
        }
        if (map == 1) {
            return MaterialColors.getColor(context, R.attr.colorOnSafe, -16777216);
        }
        if (map == 2) {
            return MaterialColors.getColor(context, R.attr.colorOnWarn, -16777216);
        }
        if (map == 3) {
            return MaterialColors.getColor(context, R.attr.colorOnError, -16777216);
        }
        throw new IncompatibleClassChangeError();
    }

    /**
     * Metric when the stored unit equals measure_metric, or when it still equals the default and
     * the locale is anything other than exactly Locale.US; e.g. the default with en_GB is metric,
     * with en_US it is not, and any other stored value is non-metric.
     */
    public static boolean usesMetricUnits(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(R.string.measure_key);
        String defaultValue = context.getString(R.string.measure_default);
        String value = preferences.getString(key, defaultValue);
        return value.equals(context.getString(R.string.measure_metric)) || (value.equals(defaultValue) && !Locale.getDefault().equals(Locale.US));
    }

    /**
     * Default false, so a type counts as filtered in only after saveTypeSetting stored true for
     * it.
     */
    public static boolean isTypeEnabled(Context context, int type) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.type_filter_key) + "_" + EnumMapper.ordinal(type), false);
    }

    public static boolean isTypeAlerted(Context context, int type) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.type_alert_key) + "_" + EnumMapper.ordinal(type), false);
    }

    public static int getMaxPlaceCount(Context context) {
        // The preference is stored as a string and parsed; a non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.sort_mode_key), context.getString(R.string.sort_type_default)));
    }

    /**
     * Cuts a dotted name at its last dot ('.' is char 46). With two or more dots it drops the last
     * segment: "a.b.c.d" gives "a.b.c". With exactly one dot it keeps the first character after
     * it: "ab.cd" gives "ab.c". A name with no dot, or no characters on both sides of one, gives
     * "".
     */
    public static String getPackagePrefix(String name) {
        int lastIndexOf = name.lastIndexOf(46);
        if (name.matches(".+\\..+\\..+")) {
            return name.substring(0, lastIndexOf);
        }
        if (!name.matches(".+\\..+") || name.length() <= lastIndexOf + 1) {
            return "";
        }
        return name.substring(0, lastIndexOf + 2);
    }

    /**
     * Purchase mode 2 returns the text unchanged; every other mode appends the free label in
     * parentheses, e.g. "Title (free)".
     */
    public static String appendStatusSuffix(Context context, String str) {
        if (BillingManager.getInstance().getPurchaseMode() == 2) {
            return str;
        }
        StringBuilder builder = new StringBuilder(str).append(" (");
        builder.append(context.getString(R.string.nopatients_free));
        builder.append(")");
        return builder.toString();
    }

    public static String appendSourceTitle(Activity activity, String str) {
        // Without loaded product details the text is returned unchanged; otherwise the product
        // title and the source label are appended in parentheses.
        if (BillingManager.getInstance().productDetails == null || BillingManager.getInstance().productDetails.getDetails() == null) {
            return str;
        }
        StringBuilder builder = new StringBuilder(str).append(" (");
        builder.append(BillingManager.getInstance().productDetails.getDetails().title);
        builder.append(" / ").append(activity.getString(R.string.source));
        builder.append(")");
        return builder.toString();
    }

    /**
     * Loads one boolean per index from 0 to size - 1, where size is the stored "_size" count (15
     * if never written) and each entry defaults to true. A negative stored size would make the
     * array allocation throw.
     */
    public static boolean[] loadTypeFilters(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int size = preferences.getInt(context.getString(R.string.map_size_key) + "_size", 15);
        boolean[] filters = new boolean[size];
        for (int index = 0; index < size; index++) {
            // Each entry is read from the default preferences file opened by its framework name in
            // private mode (0), under map_size_key, an underscore and the index.
            filters[index] = context.getSharedPreferences(android.preference.PreferenceManager.getDefaultSharedPreferencesName(context), 0).getBoolean(context.getString(R.string.map_size_key) + "_" + index, true);
        }
        return filters;
    }
}
