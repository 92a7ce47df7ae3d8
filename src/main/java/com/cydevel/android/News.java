/*
 * Shows a news screen: a header image loaded with Glide, plus one expandable card per entry in
 * cf.jarr_news. The cards are built only when cf.jobj_news exists and reports code "200". Tapping
 * a card's header or its button toggles the card, and the button rotates 0→180 degrees as it opens
 * and back as it closes. A slide-in menu is toggled by the menu button and closed first by Back.
 */
package com.cydevel.android;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydevel.android.expandablelayout.ExpandableLayoutListenerAdapter;
import com.cydevel.android.expandablelayout.ExpandableRelativeLayout;
import com.cydevel.android.expandablelayout.Utils;
import com.cydevel.android.imageloader.ImageLoader;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class News extends AppCompatActivity {
	LinearLayout llmenu,llmenulayout;
	Menu menu;
	/**
	 * Static, so the flag is shared by every News instance, unlike menuidentifier, which is kept
	 * per instance.
	 */
	static boolean menushowing = false;
	String menuidentifier = "show";
	CommonFunction cf;
	DataBaseHelper dbh;
	LinearLayout lldynamic;
	ImageView ivimage;
	ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		cf = new CommonFunction(this);
		dbh = new DataBaseHelper(this);
		imageLoader=new ImageLoader(News.this);
		llmenu = (LinearLayout) findViewById(R.id.llmenu);
		llmenulayout = (LinearLayout) findViewById(R.id.menulayout);
		menu = new Menu(this);
		menu.Initialize();
		llmenu.setOnClickListener(new OnClickListener() {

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
		lldynamic=(LinearLayout)findViewById(R.id.news_lldynamic);
		ivimage=(ImageView)findViewById(R.id.news_ivimage);
		// The header image comes from this fixed URL, not from the news response.
		String url="http://app.example/assets/images/subsidiaries/brand.jpg";
		Glide.with(getApplicationContext()).load(url).into(ivimage);
		try
		{
			// A null cf.jobj_news or a code other than "200" leaves the list empty. A missing key
			// throws JSONException, which is only logged.
			if(cf.jobj_news!=null){
				String code = cf.jobj_news.getString("code");
				cf.jobj_news.getString("status");
				if(code.equals("200")){
					// The image path is only logged, joined to AppConfig.URL; the header shown
					// above does not use it.
					String image = cf.jobj_news.getString("image");
					Log.i("IMG URL",AppConfig.URL+image);

					Dynamic_Layout();
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Inflates one card per array entry, in array order, and appends it to lldynamic. An empty
	 * array adds nothing.
	 */
	private void Dynamic_Layout() {
		for(int i=0;i<cf.jarr_news.length();i++)
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			final View view = inflater.inflate(R.layout.news_customview, null);
			RelativeLayout rl=(RelativeLayout)view.findViewById(R.id.ll);
			final RelativeLayout rlbtn=(RelativeLayout)view.findViewById(R.id.llbtn);
			final ExpandableRelativeLayout expandableLayout = (ExpandableRelativeLayout)view.findViewById(R.id.expandableLayout);
			// The rotation starts before the open or close, so the button turns while the card
			// animates.
			expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
				@Override
				public void onPreOpen() {
					createRotateAnimator(rlbtn, 0f, 180f).start();
				}

				@Override
				public void onPreClose() {
					createRotateAnimator(rlbtn, 180f, 0f).start();
				}

			});
			rlbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					expandableLayout.toggle();
				}
			});
			// Both the card header and its button toggle the same layout, so either one opens or
			// closes the card.
			rl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					expandableLayout.toggle();
				}
			});
			TextView tvtitle = (TextView)view.findViewById(R.id.tvtitle);
			JustifiedTextView tvdescription = (JustifiedTextView)view.findViewById(R.id.tvdescription);
			// If an entry lacks title or description, the exception is logged and the card is
			// still added, with its text left as inflated.
			try
			{
				JSONObject jobj = cf.jarr_news.getJSONObject(i);
				String title = jobj.getString("title");
				String description = jobj.getString("description");

				tvtitle.setText(title);
				tvdescription.setText(description);

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			lldynamic.addView(view);
		}
	}

	/**
	 * Builds an unstarted 300 ms rotation of the target. The caller starts it.
	 */
	public ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
		final ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
		animator.setDuration(300);
		animator.setInterpolator(Utils.createInterpolator(8));
		return animator;
	}
	/**
	 * Back first closes an open menu and resets its toggle state; only then does it leave the
	 * screen, with the close animation.
	 */
	@Override
	public void onBackPressed() {

		if (llmenulayout.getVisibility()== View.VISIBLE) {
			menushowing = false;
			menuidentifier = "show";
			menu.hide(llmenulayout);
		} else {
			super.onBackPressed();
			overridePendingTransition(0, R.anim.activity_close_scale);
		}

	}
}
