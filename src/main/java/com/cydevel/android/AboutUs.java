/*
 * Builds an about screen with a banner image loaded by Glide, a title whose text size follows the
 * physical screen diagonal, a slide-in menu and three collapsible sections. Each section is wired
 * the same way: tapping its header row or its arrow view toggles the expandable layout, and the
 * layout's listener spins the arrow half a turn as it opens or closes. A string flag and a boolean
 * track the menu; the menu tap flips them, while the back key checks the menu view's real
 * visibility and only leaves the screen once the menu is hidden.
 */
package com.cydevel.android;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydevel.android.expandablelayout.ExpandableLayoutListenerAdapter;
import com.cydevel.android.expandablelayout.ExpandableRelativeLayout;
import com.cydevel.android.expandablelayout.Utils;

public class AboutUs extends AppCompatActivity {

	/**
	 * Built once in onCreate and shared by the menu tap listener and onBackPressed, so both act on
	 * the same instance.
	 */
	Menu menu;

	LinearLayout llmenu, llmenulayout;
	RelativeLayout rl, rlbtn, rl0, rlbtn0, rl1, rlbtn1;
	ExpandableRelativeLayout expandableLayout, expandableLayout0, expandableLayout1;
	boolean menushowing = false;
	/**
	 * Holds the next action for a menu tap: "show" means the next tap opens the menu, "hide" means
	 * it closes it; each tap flips it to the other value.
	 */
	String menuidentifier = "show";
	ImageView iv;
	CommonFunction cf;
	DataBaseHelper dbh;
	TextView ab_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);

		cf = new CommonFunction(this);
		dbh = new DataBaseHelper(this);

		llmenu = (LinearLayout) findViewById(R.id.llmenu);
		llmenulayout = (LinearLayout) findViewById(R.id.menulayout);
		iv = (ImageView) findViewById(R.id.aboutus_ivimage);
		// Glide fetches the banner off the main thread and sets it into iv when ready, bound to
		// the application context rather than this activity.
		Glide.with(getApplicationContext()).load(AppConfig.SPNB_BANNER)
				.into(iv);
		ab_tv = (TextView) findViewById(R.id.ab_title);

		// pick the title text size from the screen diagonal in inches
		// Physical pixel density comes from dm, and the pixel size comes from metrics. Both are
		// read from the same default display.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(dm);
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		float widthInPixels = metrics.widthPixels;
		float heightInPixels = metrics.heightPixels;
		// Diagonal in inches is sqrt((w/xdpi)^2 + (h/ydpi)^2); e.g. 1080x1920 px at 420 dpi gives
		// 2.571 and 4.571 inches, squares 6.61 and 20.90, a diagonal of about 5.25, which lands in
		// the 13sp branch.
		double x = Math.pow(widthInPixels / dm.xdpi, 2);
		double y = Math.pow(heightInPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		// Thresholds are tested from the largest down with strict greater-than, so a boundary
		// value falls into the smaller size: exactly 6.0 inches gets 14sp, exactly 4.9 gets 11sp.
		if (screenInches > 6.0) {
			ab_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		} else if (screenInches > 5.5) {
			ab_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		} else if (screenInches > 4.9) {
			ab_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		} else {
			ab_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		}

		menu = new Menu(this);
		menu.Initialize();

		llmenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("menu clicked");
				// The choice comes from menuidentifier, not from the view's visibility;
				// onBackPressed resets it to "show" whenever it hides the menu, which keeps the
				// flag and the view in step.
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

		rl0 = (RelativeLayout) findViewById(R.id.aboutus_ll0);
		rlbtn0 = (RelativeLayout) findViewById(R.id.aboutus_llbtn0);
		expandableLayout0 = (ExpandableRelativeLayout) findViewById(R.id.aboutus_expandableLayout0);

		rl = (RelativeLayout) findViewById(R.id.aboutus_ll);
		rlbtn = (RelativeLayout) findViewById(R.id.aboutus_llbtn);
		expandableLayout = (ExpandableRelativeLayout) findViewById(R.id.aboutus_expandableLayout);

		rl1 = (RelativeLayout) findViewById(R.id.aboutus_ll1);
		rlbtn1 = (RelativeLayout) findViewById(R.id.aboutus_llbtn1);
		expandableLayout1 = (ExpandableRelativeLayout) findViewById(R.id.aboutus_expandableLayout1);

		// Arrow rotation is driven by the layout's open and close callbacks rather than by the
		// click handlers, so it follows every toggle whichever view started it.
		expandableLayout0.setListener(new ExpandableLayoutListenerAdapter() {
			@Override
			public void onPreOpen() {
				createRotateAnimator(rlbtn0, 0f, 180f).start();
			}

			@Override
			public void onPreClose() {
				createRotateAnimator(rlbtn0, 180f, 0f).start();
			}
		});

		// Both the arrow view and the whole header row toggle the same layout, giving each section
		// two tap targets; the other two sections below repeat this wiring.
		rlbtn0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expandableLayout0.toggle();
			}
		});
		rl0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				expandableLayout0.toggle();

			}
		});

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
		rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				expandableLayout.toggle();

			}
		});

		expandableLayout1.setListener(new ExpandableLayoutListenerAdapter() {
			@Override
			public void onPreOpen() {
				createRotateAnimator(rlbtn1, 0f, 180f).start();
			}

			@Override
			public void onPreClose() {
				createRotateAnimator(rlbtn1, 180f, 0f).start();
			}
		});

		rlbtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expandableLayout1.toggle();
			}
		});
		rl1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				expandableLayout1.toggle();

			}
		});
	}

	/**
	 * Returns an unstarted 300 ms animator on the view's rotation property, so callers must call
	 * start(); from and to are degrees, so 0 to 180 turns an arrow to point the opposite way.
	 */
	public ObjectAnimator createRotateAnimator(final View target,
			final float from, final float to) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation",
				from, to);
		animator.setDuration(300);
		animator.setInterpolator(Utils.createInterpolator(8));
		return animator;
	}

	public void onBackPressed() {
		// Back first closes an open menu and consumes the press; only with the menu hidden does
		// the activity finish, with no enter animation for the screen beneath and a close-scale
		// exit animation for this one.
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
