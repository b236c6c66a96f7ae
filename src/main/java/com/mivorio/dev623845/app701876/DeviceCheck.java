/*
 * Builds a share chooser whose text is made from the app name and the package id, and tests the
 * device manufacturer for wallpaper support.
 */
package com.mivorio.dev623845.app701876;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class DeviceCheck
{
	/**
	 * A chooser for sharing the app's name and its store link.
	 */
	public static Intent createShareIntent(Activity activity)
	{
		String appName = activity.getString(R.string.app_name);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, appName);
		// share_app_text gets the app name as its first argument and the package name as its
		// second; DashboardTest expects the text to end with "id=" and the package.
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text, appName, activity.getPackageName()));
		return (Intent.createChooser(intent, activity.getString(R.string.share_using)));
	}

	/**
	 * Amazon's tablets do not let apps set the wallpaper.
	 */
	public static boolean isWallpaperUnsupported()
	{
		// The literal comes first, so a null MANUFACTURER gives false.
		return ("Amazon".equalsIgnoreCase(Build.MANUFACTURER));
	}
}
