/*
 * Sets a caption view's visibility either at once or through a fade that lasts the platform's
 * short animation time, which create() reads once.
 */
package com.mivorio.dev623845.app701876;

import android.app.Activity;
import android.view.View;

/**
 * Shows or hides a page's caption views, fading them when asked to animate.
 */
public final class CaptionHelper
{
	private final long fadeDuration;

	private CaptionHelper(long fadeDuration)
	{
		this.fadeDuration = fadeDuration;
	}

	public static CaptionHelper create(Activity activity)
	{
		return (new CaptionHelper(activity.getResources().getInteger(android.R.integer.config_shortAnimTime)));
	}

	public void showCaptions(final View captions, final boolean visible, boolean animate)
	{
		// Cancelling drops a running fade together with its end action, so an older fade cannot
		// apply its visibility after this call.
		captions.animate().cancel();
		if (!animate)
		{
			captions.setAlpha(1f);
			captions.setVisibility(visible ? View.VISIBLE : View.GONE);
			return;
		}

		if (visible)
		{
			// A fade-in starts from transparent, while a fade-out starts from whatever alpha the
			// view has now.
			captions.setAlpha(0f);
			captions.setVisibility(View.VISIBLE);
		}
		captions.animate().alpha(visible ? 1f : 0f).setDuration(fadeDuration).withEndAction(new Runnable()
		{
			@Override
			public void run()
			{
				// Alpha goes back to 1 after a fade-out, so the view is opaque when it is next
				// shown without animation.
				captions.setAlpha(1f);
				captions.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}
}
