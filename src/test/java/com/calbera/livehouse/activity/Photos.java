/*
 * A ContentProvider for the "media" authority that answers every query with one DATA column
 * listing the files add() wrote, so image pickers find them as media images. paths is shared by
 * add() and query(), and each add() replaces the previous set. The other operations change nothing
 * and return null or 0.
 */
package com.calbera.livehouse.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import com.calbera.livehouse.base.ApplicationEx;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.Robolectric;

/** Photos the pickers find in the media store: small PNG files, newest first. */
public class Photos extends ContentProvider {
    /**
     * Empty until add() runs, so an earlier query returns a cursor with no rows.
     */
    private static String[] paths = {};

    /** Writes the photos and serves their paths as the media store's images. */
    static String[] add(String... names) throws IOException {
        paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // Each name becomes an 8 × 8 ARGB bitmap stored as PNG under the app's sd card path.
            // Passing the same name again overwrites the file.
            File file = new File(ApplicationEx.appSdCardPath, names[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths[i] = file.getAbsolutePath();
        }
        // Registers this provider under "media", so media store queries resolve here once the
        // files exist.
        Robolectric.buildContentProvider(Photos.class).create("media");
        return paths;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The uri, projection, selection and sort order are ignored. Rows come in the order the
        // names were passed to add().
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        for (String path : paths) {
            cursor.addRow(new Object[] {path});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
