/*
 * Content provider that serves files from the app's assets, using the URI path without its leading
 * slash as the asset name. It refuses inserts, updates, deletes and raw file opens. It opens
 * assets through AssetManager.openFd, which only works for assets stored uncompressed. It reports
 * every file as JPEG, and query returns a single row describing the file, with a size column only
 * when the size could be read.
 */
package com.mivorio.dev623844.app704122;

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

// Helper class that serves up file paths as assets within the apk
public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate; every open and query method depends on it.
     */
    private AssetManager assets;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
// This provider only serves up images, so explicitly state it
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
// This provider only serves up assets, so inserts are not allowed.
        return null;
    }

    @Override
    public boolean onCreate() {
        // Retrieve the AssetManager for later use
        assets = getContext().getAssets();
        return true;
    }

    /**
     * The error text comes from the application's string resource, with the URI filled in as its
     * argument.
     */
    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // The leading "/" is removed because asset names are relative to the assets root.
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) throw new FileNotFoundException(buildErrorMessage(uri));
        try {
            return assets.openFd(assetPath);
        } catch (IOException e) {
            // The IOException is turned into a FileNotFoundException, since that is the only
            // checked exception this method may throw.
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
// This provider does not allow files to be opened
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Behaves the same as openAssetFile, and the MIME filter and options are ignored.
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) throw new FileNotFoundException(buildErrorMessage(uri));
        try {
            return assets.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
// Return a cursor that contains information about the target asset
        String assetPath = uri.getPath().substring(1);
        // The size stays 0 when the asset cannot be opened, which also covers a real size of 0.
        long assetSize = 0;
        try {
            if (assetPath != null) {
                // The descriptor is opened only to read its length and is closed at once, and a
                // failed close is ignored.
                AssetFileDescriptor assetFileDescriptor = assets.openFd(assetPath);
                if (assetFileDescriptor != null) {
                    assetSize = assetFileDescriptor.getLength();
                    try {
                        assetFileDescriptor.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (IOException ignored) {
        }
        String[] columnNames;
        // With no known size, the _size column is left out entirely instead of holding 0, so the
        // column list and the row values must change together.
        if (assetSize == 0) {
            columnNames = new String[]{"_display_name", "mime_type", "_data"};
        } else {
            columnNames = new String[]{"_display_name", "_size", "mime_type", "_data"};
        }
        MatrixCursor cursor = new MatrixCursor(columnNames);
        if (assetSize == 0) {
            // The last path segment serves as both the display name and the _data value.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), assetSize, "image/jpeg", uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
// This provider only serves up assets, so updates are not allowed.
        return 0;
    }
}
