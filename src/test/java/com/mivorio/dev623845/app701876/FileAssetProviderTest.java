/*
 * Checks the app's assets content provider through a ContentResolver. For a bundled photo, the
 * type, the metadata row and the streamed bytes must match what AssetManager gives for the same
 * path. A missing path must give a row without a size column and a FileNotFoundException on open.
 */
package com.mivorio.dev623845.app701876;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest
{
	private static final String PHOTO = "Gallery113414/gallery_701876_623845_113414/green_square.jpg";

	private static Uri uri(Context context, String path)
	{
		// The authority is the package name plus ".assets", and the rest of the URI is the path
		// inside assets.
		return (Uri.parse("content://" + context.getPackageName() + ".assets/" + path));
	}

	@Test
	public void servesAnAssetByContentUri() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		byte[] expected;
		// The reference bytes are read straight from AssetManager, so the provider's stream is
		// compared with the source itself.
		try (InputStream in = context.getAssets().open(PHOTO))
		{
			expected = in.readAllBytes();
		}
		ContentResolver resolver = context.getContentResolver();
		Uri uri = uri(context, PHOTO);
		assertEquals("image/jpeg", resolver.getType(uri));
		try (Cursor cursor = resolver.query(uri, null, null, null, null))
		{
			assertTrue(cursor.moveToFirst());
			assertEquals("green_square.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
			assertEquals(expected.length, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
		}
		try (InputStream in = resolver.openInputStream(uri))
		{
			assertArrayEquals(expected, in.readAllBytes());
		}
	}

	@Test
	public void aMissingAssetHasNoSizeAndCannotBeOpened()
	{
		Context context = RuntimeEnvironment.getApplication();
		Uri uri = uri(context, "missing.jpg");
		try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null))
		{
			// getColumnIndex gives -1 when the provider leaves SIZE out of the row, which is what
			// it does for an asset it cannot find.
			assertEquals(-1, cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
		}
		try
		{
			context.getContentResolver().openInputStream(uri);
			fail();
		} catch (FileNotFoundException e)
		{
			// The message has to name the full content URI that failed.
			assertEquals("Unable to open file " + uri, e.getMessage());
		}
	}
}
