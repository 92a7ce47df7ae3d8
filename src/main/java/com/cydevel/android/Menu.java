/*
 * One click listener serves all ten menu entries and picks the target screen by view id.
 * Navigation entries start that screen on top of the current one. Sign-out clears the Login table,
 * starts Login in a fresh task and finishes the current activity. show and hide only change the
 * panel's visibility; callers track its open state themselves.
 */
package com.cydevel.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The side menu that every screen includes as its menulayout. Initialize wires its entries in the
 * given activity; show and hide open and close it.
 */
public class Menu {
	Activity activity;

	public Menu(Activity activity) {
		this.activity = activity;
	}

	public void Initialize() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// The nine cases plus menu_signout are exactly the ten wired ids, so only sign-out
				// reaches default.
				switch (v.getId()) {
				case R.id.menu_home:
					intent = new Intent(activity, Main.class);
					break;
				case R.id.menu_myprofile:
					intent = new Intent(activity, MyProfile.class);
					break;
				case R.id.menu_changepassword:
					intent = new Intent(activity, ChangePassword.class);
					break;
				case R.id.menu_aboutus:
					intent = new Intent(activity, AboutUs.class);
					break;
				case R.id.menu_contactus:
					intent = new Intent(activity, ContactUs.class);
					break;
				case R.id.menu_faq:
					intent = new Intent(activity, FAQ.class);
					break;
				case R.id.menu_news:
					intent = new Intent(activity, News.class);
					break;
				case R.id.menu_aspirasi:
					intent = new Intent(activity, Subsidiary.class);
					intent.putExtra("title", "Aspirasi");
					break;
				case R.id.menu_idaman:
					intent = new Intent(activity, Subsidiary.class);
					intent.putExtra("title", "Idaman");
					break;
				default:
					// Sign out: the stored login goes, and Login starts a fresh task.
					DataBaseHelper dbh = new DataBaseHelper(activity);
					dbh.db.execSQL("delete from " + dbh.Login);
					intent = new Intent(activity, Login.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					activity.startActivity(intent);
					activity.finish();
					// Returns early so the shared startActivity below does not start Login a
					// second time.
					return;
				}
				activity.startActivity(intent);
			}
		};
		int[] entries = { R.id.menu_home, R.id.menu_myprofile, R.id.menu_changepassword, R.id.menu_aboutus,
				R.id.menu_contactus, R.id.menu_faq, R.id.menu_news, R.id.menu_aspirasi, R.id.menu_idaman,
				R.id.menu_signout };
		for (int entry : entries) {
			// Each id must be present in the activity's current layout; otherwise findViewById
			// returns null and this call throws.
			activity.findViewById(entry).setOnClickListener(listener);
		}
	}

	public void show(LinearLayout layout) {
		layout.setVisibility(View.VISIBLE);
	}

	public void hide(LinearLayout layout) {
		layout.setVisibility(View.GONE);
	}
}
