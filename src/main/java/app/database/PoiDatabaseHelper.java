/*
 * Creates the SQLite file "data" and fills its pois table from the pois.txt asset, one
 * semicolon-separated record per line, in a single transaction. onUpgrade drops the known tables
 * and repeats onCreate, so a version change rebuilds the data from the asset.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import app.poi.helpers.PoiHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class PoiDatabaseHelper extends SQLiteOpenHelper {
    public final Context context;

    public PoiDatabaseHelper(final Context context) {
        // Raising 1717 makes SQLiteOpenHelper call onUpgrade, which rebuilds everything. The same
        // number is stored through saveDbVersion after creation.
        super(context, "data", null, 1717);
        this.context = context;
    }

    /**
     * Binds parameters 2 to 8 from the first seven fields. Parameter 1 (_id) stays unbound, so it
     * is NULL and SQLite assigns the next id. For example, "A;B;C;D;E;52.5;13.4" binds name A,
     * street B, city C, postalCode D, info E, lat 52.5 and lon 13.4. Fewer than seven fields
     * throws ArrayIndexOutOfBoundsException, and a non-numeric coordinate throws
     * NumberFormatException.
     */
    public static void bindRecord(String poiData, final SQLiteStatement stmt) {
        String[] poiDataArray = poiData.split(";");
        stmt.bindString(2, poiDataArray[0]);
        stmt.bindString(3, poiDataArray[1]);
        stmt.bindString(4, poiDataArray[2]);
        stmt.bindString(5, poiDataArray[3]);
        stmt.bindString(6, poiDataArray[4]);
        stmt.bindDouble(7, Double.parseDouble(poiDataArray[5]));
        stmt.bindDouble(8, Double.parseDouble(poiDataArray[6]));
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        Context ctx = context;
        // The table is created before the transaction begins, so it survives even when the import
        // is rolled back.
        db.execSQL("create table pois (_id integer primary key autoincrement, name text not null, street text not null, city text not null, postalCode text not null, info text not null, lat double not null, lon double not null);");

        BufferedReader reader = null;
        try {
            db.beginTransaction();

            reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open("pois.txt")));

            SQLiteStatement stmt = db.compileStatement("INSERT INTO pois VALUES (?,?,?,?,?,?,?,?)");

            String line;
            while ((line = reader.readLine()) != null) {
                bindRecord(line, stmt);
                stmt.executeInsert();
            }
            stmt.close();

            // Reached only when every line was inserted; an IOException skips it, and
            // endTransaction then rolls back all inserts.
            db.setTransactionSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        PoiHelper.saveDbVersion(context, 1717);

    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS poi");
        db.execSQL("DROP TABLE IF EXISTS cities");
        db.execSQL("DROP TABLE IF EXISTS pois");
        onCreate(db);
    }
}
