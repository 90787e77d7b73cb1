package categories;

/**
 * Category of a place record (app.data.PoiRecord); nothing reads its members.
 */
public final class PoiCategory {
}
