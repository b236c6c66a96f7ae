/*
 * Answers the base page's hooks for the dashboard: a visible action bar, ads, no Up button, always
 * enabled, the page list from activity_000_classes and the app name as title.
 */
package com.mivorio.dev623845.app701876;

/**
 * The launcher: the dashboard of the app's pages, with its action bar and a banner ad.
 */
public class MainActivity extends DashboardActivity
{
	@Override
	protected boolean shouldHideActionBar()
	{
		return (false);
	}

	@Override
	protected boolean hasAds()
	{
		return (true);
	}

	@Override
	protected boolean isDetailActivity()
	{
		// False keeps the Up button off and makes MivorioActivity pick AppTheme.
		return (false);
	}

	@Override
	public String[] getActivityClasses()
	{
		return (getResources().getStringArray(R.array.activity_000_classes));
	}

	@Override
	protected String getActivityType()
	{
		return ("Dashboard");
	}

	@Override
	protected String getActivityTitle()
	{
		return (getString(R.string.app_name));
	}

	@Override
	protected boolean isFeatureEnabled()
	{
		return (true);
	}
}
