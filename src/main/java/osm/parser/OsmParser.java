/*
 * Reads an OSM XML stream with a pull parser and turns each node, way and relation that carries a
 * relevant tag into a PlaceInfo, with distance and bearing measured from the user's position. The
 * first constructor loads the relevant keys, the allowed values and the relation flag from string
 * resources, and sets up an id cache of nodes and ways. readOsm uses that cache to resolve later
 * "nd" and "member" references into way geometry, route segments and stops. After each element,
 * package-specific rules adjust its label and location, and the listener is notified. The second
 * constructor instead stores an executor, an installer callback and a profile byte array chosen by
 * SDK level; postResult needs that executor.
 */
package osm.parser;

import de.alratia.osmlocator.R;

import common.AppLogger;

import ch.poole.openinghoursparser.OpeningHoursParser;

import ch.poole.openinghoursparser.Util;

import providers.ProviderInfo;

import app.location.LocationFix;
import app.location.PlaceInfo;
import app.location.PostalAddress;
import app.location.ProviderLocation;
import app.places.PoiSearchTask;
import app.poi.helpers.PoiHelper;

import config.AppConfig;


import android.content.Context;
import android.content.res.AssetManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import kotlin.Triple;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import profile.InstallerCallback;
import profile.ProfileVersions;
import profile.ResultTask;

public final class OsmParser {
    /**
     * List of tag values that let a relevant key count as a match; when its first entry is empty,
     * any value is accepted.
     */
    public Object allowedValues;
    public final Object context;
    /**
     * Maps "node" and "way" to maps from element id to a Triple of label, Location and the way's
     * node Locations; readOsm reads it for "nd" and "member" children and fills it only when
     * includeRelations is set.
     */
    public Object elementCache;
    public final Object listener;
    /**
     * When false, no ids are cached, so every "nd" and "member" lookup misses, and ways and
     * relations get no geometry, stops or route segments.
     */
    public boolean includeRelations = false;
    /**
     * Accumulates matched places across every parse call on this instance, and parse returns this
     * same list.
     */
    public final Serializable results;
    public final Object relevantKeys;
    public final Object userPosition;

    /**
     * Parsing setup: the context supplies the string resources and the package name that readOsm
     * checks, the fix is the origin for every distance and bearing, and the task receives
     * notifyRunning after each top-level element.
     */
    public OsmParser(Context context, LocationFix userPosition, PoiSearchTask listener) {
        this.context = context;
        this.userPosition = userPosition;
        this.listener = listener;

        // Each comma-separated entry is an OSM key; only tags with one of these keys can make an
        // element a result.
        List<String> relevantOsmKeys = Arrays.asList(context.getString(R.string.poi_keys).split(","));

        results = new ArrayList();
        relevantKeys = relevantOsmKeys;
        allowedValues = Arrays.asList(context.getString(2131952030).split(","));
        // The flag is true only if the comma-separated list holds the exact entry "relation".
        includeRelations = Arrays.asList(context.getString(2131952029).split(",")).contains("relation");

        // Both type maps are created up front, so cache.get("node") and cache.get("way") in
        // readOsm never return null.
        HashMap nodeCache = new HashMap();
        elementCache = nodeCache;
        nodeCache.put("node", new HashMap());
        nodeCache.put("way", new HashMap());
    }

    /**
     * Profile-install setup: the executor, callback, id and file are kept in the same fields the
     * parsing constructor uses, so readOsm cannot run on an instance built this way.
     */
    public OsmParser(AssetManager assests, Executor executor, InstallerCallback callback, String poiId, File quantifier) {
        this.context = executor;
        this.userPosition = callback;
        this.relevantKeys = poiId;
        this.results = quantifier;
        byte[] bytes = null;
        // SDK levels 24 to 34 map to one of five profile arrays, with neighbouring levels sharing
        // one; e.g. SDK 29 gets API_28 and SDK 33 gets API_31. Any other level leaves bytes null.
        if (Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT <= 34) {
            switch(Build.VERSION.SDK_INT) {
                default:
                    break;
                case 24:
                case 25:
                    bytes = ProfileVersions.API_24;
                    break;
                case 26:
                    bytes = ProfileVersions.API_26;
                    break;
                case 27:
                    bytes = ProfileVersions.API_27;
                    break;
                case 28:
                case 29:
                case 30:
                    bytes = ProfileVersions.API_28;
                    break;
                case 31:
                case 32:
                case 33:
                case 34:
                    bytes = ProfileVersions.API_31;
                    break;
            }
        }

        // Holds the selected profile bytes, or null when the SDK level is outside 24 to 34.
        this.listener = bytes;
    }

    /**
     * Returns null instead of throwing when the asset is missing. Other IOExceptions still
     * propagate.
     */
    public FileInputStream createAssetInputStream(AssetManager manager, String fileName) throws IOException {
        FileInputStream inputStream = null;
        try {
            inputStream = manager.openFd(fileName).createInputStream();
        } catch (FileNotFoundException e) {
            String errorMessage = e.getMessage();
            // The callback fires only when the exception message mentions "compressed", and null
            // is returned either way.
            if (errorMessage != null && errorMessage.contains("compressed")) {
                ((InstallerCallback) this.userPosition).onProfileCompressed();
            }
        }

        return inputStream;
    }

    // Skips the current start tag together with all of its children.
    public static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        // 2 is XmlPullParser.START_TAG and 3 is END_TAG.
        if (parser.getEventType() != 2) {
            throw new IllegalStateException();
        } else {
            int depth = 1;

            // Depth counts open tags from the current one. For <a><b/></a> the events are b start
            // (2), b end (1), a end (0), so the parser stops on the END_TAG that matches the start
            // tag.
            while(depth != 0) {
                switch(parser.next()) {
                    case 2:
                        ++depth;
                        break;
                    case 3:
                        --depth;
                }
            }

        }
    }

    /**
     * Returns the shared results list, or null if the XML is malformed. The stream is closed in
     * every case, and IOExceptions and runtime exceptions such as a bad number still propagate
     * after the close.
     */
    public ArrayList parse(BufferedInputStream stream) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // Namespace processing is off, so getName returns prefixed names as written and the
            // null namespace in require and getAttributeValue matches any tag.
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            parser.setInput(stream, null);
            // Moves to the root start tag, which readOsm requires to be "osm".
            parser.nextTag();
            this.readOsm(parser);
            return (ArrayList)this.results;
        } catch (XmlPullParserException e) {
            AppLogger.getInstance().logError(e);
            return null;
        } finally {
            stream.close();
        }
    }

    /**
     * Walks the root's direct children until the root's END_TAG. Only elements with at least one
     * tag matching relevantKeys/allowedValues are added to results. Referenced nodes and ways must
     * appear earlier in the document than the ways and relations that use them, because the cache
     * is filled as elements finish.
     */
    public void readOsm(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(2, null, "osm");

        // Text and other non-start events between children are ignored, and they do not trigger
        // notifyRunning.
        while(parser.next() != 3) {
            if(parser.getEventType() != 2) {
                continue;
            }
            String elementName = parser.getName();
            // Other top-level children, such as bounds or meta, are skipped whole at the else
            // branch below.
            if(elementName.equals("node") || elementName.equals("way") || elementName.equals("relation")) {
                parser.require(2, null, elementName);
                Bundle extras = new Bundle();
                ProviderInfo providerInfo = new ProviderInfo(2, "", "default", extras);
                String poiId = parser.getAttributeValue(null, "id");
                if(poiId != null) {
                    providerInfo.id = poiId;
                }

                // Only nodes get coordinates here; ways and relations keep a fresh Location until
                // a "center" child or a post-processing rule replaces it, so their first distance
                // and bearing are measured to that default.
                Location elementLocation = new Location("db");
                if(elementName.equals("node")) {
                    elementLocation.setLatitude(Double.parseDouble(parser.getAttributeValue(null, "lat")));
                    elementLocation.setLongitude(Double.parseDouble(parser.getAttributeValue(null, "lon")));
                }

                Context context = (Context) this.context;
                String defaultName = context.getString(R.string.poi_unnamed);
                LocationFix elementFix = new LocationFix(elementLocation, new PostalAddress());
                LocationFix position = (LocationFix) this.userPosition;
                double distance = position.location.distanceTo(elementLocation);
                Location userLocation = position.location;
                float bearing = userLocation.bearingTo(elementLocation);
                PlaceInfo place = new PlaceInfo(defaultName, elementFix, distance, bearing, "", "", "", 1, new Bundle(), providerInfo, new ArrayList(), new ArrayList());
                ProviderInfo metadata = place.metadata;
                ArrayList stops = place.sources;
                ArrayList routeSegments = place.history;
                ArrayList wayNodes = new ArrayList();
                // 1 means no matching tag has been seen yet and 2 means one has; only 2 lets the
                // element into results.
                int matchState = 1;
                HashMap cache = (HashMap) this.elementCache;

                while(parser.next() != 3) {
                    if(parser.getEventType() != 2) {
                        continue;
                    }

                    if(parser.getName().equals("tag")) {
                        parser.require(2, null, "tag");
                        String key = parser.getAttributeValue(null, "k");
                        String value = parser.getAttributeValue(null, "v");
                        int tagResult;
                        tagCheck: {
                            // A tag on a relevant key with an allowed value sets the POI type and
                            // skips the detail switch below, so such a key is never also read as
                            // name, address or similar.
                            if(((List) this.relevantKeys).contains(key)) {
                                List allowed = (List) this.allowedValues;
                                // Example: with an empty first entry, amenity=bank matches
                                // whatever the value; with a list of "bank,atm", amenity=fuel does
                                // not match and falls through to the switch.
                                if(((String) allowed.get(0)).isEmpty() || allowed.contains(value)) {
                                    // Map the OSM tag to one of the app's POI types
                                    String type = "default";
                                    if(key.equals("amenity")) {
                                        if(value.equals("bank") || value.equals("atm")) {
                                            type = "atm";
                                        } else if(value.equals("place_of_worship")) {
                                            type = "church";
                                        } else if(value.equals("fast_food")) {
                                            type = "ff";
                                        } else if(value.equals("fuel")) {
                                            type = "fuel";
                                        } else if(value.equals("parking")) {
                                            type = "parking";
                                        } else if(value.equals("pharmacy")) {
                                            type = "pharmacy";
                                        } else if(value.equals("restaurant")) {
                                            type = "restaurant";
                                        } else if(value.equals("toilets")) {
                                            type = "toilet";
                                        }
                                    } else if(key.equals("tourism")) {
                                        if(value.equals("attraction")) {
                                            type = "attraction";
                                        } else if(value.equals("camp_site") || value.equals("caravan_site")) {
                                            type = "camping";
                                        } else if(value.equals("guest_house") || value.equals("hotel")) {
                                            type = "hotel";
                                        }
                                    } else if(key.equals("shop")) {
                                        if(value.equals("bakery")) {
                                            type = "bakery";
                                        } else if(value.equals("supermarket") || value.equals("chemist")) {
                                            type = "shop";
                                        }
                                    } else if(key.equals("historic")) {
                                        type = "history";
                                    } else if(key.equals("leisure")) {
                                        if(value.equals("playground")) {
                                            type = "playground";
                                        }
                                    }

                                    // A later matching tag overwrites the type, so the last match
                                    // wins. Unmapped values keep "default"; e.g. amenity=school
                                    // gives "default".
                                    metadata.type = type;
                                    // Outside waterlocator packages, amenity=drinking_water only
                                    // sets the type; in them it also marks the place as having
                                    // drinking water.
                                    if(context.getPackageName().contains("waterlocator") && key.equals("amenity") && value.equals("drinking_water")) {
                                        place.drinkingWater = PoiHelper.formatYesNoLabel(context, "yes");
                                    }

                                    tagResult = 2;
                                    break tagCheck;
                                }
                            }

                            // Tags that did not match are used as details of the place; keys not
                            // listed here are ignored.
                            switch(key) {
                                case "addr:street":
                                    place.location.address.street = value;
                                    break;
                                case "opening_hours": {
                                    String openingHours;
                                    try {
                                        byte[] bytes = value.getBytes();
                                        ByteArrayInputStream hoursStream = new ByteArrayInputStream(bytes);
                                        // The raw value is parsed and re-serialized into the
                                        // library's normalized opening-hours text; any parse error
                                        // leaves the field empty instead of failing the element.
                                        openingHours = Util.rulesToOpeningHoursString(new OpeningHoursParser(hoursStream).rules(false));
                                    } catch (Exception e) {
                                        AppLogger.getInstance().logError(e);
                                        openingHours = "";
                                    }
                                    place.openingHours = openingHours;
                                    break;
                                }
                                case "operator":
                                    // Operator is a fallback label only while the placeholder name
                                    // is still set; a "name" tag replaces it whenever it comes, so
                                    // name wins in either order.
                                    if(place.label.equals(context.getString(R.string.poi_unnamed))) {
                                        place.label = value;
                                    }
                                    break;
                                case "ele":
                                    if(AppConfig.getInstance().showElevation) {
                                        String summary;
                                        try {
                                            // Commas become dots so "12,5" parses as 12.5; a
                                            // non-numeric value logs an error and adds no summary.
                                            summary = context.getString(R.string.elevation) + ": " + PoiHelper.formatHeight(context, Double.parseDouble(value.replaceAll(",", ".")));
                                        } catch (Exception e) {
                                            AppLogger.getInstance().logError(e);
                                            summary = "";
                                        }
                                        if(!summary.isEmpty()) {
                                            place.appendSummary(summary);
                                        }
                                    }
                                    break;
                                case "fee":
                                    if(AppConfig.getInstance().showFee) {
                                        String summary;
                                        // Only the exact values "no" and "yes" produce a summary;
                                        // anything else adds nothing.
                                        if(value.equals("no")) {
                                            summary = context.getString(R.string.fee_no);
                                        } else if(value.equals("yes")) {
                                            summary = context.getString(R.string.fee_yes);
                                        } else {
                                            summary = "";
                                        }
                                        if(!summary.isEmpty()) {
                                            place.appendSummary(summary);
                                        }
                                    }
                                    break;
                                case "name":
                                    place.label = value;
                                    break;
                                case "drinking_water":
                                    if(AppConfig.getInstance().showDrinkingWater) {
                                        place.drinkingWater = PoiHelper.formatYesNoLabel(context, value);
                                    }
                                    break;
                                case "addr:postcode":
                                    place.location.address.postalCode = value;
                                    break;
                                case "maxspeed": {
                                    // The label prefix means this summary is never empty, so every
                                    // maxspeed value is appended unchanged.
                                    String summary = context.getString(R.string.maxspeed) + ": " + value;
                                    if(!summary.isEmpty()) {
                                        place.appendSummary(summary);
                                    }
                                    break;
                                }
                                case "addr:city":
                                    place.location.address.city = value;
                                    break;
                                case "addr:housenumber":
                                    place.location.address.houseNumber = value;
                                    break;
                                case "addr:country":
                                    place.location.address.countryCode = value;
                                    break;
                                case "website":
                                    place.url = value;
                                    break;
                                case "wheelchair": {
                                    int access;
                                    // Accessibility is stored in category: "yes" gives 2,
                                    // "limited" 3, "no" 4, and any other value 1, the same value
                                    // the constructor starts with.
                                    switch(value) {
                                        case "no":
                                            access = 4;
                                            break;
                                        case "yes":
                                            access = 2;
                                            break;
                                        case "limited":
                                            access = 3;
                                            break;
                                        default:
                                            access = 1;
                                            break;
                                    }
                                    place.category = access;
                                    break;
                                }
                                default:
                                    break;
                            }
                            tagResult = 1;
                        }

                        // The tag is assumed to have no children; the parser must land directly on
                        // its END_TAG, or require throws.
                        parser.nextTag();
                        parser.require(3, null, "tag");
                        if(tagResult == 2) {
                            matchState = 2;
                        }
                    } else if(parser.getName().equals("center")) {
                        // A center point replaces the element's location, address and distance,
                        // which matters for ways and relations that have no coordinates of their
                        // own.
                        parser.require(2, null, "center");
                        Location center = new Location("db");
                        center.setLatitude(Double.parseDouble(parser.getAttributeValue(null, "lat")));
                        center.setLongitude(Double.parseDouble(parser.getAttributeValue(null, "lon")));
                        place.location = new LocationFix(center, new PostalAddress());
                        place.distance = userLocation.distanceTo(center);
                        place.bearing = userLocation.bearingTo(center);
                        parser.nextTag();
                        parser.require(3, null, "center");
                    } else if(parser.getName().equals("member")) {
                        parser.require(2, null, "member");
                        String ref = parser.getAttributeValue(null, "ref");
                        String role = parser.getAttributeValue(null, "role");
                        String memberType = parser.getAttributeValue(null, "type");
                        // Only node and way members already in the cache are used; relation
                        // members and unknown refs are ignored.
                        if((memberType.equals("node") || memberType.equals("way")) && ((HashMap) cache.get(memberType)).containsKey(ref)) {
                            Triple member = (Triple) ((HashMap) cache.get(memberType)).get(ref);
                            // Roles starting with "stop" or "platform" become stops. An empty role
                            // or "hail_and_ride" adds route geometry: a way adds its node list and
                            // a node adds a one-point segment. All other roles are dropped.
                            if(!role.startsWith("stop") && !role.startsWith("platform")) {
                                if(role.equals("") || role.equals("hail_and_ride")) {
                                    if(memberType.equals("way")) {
                                        routeSegments.add((ArrayList) member.getThird());
                                    } else {
                                        ArrayList segment = new ArrayList();
                                        segment.add((Location) member.getSecond());
                                        routeSegments.add(segment);
                                    }
                                }
                            } else if(stops.isEmpty() || ((ProviderLocation) stops.get(stops.size() - 1)).location.distanceTo((Location) member.getSecond()) > 50.0F) {
                                // A stop is added only if it lies more than 50 m from the last one
                                // added, which collapses a stop and platform pair; e.g. a platform
                                // 30 m after its stop is skipped, one at 80 m is kept.
                                stops.add(new ProviderLocation((String) member.getFirst(), (Location) member.getSecond()));
                            }
                        }

                        parser.nextTag();
                        parser.require(3, null, "member");
                    } else if(parser.getName().equals("nd")) {
                        parser.require(2, null, "nd");
                        String ref = parser.getAttributeValue(null, "ref");
                        parser.nextTag();
                        parser.require(3, null, "nd");
                        Location nodeLocation;
                        // Nodes that were not cached are left out, so a way's node list can be
                        // shorter than its nd count.
                        if(((HashMap) cache.get("node")).containsKey(ref)) {
                            nodeLocation = (Location) ((Triple) ((HashMap) cache.get("node")).get(ref)).getSecond();
                        } else {
                            nodeLocation = null;
                        }

                        if(nodeLocation != null) {
                            wayNodes.add(nodeLocation);
                        }
                    } else {
                        skip(parser);
                    }
                }

                // Unnamed places in aroundme packages get a label from the string resource named
                // after their type, e.g. "poi_name_atm".
                if(context.getPackageName().contains("aroundme") && place.label.equals(context.getString(R.string.poi_unnamed))) {
                    place.label = PoiHelper.getStringResourceByName(context, "poi_name_" + (String) metadata.type);
                }

                if(context.getPackageName().contains("transportlocator")) {
                    // Use the stop nearest to the user
                    ProviderLocation nearestStop = null;
                    // Picks the stop with the smallest straight-line distance to the user; ties
                    // keep the earlier stop.
                    for(ProviderLocation stop : (ArrayList<ProviderLocation>) stops) {
                        if(nearestStop == null || userLocation.distanceTo(stop.location) < userLocation.distanceTo(nearestStop.location)) {
                            nearestStop = stop;
                        }
                    }
                    if(nearestStop != null) {
                        // The stop name goes on the first line and the route label below it in
                        // parentheses; the place then moves to that stop.
                        place.label = nearestStop.provider + "\n(" + place.label + ")";
                        Location stopLocation = nearestStop.location;
                        place.location = new LocationFix(stopLocation, new PostalAddress());
                        place.distance = userLocation.distanceTo(stopLocation);
                        place.bearing = userLocation.bearingTo(stopLocation);
                    }
                }

                // In hikinglocator packages the place moves to the first point of the first route
                // segment, so distance is measured to where the route starts.
                if(context.getPackageName().contains("hikinglocator") && !routeSegments.isEmpty()
                        && !((ArrayList) routeSegments.get(0)).isEmpty()) {
                    Location start = (Location) ((ArrayList) routeSegments.get(0)).get(0);
                    place.location = new LocationFix(start, new PostalAddress());
                    place.distance = userLocation.distanceTo(start);
                    place.bearing = userLocation.bearingTo(start);
                }

                // Fills in the yes/no label for an empty value, so every place in this package
                // shows some drinking-water text.
                if(context.getPackageName().contains("waterlocator") && place.drinkingWater.isEmpty()) {
                    place.drinkingWater = PoiHelper.formatYesNoLabel(context, "");
                }

                // Unnamed places are dropped only when hideUnnamed is on; elements with no
                // matching tag are never added.
                if(matchState == 2 && (!place.label.equals(context.getString(R.string.poi_unnamed)) || !AppConfig.getInstance().hideUnnamed)) {
                    ((ArrayList) this.results).add(place);
                }

                // Remember nodes and ways so later ways and relations can refer to them
                if(this.includeRelations && poiId != null && (elementName.equals("node") || elementName.equals("way"))) {
                    // The entry is stored after all label and location rules have run, so later
                    // members see the final label and position. A node's entry carries an empty
                    // node list.
                    HashMap elements = (HashMap) cache.get(elementName);
                    elements.put(poiId, new Triple<>(place.label, place.location.location, wayNodes));
                }
            } else {
                // Siblings that are not node, way or relation are skipped whole, including their
                // children.
                skip(parser);
            }

            ((PoiSearchTask) this.listener).notifyRunning();
        }
    }

    /**
     * Runs a ResultTask on the executor stored in the context field, so this works only on
     * instances built with the executor constructor.
     */
    public void postResult(int code, Serializable data) {
        ResultTask task = new ResultTask(this, code, data);
        ((Executor) this.context).execute(task);
    }
}
