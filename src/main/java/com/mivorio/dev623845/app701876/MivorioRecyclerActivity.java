/*
 * Builds a tile grid from two parallel string arrays: the page classes come from the subclass and
 * the titles from activity_000_titles. A tap starts the matching page by class name. onCreate
 * calls setupActivity before it looks up the recycler, because setupActivity inflates the layout
 * that holds it.
 */
package com.mivorio.dev623845.app701876;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A page that shows one tile per page of getActivityClasses(); a tap on a tile starts that page.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity
{
	@Override
	protected void inflateContentView()
	{
		setContentView(R.layout.recycler_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupActivity();

		RecyclerView recycler = (RecyclerView)findViewById(R.id.recycler);
		// The grid starts at two columns and ColumnGridLayoutManager may raise the count;
		// DashboardTest gets 3 for a width of 1080 pixels.
		recycler.setLayoutManager(new ColumnGridLayoutManager(this, 2));
		// Titles are read at the same position as classes, so the titles array needs at least as
		// many entries as the class list, or binding throws.
		recycler.setAdapter(new PageAdapter(getActivityClasses(), getResources().getStringArray(R.array.activity_000_titles)));
	}

	private final class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		private final String[] classes;
		private final String[] titles;

		PageAdapter(String[] classes, String[] titles)
		{
			this.classes = classes;
			this.titles = titles;
		}

		@Override
		public int getItemCount()
		{
			return (classes.length);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View tile = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_tile, parent, false);
			return (new RecyclerView.ViewHolder(tile)
			{
			});
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
		{
			((TextView)holder.itemView).setText(titles[position]);
			holder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					Intent intent = new Intent();
					// Entries are relative to the package: Gallery113414_Content starts
					// getPackageName() + ".Gallery113414_Content".
					intent.setClassName(MivorioRecyclerActivity.this, getPackageName() + "." + classes[position]);
					startActivity(intent);
				}
			});
		}
	}
}
