/*
 * Supplies list rows for projects held as JSON in cf.jarr_projects. getView reuses or inflates a
 * main_customview row and reads the project at that position. Through a ViewHolder it fills title,
 * state, price, area, room and bathroom counts, house size and the first image. A project flagged
 * as highlighted is instead returned as a freshly inflated main_customview_gone row with nothing
 * bound.
 */
package com.cydevel.android;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydevel.android.imageloader.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main_CustomAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Activity activity;
	ImageLoader imageLoader;
	CommonFunction cf;
	
	/**
	 * Overwritten by each getView call, so they hold the values of the last row built.
	 */
	String id="",highlight="";

	public Main_CustomAdapter(Activity a) {
		activity = a;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity);
		cf=new CommonFunction(activity);
	}

	@Override
	public int getCount() {
		// The row count follows the current length of the array held by cf.
		return cf.jarr_projects.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the JSON object, so callers must look the project up
		// again by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View vi, ViewGroup parent) {

		final View view;
		final ViewHolder holder;

		// Cleared so a highlight value from the previous row cannot carry over when this row's
		// data fails to parse.
		highlight="";

		// A recycled view whose id is rowgone is not reused; a fresh normal row with its own
		// ViewHolder is inflated instead.
		if (vi == null || vi.getId() == R.id.rowgone) {
			view = inflater.inflate(R.layout.main_customview, null);
			holder = new ViewHolder();

			holder.tvtitle=(TextView) view.findViewById(R.id.tvtitle);
			holder.tvstate=(TextView) view.findViewById(R.id.tvstate);
			holder.tvrmprice=(TextView) view.findViewById(R.id.tvrmprice);
			holder.tvsqft=(TextView) view.findViewById(R.id.tvsqft);
			holder.tvbathroom=(TextView) view.findViewById(R.id.tvbathroom);
			holder.tvroom=(TextView) view.findViewById(R.id.tvroom);
			holder.tvhousesize=(TextView) view.findViewById(R.id.tvhousesize);
			holder.ivimage=(ImageView) view.findViewById(R.id.ivimage);

			view.setTag(holder);
		} else {
			view = vi;
			holder = (ViewHolder) view.getTag();
		}

		JSONObject obj=null;
		try {
			// An index or parse failure leaves obj null, and the row keeps whatever text a
			// recycled view already showed.
			obj = cf.jarr_projects.getJSONObject(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(obj!=null)
		{

			try {
				// Every key read below must be present, including those never displayed; the first
				// missing one throws JSONException and skips all binding for this row.
				String title="",rmprice="",sqft="",bathroom="",room="",housesize="",state = "",status="";

				id=obj.getString("id");

				title=obj.getString("name");
				state=obj.getString("state");
				String address=obj.getString("address");
				String subsidiary=obj.getString("subsidiary");
				String location=obj.getString("location");
				rmprice=obj.getString("sale_price");
				sqft=obj.getString("area");
				housesize=obj.getString("house_size");
				room=obj.getString("rooms_count");
				bathroom=obj.getString("bath_count");
				String parking=obj.getString("parking");
				String description=obj.getString("description");
				String link=obj.getString("link");
				highlight=obj.getString("is_highlighted");
				status=obj.getString("status");
				String contact_image=obj.getString("contact_image");
				String contact_text=obj.getString("contact_text");
				String contact_mobile=obj.getString("contact_mobile");

				JSONArray jarrfaclities=obj.getJSONArray("facilities");
				ArrayList<String> facilities=new ArrayList<String>();
				for(int i=0;i<jarrfaclities.length();i++)
				{
					facilities.add(jarrfaclities.getString(i));
				}

				JSONArray jarrimages=obj.getJSONArray("images");
				ArrayList<String> images=new ArrayList<String>();
				// Relative image paths get AppConfig.URL prepended; for images [a.jpg, b.jpg] only
				// URL plus a.jpg is displayed, and an empty list passes an empty string to the
				// loader.
				for(int i=0;i<jarrimages.length();i++)
				{
					String strimage=jarrimages.getString(i);
					images.add(AppConfig.URL+strimage);
				}


				holder.tvtitle.setText(title);
				holder.tvstate.setText(state);
				holder.tvrmprice.setText(rmprice);
				holder.tvsqft.setText(sqft);
				holder.tvroom.setText(room);
				holder.tvbathroom.setText(bathroom);
				holder.tvhousesize.setText(housesize);
				imageLoader.DisplayImage(images.isEmpty() ? "" : images.get(0), holder.ivimage);

			} 
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Highlighted rows discard the bound view and return the alternate layout with an unfilled
		// holder attached.
		if(highlight.equals("true"))
		{
			final View viewgone = inflater.inflate(R.layout.main_customview_gone, null);
			final ViewHolder holdergone = new ViewHolder();

			holdergone.tvtitle=(TextView) viewgone.findViewById(R.id.tvtitle);
			holdergone.tvstate=(TextView) viewgone.findViewById(R.id.tvstate);
			holdergone.tvrmprice=(TextView) viewgone.findViewById(R.id.tvrmprice);
			holdergone.tvsqft=(TextView) viewgone.findViewById(R.id.tvsqft);
			holdergone.tvbathroom=(TextView) viewgone.findViewById(R.id.tvbathroom);
			holdergone.tvroom=(TextView) viewgone.findViewById(R.id.tvroom);
			holdergone.tvhousesize=(TextView) viewgone.findViewById(R.id.tvhousesize);
			holdergone.ivimage=(ImageView) viewgone.findViewById(R.id.ivimage);

			viewgone.setTag(holdergone);

			return viewgone;
		}
		else
			return view;

	}

	/**
	 * Caches the row's child views in its tag so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		public TextView tvtitle,tvstate,tvrmprice,tvsqft,tvbathroom,tvroom,tvhousesize;
		public ImageView ivimage;
	}
}
