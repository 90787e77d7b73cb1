package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.database.PoiDatabaseHelper;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.regex.Pattern;

/**
 * Shared by several roles, chosen by the constructor: the POI database holder (mode 4, made by the
 * Application for the cash variant), the transport backend resolver (mode 2) and the
 * type/label pattern key of an icon style.
 */
public final class PoiDatabase {

    /**
     * getInstance returns this field as is, so it is null until it is assigned.
     */
    public static PoiDatabase instance;

    public final Context context;
    public final int mode;
    public final SQLiteDatabase database;
    public final Pattern typePattern;
    public final Pattern labelPattern;

    public PoiDatabase(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        // Only mode 4 opens the database. In every other mode database stays null, and applyUpdate
        // then throws NullPointerException.
        this.database = mode == 4 ? new PoiDatabaseHelper(context).getWritableDatabase() : null;
        this.typePattern = null;
        this.labelPattern = null;
    }

    /**
     * Pattern key constructor: mode 0, with no context and no database. Pattern.compile throws
     * PatternSyntaxException for a malformed regex.
     */
    public PoiDatabase(String typeRegex, String labelRegex) {
        this.context = null;
        this.mode = 0;
        this.database = null;
        this.typePattern = Pattern.compile(typeRegex);
        this.labelPattern = Pattern.compile(labelRegex);
    }

    public static PoiDatabase getInstance() {
        return instance;
    }

    /**
     * Applies one update line, a pois.txt record (name;street;city;postalCode;info;lat;lon), by
     * inserting it. Returns whether the line changed the table; a malformed line throws.
     */
    public final boolean applyUpdate(String line) {
        SQLiteStatement stmt = database.compileStatement("INSERT INTO pois VALUES (?,?,?,?,?,?,?,?)");
        PoiDatabaseHelper.bindRecord(line, stmt);
        // executeInsert returns -1 when no row was inserted, so false means the table is
        // unchanged.
        return stmt.executeInsert() != -1;
    }

    /** No transport backends are registered with this app. */
    public final CctBackendFactory resolve(String name) {
        return null;
    }
}
