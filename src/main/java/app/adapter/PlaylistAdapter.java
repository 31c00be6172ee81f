/*
 * Lists saved M3U playlists and lets the user open one, make it the default, or delete it. The
 * title field serves as the playlist id in the database, url is the displayed name and group is
 * the value passed on when the list is opened. Tapping a playlist whose title is "0" returns it to
 * the calling activity as a result. Tapping any other playlist restarts MainActivity with it.
 * Selection state is kept on each ListM3U and redrawn with notifyDataSetChanged after a change.
 */
package app.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.drareno.MainActivity;
import com.drareno.R;
import com.drareno.model.ListM3U;

import app.ads.AdManager;
import database.DatabaseHelper;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public final Activity activity;
	public final List<ListM3U> playlists;

	public PlaylistAdapter(List<ListM3U> playlists, Activity activity){
		this.playlists = playlists;
		this.activity = activity;
	}

	public int getItemCount() {
		return playlists.size();
	}

	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
		final ListM3U playlist = playlists.get(i);
		PlaylistHolder playlistViewHolder = (PlaylistHolder) viewHolder;
		playlistViewHolder.playlist = playlist;
		// The title row shows the url field and the subtitle shows the group field.
		playlistViewHolder.titleView.setText(playlist.url);
		playlistViewHolder.subtitleView.setText(playlist.group);
		playlistViewHolder.defaultButton.setChecked(playlist.selected);
	}

	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, viewGroup, false);
		return new PlaylistHolder(itemView);
	}

	public class PlaylistHolder extends RecyclerView.ViewHolder {
		public TextView titleView;
		public TextView subtitleView;
		public RadioButton defaultButton;
		/**
		 * Bound in onBindViewHolder. All listeners below are created once per holder and read this
		 * field when the event fires.
		 */
		public ListM3U playlist;

		public PlaylistHolder(View view) {
			super(view);
			titleView = (TextView) view.findViewById(R.id.textView1);
			subtitleView = (TextView) view.findViewById(R.id.textView2);
			defaultButton = (RadioButton) view.findViewById(R.id.radioButton);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, "Lista: " + playlist.group, null);

					// The playlist with title "0" returns to the caller. It reuses the launching
					// intent, so the extras already on it go back too, and it reports result code
					// 100.
					if(playlist.title.equals("0")){
						Intent intent = activity.getIntent();
						intent.putExtra("guardar", false);
						intent.putExtra("lista", playlist.group);
						activity.setResult(100, intent);
						activity.finish();
					}
					else{
						// Any other playlist restarts MainActivity with the group under "list".
						// FLAG_ACTIVITY_CLEAR_TOP clears the activities stacked above an existing
						// MainActivity.
						Intent intent = new Intent(activity, MainActivity.class);
						intent.putExtra("list", playlist.group);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intent);
						activity.finish();
					}
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AppDialog)
							.setPositiveButton("Usar por defecto", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									DatabaseHelper.getInstance(activity).setDefaultList(playlist.title);
									playlist.selected = true;
									// Selection is matched by title, so only entries sharing this
									// playlist's id stay checked and every other radio button
									// clears.
									for (ListM3U entry : playlists) {
										entry.selected = entry.title.equals(playlist.title);
									}
									notifyDataSetChanged();
									// Choosing the playlist with title "0" as the default also
									// sets the "listaPrincipal" preference.
									if(playlist.title.equals("0"))
										AdManager.prefs.edit().putBoolean("listaPrincipal", true).apply();

									Toast.makeText(activity, "Ahora : " + playlist.url + " es la lista predeterminada.", Toast.LENGTH_LONG).show();
								}
							})
							.setNegativeButton("Eliminar", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The delete removes the database rows whose lista_id equals
									// this playlist's title before the entry is dropped from the
									// shown list.
									DatabaseHelper.getInstance(activity).database.delete("listas", "lista_id=?", new String[]{playlist.title});
									playlists.remove(playlist);
									notifyDataSetChanged();
								}
							})
							.setTitle("Que deseas hacer con esta lista?")
							.create();
					// AlertDialog creates its buttons only when it is shown, so the delete button
					// can be looked up and disabled only after show().
					dialog.show();
					// The list currently in use cannot be deleted
					dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(!playlist.group.equals(AdManager.prefs.getString("u", " / ")));
					return true;
				}
			});
			defaultButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The radio button applies the same default change as the dialog's "Usar por
					// defecto" button.
					DatabaseHelper.getInstance(activity).setDefaultList(playlist.title);
					playlist.selected = true;
					for (ListM3U entry : playlists) {
						entry.selected = entry.title.equals(playlist.title);
					}
					notifyDataSetChanged();
					if(playlist.title.equals("0"))
						AdManager.prefs.edit().putBoolean("listaPrincipal", true).apply();

					Toast.makeText(activity, "Ahora : " + playlist.url + " es la lista predeterminada.", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
