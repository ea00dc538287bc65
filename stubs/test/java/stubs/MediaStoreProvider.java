/*
 * install registers the provider, whose onCreate makes the empty table, then inserts each
 * videos.tsv line through the content resolver with a path built from folder and title.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the device's media store: answers the videos' query as it is asked (projection,
 * selection with its arguments, order) from the rows it is given, kept in an in-memory SQLite table.
 */
public final class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers the stand-in under the media store's authority with the videos of videos.tsv (title, folder). */
    public static void install() throws IOException {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                MediaStoreProvider.class.getResourceAsStream("/videos.tsv")))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] row = line.split("\t");
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.TITLE, row[0]);
                values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, row[1]);
                values.put(MediaStore.Video.Media.DATA, "/sdcard/" + row[1] + "/" + row[0] + ".mp4");
                RuntimeEnvironment.getApplication().getContentResolver()
                        .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT, bucket_display_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("video", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/video";
    }

    /**
     * Unlike the real media store, this stub never deletes or updates rows and always reports 0.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
