/*
 * Reads the two resource values from which ColumnGridLayoutManager works out its column count, as
 * DashboardTest shows by overriding them.
 */
package com.mivorio.dev623845.app701876;

import android.content.Context;

/**
 * Grid settings read from resources.
 */
public final class DeviceUtils
{
	public static boolean isAutoColumnCount(Context context)
	{
		return (context.getResources().getBoolean(R.bool.auto_column_count));
	}

	/**
	 * The width, in pixels, that the minimum number of columns share.
	 */
	public static int getColumnBaseWidth(Context context)
	{
		return (context.getResources().getDimensionPixelSize(R.dimen.column_base_width));
	}
}
