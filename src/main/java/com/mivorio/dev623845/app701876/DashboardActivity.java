/*
 * Base for dashboard screens that sets up the action bar, an optional banner ad and a share item
 * in the options menu. Subclasses decide through shouldHideActionBar and hasAds whether the action
 * bar is hidden and whether a banner goes into the contentAdLayout view. When the action bar stays
 * visible, onCreate records this screen's position among getActivityClasses. Menu selections other
 * than share go first to ConfigReader, then to the superclass.
 */
package com.mivorio.dev623845.app701876;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity
{
	/**
	 * Position of this class in getActivityClasses, or -1 when not found or not yet computed; set
	 * at most once per instance and only when the action bar is shown.
	 */
	int activityIndex = -1;

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (shouldHideActionBar())
		{
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null)
				actionBar.hide();
		}
		else
		{
			if (activityIndex == -1)
			{
				// Entries are class names relative to the package, so each is prefixed with the
				// package name before comparing; entry "MainActivity" would match the class named
				// package plus ".MainActivity".
				String[] pageClasses = getActivityClasses();
				String pageClass = getClass().getName();
				String pagePrefix = getPackageName() + '.';

				int index = -1;
				int count = pageClasses.length;
				for (int i = 0; i < count; i++)
				{
					String className = pagePrefix + pageClasses[i];
					if (pageClass.equals(className))
					{
						index = i;
						break;
					}
				}
				this.activityIndex = index;
			}
		}

		if (hasAds())
			AdLoader.addBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout));

		// Called on every creation, whether or not this page shows a banner.
		AdLoader.onPageCreated();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		if (inflater != null)
			inflater.inflate(R.menu.dashboard_options_menu, menu);

		// Added in code after inflation so every dashboard menu gets the share action, always
		// shown as an icon.
		MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
		if (item != null)
		{
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setIcon(R.drawable.ic_share_black_24dp);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Releases the drawables so the image view no longer holds them once the activity is
		// destroyed.
		if (backgroundImage != null)
		{
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		final int id = item.getItemId();

		// ConfigReader gets the first chance at every item except share; a true result marks the
		// item handled.
		if (id != R.id.share)
		{
			if (ConfigReader.handleMenuItem(this, item))
				return true;

			return (super.onOptionsItemSelected(item));
		}

		Intent sharingIntent = DeviceCheck.createShareIntent(this);
		startActivity(sharingIntent);
		return true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	protected abstract boolean shouldHideActionBar();
	protected abstract boolean hasAds();

	private ImageView backgroundImage;
}
