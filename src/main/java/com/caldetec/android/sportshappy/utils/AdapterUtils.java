/*
 * Builds list rows from maps of field values, with one layout per type code; the row's ViewHolder
 * keeps found views so a recycled row skips the id lookups.
 */
package com.caldetec.android.sportshappy.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetec.android.sportshappy.R;

import java.util.List;
import java.util.Map;

import common.DateUtils;

public class AdapterUtils {

	/**
	 * The only type code getItemView fills in.
	 */
	public static final int TYPE_POST_COMMENT = 13;

	public static View getItemView(Context context, View convertView, List<Map<String, Object>> items, int position, int type) {
		if (type != TYPE_POST_COMMENT) {
			// Any other type gets convertView back untouched, which may be null.
			return convertView;
		}
		if (convertView == null) {
			// Inflated without a parent, so layout params from the row's root tag are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_post_comment, null);
		}
		// The holder lives in the row's tag, so a recycled convertView reuses the views found the
		// first time.
		ViewHolder holder = ViewHolderHelper.from(convertView);
		// Reads avatar, name, message and time from the map at this position.
		Map<String, Object> item = items.get(position);
		ImageLoader.loadAvatar(context, (ImageView) holder.findView(convertView, R.id.item_post_comment_avatarView), String.valueOf(item.get("avatar")));
		((TextView) holder.findView(convertView, R.id.item_post_comment_nameView)).setText(String.valueOf(item.get("name")));
		((TextView) holder.findView(convertView, R.id.item_post_comment_messageView)).setText(String.valueOf(item.get("message")));
		// a String from the server, a Long for a comment just sent
		long time = Long.parseLong(String.valueOf(item.get("time")));
		((TextView) holder.findView(convertView, R.id.item_post_comment_timeView)).setText(DateUtils.formatTime(time));
		return convertView;
	}
}
