/*
 * Lists the projects in cf.jarr_projects and marks those whose state and subsidiary both equal the
 * values passed in the launching intent. When extras are present, RelatedProjects parses each
 * project off the UI thread into the parallel lists below. Back on the UI thread it either
 * attaches a MainDetailsRecyclerAdapter built from those lists or, when no project matched, shows
 * a failure dialog that leaves the screen. Tapping a row opens MainDetails with that project's
 * array index, and a slide-out menu toggled by llmenu is closed by back before back leaves the
 * activity.
 */
package com.cydevel.android;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult extends AppCompatActivity {
    /**
     * menushowing and menuidentifier track the same open or closed menu state in two forms; every
     * toggle and close below updates both together.
     */
    boolean menushowing=false;
    CommonFunction cf;
    Menu menu;
    LinearLayout llmenu,llmenulayout;
    String menuidentifier="show";
    /**
     * Static, so the last search criteria are shared by every instance and outlive this activity;
     * onCreate overwrites them only when extras are present.
     */
    static String state="",subsidiary="";
    RecyclerView recyclerView;
    private MainDetailsRecyclerAdapter mAdapter;
    /**
     * The lists below are appended to together for each project in RelatedProjects.doInBackground
     * and handed to the adapter side by side; they start empty and are never cleared.
     */
    List<String> Lid=new ArrayList<String>();
    List<String> Lindex=new ArrayList<String>();
    List<String> images=new ArrayList<String>();
    List<String> Ltitle=new ArrayList<String>();
    List<String> Lstate=new ArrayList<String>();
    List<String> Lrmprice=new ArrayList<String>();
    List<String> Lsqft=new ArrayList<String>();
    List<String> Lbathroom=new ArrayList<String>();
    List<String> Lroom=new ArrayList<String>();
    List<String> Lhousesize=new ArrayList<String>();
    /**
     * Gets "true" for a project matching both state and subsidiary and "false" otherwise;
     * onPostExecute scans it for any "true".
     */
    List<String> Lhide=new ArrayList<String>();
    String currentsubsidiary="",currentstate="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchresult);
        cf=new CommonFunction(this);
        recyclerView=(RecyclerView)findViewById(R.id.recycler_view);
        Bundle b=getIntent().getExtras();
        // Without extras no task runs, so the list never gets an adapter or layout manager and
        // stays empty.
        if(b!=null)
        {
            state=b.getString("state");
            subsidiary=b.getString("subsidiary");
            new RelatedProjects().execute();
        }
        recyclerView.addOnItemTouchListener(new MainDetailsRecyclerAdapter.RecyclerTouchListener(getApplicationContext(), recyclerView, new MainDetailsRecyclerAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Intent i=new Intent(SearchResult.this,MainDetails.class);
                // Lindex holds each row's index into cf.jarr_projects, as a project that fails to
                // parse is skipped.
                i.putExtra("ivalue",Lindex.get(position));
                startActivity(i);
            }
            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        recyclerView.setNestedScrollingEnabled(false);
        llmenu=(LinearLayout)findViewById(R.id.llmenu);
        llmenulayout=(LinearLayout)findViewById(R.id.menulayout);
        menu=new Menu(SearchResult.this);
        menu.Initialize();
        llmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("menu clicked");
                // The first tap opens the menu and flips menuidentifier to "hide", and the next
                // tap closes it; three taps give open, closed, open.
                if(menuidentifier.equals("show"))
                {
                    menushowing=true;
                    menuidentifier="hide";
                    menu.show(llmenulayout);
                }
                else
                {
                    menushowing=false;
                    menuidentifier="show";
                    menu.hide(llmenulayout);
                }
            }
        });
    }
    public void onBackPressed() {

        // An open menu is closed instead of leaving the screen, so a second back is needed to
        // leave.
        if(menushowing)
        {
            menushowing=false;
            menuidentifier="show";
            menu.hide(llmenulayout);
        }
        else
        {
            super.onBackPressed();

            // Called after the back navigation so the closing scale animation replaces the default
            // exit transition.
            overridePendingTransition(0, R.anim.activity_close_scale);
            finish();
        }
    }
    class RelatedProjects extends AsyncTask<Void, String, String>
    {

        JSONArray jarrimages,jarrfaclities;
        JSONObject obj;
        @Override
        protected void onPreExecute()
        {
            // Kept in cf.dialog so onPostExecute can dismiss the same dialog.
            cf.dialog=cf.createProgressDialog(SearchResult.this);
            cf.dialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0)
        {

            // Runs on a background thread. An empty cf.jarr_projects adds nothing, which
            // onPostExecute then treats as no result.
            for(int i=0;i<cf.jarr_projects.length();i++)
            {
                // A missing key throws JSONException, which skips that project and moves on to the
                // next index.
                try {
                    obj=cf.jarr_projects.getJSONObject(i);
                    String name=obj.getString("name");
                    String id=obj.getString("id");
                    String Ssubsidiary=obj.getString("subsidiary");
                    String Sstate=obj.getString("state");
                    String area=obj.getString("area");
                    String sale_price=obj.getString("sale_price");
                    String housesize=obj.getString("house_size");
                    String rooms_count=obj.getString("rooms_count");
                    String bath_count=obj.getString("bath_count");
                    // Both values must match exactly, including case: with state "A" and
                    // subsidiary "X", a project with state "A" and subsidiary "Y" is added with
                    // "false".
                    if(state.equals(Sstate) && subsidiary.equals(Ssubsidiary))
                    {
                        Lhide.add("true");
                    }
                    else
                    {
                        Lhide.add("false");
                    }
                    Lid.add(id);
                    Lindex.add(""+i);
                    Ltitle.add(name);
                    Lstate.add(Sstate);
                    Lsqft.add(area);
                    Lbathroom.add(bath_count);
                    Lrmprice.add(sale_price);
                    Lhousesize.add(housesize);
                    Lroom.add(rooms_count);
                    jarrimages=obj.getJSONArray("images");
                    // The loop runs once, so only the first image of each project is used,
                    // prefixed with AppConfig.URL; a project with none gets "".
                    for(int b=0;b<1;b++)
                    {
                        String strimage=jarrimages.optString(b);
                        images.add(strimage.isEmpty() ? "" : AppConfig.URL+strimage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Always "done", so the check in onPostExecute always passes.
            return "done";
        }

        @Override
        protected void onPostExecute(String result) {
            if(result.equals("done"))
            {
                cf.dialog.dismiss();
                Log.i("HERERERER","HERERERERE");
                mAdapter = new MainDetailsRecyclerAdapter(images,SearchResult.this,Lid,Ltitle,Lstate,Lrmprice,Lsqft,Lbathroom,Lroom,Lhousesize,Lhide);
                // noresult stays true unless some entry is "true"; for ["false","true"] the loop
                // stops at index 1 with noresult false, while an empty list keeps it true.
                boolean noresult=true;
                for(int i=0;i<Lhide.size();i++)
                {
                    String strhide=Lhide.get(i);
                    if(strhide.equals("true"))
                    {
                        noresult=false;
                        break;
                    }
                }
                if(noresult)
                {
                    AlertDialog.Builder alert=new AlertDialog.Builder(SearchResult.this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(
                            LAYOUT_INFLATER_SERVICE);
                    View alertView = inflater.inflate(R.layout.custom_dialog_fail,null);
                    TextView tvmessage=(TextView)alertView.findViewById(R.id.tvmessage);
                    tvmessage.setText("Tiada rekod yang dijumpai");
                    android.widget.Button button=(android.widget.Button)alertView.findViewById(R.id.okbutton);
                    alert.setView(alertView);
                    // show() returns the dialog, which the button handler below needs in order to
                    // dismiss it.
                    final AlertDialog alertDialog=alert.show();
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            alertDialog.dismiss();
                            // Goes through this activity's onBackPressed, so an open menu is
                            // closed first; otherwise the activity finishes.
                            onBackPressed();
                        }
                    });
                    // Cancelling with back or an outside tap only closes the dialog and keeps this
                    // screen open; only the button also leaves.
                    alertDialog.setCancelable(true);
                    alertDialog.setCanceledOnTouchOutside(true);

                    // A transparent window background lets the custom layout draw without the
                    // default dialog frame.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                }
                else
                {
                    // The layout manager and adapter are set only on this branch, so rows appear
                    // only when at least one project matched; non-matching projects are still
                    // passed to the adapter with "false".
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(mAdapter);
                }
            }
        }
    }
}
