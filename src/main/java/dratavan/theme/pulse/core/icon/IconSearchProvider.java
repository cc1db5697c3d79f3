/*
 * A read-only content provider over IconDatabase's shared instance. query tells the two kinds of
 * request apart by the first path segment: a suggestion query returns the name matches, and any
 * other path is read as a drawable id and returns that icon's row. Insert, delete and update
 * always throw.
 */
package dratavan.theme.pulse.core.icon;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Icon search over IconDatabase. Answers the search suggestions for the typed text, and the
 * chosen suggestion's data Uri (.../icons/<drawable id>) with that icon's row.
 */
public final class IconSearchProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (SearchManager.SUGGEST_URI_PATH_QUERY.equals(uri.getPathSegments().get(0))) {
            // The typed text comes from selectionArgs when they are given, or else from the
            // segment after the suggestion path; a bare suggestion path gives "", whose pattern
            // "%%" matches every icon.
            String query = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0]
                    : uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : "";
            return IconDatabase.getInstance(getContext()).search(query);
        }
        // A last segment that is not a number makes parseInt throw NumberFormatException.
        return IconDatabase.queryIcon(Integer.parseInt(uri.getLastPathSegment()));
    }

    @Override
    public String getType(Uri uri) {
        return SearchManager.SUGGEST_MIME_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
