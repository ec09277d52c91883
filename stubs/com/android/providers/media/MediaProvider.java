// Stand-in for the device's media provider (authority "media"), which Robolectric does not have: it
// serves the files under one folder (the external storage root) as MediaStore rows. Rows are kept in
// an in-memory SQLite table that follows the folder on every query; inserts make a pending row whose
// file is written through openFile.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, media_type INTEGER,"
                + " _display_name TEXT, mime_type TEXT, relative_path TEXT, bucket_display_name TEXT, _size INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, width INTEGER, height INTEGER, duration INTEGER,"
                + " is_pending INTEGER DEFAULT 0)");
        return true;
    }

    private static File root() {
        return Environment.getExternalStorageDirectory();
    }

    /** The rows of a collection: images, video, downloads, or all files. */
    private static String collection(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String kind = segments.size() > 1 ? segments.get(1) : "";
        switch (kind) {
            case "images":
                return "media_type = " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            case "video":
                return "media_type = " + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            case "downloads":
                return "relative_path LIKE 'Download/%'";
            // Any other collection, audio included, matches every row, while the device's provider
            // keeps the audio collection to audio rows.
            default:
                return "1";
        }
    }

    private static String id(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? last : null;
    }

    private static String where(Uri uri, String selection) {
        String where = id(uri) == null ? collection(uri) : collection(uri) + " AND _id = ?";
        return selection == null ? where : where + " AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        if (id(uri) != null) args.add(id(uri));
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        return args.toArray(new String[0]);
    }

    private static int mediaType(String mimeType) {
        if (mimeType.startsWith("image/")) return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        if (mimeType.startsWith("video/")) return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        if (mimeType.startsWith("audio/")) return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
        return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
    }

    /**
     * Brings the rows in line with the folder: new files get a row, rows of vanished files go, and a
     * file written since its row was made (an insert's) gets its size, time and dimensions read again.
     */
    private void scan() {
        List<String> known = new ArrayList<>();
        try (Cursor cursor = db.query("files", new String[] {"_data", "is_pending", "_size"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                if (cursor.getInt(1) == 0 && !file.isFile()) {
                    db.delete("files", "_data = ?", new String[] {cursor.getString(0)});
                } else if (file.length() != cursor.getLong(2)) {
                    ContentValues read = describe(file);
                    ContentValues row = new ContentValues();
                    for (String column : new String[] {"_size", "date_modified", "width", "height", "duration"}) row.put(column, read.getAsString(column));
                    db.update("files", row, "_data = ?", new String[] {cursor.getString(0)});
                }
                known.add(cursor.getString(0));
            }
        }
        scan(root(), known);
    }

    private void scan(File folder, List<String> known) {
        File[] children = folder.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File file : children) {
            if (file.isDirectory()) {
                scan(file, known);
            } else if (!known.contains(file.getPath())) {
                db.insert("files", null, describe(file));
            }
        }
    }

    private static ContentValues describe(File file) {
        String name = file.getName();
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) mimeType = "application/octet-stream";
        String parent = file.getParentFile().getPath();
        String relative = parent.length() > root().getPath().length() ? parent.substring(root().getPath().length() + 1) + "/" : "";
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("media_type", mediaType(mimeType));
        values.put("_display_name", name);
        values.put("mime_type", mimeType);
        values.put("relative_path", relative);
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("_size", file.length());
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        if (mimeType.startsWith("image/")) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            values.put("width", bounds.outWidth);
            values.put("height", bounds.outHeight);
        } else if (mimeType.startsWith("video/")) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getPath());
                values.put("width", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                values.put("height", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                values.put("duration", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (RuntimeException e) {
                // An unreadable video keeps its size and duration unknown.
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return values;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Thumbnails are made when asked for (openTypedAssetFile): the old thumbnail tables hold no rows.
        if (uri.getPathSegments().contains("thumbnails")) return new MatrixCursor(projection == null ? new String[] {"_id"} : projection);
        scan();
        return db.query("files", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        String relative = values.containsKey(MediaStore.MediaColumns.RELATIVE_PATH)
                ? values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) : Environment.DIRECTORY_DOWNLOADS;
        if (!relative.endsWith("/")) relative += "/";
        File folder = new File(root(), relative);
        folder.mkdirs();
        // A taken name gets a number, as the media provider does: "a.jpg", then "a (1).jpg".
        File file = new File(folder, name);
        int dot = name.lastIndexOf('.');
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, dot < 0 ? name + " (" + i + ")" : name.substring(0, dot) + " (" + i + ")" + name.substring(dot));
        }
        ContentValues row = describe(file);
        row.put("relative_path", relative);
        String mimeType = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        if (mimeType != null) {
            row.put("mime_type", mimeType);
            row.put("media_type", mediaType(mimeType));
        }
        row.put("is_pending", values.containsKey(MediaStore.MediaColumns.IS_PENDING) ? values.getAsInteger(MediaStore.MediaColumns.IS_PENDING) : 0);
        long id = db.insert("files", null, row);
        // The uri is always in the Files collection, even for an insert into images or video,
        // unlike the device's provider, which answers with a uri in the collection inserted into.
        return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only the row changes: a new display name or relative path neither renames nor moves the
        // file, as the device's provider would.
        return db.update("files", values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = db.query("files", new String[] {"_data"}, where(uri, selection), args(uri, selectionArgs), null, null, null)) {
            while (cursor.moveToNext()) new File(cursor.getString(0)).delete();
        }
        return db.delete("files", where(uri, selection), args(uri, selectionArgs));
    }

    private synchronized String path(Uri uri) throws FileNotFoundException {
        try (Cursor cursor = db.query("files", new String[] {"_data"}, where(uri, null), args(uri, null), null, null, null)) {
            if (!cursor.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return cursor.getString(0);
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(path(uri));
        if (mode.contains("w")) file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * A picture of a video (what ContentResolver.loadThumbnail asks for) is a frame of it, as the
     * device's provider answers; anything else is served as the file is.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String type = getType(uri);
        if (!mimeTypeFilter.startsWith("image/") || type == null || !type.startsWith("video/")) {
            return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path(uri));
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) throw new FileNotFoundException("no frame in " + uri);
            File thumbnail = File.createTempFile("thumbnail", ".jpg");
            try (OutputStream output = new FileOutputStream(thumbnail)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, output);
            }
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(thumbnail, ParcelFileDescriptor.MODE_READ_ONLY);
            thumbnail.delete();
            return new AssetFileDescriptor(descriptor, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        } catch (IOException | RuntimeException e) {
            throw new FileNotFoundException("no frame in " + uri + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
