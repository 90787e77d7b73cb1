package parsing;

import android.location.Location;

import app.location.PlaceInfo;
import app.tile.Feature;
import app.tile.GeometryType;
import app.tile.Layer;
import app.tile.Tile;
import app.tile.Value;

import com.google.protobuf.Internal;

import java.io.BufferedInputStream;
import java.io.IOException;

import kotlin.Triple;

/**
 * Reads the images of one map tile: a vector tile whose "image" layer holds the image points, each
 * tagged with its "id".
 */
public final class PlaceJsonParser {

    /**
     * The id of the image nearest to the place, or "" when the tile has none. An answer that is not
     * a vector tile surfaces as IOException.
     */
    public static String readImageId(BufferedInputStream stream, Triple tile, PlaceInfo place) throws IOException {
        // tile holds (zoom, x, y) as Integers. Example: zoom 3 gives 8 tiles per side.
        double tiles = Math.pow(2, (Integer) tile.getFirst());
        String imageId = "";
        float nearest = Float.MAX_VALUE;
        // A stream that is not a valid protobuf tile throws InvalidProtocolBufferException, which
        // is an IOException.
        for (Object layerObject : Tile.parseFrom(stream).getLayers()) {
            Layer layer = (Layer) layerObject;
            if (!layer.getName().equals("image")) {
                continue;
            }
            for (Object featureObject : layer.getFeatures()) {
                Feature feature = (Feature) featureObject;
                Internal.IntList geometry = feature.getGeometry();
                // A point needs at least three ints, the command and two coordinates; shorter
                // geometries are skipped.
                if (feature.getType() != GeometryType.POINT || geometry.size() < 3) {
                    continue;
                }
                // A point is a MoveTo command followed by its zigzag-encoded x and y within the tile.
                double x = ((Integer) tile.getSecond() + zigzag(geometry.get(1)) / (double) layer.getExtent()) / tiles;
                // Example: extent 4096, tile x 4 at zoom 3 and local x 2048 give (4 + 2048 / 4096)
                // / 8 = 0.5625.
                double y = ((Integer) tile.getThird() + zigzag(geometry.get(2)) / (double) layer.getExtent()) / tiles;
                Location location = new Location("db");
                // Example: x 0.5625 gives longitude 0.5625 * 360 - 180 = 22.5 degrees.
                location.setLongitude(x * 360 - 180);
                // Inverse Web Mercator: y 0.5 gives latitude 0, y 0 gives about 85.05.
                location.setLatitude(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))));
                float distance = place.location.location.distanceTo(location);
                // Strictly less, so on a tie the first image found wins.
                if (distance < nearest) {
                    nearest = distance;
                    imageId = tag(layer, feature, "id");
                }
            }
        }
        return imageId;
    }

    private static int zigzag(int number) {
        // Example: 0 gives 0, 1 gives -1, 2 gives 1, 3 gives -2.
        return (number >>> 1) ^ -(number & 1);
    }

    /** The feature's value for the key (tags are pairs of key and value indexes), or "". */
    private static String tag(Layer layer, Feature feature, String key) {
        Internal.IntList tags = feature.getTags();
        // A trailing index without a partner is ignored.
        for (int i = 0; i + 1 < tags.size(); i += 2) {
            if (key.equals(layer.getKeys().get(tags.get(i)))) {
                Value value = (Value) layer.getValues().get(tags.get(i + 1));
                // Integer values become decimal text; any other value is read as its string value.
                return value.hasIntValue() ? String.valueOf(value.getIntValue()) : value.getStringValue();
            }
        }
        return "";
    }
}
