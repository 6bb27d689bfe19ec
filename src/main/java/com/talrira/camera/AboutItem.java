package com.talrira.camera;

/**
 * One line of the More dialog: a drawable id, a title and a description.
 */
public class AboutItem {
	final int icon;
	final String title;
	final String description;

	AboutItem(int icon, String title, String description) {
		this.icon = icon;
		this.title = title;
		this.description = description;
	}
}
