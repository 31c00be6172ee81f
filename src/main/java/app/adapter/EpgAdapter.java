/*
 * Adapts a list of EpgEntry values to list rows that each show a time and a program. A new row is
 * inflated only when the list has no recycled view to pass in, and the entry at that position is
 * then written into its two text views.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drareno.R;
import app.model.EpgEntry;

import java.util.List;

public class EpgAdapter extends BaseAdapter {
	public final List<EpgEntry> entries;
	public final LayoutInflater inflater;
	public EpgAdapter(Context context, List<EpgEntry> epgEntries) {
		entries = epgEntries;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the EpgEntry, so callers that need the entry must index
		// entries directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.epg_item, null);
		}
		EpgEntry entry = entries.get(position);
		// A null entry leaves whatever text a recycled row already holds.
		if (entry != null) {
			TextView timeView = (TextView) convertView.findViewById(R.id.hora);
			TextView programView = (TextView) convertView.findViewById(R.id.programa);
			timeView.setText(entry.time);
			programView.setText(entry.program);
		}
		return convertView;
	}
}
