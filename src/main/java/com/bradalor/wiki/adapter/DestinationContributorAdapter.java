/*
 * Shows user avatars as fixed-size images in a horizontal list, with items supplied through the
 * inherited ArrayAdapter methods.
 */
package com.bradalor.wiki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.displayer.AvatarRoundDisplayer;
import com.bradalor.wiki.model.User;
import com.bradalor.wiki.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

import it.sephiroth.android.library.widget.AbsHListView;

public class DestinationContributorAdapter extends ArrayAdapter<User> {

	static class ViewHolder{
		ImageView userView;
	}
	
	Context context;
	BitmapDisplayer mDisplayer;
	int avatarSize;
	
	/**
	 * Resource 0 is passed to the superclass because getView inflates its own layout. The avatar
	 * view uses the small size, while the round displayer is built with the extra-small size.
	 */
	public DestinationContributorAdapter(Context context) {
		super(context, 0);
		this.context = context;
		avatarSize = context.getResources()
				.getDimensionPixelSize(R.dimen.default_avatar_size_small);
		mDisplayer = new AvatarRoundDisplayer(context,
				context.getResources().getDimensionPixelSize(R.dimen.default_avatar_size_extra_small));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_attraction_contributor, null);
			holder = new ViewHolder();
			holder.userView = (ImageView) convertView.findViewById(R.id.user_avatar);
			// Replaces the view's layout params with the horizontal list's own type, making the
			// avatar square at avatarSize pixels.
			holder.userView.setLayoutParams(new AbsHListView.LayoutParams(avatarSize, avatarSize));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		User user = getItem(position);
		// Loads the user's image through the shared displayer, passing a default drawable
		// resource.
		ImageLoaderUtils.displayPic(user.getImage(), holder.userView, true, true, R.drawable.thumbnail_a_default, mDisplayer);
		
		return convertView;
	}

}
