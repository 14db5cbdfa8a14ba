/*
 * Fills recommendation rows from two venue types in one adapter: bind reads name, photo and
 * address from a LivehouseVenues, or only name and photo from a Venues.VenuesInfo.
 */
package com.calbera.livehouse.adapter;

import android.content.Context;
import android.view.View;

import com.calbera.livehouse.R;
import com.calbera.livehouse.model.LivehouseVenues;
import com.calbera.livehouse.model.Venues;

import java.util.List;

/**
 * 场馆列表：照片、名称和地址。推荐页给的是LivehouseVenues(有地址)，
 * 场馆页给的是Venues.VenuesInfo(只有id、照片和名称)
 */
public class RecommendVenueAdapter extends RecommendAdapter<Object> {

	public RecommendVenueAdapter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	protected void bind(Object item, ViewHolder holder) {
		String name, photo, address = null;
		if (item instanceof LivehouseVenues) {
			LivehouseVenues venues = (LivehouseVenues) item;
			name = venues.getVenuesName();
			photo = venues.getVenuesPhoto();
			address = venues.getVenuesAddress();
		} else {
			// Any item that is not a LivehouseVenues is cast here, so a list holding some third
			// type fails with ClassCastException.
			Venues.VenuesInfo venues = (Venues.VenuesInfo) item;
			name = venues.getVenues_name();
			photo = venues.getVenues_photo();
		}

		holder.txt_name.setText(name);
		if (address != null && address.length() > 0) {
			holder.txt_content.setVisibility(View.VISIBLE);
			holder.txt_content.setText(address);
		} else {
			// GONE hides the address line for VenuesInfo items and empty addresses; the VISIBLE
			// branch restores it on recycled rows.
			holder.txt_content.setVisibility(View.GONE);
		}
		showImage(holder.img_item, photo, R.drawable.img_venus_default);
	}
}
