package com.mivorio.dev623845.app701876;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad network's loader: it shows a plain placeholder reading "Ad" where an ad
 * would be, and loads nothing.
 */
public final class AdLoader
{
	private static int pagesCreated;

	public static void addBanner(Activity activity, LinearLayout layout)
	{
		load(activity, layout, AdSettings.AdPlacement.CONTENT);
	}

	public static void load(Activity activity, LinearLayout layout, AdSettings.AdPlacement placement)
	{
		TextView placeholder = new TextView(activity);
		placeholder.setText("Ad");
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setPadding(0, 24, 0, 24);
		placeholder.setBackgroundColor(Color.LTGRAY);
		placeholder.setTextColor(Color.BLACK);
		layout.removeAllViews();
		layout.addView(placeholder);
	}

	public static void onPageCreated()
	{
		pagesCreated++;
	}
}
