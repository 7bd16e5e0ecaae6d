package com.seldavio.model.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.seldavio.data.BDAuto;

/**
 * Shared body of the providers in this package. Each one serves a single table of the "Autos"
 * database at content://&lt;its class name&gt;/&lt;table&gt;: that directory URI takes query and
 * insert, and the same URI with a row id appended selects that row for update and delete.
 */
public abstract class TableProvider extends ContentProvider {
    private static final int DIR = 1;
    private static final int ITEM = 2;

    private final Uri contentUri;
    private final String table;
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * This provider's own connection, opened on first use and never closed. The models close only
     * the helper they opened themselves, so this handle stays valid for the cursors handed out.
     */
    private SQLiteDatabase db;

    protected TableProvider(Uri contentUri) {
        this.contentUri = contentUri;
        this.table = contentUri.getLastPathSegment();
        matcher.addURI(contentUri.getAuthority(), table, DIR);
        matcher.addURI(contentUri.getAuthority(), table + "/#", ITEM);
    }

    /**
     * The authority is the provider's fully qualified class name, as the manifest declares it.
     */
    static Uri contentUri(Class<? extends TableProvider> provider, String table) {
        return Uri.parse("content://" + provider.getName() + "/" + table);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized SQLiteDatabase db() {
        if (db == null || !db.isOpen()) {
            db = new BDAuto(getContext()).dbProvider();
        }
        return db;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = db().query(table, projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), contentUri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (isItem(uri)) {
            throw new IllegalArgumentException("Insert into " + contentUri + ", not " + uri);
        }
        long id = db().insertOrThrow(table, null, values);
        getContext().getContentResolver().notifyChange(contentUri, null);
        return ContentUris.withAppendedId(contentUri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db().update(table, values, where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(contentUri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db().delete(table, where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(contentUri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return (isItem(uri) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/")
                + "vnd." + contentUri.getAuthority() + "." + table;
    }

    private boolean isItem(Uri uri) {
        switch (matcher.match(uri)) {
            case DIR:
                return false;
            case ITEM:
                return true;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * An item URI limits the caller's selection, if any, to the row whose id it ends in.
     */
    private String where(Uri uri, String selection) {
        if (!isItem(uri)) {
            return selection;
        }
        String byId = BaseColumns._ID + "=?";
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    private String[] args(Uri uri, String[] selectionArgs) {
        if (!isItem(uri)) {
            return selectionArgs;
        }
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[1 + extra];
        all[0] = String.valueOf(ContentUris.parseId(uri));
        if (extra > 0) {
            System.arraycopy(selectionArgs, 0, all, 1, extra);
        }
        return all;
    }
}
