/*
 * Content provider that exposes files in the app's assets read-only, mapping each URI path to an
 * asset name. Both asset-opening methods resolve the name through getAssetFilename and open it
 * with AssetManager.openFd, turning a missing path or an IOException into a FileNotFoundException
 * with a localized message. query returns a single-row cursor describing the file for callers that
 * look up name and size first. Insert, update, delete and openFile do nothing, and every URI is
 * reported as image/jpeg.
 */
package com.mivorio.dev623845.app701876;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return (0);
	}

	@Override
	public String getType(Uri uri)
	{
		// Fixed type regardless of the URI; query reports the same value.
		return ("image/jpeg");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return (null);
	}

	@Override
	public boolean onCreate()
	{
		Context context = getContext();
		// Cached once here; the open and query methods depend on onCreate having run.
		assetManager = context.getAssets();
		return (true);
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode)
			throws FileNotFoundException
	{
		String assetFilename = getAssetFilename(uri);
		if (assetFilename == null)
			throw (new FileNotFoundException(buildErrorMessage(uri)));

		try
		{
			// openFd needs the asset stored uncompressed in the package; a compressed asset raises
			// IOException and ends up as FileNotFoundException.
			return (assetManager.openFd(assetFilename));
		} catch (IOException e)
		{
			throw (new FileNotFoundException(buildErrorMessage(uri)));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
	{
		return (null);
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
			throws FileNotFoundException
	{
		String assetFilename = getAssetFilename(uri);
		if (assetFilename == null)
			throw (new FileNotFoundException(buildErrorMessage(uri)));

		try
		{
			// Same lookup as openAssetFile; the MIME filter and options are not consulted.
			return (assetManager.openFd(assetFilename));
		} catch (IOException e)
		{
			throw (new FileNotFoundException(buildErrorMessage(uri)));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// Stays 0 when no asset name is found, opening fails or the file is empty, and 0 removes
		// the size column below.
		long fileLength = 0;
		String assetFilename = getAssetFilename(uri);
		if (assetFilename != null)
		{
			try
			{
				AssetFileDescriptor assetRawFileDescriptor = assetManager.openFd(assetFilename);
				if (assetRawFileDescriptor != null)
				{
					fileLength = assetRawFileDescriptor.getLength();
					// Only the length is needed, so the descriptor is closed at once.
					assetRawFileDescriptor.close();
				}
			} catch (IOException e)
			{
			}
		}

		// The size column is only reported when the length is known.
		String[] projColumns;
		if (fileLength == 0)
			projColumns = new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		else
			projColumns = new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};

		MatrixCursor cur = new MatrixCursor(projColumns);
		if (fileLength == 0)
			cur.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
		else
			cur.addRow(new Object[]{uri.getLastPathSegment(), fileLength, "image/jpeg", uri.getLastPathSegment()});

		return (cur);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return (0);
	}

	private AssetManager assetManager;

	/**
	 * For example, path "/images/a.jpg" becomes asset name "images/a.jpg"; an empty or missing path
	 * names none.
	 */
	private static String getAssetFilename(Uri uri)
	{
		String path = uri.getPath();
		// substring(1) removes exactly one leading character, the slash of an absolute path.
		return ((path == null || path.length() == 0) ? null : path.substring(1));
	}

	private static String buildErrorMessage(Uri uri)
	{
		Application app = MivorioApplication.getInstance();
		// Uses the application instance rather than this provider's context, with the URI as the
		// format argument.
		return (app.getString(R.string.unable_to_open_file, uri));
	}
}
