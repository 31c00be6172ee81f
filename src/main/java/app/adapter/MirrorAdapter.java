/*
 * Shows each Enlace link as a row with a quality label, a server host and a language flag. Row
 * views are inflated once per recycled row, and their child views are cached in a MirrorHolder
 * stored as the row's tag. Each bind reads the link at that position and fills the cached views.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.drareno.R;
import com.drareno.model.Enlace;

import java.util.ArrayList;
import java.util.List;

public class MirrorAdapter extends ArrayAdapter<Enlace> {
	public final Context context;
	public List<Enlace> links = new ArrayList<Enlace>();

	public MirrorAdapter(Context context, List<Enlace> links) {
		// The resource id is -1 because getView inflates its own layout rather than using
		// ArrayAdapter's default row.
		super(context, -1, links);
		this.context = context;
		this.links = links;
	}

	public class MirrorHolder{
		public TextView quality;
		public ImageView language;
		public TextView server;
		public Enlace link;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Only newly inflated rows get a holder, and a recycled row keeps its tag, so the cast
		// below always finds one.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.mirror, parent, false);
			MirrorHolder holder = new MirrorHolder();
			holder.quality =  (TextView) rowView.findViewById(R.id.calidad);
			holder.language = (ImageView) rowView.findViewById(R.id.lenguaje);
			holder.server =  (TextView) rowView.findViewById(R.id.server);
			rowView.setTag(holder);
		}  

		MirrorHolder viewHolder = (MirrorHolder) rowView.getTag();
		Enlace link  = links.get(position);
		viewHolder.link = link;
		// The quality label is filled from the link's server field.
		viewHolder.quality.setText(link.server);
		// The server label is the host part of the link's name parsed as a URI, which is null when
		// the name has no host.
		final String server = Uri.parse(viewHolder.link.name).getHost();
		viewHolder.server.setText(server);
		// The flag depends on the url field: "Latino" or "LAT" gives the mexico image, "Español"
		// or "ESP" gives spain, and any other value gives united_kingdom. A null url throws here.
		if(viewHolder.link.url.equals("Latino") || viewHolder.link.url.equals("LAT")){
			Picasso.get().load(R.drawable.mexico).into(viewHolder.language, null);
		}else if(viewHolder.link.url.equals("Español") || viewHolder.link.url.equals("ESP")){
			Picasso.get().load(R.drawable.spain).into(viewHolder.language, null);
		}else
			Picasso.get().load(R.drawable.united_kingdom).into(viewHolder.language, null);

		return rowView;
	}
}
