package com.mivorio.dev542547.app893581;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Provide files from the asset directory, based on URI.
 */
public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate and used by every open and query.
     */
    private AssetManager assetManager;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Writes are not supported: delete and update report 0 rows, and insert returns null.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as JPEG, whatever the asset really holds.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Get the handle to the AssetManager
        assetManager = getContext().getAssets();

        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // The asset path is the URI path without its leading slash
        String filename = uri.getPath().substring(1);

        if (filename == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }

        // Attempt to open the file for read.
        try {
            // openFd only works for assets stored uncompressed in the package. Compressed ones
            // throw IOException and are reported as not found.
            return assetManager.openFd(filename);
        } catch (IOException e) {
            // Throw a FileNotFoundException if the file can't be found.
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    private static String getOpenErrorMessage(Uri uri) {
        // Static, so the message comes from the application context rather than the provider's own
        // context.
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // No descriptor comes from this path. Reads are served by the asset-file overrides.
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // The asset path is the URI path without its leading slash
        String filename = uri.getPath().substring(1);

        if (filename == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }

        // Attempt to open the file for read.
        try {
            return assetManager.openFd(filename);
        } catch (IOException e) {
            // Throw a FileNotFoundException if the file can't be found.
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Returns a single row describing the asset; the size column is left out when it is unknown.
        String filename = uri.getPath().substring(1);

        // 0 means unknown: both a failed open and an empty asset leave the _size column out.
        long fileSize = 0;
        if (filename != null) {
            // Attempt to open the file for read.
            try {
                AssetFileDescriptor afd = assetManager.openFd(filename);
                if (afd != null) {
                    fileSize = afd.getLength();
                    try {
                        afd.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            } catch (IOException e) {
                // ignore
                fileSize = 0;
            }
        }
        String[] columns = fileSize == 0
                ? new String[]
                {"_display_name", "mime_type",
                        "_data"}
                : new String[]
                {"_display_name", "_size", "mime_type",
                        "_data"};
        MatrixCursor cursor = new MatrixCursor(columns);

        // Values must line up with the chosen column array. The display name and _data are both
        // the last path segment.
        cursor.addRow(fileSize == 0
                ? new Object[]
                {uri.getLastPathSegment(), "image/jpeg",
                        uri.getLastPathSegment()}
                : new Object[]
                {uri.getLastPathSegment(), fileSize, "image/jpeg",
                        uri.getLastPathSegment()});

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
