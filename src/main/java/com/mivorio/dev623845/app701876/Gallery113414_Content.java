/*
 * Shows the photos bundled as app assets in a swipeable pager, with optional captions, a share
 * action and a set-as-wallpaper action. The pager adapter builds one fragment per entry of the
 * photo files array. It keeps weak references to live fragments, so the captions menu item can
 * reach every page still in memory. Share and wallpaper both start by turning a page index into an
 * asset path. Share copies the asset into private storage and sends it as a provider URI;
 * wallpaper first checks storage write permission, then copies the asset into public Pictures and
 * hands a MediaStore URI to a "set as" chooser. Caption visibility lives in captionState and is
 * saved and restored across recreation.
 */
package com.mivorio.dev623845.app701876;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery113414_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Static, so every instance of this activity shares it; it is used only by isFeatureEnabled,
	 * with the key "none".
	 */
	private static MivorioActivity.ActivityFeatures permissionHelper = new MivorioActivity.ActivityFeatures();
	/**
	 * Set to 2 by requestStoragePermission and passed to requestPermissions;
	 * onRequestPermissionsResult matches that 2 and then calls setWallpaper.
	 */
	private int permissionRequestCode;
	
	PhotoPagerAdapter adapter;
	PhotoViewPager pager;
	private boolean restoreIndexEnabled = true;
	/**
	 * Evaluated once per instance at construction; when false, both menus drop their wallpaper
	 * entries and setWallpaper does nothing.
	 */
	private boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	/**
	 * Listens for ACTION_WALLPAPER_CHANGED; registered in onCreate and unregistered in onDestroy,
	 * so it lives exactly as long as the activity.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Raised just before a direct WallpaperManager.setStream call so that the receiver's success
	 * toast appears only for changes started here; cleared on IOException or by the receiver.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * One visibility flag for all pages, starting from captionsEnabled; onCreate and
	 * onRestoreInstanceState overwrite it and the captions menu item flips it.
	 */
	private boolean captionState = captionsEnabled;
	/**
	 * Created in onCreate before the adapter exists, then passed to every fragment that getItem
	 * builds.
	 */
	private CaptionHelper captionsHelper = null;
	
	/**
	 * Copies the photo at index from assets into a subfolder of the public Pictures directory
	 * under a name not yet taken, and asks the media scanner to index it. Returns null when index
	 * yields no asset path or the copy fails.
	 */
	private Uri copyToPictures(int index, boolean forWallpaper) {
		Uri photoUri = null;
		String photoFile = getPhotoPath(index);
		
		if (photoFile != "") {
			photoUri = Uri.parse(photoFile);
		} else {
			return null;
		}
		
		if (photoUri != null) {
			String file = photoUri.getLastPathSegment();
			// The extension is taken from the last dot onward, so an asset named rex.png gives
			// ".png".
			String ext = file.substring(file.lastIndexOf("."));
			
			String fileName = "image";
			// setWallpaper passes wallpaperEnabled, which is true on that path, so wallpaper
			// copies are named wallpaper plus the asset's extension.
			if (forWallpaper) {
				fileName = "wallpaper";
				
				if (file != null && !"".equals(file)) {
					ext = file.substring(file.lastIndexOf("."));
				} else {
					fileName = "wallpaper";
					ext = ".jpg";
				}
			} else {
				if (file != null && !"".equals(file)) {
					fileName = file;
				} else {
					fileName = "image";
					ext = ".jpg";
				}
			}
			
			File pictures;
			// From API 8 the public Pictures directory comes from the platform; older versions
			// build the same path under the external storage root by hand.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						File.separator + "Dinosaurs Wallpaper");
			} else {
				pictures = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "Pictures"
						+ File.separator + "Dinosaurs Wallpaper");
			}
			
			// Creates the folder and any missing parents. If this fails, opening the output stream
			// in copyAsset throws, and the method returns null.
			if (!pictures.exists()) {
				pictures.mkdirs();
			}
			
			String uniqueFile = null;
			if (pictures.getAbsolutePath() != null) {
				uniqueFile = buildUniqueFileUri(pictures.getAbsolutePath(), fileName, ext);
			}
			
			Uri uniqueFileUri = null;
			File outputFile = null;
			
			if (uniqueFile != null) {
				uniqueFileUri = Uri.parse(uniqueFile);
				if (uniqueFileUri != null) {
					outputFile = new File(uniqueFileUri.getPath());
				}
			}
			
			if (outputFile != null) {
				try {
					// AssetManager.openFd only works for assets stored uncompressed in the
					// package; a compressed asset throws an IOException here, and the caller gets
					// null.
					AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(photoFile);
					copyAsset(assetDescriptor, outputFile);
					
					// Make media scanner aware of new file
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uniqueFileUri);
					sendBroadcast(intent);
					
					return uniqueFileUri;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
			
			return uniqueFileUri;
		}
		
		return null;
	}

	private static String buildUniqueFileUri(String filePath, String filePrefix, String fileExtension) {
		String fileName = filePrefix + fileExtension;
		File file = new File(filePath, fileName);

		int fileNumber = 0;
		while (file.exists()) {
			fileNumber++;
			fileName = filePrefix + fileNumber + fileExtension;
			file = new File(filePath, fileName);
		}

		return "file://" + filePath + File.separator + fileName;
	}

	/**
	 * Positions outside 0..count-1 are ignored, which covers position+1 on the last page.
	 * instantiateItem returns the fragment already held for that position or creates one through
	 * getItem, and the override records it in fragmentRefs.
	 */
	private void applyFragmentState(int position, boolean captionsVisible, boolean animate) {
		if (position >= 0 && position < adapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.showCaptions(captionsVisible, animate);
			}
		}
	}

	/**
	 * Copies the asset in 8 KB chunks until read returns -1. An IOException from the copy or from
	 * closing is logged and rethrown to the caller. The input stream is closed before the output
	 * stream.
	 */
	private static void copyAsset(AssetFileDescriptor assetDescriptor, File outputFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		
		try {
			in = new BufferedInputStream(assetDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outputFile));
			
			byte[] buffer = new byte[8192];
			
			int bytesRead = 0;
			
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Turns each entry of the photo files array into a PhotoViewerFragment. fragmentRefs maps
	 * position to the last fragment instantiated there. The references are weak, so the map can
	 * reach live pages without keeping destroyed ones in memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final Fragment getItem(int position) {
			Resources res = getResources();
			if (res != null) {
				// The titles and captions arrays are indexed by the same position, so each must be
				// at least as long as the photo files array that getCount reports.
				String[] photos = res.getStringArray(R.array.Gallery113414_photo_files);
				String[] titles = res.getStringArray(R.array.Gallery113414_photo_titles);
				String[] captions = res.getStringArray(R.array.Gallery113414_photo_captions);
				if (photos != null && titles != null && captions != null) {
					// Uses the same asset prefix as getPhotoPath, so the fragment shows the same
					// file that share and wallpaper copy.
					return PhotoViewerFragment.newInstance("Gallery113414" + "/" + "gallery_701876_623845_113414" + "/" + photos[position],
							titles[position], captions[position], captionState, captionsHelper);
				}
			}
			return null;
		}

		@Override
		public final int getCount() {
			// Reads the resource array on every call, so the page count always equals the number
			// of photo file entries.
			return getResources().getStringArray(R.array.Gallery113414_photo_files).length;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			
			if (item != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) item;
				
				// Clears the old reference before replacing it, so nothing else holding that
				// reference can still reach the replaced fragment.
				WeakReference<Fragment> existingRef = fragmentRefs.get(position);
				if (existingRef != null) {
					existingRef.clear();
				}
				
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			
			return item;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			
			// The map entry is kept but cleared, so get() returns null and the caption loop in
			// onOptionsItemSelected skips this position.
			WeakReference<Fragment> existingRef = fragmentRefs.get(position);
			if (existingRef != null) {
				existingRef.clear();
			}
		}
	}
	
	/**
	 * Copies the asset into the app's files directory under a millisecond-timestamp name such as
	 * <millis>.jpg. It then resolves that file to a URI through the provider registered under the
	 * package name plus ".provider" and grants receivers read access. On any exception it closes
	 * the open streams and returns null. It also returns null when the page index has no photo.
	 * Nothing here deletes earlier copies.
	 */
	private Intent buildShareIntent(int index) {
		Intent intent = null;
		
		if (shareEnabled) {
			intent = new Intent(Intent.ACTION_SEND);
			
			intent.setType("image/*");

			File file;
			InputStream in = null;
			FileOutputStream out = null;
			String photoFile = getPhotoPath(index);
			
			if (photoFile == "") {
				return null;
			}
			
			try {
				File outputDir = getFilesDir();
				String fileExtension = photoFile.substring(photoFile.lastIndexOf("."));
				String filename = System.currentTimeMillis() + fileExtension;
				file = new File(outputDir, filename);
				in = this.getAssets().open(photoFile);
				int i;
				byte buffer[] = new byte[1024];
				out = new FileOutputStream(file);
				// Stops when read returns 0 or -1.
				while ((i = in.read(buffer,0,buffer.length))>0) {
					out.write(buffer, 0, i);
				}
				out.close();
				in.close();
				
				Uri fileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);

				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				intent.putExtra(Intent.EXTRA_STREAM, fileUri);
			} catch (Exception e) {
				try {
					if (in != null) in.close();
					if (out != null) out.close();
				} catch (IOException closeError) {
				}
				return null;
			}
		}
		
		return intent;
	}

	/**
	 * Returns null when sharing is off or the copy failed; both callers check for null before
	 * starting the activity.
	 */
	private Intent createShareChooser(int index) {
		Intent intent = null;
		
		if (shareEnabled) {
			intent = buildShareIntent(index);
			
			if (intent != null) {
				intent = Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		
		return intent;
	}

	/**
	 * Maps an index to an asset path such as "Gallery113414/gallery_701876_623845_113414/<name>".
	 * It returns "" when the index is out of range or the entry is empty, and callers treat "" as
	 * no photo.
	 */
	private String getPhotoPath(int index) {
		final String photoFile;

		final String[] fileNames = getResources().getStringArray(R.array.Gallery113414_photo_files);
		if (index >= 0 && index < fileNames.length) {
			final String fileName = fileNames[index];
			if (fileName != "") {
				photoFile = "Gallery113414" + "/" + "gallery_701876_623845_113414" + "/" + fileName;
			} else {
				photoFile = "";
			}
		} else {
			photoFile = "";
		}

		return photoFile;
	}
	
	/**
	 * Runs after storage permission is granted. On API 9 and later, or when the fallback chooser
	 * can be used, it copies the photo to Pictures, finds or creates its MediaStore row and offers
	 * an ACTION_ATTACH_DATA chooser. On older versions it writes the asset straight to
	 * WallpaperManager.
	 */
	private void setWallpaper(int index) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.canUseChooser()) {
				if (wallpaperEnabled) {
					String photoFile = getPhotoPath(index);
					
					if (photoFile != "") {
						// The copy goes to public storage so that apps listed in the chooser can
						// read it through a MediaStore URI.
						Uri outputFile = copyToPictures(index, wallpaperEnabled);
						if (outputFile == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						String imageFilePath = new File(outputFile.getPath()).getAbsolutePath();
						
						// Matches the row by its absolute file path.
						Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
								new String[] { imageFilePath }, null);
						
						Uri mediaUri = null;
						
						// If a row exists, the URI is EXTERNAL_CONTENT_URI/<id>. If not, and the
						// file is on disk, a row holding only the DATA path is inserted, because
						// the scanner broadcast sent by copyToPictures works asynchronously and
						// may not have indexed the file yet.
						if (c != null && c.moveToFirst()) {
							int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
							Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
							mediaUri = Uri.withAppendedPath(baseUri, "" + id);
						} else if (new File(imageFilePath).exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, imageFilePath);
							mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (c != null) {
							c.close();
						}
						
						if (mediaUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(mediaUri, "image/*");
							// Repeats the MIME type as an extra alongside the one set by
							// setDataAndType.
							intent.putExtra("mimeType", "image/*");
							
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							
							intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException ex) {
								// If no activity handles the chooser, the code uses
								// WallpaperFallback when it is available; otherwise it sets the
								// asset stream directly.
								if (WallpaperFallback.isAvailable()) {
									WallpaperFallback.show(this);
								} else {
									try {
										if (photoFile != "") {
											try {
												// Raised before setStream because the change
												// broadcast can arrive while that call is still
												// running.
												wallpaperSetPending = true;
												
												InputStream assetStream = getResources().getAssets().open(photoFile);
												WallpaperManager.getInstance(this).setStream(assetStream);
												assetStream.close();
											} catch (IOException e) {
												wallpaperSetPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException e) {
										
									}
								}
							}
						}
					}
				}
			} else {
				String photoFile = getPhotoPath(index);
				
				if (photoFile != "") {
					try {
						// Same direct path as the fallback above; it is raised before setStream
						// for the same reason.
						wallpaperSetPending = true;
						
						InputStream assetStream = getResources().getAssets().open(photoFile);
						WallpaperManager.getInstance(this).setStream(assetStream);
						assetStream.close();
					} catch (IOException e) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	
	@Override
	public final void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Refreshes both the current page and the next one, since both can be on screen during a
		// swipe; the change is not animated.
		applyFragmentState(position, captionState, false);
		applyFragmentState(position + 1, captionState, false);
	}
	
	@Override
	public final void onPageSelected(int position) {
		pager.e = null;
		applyFragmentState(position, captionState, false);
	}
	
	@Override
	protected final boolean isDetailActivity() {
		return true;
	}
	
	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected final String getActivityType() {
		return "Photo";
	}
	
	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery113414_activity_title);
	}
	
	@Override
	protected final boolean isFeatureEnabled() {
		return permissionHelper.isEnabled(this, "none");
	}
	
	@Override
	protected final void inflateContentView() {
		setContentView(R.layout.photo_main);
	}
	
	@Override
	protected final int getThemeStyle() {
		int styleResId = super.getThemeStyle();
		
		// Maps the two unpinned detail styles to their pinned variants; any other style passes
		// through unchanged.
		if (styleResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (styleResId == R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		}
		
		return styleResId;
	}
	
	@Override
	public final void reloadAds() {
		super.reloadAds();
		
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.load(this, adLayout, AdSettings.AdPlacement.CONTENT);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int index = pager.getCurrentItem();
		
		// Group ids 1 and 3 match the items added in onCreateContextMenu. Group 2 is accepted but
		// does nothing, and other groups go to super.
		if (index != -1) {
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					requestStoragePermission();
				}
				return true;
				
			case 2:
				return true;
				
			case 3:
				if (shareEnabled) {
					Intent intent = createShareChooser(index);
					if (intent != null) {
						startActivity(intent);
					}
				}
				return true;
			}
		}
		
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActivity();
		
		// A missing key defaults to true, which matches the default in onRestoreInstanceState.
		captionState = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
		
		captionsHelper = CaptionHelper.create(this);
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED); 
		registerReceiver(wallpaperReceiver, filter);
		
		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		
		pager = (PhotoViewPager) findViewById(R.id.pager);
		// Converts a 16dp gap to pixels for the device density; for example, a density of 2.0
		// gives 32 px.
		pager.setPageMargin((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
				.getDisplayMetrics()));
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		
		// Opens on the page given in the "index_position" extra; a missing extra or -1 leaves the
		// pager on its first page.
		if (restoreIndexEnabled) {
			Bundle extras = getIntent().getExtras();
			int index = extras != null ? extras.getInt("index_position", -1) : -1;
			if (index != -1) {
				pager.setCurrentItem(index, false);
			}
		}
		
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.load(this, adLayout, AdSettings.AdPlacement.CONTENT);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		if (wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			// Drops inflated items for disabled features. The share item is added in code and
			// always shown as an action with an icon.
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		
		if (shareEnabled) {
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.captions:
			captionState = !captionState;
			
			int activeFragment = pager.getCurrentItem();
			// The active page animates its change; other cached pages update without animation.
			// Pages not yet created pick up captionState when getItem builds them.
			applyFragmentState(activeFragment, captionState, true);
			
			for (int i = 0; i < adapter.getCount(); i++) {
				Fragment cached = null;
				WeakReference<Fragment> fragmentRef = adapter.fragmentRefs.get(i);
				if (fragmentRef != null) {
					cached = fragmentRef.get();
				}
				PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
				
				if (i != activeFragment && fragment != null) {
					fragment.showCaptions(captionState, false);
				}
			}
			return true;
			
		case R.id.set_as_wallpaper:
			requestStoragePermission();
			return true;
			
		case R.id.share:
			Intent chooser = createShareChooser(pager.getCurrentItem());
			if (chooser != null) {
				startActivity(chooser);
			}
			return true;
			
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// Code 2 comes from requestStoragePermission; the wallpaper is set only if the first
		// permission was granted, using the page that is current when the result arrives.
		case 2:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setWallpaper(pager.getCurrentItem());
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Reads the flag before super restores the rest of the state; true is the default when
			// the key is absent.
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		}
		
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if (outState != null) {
			// Stored under the same key that onCreate and onRestoreInstanceState read.
			outState.putBoolean("CaptionState", captionState);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * If WRITE_EXTERNAL_STORAGE is already granted, the wallpaper is set at once. Otherwise the
	 * permission is requested, and when the system says a rationale should be shown, an
	 * explanation dialog comes first and only its OK button makes the request. The answer arrives
	 * in onRequestPermissionsResult.
	 */
	private void requestStoragePermission() {
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(
				this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(
					this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						permissionRequestCode);
			} else {
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener =
						new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int button) {
						switch (button) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery113414_Content.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;
							default:
								break;
						}
					}
				};
				new android.support.v7.app.AlertDialog.Builder(this)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, listener)
						.setNegativeButton(android.R.string.cancel, listener)
						.create().show();
			}
		} else {
			setWallpaper(pager.getCurrentItem());
		}
	}
	
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// ACTION_WALLPAPER_CHANGED fires for any wallpaper change; the pending flag limits the
			// toast to changes this activity started with setStream.
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}
}
