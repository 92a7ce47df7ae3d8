/*
 * Shows branch contact details under a header image and a slide-in menu. When
 * CommonFunction.jobj_branches is present with code "200", each entry of jarr_branches becomes an
 * expandable row, with its state as the title and the address, mobile and email in the collapsible
 * body. Tapping a row or its arrow toggles it, and the arrow rotates in step. The back key closes
 * the menu first and only then leaves the screen.
 */
package com.cydevel.android;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydevel.android.expandablelayout.ExpandableLayoutListenerAdapter;
import com.cydevel.android.expandablelayout.ExpandableRelativeLayout;
import com.cydevel.android.expandablelayout.Utils;
import com.cydevel.android.imageloader.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUs extends AppCompatActivity {
	DataBaseHelper dbh;
	ImageView ivimage;
	ImageLoader imageLoader;
	LinearLayout lldynamic;
	CommonFunction cf;
	/* To slide the menu */
	LinearLayout llmenu, llmenulayout;
	/**
	 * "show" means the next tap on llmenu opens the menu, and "hide" means it closes it;
	 * menushowing mirrors this as a boolean.
	 */
	String menuidentifier = "show";
	Menu menu;
	boolean menushowing = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactus);
		cf = new CommonFunction(this);
		dbh=new DataBaseHelper(ContactUs.this);
		imageLoader=new ImageLoader(ContactUs.this);
		llmenu = (LinearLayout) findViewById(R.id.llmenu);
		llmenulayout = (LinearLayout) findViewById(R.id.menulayout);
		menu = new Menu(ContactUs.this);
		menu.Initialize();
		llmenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("menu clicked");
				if (menuidentifier.equals("show")) {
					menushowing = true;
					menuidentifier = "hide";
					menu.show(llmenulayout);
				} else {
					menushowing = false;
					menuidentifier = "show";
					menu.hide(llmenulayout);
				}
			}
		});
		lldynamic=(LinearLayout) findViewById(R.id.contactus_lldynamic);
		ivimage=(ImageView) findViewById(R.id.contactus_ivimage);

		// Glide loads the fixed header image into ivimage.
		Glide.with(getApplicationContext()).load("http://portal.example/assets/images/subsidiaries/spnb.jpg").into(ivimage);
		try {
			// With no response object, no rows are built. getString throws JSONException when a
			// key is absent, so a missing "code", "status" or "image" key also skips
			// Dynamic_Layout.
			if (cf.jobj_branches!=null)
			{
				String code=cf.jobj_branches.getString("code");
				cf.jobj_branches.getString("status");
				if(code.equals("200"))
				{
					cf.jobj_branches.getString("image");
					Dynamic_Layout();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void Dynamic_Layout() {
		// Each pass inflates a new row and captures its own final views, so each row's listeners
		// toggle and rotate only that row.
		for(int i=0;i<cf.jarr_branches.length();i++)
		{
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View addView = inflater.inflate(R.layout.contactus_customview, null);
			final RelativeLayout rl=(RelativeLayout) addView.findViewById(R.id.ll);
			final RelativeLayout rlbtn=(RelativeLayout) addView.findViewById(R.id.llbtn);
			final ExpandableRelativeLayout expandableLayout = (ExpandableRelativeLayout) addView.findViewById(R.id.expandableLayout);
			// The arrow turns from 0 to 180 degrees just before the row opens and back just before
			// it closes, so its angle follows the expanded state.
			expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
				//from 0 to 180 degree.
			    public void onPreOpen() {
			        createRotateAnimator(rlbtn, 0f, 180f).start();
			    }
			    //from 180 to 0 degree.
			    public void onPreClose() {
			        createRotateAnimator(rlbtn, 180f, 0f).start();
			    }
			});
			rlbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				    expandableLayout.toggle();
				}
			});
			// Both the row header and the arrow button call toggle, so tapping either expands or
			// collapses the body.
			rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				    expandableLayout.toggle();
				}
			});
			TextView tvtitle=(TextView) addView.findViewById(R.id.tvtitle);
			TextView tvdescription=(TextView) addView.findViewById(R.id.tvdescription);
			// If an item lacks a key, the exception is printed and the row is still added with its
			// texts unset.
			try {
				JSONObject jobj=cf.jarr_branches.getJSONObject(i);
				String address=jobj.getString("address");
				String states=jobj.getString("states");
				String email=jobj.getString("email");
				String mobile=jobj.getString("mobile");
				tvtitle.setText(states);
				// For address "A", states "B", mobile "M" and email "E", the body reads "A,B",
				// then "M" and then "E" on separate lines.
				tvdescription.setText(address+","+states+"\n"+mobile+"\n"+email);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			lldynamic.addView(addView);
		}
	}
	/**
	 * The animator drives the view's "rotation" property over 300 ms, with the interpolator built
	 * by Utils.
	 */
	public ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
	    ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
	    animator.setDuration(300);
	    animator.setInterpolator(Utils.createInterpolator(8));
	    return animator;
	}
	/**
	 * If the menu is visible, back only hides it and resets the toggle state. Otherwise the
	 * activity finishes, and overridePendingTransition, called right after, gives the exit its
	 * closing scale animation.
	 */
	@Override
	public void onBackPressed() {
		if (llmenulayout.getVisibility() == View.VISIBLE) {
			menushowing = false;
			menuidentifier = "show";
			menu.hide(llmenulayout);
		} else {
			super.onBackPressed();
			overridePendingTransition(0, R.anim.activity_close_scale);
		}
	}
}
