/*
 * Checks the API level against ECLAIR and ECLAIR_MR1, and opens ACTION_SET_WALLPAPER through a
 * chooser titled by set_as_chooser_title.
 */
package com.mivorio.dev623845.app701876;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * The system's own wallpaper picker, for when no activity takes the "Set as" chooser.
 */
public final class WallpaperFallback
{
	/**
	 * Image viewers answer the "Set as" (ACTION_ATTACH_DATA) chooser from Eclair on.
	 */
	public static boolean canUseChooser()
	{
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR);
	}

	/**
	 * The picker offers live wallpapers and gallery photos from Eclair MR1 on.
	 */
	public static boolean isAvailable()
	{
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1);
	}

	public static void show(Activity activity)
	{
		// Wrapping the intent in a chooser makes the system ask each time instead of using a
		// default app.
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
	}
}
