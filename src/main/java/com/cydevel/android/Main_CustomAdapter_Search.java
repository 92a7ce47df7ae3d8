/*
 * Supplies list rows for the projects in cf.jarr_projects, filtered only by the state and
 * subsidiary given to the constructor. getView inflates or reuses the full row layout through its
 * ViewHolder tag. It then fills the texts and the first image from the JSON element at that
 * position. Last, it swaps in the main_customview_gone layout when the project fails the filter.
 * Each row's state and subsidiary reach the filter step through currentstate and
 * currentsubsidiary.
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

public class Main_CustomAdapter_Search extends BaseAdapter{
	private Activity activity;
	private LayoutInflater inflater = null;
	/**
	 * Chosen filter values; "Pilih Negara" and "Pilih Subsidiary" each turn off their half of the
	 * test.
	 */
	String state = "",subsidiary="";
	String currentstate = "", currentsubsidiary="";
	String id="";
	/**
	 * Grows by one each time getView shows a row under the two-value filter and is never reset, so
	 * a row drawn again after scrolling counts again.
	 */
	int count = 0;
	ImageLoader imageLoader;
	CommonFunction cf;

	/**
	 * getView calls equals on statename and subsi for every row, so neither may be null.
	 */
	public Main_CustomAdapter_Search(Activity a, String statename, String subsi) {
		activity = a;
		state = statename;
		subsidiary=subsi;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity);
		cf=new CommonFunction(a);

	}
	/**
	 * Counts every project, including those whose rows getView hides.
	 */
	public int getCount() {
		return cf.jarr_projects.length();
	}
	/**
	 * Both return the position, not the JSON element.
	 */
	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Holds a row's child views in its tag so a reused row skips the findViewById lookups.
	 */
	static class ViewHolder{
		public TextView tvtitle,tvstate,tvrmprice,tvsqft,tvroom,tvbathroom,tvhousesize;
		public ImageView ivimage;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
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
		else 
			holder=(ViewHolder)vi.getTag();

		JSONObject obj=null;
		try {
			// An out-of-range position or a non-object element leaves obj null; no text is set,
			// but the filter still runs on the previous row's current values.
			obj=cf.jarr_projects.getJSONObject(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(obj!=null){
			try {
				// Any missing key throws JSONException, even for the discarded reads, which skips
				// every setText below and leaves the views' earlier text.
				id = obj.getString("id");
				String name = obj.getString("name");
				// The local state and subsidiary shadow the fields only within this try block; the
				// filter below compares the fields against these copies.
				String state = obj.getString("state");currentstate = state;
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
					// Each image path is appended to AppConfig.URL to form the full URL passed to
					// ImageLoader.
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

		// "Pilih Negara" as the state drops the state test; only the subsidiary must match,
		// unless it is "Pilih Subsidiary" too.
		if(state.equals("Pilih Negara")){
			// State "Pilih Negara" with subsidiary "B" shows rows of subsidiary "B" in any state;
			// if the subsidiary is "Pilih Subsidiary" too, every row shows.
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
			// Both filters are real values, so state "A" with subsidiary "B" shows a row with "A"
			// and "B" and hides one with "A" and "C".
			if(state.equals(currentstate) && subsidiary.equals(currentsubsidiary)){
				count+=1;
			}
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
		// This is either the filled full row or, when the row failed the filter, the newly
		// inflated hidden layout.
		return vi;
	}
}
