/*
 * Binds each AboutItem to one row of a list for the More dialog. A row the list hands back for
 * reuse already holds the icon, title and description views, so only their contents are replaced;
 * otherwise a new row is inflated from the layout given at construction.
 */
package com.talrira.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.umob.cartooncamcy.R;

/**
 * Shows each AboutItem of the More dialog in the given layout, which holds the views icon, title
 * and description.
 */
public class AboutAdapter extends ArrayAdapter<AboutItem> {
	/**
	 * The same layout id goes to the superclass and is inflated here, so both describe one row
	 * shape.
	 */
	private final int layout;

	AboutAdapter(Context context, int layout, List<AboutItem> items) {
		super(context, layout, items);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Passing false for attachToRoot leaves adding the row to the list itself; the parent
			// is given only so the row's layout parameters are read.
			view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		AboutItem item = getItem(position);
		((ImageView) view.findViewById(R.id.icon)).setImageResource(item.icon);
		((TextView) view.findViewById(R.id.title)).setText(item.title);
		((TextView) view.findViewById(R.id.description)).setText(item.description);
		return view;
	}
}
