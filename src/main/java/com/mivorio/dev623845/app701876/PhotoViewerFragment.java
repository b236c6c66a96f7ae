/*
 * Builds one gallery page. newInstance packs the asset path, title, caption and starting caption
 * visibility into the arguments and hands over the shared CaptionHelper. onCreate takes the
 * visibility from saved state or from the arguments, and onCreateView loads the asset with Glide
 * and sets the captions at once. showCaptions lets the activity change them later. captionsView
 * exists only between onCreateView and onDestroyView, so a call outside that span only records the
 * flag.
 */
package com.mivorio.dev623845.app701876;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the gallery: the photo from assets with its title and caption. A long press on the
 * photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment
{
	private static final String ARG_ASSET_PATH = "assetPath";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String STATE_CAPTIONS_VISIBLE = "captionsVisible";

	private boolean captionsVisible;
	private CaptionHelper captionHelper;
	private View captionsView;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, CaptionHelper captionHelper)
	{
		Bundle args = new Bundle();
		args.putString(ARG_ASSET_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		// The argument is stored under the saved-state key, so onCreate reads either bundle with
		// the same key.
		args.putBoolean(STATE_CAPTIONS_VISIBLE, captionsVisible);

		PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		fragment.captionHelper = captionHelper;
		return (fragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Saved state wins over the arguments, so captions the user hid stay hidden after the
		// activity is recreated; a missing key gives true.
		Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
		captionsVisible = state.getBoolean(STATE_CAPTIONS_VISIBLE, true);
		// A page the pager restores after recreation was not made by newInstance.
		if (captionHelper == null)
			captionHelper = CaptionHelper.create(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_page, container, false);
		ImageView image = (ImageView)view.findViewById(R.id.photo_image);
		((TextView)view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
		((TextView)view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
		captionsView = view.findViewById(R.id.photo_captions);
		// This runs without animation, so a page built while captions are off appears with them
		// already hidden.
		captionHelper.showCaptions(captionsView, captionsVisible, false);

		Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_ASSET_PATH))).into(image);
		registerForContextMenu(image);
		return (view);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Cleared so that showCaptions neither touches a detached view nor keeps it alive after
		// the page's view is gone.
		captionsView = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_CAPTIONS_VISIBLE, captionsVisible);
	}

	public void showCaptions(boolean visible, boolean animate)
	{
		// The flag is stored even when there is no view, so the next onCreateView and the saved
		// state both reflect the change.
		captionsVisible = visible;
		if (captionsView != null)
			captionHelper.showCaptions(captionsView, visible, animate);
	}
}
