/*
 * Runs Robolectric tests of the launcher dashboard. One test takes MainActivity in order through
 * its title, ad placeholder, first tile, share item and about dialog. getNextStartedActivity
 * consumes each intent, so every check sees only the activity that its own step started. The other
 * test measures ColumnGridLayoutManager against a RecyclerView whose context serves overridden
 * resources.
 */
package com.mivorio.dev623845.app701876;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest
{
	@Test
	public void dashboardListsPagesOpensThemAndHandlesItsMenu()
	{
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Idling the main looper runs the tasks posted during setup before any view is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Wallpaper Gallery", activity.getSupportActionBar().getTitle());
		assertTrue(activity.getSupportActionBar().isShowing());
		assertEquals(-1, activity.activityIndex);
		TextView ad = (TextView)((LinearLayout)activity.findViewById(R.id.contentAdLayout)).getChildAt(0);
		assertEquals("Ad", ad.getText());

		RecyclerView recycler = (RecyclerView)activity.findViewById(R.id.recycler);
		TextView tile = (TextView)recycler.getChildAt(0);
		assertEquals("Gallery", tile.getText());
		tile.performClick();
		assertEquals(Gallery113414_Content.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		Menu menu = shadowOf(activity).getOptionsMenu();
		activity.onOptionsItemSelected(menu.findItem(R.id.share));
		// The share item starts a chooser, and the SEND intent it offers is read back from
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + activity.getPackageName()));

		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.about)));
		AlertDialog about = (AlertDialog)ShadowDialog.getLatestDialog();
		TextView message = (TextView)about.findViewById(android.R.id.message);
		// about_message puts the app name and then the version on a second line.
		assertEquals("Wallpaper Gallery\nVersion 1.0", message.getText().toString());
	}

	/**
	 * Returns the span count for a given auto setting and view width, with column_base_width fixed
	 * at 720 pixels and all other resources left as they are.
	 */
	private static int spanCountFor(final boolean autoColumnCount, int width)
	{
		Context app = RuntimeEnvironment.getApplication();
		final Resources base = app.getResources();
		@SuppressWarnings("deprecation")
		final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration())
		{
			@Override
			public boolean getBoolean(int id)
			{
				return (id == R.bool.auto_column_count ? autoColumnCount : base.getBoolean(id));
			}

			@Override
			public int getDimensionPixelSize(int id)
			{
				return (id == R.dimen.column_base_width ? 720 : base.getDimensionPixelSize(id));
			}
		};
		// Only this wrapped context sees the overrides, so the results below prove that the
		// manager reads its settings through the RecyclerView's context, not the one it was built
		// with.
		RecyclerView view = new RecyclerView(new ContextWrapper(app)
		{
			@Override
			public Resources getResources()
			{
				return (resources);
			}
		});
		// Layout gives the view its width; the height of 100 does not enter the count.
		view.layout(0, 0, width, 100);
		ColumnGridLayoutManager manager = new ColumnGridLayoutManager(app, 2);
		manager.onAttachedToWindow(view);
		// Attached again, as when the screen is shown again, the count stays the same.
		manager.onAttachedToWindow(view);
		return (manager.getSpanCount());
	}

	@Test
	public void columnCountFollowsWidthAndSettings()
	{
		// 720 pixels shared by the minimum of 2 columns gives 360 per column, so 1080 pixels gives
		// 3. With auto off the count stays at 2, and a width of 0 keeps the minimum of 2.
		assertEquals(3, spanCountFor(true, 1080));
		assertEquals(2, spanCountFor(false, 1080));
		assertEquals(2, spanCountFor(true, 0));
	}
}
