package io.dcloud.uniplugin.example;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's MediaStore (authority "media"), which Robolectric does not have.
 * insert makes an empty file under the app's external files, in RELATIVE_PATH and named by
 * DISPLAY_NAME, and returns its content Uri; openOutputStream on that Uri writes the file, and
 * query gives its path in the DATA column, as the real MediaStore does. The stream is handed to
 * Robolectric's resolver directly, since a ParcelFileDescriptor's close needs java.io opened to
 * reflection.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Rows by _ID. The synchronized methods guard rows and nextId together.
     */
    private final Map<Long, ContentValues> rows = new HashMap<>();
    /**
     * Ids start at 1 and are never reused; delete removes nothing.
     */
    private long nextId = 1;

    /** Registers a new provider for "media" with Robolectric's content resolver. */
    public static MediaStoreProvider register() {
        // Called once per run, from setUpPhone.
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String dir = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        // RELATIVE_PATH "DCIM/Camera" and DISPLAY_NAME "a.mp4" give <external
        // files>/DCIM/Camera/a.mp4; without RELATIVE_PATH the file lands in the external files
        // directory itself. DISPLAY_NAME must be given.
        File file = new File(new File(getContext().getExternalFilesDir(null), dir == null ? "" : dir),
                values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            // A file that cannot be made gives null, which the caller sees as a failed insert.
            return null;
        }
        long id = nextId++;
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        rows.put(id, row);
        Uri itemUri = ContentUris.withAppendedId(uri, id);
        // Each open of the Uri makes a new FileOutputStream, which starts the file over.
        Shadows.shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(itemUri, () -> {
            try {
                return new FileOutputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return itemUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ContentValues row = row(uri);
        // Without a projection the cursor has _ID, DISPLAY_NAME and DATA.
        String[] columns = projection != null ? projection
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        // An id this provider never returned gives an empty cursor.
        if (row != null) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // A column the row lacks comes back as null.
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Delete and update change nothing and report zero rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private synchronized ContentValues row(Uri uri) {
        return rows.get(ContentUris.parseId(uri));
    }
}
