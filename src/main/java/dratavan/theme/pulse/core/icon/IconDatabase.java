/*
 * Stores the pack's icon names and drawable ids in a single SQLite table whose column names are
 * the SearchManager suggestion columns, so its cursors can go straight to the search framework.
 * One shared instance serves both IconLoadTask, which replaces all rows at once, and
 * IconSearchProvider, which reads either the name matches for suggestions or the row for one
 * chosen drawable id. onUpgrade drops and rebuilds the table, losing every row.
 */
package dratavan.theme.pulse.core.icon;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import dratavan.theme.pulse.ThemeApp;

/**
 * The pack's icons by name and drawable id, in the columns that search suggestions use:
 * SUGGEST_COLUMN_TEXT_1 the name, SUGGEST_COLUMN_ICON_1 the drawable id. IconLoadTask fills it.
 */
public final class IconDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "icons";
    private static final String COLUMNS = "_id, " + SearchManager.SUGGEST_COLUMN_TEXT_1 + ", "
            + SearchManager.SUGGEST_COLUMN_ICON_1;
    /**
     * Shared by getInstance and queryIcon; created lazily on first use.
     */
    private static IconDatabase instance;

    public IconDatabase(Context context) {
        super(context, "icons.db", null, 1);
    }

    public static synchronized IconDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the static field keeps no activity alive.
            instance = new IconDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The _id column is what suggestion cursor adapters expect; SUGGEST_COLUMN_ICON_1 holds
        // the drawable id as an integer, which the suggestion list can show as a resource of this
        // package.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + SearchManager.SUGGEST_COLUMN_TEXT_1 + " TEXT, "
                + SearchManager.SUGGEST_COLUMN_ICON_1 + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Replaces every row with the given icons; names.get(i) names drawable ids.get(i).
     */
    public void saveIcons(ArrayList<String> names, ArrayList<Integer> ids) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Deleting inside the transaction means a repeated load never leaves duplicate rows,
            // and a failure rolls back to the old rows.
            db.delete(TABLE, null, null);
            // The loop runs over ids, so names must be at least as long; IconLoadTask adds to both
            // lists together.
            for (int i = 0; i < ids.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, names.get(i));
                values.put(SearchManager.SUGGEST_COLUMN_ICON_1, ids.get(i));
                db.insert(TABLE, null, values);
            }
            // Without this call endTransaction rolls everything back, including the delete.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Icons whose name holds the query, as search suggestions whose data id is the drawable id.
     */
    public Cursor search(String query) {
        // The drawable id is selected a second time as the intent data id, so a chosen
        // suggestion's data Uri ends in that id, which IconSearchProvider parses back. The query
        // is a bound argument: "map" becomes "%map%" and also matches "Google Maps", since SQLite
        // LIKE ignores ASCII case.
        return getReadableDatabase().rawQuery("SELECT " + COLUMNS + ", "
                + SearchManager.SUGGEST_COLUMN_ICON_1 + " AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
                + " FROM " + TABLE + " WHERE " + SearchManager.SUGGEST_COLUMN_TEXT_1 + " LIKE ? ORDER BY "
                + SearchManager.SUGGEST_COLUMN_TEXT_1, new String[]{"%" + query + "%"});
    }

    /**
     * The row of the icon with this drawable id, with the cursor already moved onto it (past the
     * end when no row names the icon).
     */
    public static Cursor queryIcon(int drawableId) {
        // Static, so it reaches the shared instance through ThemeApp's application context rather
        // than a passed one.
        Cursor cursor = getInstance(ThemeApp.getAppContext()).getReadableDatabase().rawQuery(
                "SELECT " + COLUMNS + " FROM " + TABLE + " WHERE " + SearchManager.SUGGEST_COLUMN_ICON_1 + " = ?",
                new String[]{String.valueOf(drawableId)});
        cursor.moveToFirst();
        return cursor;
    }
}
