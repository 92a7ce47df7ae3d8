/*
 * Supplies list rows for the projects held in the JSON array cf.jarr_projects, with one row per
 * array element. getView inflates the full row layout, or reuses a recycled one through its
 * ViewHolder tag, and fills the name, state, price, area, room, bath and house-size texts. It then
 * hands the first image URL to ImageLoader. Next it decides whether to hide the row by swapping in
 * the main_customview_gone layout, using the constructor's project id, search flag, state and
 * subsidiary. Each row's id, state and subsidiary pass from the parse step to the filter step
 * through the current* fields.
 */
package com.cydevel.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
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

public class Main_CustomAdapter_Details extends BaseAdapter{
	private Activity activity;
	private LayoutInflater inflater = null;
	/**
	 * Filter values from the constructor, compared with each row's state and subsidiary; unless
	 * search is "false", "Pilih Negara" or "Pilih Subsidiary" turns off that half of the test.
	 */
	String state = "",subsidiary="";
	/**
	 * Set from the row being parsed in getView and read by the filter step after it; they keep
	 * their values between calls.
	 */
	String currentstate = "", currentsubsidiary="";
	/**
	 * passedid names a project whose row is always hidden, and search equal to "false" makes the
	 * filter demand an exact match on both state and subsidiary.
	 */
	String id="", currentid="", passedid="", search="";
	ImageLoader imageLoader;
	CommonFunction cf;
	
	/**
	 * getView calls equals on passedid and search for every row, so neither may be null.
	 */
	public Main_CustomAdapter_Details(Activity a, String statename, String subsi, String passedid_, String search_) {
		/********** Take passed values **********/
		activity = a;
		state = statename;
		subsidiary=subsi;
		passedid = passedid_;
		search = search_;
		
		
		/***********  Layout inflater to call external xml layout () **********/
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity);
		
		cf=new CommonFunction(a);

	}
	/**
	 * Uses the same array that getView reads by position, so hidden rows still count and still
	 * take a position.
	 */
	public int getCount() {
		return cf.jarr_projects.length();
	}
	/**
	 * Both return the position itself, so callers get no project data from getItem.
	 */
	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Caches a row's child views in its tag so a reused row skips the findViewById lookups.
	 */
	static class ViewHolder{
		public TextView tvtitle,tvstate,tvrmprice,tvsqft,tvroom,tvbathroom,tvhousesize;
		public ImageView ivimage;
	}
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder;
		// A null convertView, or a recycled hidden view, gets the full layout.
		if(convertView==null || convertView.getId()==R.id.rowgone){

			vi = inflater.inflate(R.layout.main_customview, null);
			holder=new ViewHolder();
			holder.tvtitle=(TextView)vi.findViewById(R.id.tvtitle);
			holder.tvstate=(TextView)vi.findViewById(R.id.tvstate);
			holder.tvrmprice=(TextView)vi.findViewById(R.id.tvrmprice);
			holder.tvsqft=(TextView)vi.findViewById(R.id.tvsqft);
			holder.tvbathroom=(TextView)vi.findViewById(R.id.tvbathroom);
			holder.tvroom=(TextView)vi.findViewById(R.id.tvroom);
			holder.tvhousesize=(TextView)vi.findViewById(R.id.tvhousesize);
			holder.ivimage=(ImageView)vi.findViewById(R.id.ivimage);
			vi.setTag( holder );
		}
		else {
			holder=(ViewHolder)vi.getTag();
		}
		JSONObject obj=null;
		// getJSONObject throws when position is out of range or the element is not an object; obj
		// then stays null, no text is set, and the filter below still runs on the current* values
		// from the previous row.
		try {
			obj=cf.jarr_projects.getJSONObject(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(obj!=null){
			try {
				// Each getString throws JSONException when its key is missing, even where the
				// result is discarded, so one missing key skips every setText below and the row
				// keeps the text its views already had.
				id = obj.getString("id");
				currentid = id;
				String name = obj.getString("name");
				// These locals shadow the fields only inside this try block; the filter after it
				// compares the fields with the current* copies made here.
				String state = obj.getString("state"); currentstate = state;
				obj.getString("address");
				String subsidiary = obj.getString("subsidiary");currentsubsidiary=subsidiary;
				obj.getString("location");
				String sale_price = obj.getString("sale_price");
				String area = obj.getString("area");
				String housesize = obj.getString("house_size");
				String rooms_count = obj.getString("rooms_count");
				String bath_count = obj.getString("bath_count");
				obj.getString("parking");
				obj.getString("description");
				obj.getString("link");
				obj.getString("is_highlighted");
				obj.getString("status");
				obj.getString("contact_image");
				obj.getString("contact_text");
				obj.getString("contact_mobile");
				
				
				JSONArray jarrfaclities = obj.getJSONArray("facilities");
				ArrayList<String> facilities=new ArrayList<String>();
				for(int i=0;i<jarrfaclities.length();i++){
					String strfacilities=jarrfaclities.getString(i);
					facilities.add(strfacilities);
				}

				JSONArray jarrimages = obj.getJSONArray("images");
				ArrayList<String> images=new ArrayList<String>();
				for(int i=0;i<jarrimages.length();i++){
					String strimage=jarrimages.getString(i);
					// Logs each full image URL, which is the image path appended to AppConfig.URL.
					Log.i("EEEEE", AppConfig.URL+strimage);
					images.add(AppConfig.URL+strimage);
				}

				holder.tvtitle.setText(name);
				holder.tvstate.setText(state);
				holder.tvrmprice.setText(sale_price);
				holder.tvsqft.setText(area);
				holder.tvroom.setText(rooms_count);
				holder.tvbathroom.setText(bath_count);
				holder.tvhousesize.setText(housesize);
				// A project with no image gets "", which leaves the placeholder.
				imageLoader.DisplayImage(images.isEmpty() ? "" : images.get(0), holder.ivimage);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		// The passed id is tested first, so that project is hidden even when its state and
		// subsidiary match: passedid "12" hides the row whose id is "12". The full row built above
		// is then dropped, and a fresh hidden layout gets its own holder.
		if(passedid.equals(currentid)){
			vi = inflater.inflate(R.layout.main_customview_gone, null);
			ViewHolder holder1=new ViewHolder();
			holder1.tvtitle=(TextView)vi.findViewById(R.id.tvtitle);
			holder1.tvstate=(TextView)vi.findViewById(R.id.tvstate);
			holder1.tvrmprice=(TextView)vi.findViewById(R.id.tvrmprice);
			holder1.tvsqft=(TextView)vi.findViewById(R.id.tvsqft);
			holder1.tvbathroom=(TextView)vi.findViewById(R.id.tvbathroom);
			holder1.tvroom=(TextView)vi.findViewById(R.id.tvroom);
			holder1.tvhousesize=(TextView)vi.findViewById(R.id.tvhousesize);
			holder1.ivimage=(ImageView)vi.findViewById(R.id.ivimage);
			vi.setTag( holder1 );
		}
		else if(search.equals("false")){
			if(state.equals(currentstate) && subsidiary.equals(currentsubsidiary))
				;
			else{
				vi = inflater.inflate(R.layout.main_customview_gone, null);
				ViewHolder holder1=new ViewHolder();
				holder1.tvtitle=(TextView)vi.findViewById(R.id.tvtitle);
				holder1.tvstate=(TextView)vi.findViewById(R.id.tvstate);
				holder1.tvrmprice=(TextView)vi.findViewById(R.id.tvrmprice);
				holder1.tvsqft=(TextView)vi.findViewById(R.id.tvsqft);
				holder1.tvbathroom=(TextView)vi.findViewById(R.id.tvbathroom);
				holder1.tvroom=(TextView)vi.findViewById(R.id.tvroom);
				holder1.tvhousesize=(TextView)vi.findViewById(R.id.tvhousesize);
				holder1.ivimage=(ImageView)vi.findViewById(R.id.ivimage);
				vi.setTag( holder1 );
			}
		}else if(state.equals("Pilih Negara")){
			// A state of "Pilih Negara" drops the state test, so only the subsidiary must match,
			// unless it is "Pilih Subsidiary" too.
			if(subsidiary.equals(currentsubsidiary) || subsidiary.equals("Pilih Subsidiary"))
				;
			else{
				vi = inflater.inflate(R.layout.main_customview_gone, null);
				ViewHolder holder1=new ViewHolder();
				holder1.tvtitle=(TextView)vi.findViewById(R.id.tvtitle);
				holder1.tvstate=(TextView)vi.findViewById(R.id.tvstate);
				holder1.tvrmprice=(TextView)vi.findViewById(R.id.tvrmprice);
				holder1.tvsqft=(TextView)vi.findViewById(R.id.tvsqft);
				holder1.tvbathroom=(TextView)vi.findViewById(R.id.tvbathroom);
				holder1.tvroom=(TextView)vi.findViewById(R.id.tvroom);
				holder1.tvhousesize=(TextView)vi.findViewById(R.id.tvhousesize);
				holder1.ivimage=(ImageView)vi.findViewById(R.id.ivimage);
				vi.setTag( holder1 );
			}
		}else if(subsidiary.equals("Pilih Subsidiary")){
			if(state.equals(currentstate))
				;
			else{
				vi = inflater.inflate(R.layout.main_customview_gone, null);
				ViewHolder holder1=new ViewHolder();
				holder1.tvtitle=(TextView)vi.findViewById(R.id.tvtitle);
				holder1.tvstate=(TextView)vi.findViewById(R.id.tvstate);
				holder1.tvrmprice=(TextView)vi.findViewById(R.id.tvrmprice);
				holder1.tvsqft=(TextView)vi.findViewById(R.id.tvsqft);
				holder1.tvbathroom=(TextView)vi.findViewById(R.id.tvbathroom);
				holder1.tvroom=(TextView)vi.findViewById(R.id.tvroom);
				holder1.tvhousesize=(TextView)vi.findViewById(R.id.tvhousesize);
				holder1.ivimage=(ImageView)vi.findViewById(R.id.ivimage);
				vi.setTag( holder1 );
			}
		}else{
			if(state.equals(currentstate) && subsidiary.equals(currentsubsidiary))
				;
			else{
				vi = inflater.inflate(R.layout.main_customview_gone, null);
				ViewHolder holder1=new ViewHolder();
				holder1.tvtitle=(TextView)vi.findViewById(R.id.tvtitle);
				holder1.tvstate=(TextView)vi.findViewById(R.id.tvstate);
				holder1.tvrmprice=(TextView)vi.findViewById(R.id.tvrmprice);
				holder1.tvsqft=(TextView)vi.findViewById(R.id.tvsqft);
				holder1.tvbathroom=(TextView)vi.findViewById(R.id.tvbathroom);
				holder1.tvroom=(TextView)vi.findViewById(R.id.tvroom);
				holder1.tvhousesize=(TextView)vi.findViewById(R.id.tvhousesize);
				holder1.ivimage=(ImageView)vi.findViewById(R.id.ivimage);
				vi.setTag( holder1 );
			}
		}
		// This is the filled full row when it passed the filter, otherwise the newly inflated
		// hidden layout.
		return vi;
	}
}
