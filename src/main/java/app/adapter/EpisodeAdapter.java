/*
 * Feeds an expandable list where each group is a Season and each child is one of that season's
 * episodes. Group rows show the season title and an episode count. Child rows show the episode
 * title, and tapping one hands the episode and its links to MirrorsActivity. The poster and date
 * constructor arguments are not stored. getGroup, getChild and the id methods return only null or
 * 0, so the views are built directly from groups.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drareno.MirrorsActivity;
import com.drareno.R;
import com.drareno.model.Episode;

import app.model.Season;

import java.util.List;

public class EpisodeAdapter extends BaseExpandableListAdapter {
	public final Context context;
	public List<Season> groups;
	public final LayoutInflater inflater;

	public EpisodeAdapter(Context context, 
			List<Season> seasons,
			String poster,
			String date) {
		this.context = context;
		this.groups = seasons;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Season season = groups.get(groupPosition);
		// Both indices come from the expandable list, so childPosition must be below that season's
		// episodes.size() as reported by getChildrenCount.
		final Episode episode = season.episodes.get(childPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.episode, null);
		}
		TextView titleView = (TextView) convertView.findViewById(R.id.textView1);
		titleView.setText(episode.title);
		// A new listener is attached on every bind, replacing the one from the row's previous use,
		// so a recycled row opens the episode it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MirrorsActivity.start(context, episode, episode.links);
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).episodes.size();
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.category, null);
		}
		TextView seasonTitleView = (TextView) convertView.findViewById(R.id.textView1),
				countView = (TextView) convertView.findViewById(R.id.textView2);
		Season season = groups.get(groupPosition);
		seasonTitleView.setText(season.title);
		// For a season with 3 episodes this shows "(3 Episodios)".
		countView.setText("("+season.episodes.size()+" Episodios)");
		// Forced visible on each bind, so a recycled category row never keeps a hidden count.
		countView.setVisibility(View.VISIBLE);
		return convertView;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}
	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report themselves unselectable, so taps reach only the row's own click listener
		// set in getChildView.
		return false;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}
}
