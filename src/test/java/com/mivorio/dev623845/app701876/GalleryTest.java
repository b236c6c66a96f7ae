/*
 * Runs Robolectric tests of the gallery page: opening at a position, captions toggled across pages
 * and kept through recreation, the Up target, and set-as-wallpaper with its permission request and
 * rationale dialog. They also cover the wallpaper-changed toast, sharing a private copy, and
 * wallpaper items missing on Amazon devices. The helpers start the activity with an optional
 * index_position extra and reach a page's view through the adapter. They also pick options items
 * and then let fades finish, and build the photo's context menu as the system would.
 */
package com.mivorio.dev623845.app701876;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
	private static final String PHOTOS = "Gallery113414/gallery_701876_623845_113414/";

	/**
	 * A null index leaves the extra out; the last check of the first test shows that this opens
	 * page 0.
	 */
	private static ActivityController<Gallery113414_Content> start(Integer index)
	{
		Intent intent = new Intent();
		if (index != null)
			intent.putExtra("index_position", index);
		ActivityController<Gallery113414_Content> controller = Robolectric.buildActivity(Gallery113414_Content.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return (controller);
	}

	private static View page(Gallery113414_Content activity, int position)
	{
		// Gets the fragment at a position from the pager's adapter and returns its view, which is
		// null if the page has no view yet.
		return (((PhotoViewerFragment)activity.adapter.instantiateItem(activity.pager, position)).getView());
	}

	private static void select(Gallery113414_Content activity, int itemId)
	{
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertTrue(activity.onOptionsItemSelected(menu.findItem(itemId)));
		// Idling for a second lets caption fades run to their end actions before visibility is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The long-press menu of the current photo, as the system builds it for the registered view. */
	private static ContextMenuBuilder contextMenu(Gallery113414_Content activity)
	{
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		page(activity, activity.pager.getCurrentItem()).findViewById(R.id.photo_image).createContextMenu(menu);
		return (menu);
	}

	private static byte[] read(InputStream in) throws IOException
	{
		try (InputStream stream = in)
		{
			return (stream.readAllBytes());
		}
	}

	private static byte[] asset(Gallery113414_Content activity, String name) throws IOException
	{
		return (read(activity.getAssets().open(PHOTOS + name)));
	}

	@Test
	public void galleryShowsPhotosAndTogglesCaptions() throws Exception
	{
		ActivityController<Gallery113414_Content> controller = start(1);
		Gallery113414_Content activity = controller.get();
		assertEquals(1, activity.pager.getCurrentItem());
		assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getThemeStyle());
		assertEquals("Ad", ((TextView)((ViewGroup)activity.findViewById(R.id.contentAdLayout)).getChildAt(0)).getText());
		View page = page(activity, 1);
		assertEquals("Green square", ((TextView)page.findViewById(R.id.photo_title)).getText());
		assertEquals("A green square on mint.", ((TextView)page.findViewById(R.id.photo_caption)).getText());
		ImageView image = (ImageView)page.findViewById(R.id.photo_image);
		// Glide decodes off the main thread, so the test polls for up to ten seconds and idles the
		// looper on each pass to deliver the result.
		for (long end = System.currentTimeMillis() + 10000; image.getDrawable() == null && System.currentTimeMillis() < end; )
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(image.getDrawable());

		// Hiding reaches every built page, including page 0, which the pager keeps beside the
		// current page 1.
		select(activity, R.id.captions);
		assertEquals(View.GONE, page.findViewById(R.id.photo_captions).getVisibility());
		assertEquals(View.GONE, page(activity, 0).findViewById(R.id.photo_captions).getVisibility());

		// The hidden state must survive recreation, and a second toggle must show the captions
		// again on the current page and its neighbour.
		activity = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, page(activity, 1).findViewById(R.id.photo_captions).getVisibility());
		select(activity, R.id.captions);
		assertEquals(View.VISIBLE, page(activity, 1).findViewById(R.id.photo_captions).getVisibility());
		assertEquals(View.VISIBLE, page(activity, 2).findViewById(R.id.photo_captions).getVisibility());

		// android.R.id.home is the Up button, and its parent intent must point to the dashboard.
		assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)));
		assertEquals(MainActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());

		assertEquals(0, start(null).get().pager.getCurrentItem());
	}

	@Test
	public void setAsWallpaperCopiesThePhotoAndOpensTheChooser() throws Exception
	{
		Gallery113414_Content activity = start(0).get();
		ContextMenuBuilder menu = contextMenu(activity);
		MenuItem wallpaperItem = menu.getItem(0);
		// The two context items have group ids 1 and 3; the last test expects only the group 3
		// item on Amazon devices.
		assertEquals(1, wallpaperItem.getGroupId());
		assertEquals(3, menu.getItem(1).getGroupId());
		assertTrue(activity.onContextItemSelected(wallpaperItem));
		// Without the storage permission the item asks for it with request code 2 instead of
		// saving.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

		// Granting the permission and replaying the result carries on with the save: page 0's
		// photo, red_circle.jpg, is copied byte for byte into a folder under the public Pictures
		// directory.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Dinosaurs Wallpaper");
		assertArrayEquals(asset(activity, "red_circle.jpg"), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
		// The chooser wraps an ATTACH_DATA intent whose data lies under MediaStore's external
		// images URI.
		Intent setAs = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

		// A second save from the options menu keeps the first file and writes wallpaper1.jpg
		// beside it.
		select(activity, R.id.set_as_wallpaper);
		assertTrue(new File(folder, "wallpaper1.jpg").exists());
	}

	@Test
	public void rationaleDialogAsksAgainOnlyOnOk()
	{
		Gallery113414_Content activity = start(0).get();
		// When a rationale is due, the item shows a dialog with file_save_permission_request
		// before asking for anything.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		select(activity, R.id.set_as_wallpaper);
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.file_save_permission_request), ((TextView)dialog.findViewById(android.R.id.message)).getText().toString());
		// Cancel leads to no request at all; only the positive button goes on to the request with
		// code 2.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getLastRequestedPermission());

		select(activity, R.id.set_as_wallpaper);
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void wallpaperChangeToastsOnceForThisActivitysChange()
	{
		Gallery113414_Content activity = start(0).get();
		// A broadcast alone gives no toast. Once the activity's wallpaperSetPending flag is set,
		// two broadcasts give exactly one toast, so the first one must clear the flag.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());

		ReflectionHelpers.setField(activity, "wallpaperSetPending", true);
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsACopyOfTheCurrentPhoto() throws Exception
	{
		// Page 2's photo, blue_triangle.jpg, is shared through a copy served under the ".provider"
		// authority, with read permission granted to the receiver; the served bytes must equal the
		// asset.
		Gallery113414_Content activity = start(2).get();
		select(activity, R.id.share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", send.getType());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());
		assertArrayEquals(asset(activity, "blue_triangle.jpg"), read(activity.getContentResolver().openInputStream(stream)));

		// When the copy cannot be written, nothing is started.
		File files = activity.getFilesDir();
		for (File copy : files.listFiles())
			copy.delete();
		// Putting a plain file in place of the files directory makes the copy fail to write.
		files.delete();
		files.createNewFile();
		select(activity, R.id.share);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void wallpaperItemsAreAbsentWhereUnsupported()
	{
		// Faking the manufacturer makes DeviceCheck.isWallpaperUnsupported true, so the options
		// item is gone and the context menu keeps only its group 3 item.
		ReflectionHelpers.setStaticField(android.os.Build.class, "MANUFACTURER", "Amazon");
		Gallery113414_Content activity = start(0).get();
		assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.set_as_wallpaper));
		ContextMenuBuilder menu = contextMenu(activity);
		assertEquals(1, menu.size());
		assertEquals(3, menu.getItem(0).getGroupId());
	}
}
