/*
 * Holds the setup shared by all pages: the theme is applied, then the content is inflated, then
 * the title and the Up button are set. Subclasses answer abstract hooks for the layout, the title,
 * the page list and whether their feature is on. ActivityFeatures turns a permission name into
 * granted or not.
 */
package com.mivorio.dev623845.app701876;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every page. A subclass calls setupActivity() from onCreate, after super.onCreate.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
	/**
	 * A page's feature is named by the permission it needs; "none" needs nothing.
	 */
	public static class ActivityFeatures
	{
		public boolean isEnabled(Context context, String permission)
		{
			if ("none".equals(permission))
				return (true);

			return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
		}
	}

	/**
	 * Applies the theme, inflates the content, sets the title and the Up button, and closes a page
	 * whose feature is not enabled.
	 */
	protected void setupActivity()
	{
		// The theme has to be set before inflateContentView, so that the inflated views take its
		// attributes.
		setTheme(getThemeStyle());
		inflateContentView();
		setTitle(getActivityTitle());

		// getSupportActionBar gives null when the theme has no action bar, so the Up button is set
		// only when there is a bar and the page is a detail page.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null && isDetailActivity())
			actionBar.setDisplayHomeAsUpEnabled(true);

		// finish() does not return early, so the caller's onCreate still runs the rest of its
		// setup.
		if (!isFeatureEnabled())
			finish();
	}

	protected int getThemeStyle()
	{
		return (isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme);
	}

	/**
	 * Loads the page's ads again; the base page has none.
	 */
	public void reloadAds()
	{
	}

	protected abstract boolean isDetailActivity();
	public abstract String[] getActivityClasses();
	protected abstract String getActivityType();
	protected abstract String getActivityTitle();
	protected abstract boolean isFeatureEnabled();
	protected abstract void inflateContentView();
}
