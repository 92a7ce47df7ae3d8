/*
 * Shows one subsidiary chosen by the "title" extra. onCreate scans cf.jarr_subsidiaries and, for
 * each entry whose name equals that title, fills the action bar, the justified description and the
 * link text, and loads the image from AppConfig.URL plus the entry's image path with Glide. The
 * same slide-out menu as the other screens is toggled by llmenu; back closes it when its layout is
 * visible before leaving.
 */
package com.cydevel.android;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydevel.android.expandablelayout.Utils;
import com.cydevel.android.imageloader.ImageLoader;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class Subsidiary extends AppCompatActivity {
    String menuidentifier = "show";
    LinearLayout llmenu, llmenulayout;
    Menu menu;
    boolean menushowing = false;
    CommonFunction cf;
    DataBaseHelper dbh;
    TextView tvactionbar, tvlink;
    ImageView ivimage;
    ImageLoader imageLoader;
    LinearLayout lldynamic;
    JustifiedTextView tvdescription;
    /**
     * Overwritten for every parsed entry, so after the loop these hold the last entry read, not
     * necessarily the one that matched the title.
     */
    String title = "", id = "", name = "", image = "", description = "", link = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subsidiary);
        cf = new CommonFunction(this);
        dbh = new DataBaseHelper(this);
        imageLoader = new ImageLoader(this);
        llmenu = (LinearLayout) findViewById(R.id.llmenu);
        llmenulayout = (LinearLayout) findViewById(R.id.menulayout);
        tvactionbar = (TextView) findViewById(R.id.actiobarTitle);
        menu = new Menu(Subsidiary.this);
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
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // A missing "title" key gives null here; no name then equals it, so no view is filled.
            title = b.getString("title");
        }
        tvdescription = (JustifiedTextView) findViewById(R.id.subsidiary_tvtext);
        tvlink = (TextView) findViewById(R.id.subsidiary_tvlink);
        ivimage = (ImageView) findViewById(R.id.subsidiary_ivimage);
        // An entry that fails to parse is skipped and the scan continues; if several entries
        // match, each overwrites the views and the last one wins.
        for (int i = 0; i < cf.jarr_subsidiaries.length(); i++) {
            try {
                JSONObject jobj1 = cf.jarr_subsidiaries.getJSONObject(i);
                id = jobj1.getString("id");
                name = jobj1.getString("name");
                image = jobj1.getString("image");
                description = jobj1.getString("description");
                link = jobj1.getString("link");
                if (name.equals(title)) {
                    tvactionbar.setText(title);
                    tvdescription.setText(description);
                    tvlink.setText(link);
                    // Glide loads the image asynchronously into ivimage from the base URL joined
                    // with the relative path in the entry.
                    Glide
                            .with(getApplicationContext())
                            .load(AppConfig.URL + image)
                            .into(ivimage);

                    Log.i("IMG URL", AppConfig.URL + image);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds, but does not start, a 300 ms animation of the target's rotation property from one
     * angle to another, using the interpolator from Utils.createInterpolator.
     */
    public ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(8));
        return animator;
    }


    public void onBackPressed() {

        // Decides by the menu layout's actual visibility rather than by menushowing, and resets
        // both state fields to match.
        if (llmenulayout.getVisibility() == View.VISIBLE) {
            menushowing = false;
            menuidentifier = "show";
            menu.hide(llmenulayout);
        } else {
            super.onBackPressed();

            // Replaces the default exit transition with the closing scale animation.
            overridePendingTransition(0, R.anim.activity_close_scale);
        }
    }
}
