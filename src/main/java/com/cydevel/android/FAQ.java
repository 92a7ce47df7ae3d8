/*
 * Lists frequently asked questions under a header image and the same slide-in menu used on other
 * screens. When CommonFunction.jobj_faq is present with code "200", each jarr_faq entry becomes an
 * expandable row built from the contact-us row layout, with the question as its title and the
 * answer in a justified text view. Tapping a row or its arrow toggles it, and the back key closes
 * the menu before leaving.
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
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class FAQ  extends AppCompatActivity {
	DataBaseHelper dbh;
	CommonFunction cf;
	LinearLayout lldynamic;
	ImageView iv;
	/* To slide the menu */
	LinearLayout llmenu, llmenulayout;
	/**
	 * "show" means the next llmenu tap opens the menu, and "hide" means it closes it.
	 */
	String menuidentifier = "show";
	Menu menu;
	boolean menushowing = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq);
		cf = new CommonFunction(this);
		dbh=new DataBaseHelper(FAQ.this);
		iv=(ImageView) findViewById(R.id.faq_ivimage);
		llmenu = (LinearLayout) findViewById(R.id.llmenu);
		llmenulayout = (LinearLayout) findViewById(R.id.menulayout);

		// Glide loads the same fixed header image used on the contact screen.
		Glide.with(getApplicationContext()).load("http://portal.example/assets/images/subsidiaries/spnb.jpg").into(iv);
		menu = new Menu(FAQ.this);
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
		lldynamic=(LinearLayout) findViewById(R.id.faq_lldynamic);
		try {
			// With no response object, no rows are built. A missing "code" or "status" key throws
			// and also skips them, and any code other than "200" leaves the list empty.
			if (cf.jobj_faq!=null)
			{
				String code=cf.jobj_faq.getString("code");
				cf.jobj_faq.getString("status");
				if(code.equals("200"))
				{
					Dynamic_Layout();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void Dynamic_Layout() {
		// Each pass inflates its own row and captures final views, so each row's toggle and arrow
		// rotation stay separate.
		for(int i=0;i<cf.jarr_faq.length();i++)
		{
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View addView = inflater.inflate(R.layout.contactus_customview, null);
			final RelativeLayout rl=(RelativeLayout) addView.findViewById(R.id.ll);
			final RelativeLayout rlbtn=(RelativeLayout) addView.findViewById(R.id.llbtn);
			final ExpandableRelativeLayout expandableLayout = (ExpandableRelativeLayout) addView.findViewById(R.id.expandableLayout);
			// The arrow rotates 0 to 180 degrees before opening and 180 to 0 before closing,
			// keeping it in step with the row's state.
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
			// The header and the arrow button both toggle the same expandable body.
			rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				    expandableLayout.toggle();
				}
			});
			TextView tvtitle=(TextView) addView.findViewById(R.id.tvtitle);
			// The shared row layout must declare tvdescription as a JustifiedTextView here, or
			// this cast fails.
			JustifiedTextView tvdescription=(JustifiedTextView) addView.findViewById(R.id.tvdescription);
			// An entry missing "question" or "answer" prints the exception, and its row is still
			// added with empty texts.
			try {
				JSONObject jobj=cf.jarr_faq.getJSONObject(i);
				String question=jobj.getString("question");
				String answer=jobj.getString("answer");
				tvtitle.setText(question);
				tvdescription.setText(answer);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			lldynamic.addView(addView);
		}
	}
	/**
	 * Rotates the target's "rotation" property between the given angles over 300 ms, using the
	 * interpolator from Utils.
	 */
	public ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
	    ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
	    animator.setDuration(300);
	    animator.setInterpolator(Utils.createInterpolator(8));
	    return animator;
	}
	/**
	 * An open menu is hidden first. Otherwise the activity finishes, with the closing scale
	 * animation set right after.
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
