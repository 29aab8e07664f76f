/*
 * Feeds the cover flow one ImageView per channel cover; the position doubles as the channel index,
 * so the array order must match SplashScreen's url order.
 */
package com.lorvolia.android.apps.luminousradio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The five channel covers of the cover flow, in channel order: English, Malayalam, Tamil, Hindi,
 * Live.
 */
public class FancyCoverFlowSampleAdapter extends BaseAdapter {

	private final int[] covers = { R.drawable.channel_english,
			R.drawable.channel_malayalam, R.drawable.channel_tamil,
			R.drawable.channel_hindi, R.drawable.channel_live };

	public int getCount() {
		return covers.length;
	}

	public Object getItem(int position) {
		// The item is the drawable resource id, boxed as an Integer.
		return covers[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Only an ImageView is reused; any other recycled view is replaced with a new one.
		ImageView cover = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(parent.getContext());
		cover.setImageResource(covers[position]);
		return cover;
	}
}
