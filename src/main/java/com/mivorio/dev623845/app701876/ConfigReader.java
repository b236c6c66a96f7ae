/*
 * Answers the options menu's about item with a dialog that shows the app name and the version from
 * the package manager. Any other item returns false, so the caller can go on to handle it.
 */
package com.mivorio.dev623845.app701876;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

/**
 * Handles the items of dashboard_options_menu.
 */
public final class ConfigReader
{
	/**
	 * Returns false for an item that is not in dashboard_options_menu.
	 */
	public static boolean handleMenuItem(Activity activity, MenuItem item)
	{
		if (item.getItemId() != R.id.about)
			return (false);

		String version;
		try
		{
			// Flag 0 asks for no extra package details; only versionName is read.
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			version = "";
		}

		String appName = activity.getString(R.string.app_name);
		// The OK button has no listener, so it only dismisses the dialog.
		new AlertDialog.Builder(activity)
				.setTitle(appName)
				.setMessage(activity.getString(R.string.about_message, appName, version))
				.setPositiveButton(android.R.string.ok, null)
				.create().show();
		return (true);
	}
}
