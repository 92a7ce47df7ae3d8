/*
 * Shows the details of one housing project, chosen by its index in the shared cf.jarr_projects
 * array, and lists projects beneath it. onCreate wires the views and click handlers, and when the
 * launching intent carries extras it starts Show_Details with the "ivalue" index. Show_Details
 * fills the text views, map marker, facility labels and image gallery, then calls Project_List,
 * which collects the distinct states for the state picker and starts RelatedProjects.
 * RelatedProjects fills parallel per-row lists for MainDetailsRecyclerAdapter, and tapping a row
 * opens another MainDetails for that row's index. Tapping the search area passes the picker texts
 * to SearchResult.
 */
package com.cydevel.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cydevel.android.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainDetails extends AppCompatActivity implements OnMapReadyCallback{
    /**
     * Its jarr_projects array is the data every task here reads, and its dialog field carries the
     * progress dialog from Show_Details.onPreExecute to the dismiss calls in Project_List and
     * RelatedProjects.
     */
    CommonFunction cf;
    DataBaseHelper dbh;
    Main_CustomAdapter_Details adapter;
    ImageLoader imageLoader;
    private MainDetailsRecyclerAdapter mAdapter;
    RecyclerView recyclerView;
    LinearLayout llsearch;
    LinearLayout lldescription,llfacilities;
    GoogleMap map;
    SupportMapFragment mapFragment;
    LinearLayout llmenu,llmenulayout;
    Menu menu;
    /**
     * Raw "lat,long" text of the shown project, split in Show_Details to place the map marker.
     */
    String mlocation;
    /**
     * Show_Details sets link and contact_mobile, and the link and call handlers read them only at
     * click time.
     */
    String id = "",link = "",contact_mobile = "";
    ArrayAdapter<String> adapterstate,adaptersubsidiary;
    /**
     * Full image URLs of the shown project, each prefixed with AppConfig.URL. ImageAdapter and the
     * gallery click handler both index into it, so it must be filled before the gallery adapter is
     * attached.
     */
    String [] array_imageurl;
    List<String> Lhide = new ArrayList<>();
    ImageView ivgalleryimage,ivofficerimage;
    /**
     * "show" means the next tap on llmenu opens the menu, and "hide" means it closes it.
     * menushowing mirrors this flag.
     */
    String menuidentifier = "show";
    /**
     * Decimal index into cf.jarr_projects taken from the intent. For example, "3" selects the
     * fourth project.
     */
    String ivalue = "";
    TextView spinnersubsidiary, spinnerstate;
    TextView tvtitle, tvstate,tvsubsidiary, tvstatus;
    TextView tvparking,tvrmprice,tvbaths,tvarea,tvbed,tvdescription,tvlink;
    TextView tvdescriptiontitle,tvfacilitiestitle,tvcontactinfo,tvbranch,tvbranchdetails;
    ArrayList<String> arraylist_subsidiary = new ArrayList<>();
    ArrayList<String> arraylist_state = new ArrayList<>();
    TextView tvfacilities1,tvfacilities2,tvfacilities3,tvfacilities4,tvfacilities5,tvfacilities6,tvfacilities7,tvfacilities8,tvfacilities9,tvfacilities10;
    Gallery gallery;
    int highlight_ivalue = 0;
    boolean locationset = false,menushowing = false;
    /**
     * Static, so all MainDetails instances share these fields. Each Show_Details run overwrites
     * them, and RelatedProjects compares every project against them.
     */
    static String name = "",state = "",subsidiary = "";
    String currentsubsidiary = "",currentstate = "";

    /**
     * RelatedProjects appends to these lists and the ones below for each project it reads, and the
     * shown code never clears them. RelatedProjects runs once per Show_Details, which runs at most
     * once per activity instance, so each instance fills them once.
     */
    List<String> Lid = new ArrayList<>();
    List<String> Lindex = new ArrayList<>();

    /**
     * One thumbnail URL per related row, or "" when that project has no image.
     */
    List<String> images = new ArrayList<>();
    List<String> Ltitle = new ArrayList<>();
    List<String> Lstate = new ArrayList<>();
    List<String> Lrmprice = new ArrayList<>();
    List<String> Lsqft = new ArrayList<>();
    List<String> Lbathroom = new ArrayList<>();
    List<String> Lroom = new ArrayList<>();
    List<String> Lhousesize = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_details);
        cf = new CommonFunction(this);
        dbh = new DataBaseHelper(this);
        imageLoader = new ImageLoader(this);

        llmenu = (LinearLayout)findViewById(R.id.llmenu);
        llmenulayout = (LinearLayout)findViewById(R.id.menulayout);
        recyclerView = (RecyclerView) findViewById(R.id.main_recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        // Lindex holds each row's index into cf.jarr_projects, as RelatedProjects skips a project
        // that fails to parse.
        recyclerView.addOnItemTouchListener(new MainDetailsRecyclerAdapter.RecyclerTouchListener(getApplicationContext(), recyclerView, new MainDetailsRecyclerAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Each tap stacks a new MainDetails above this one instead of reloading this one.
                // Back then returns here through onBackPressed's close animation.
                Intent in = new Intent(getApplicationContext(), MainDetails.class);
                in.putExtra("ivalue", Lindex.get(position));
                startActivity(in);
                overridePendingTransition(R.anim.grow_from_center, 0);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        menu = new Menu(this);
        // Must run before the llmenu handler below calls show or hide on it.
        menu.Initialize();

        llmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("menu clicked");
                // The string flag decides whether to open or close, not the view's visibility.
                // onBackPressed therefore has to reset the flag whenever it closes the menu
                // itself.
                if(menuidentifier.equals("show")){
                    menushowing = true;
                    menuidentifier = "hide";
                    menu.show(llmenulayout);
                }else{
                    menushowing = false;
                    menuidentifier = "show";
                    menu.hide(llmenulayout);
                }
            }
        });

        tvarea  = (TextView)findViewById(R.id.maindetails_tvarea);
        tvbaths  = (TextView)findViewById(R.id.maindetails_tvbaths);
        tvbed  = (TextView)findViewById(R.id.maindetails_tvbeds);
        tvbranch = (TextView)findViewById(R.id.maindetails_tvbranch);
        tvbranchdetails = (TextView)findViewById(R.id.maindetails_tvbranchdetails);
        tvcontactinfo = (TextView)findViewById(R.id.maindetails_tvcontactinfo);
        tvdescription  = (TextView)findViewById(R.id.maindetails_tvdescription);
        tvdescriptiontitle = (TextView)findViewById(R.id.maindetails_tvdescriptiontitle);
        tvfacilities1 = (TextView)findViewById(R.id.maindetails_tvfacilities1);
        tvfacilities2 = (TextView)findViewById(R.id.maindetails_tvfacilities2);
        tvfacilities3 = (TextView)findViewById(R.id.maindetails_tvfacilities3);
        tvfacilities4 = (TextView)findViewById(R.id.maindetails_tvfacilities4);
        tvfacilities5 = (TextView)findViewById(R.id.maindetails_tvfacilities5);
        tvfacilities6 = (TextView)findViewById(R.id.maindetails_tvfacilities6);
        tvfacilities7 = (TextView)findViewById(R.id.maindetails_tvfacilities7);
        tvfacilities8 = (TextView)findViewById(R.id.maindetails_tvfacilities8);
        tvfacilities9 = (TextView)findViewById(R.id.maindetails_tvfacilities9);
        tvfacilities10 = (TextView)findViewById(R.id.maindetails_tvfacilities10);
        tvfacilitiestitle = (TextView)findViewById(R.id.maindetails_tvfacilitiestitle);
        tvlink = (TextView)findViewById(R.id.maindetails_tvlink);
        tvstate = (TextView) findViewById(R.id.maindetails_tvstate);
        tvparking  = (TextView)findViewById(R.id.maindetails_tvparking);
        tvrmprice = (TextView) findViewById(R.id.maindetails_tvrmprice);
        tvstatus  = (TextView)findViewById(R.id.maindetails_tvstatus);
        tvsubsidiary = (TextView)findViewById(R.id.maindetails_tvsubsidiary);
        tvtitle  = (TextView)findViewById(R.id.maindetails_tvtitle);
        llsearch = (LinearLayout)findViewById(R.id.maindetails_llsearch);
        lldescription = (LinearLayout)findViewById(R.id.maindetails_lldescription);
        llfacilities = (LinearLayout)findViewById(R.id.maindetails_llfacilities);
        spinnerstate = (TextView)findViewById(R.id.maindetails_spinnerstate);
        spinnersubsidiary = (TextView)findViewById(R.id.maindetails_spinnersubsidiary);
        // Fixed two-item list of subsidiary choices. The picker starts on the first entry until
        // the user chooses another.
        arraylist_subsidiary.add("Aspirasi");
        arraylist_subsidiary.add("Idaman");

        ivgalleryimage = (ImageView)findViewById(R.id.maindetails_ivgalleryimage);
        ivofficerimage = (ImageView)findViewById(R.id.maindetails_ivofficerimage);
        gallery = (Gallery)findViewById(R.id.maindetails_gallery);
        spinnersubsidiary.setText(arraylist_subsidiary.get(0));

        spinnersubsidiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh dialog listing arraylist_subsidiary. Choosing an item
                // writes it into the picker and dismisses the dialog. Cancelling by back or an
                // outside tap leaves the picker text unchanged.
                AlertDialog.Builder alert = new AlertDialog.Builder(MainDetails.this);
                View alertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinner_one, null);
                TextView tvmessage = (TextView) alertView.findViewById(R.id.tvmessage);
                tvmessage.setText("Jenis Perumahan");
                ListView listView = (ListView) alertView.findViewById(R.id.spinnerlist);
                ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(MainDetails.this, R.layout.spinner_textview, arraylist_subsidiary);
                listView.setAdapter(listAdapter);
                alert.setView(alertView);
                final AlertDialog alertDialog = alert.show();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        spinnersubsidiary.setText(arraylist_subsidiary.get(position));
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);
                // Runs after show, once the dialog window exists. The transparent background keeps
                // the window's default frame from showing around the inflated layout.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        });

        // Must come before Show_Details is started, because its onPostExecute reads mapFragment to
        // place the marker.
        InitializeMap();

        Bundle bundle = getIntent().getExtras();
        // Without extras no project is loaded. Project_List and RelatedProjects then never run, so
        // the state picker stays without a click handler and the related list stays empty.
        if(bundle!=null){
            ivalue = bundle.getString("ivalue");
            new Show_Details().execute();
        }

        // The two titles act as tabs. The active one turns red with white text, the other gets the
        // submenu background with black text, and only its panel stays visible.
        tvdescriptiontitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvfacilitiestitle.setBackgroundResource(R.color.color_submenubg);
                tvfacilitiestitle.setTextColor(Color.parseColor("#000000"));

                lldescription.setVisibility(View.VISIBLE);
                llfacilities.setVisibility(View.GONE);

                tvdescriptiontitle.setBackgroundResource(R.color.color_red);
                tvdescriptiontitle.setTextColor(Color.parseColor("#FFFFFF"));

            }
        });

        tvfacilitiestitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvdescriptiontitle.setBackgroundResource(R.color.color_submenubg);
                tvdescriptiontitle.setTextColor(Color.parseColor("#000000"));

                tvfacilitiestitle.setBackgroundResource(R.color.color_red);
                tvfacilitiestitle.setTextColor(Color.parseColor("#FFFFFF"));

                lldescription.setVisibility(View.GONE);
                llfacilities.setVisibility(View.VISIBLE);
            }
        });

        llsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the picker labels as currently shown, which may differ from the shown
                // project's own state and subsidiary.
                Intent in = new Intent(MainDetails.this, SearchResult.class);
                in.putExtra("state",spinnerstate.getText().toString());
                in.putExtra("subsidiary", spinnersubsidiary.getText().toString());
                startActivity(in);
            }
        });

        tvlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(link));
                startActivity(i);
            }
        });

        tvcontactinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call at once. Without the CALL_PHONE permission
                // startActivity throws SecurityException, which is caught here and its text shown
                // as a toast instead of crashing.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + contact_mobile));
                try{
                    startActivity(callIntent);
                }catch (SecurityException e){
                    cf.show_toast(e.toString());
                }
            }
        });
    }

    /**
     * Registers this activity for the async map callback, but onMapReady is empty. The map is
     * driven through mapFragment.getMap in Show_Details.onPostExecute instead.
     */
    private void InitializeMap() {
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }

    /**
     * Rebuilds the state picker list from every project, then dismisses the progress dialog and
     * starts RelatedProjects. The locals declared in the loop shadow the fields, so of those
     * only id changes. After the loop it holds the last parsed project's id.
     */
    private void Project_List() {
        arraylist_state.clear();
        for(int i = 0 ; i <  cf.jarr_projects.length();i++){
            try {
                // Every key read below must exist. A missing one throws JSONException, which is
                // printed, and that project's state is not collected because the state check comes
                // after all the reads.
                JSONObject obj = cf.jarr_projects.getJSONObject(i);
                id = obj.getString("id");
                String name = obj.getString("name");
                String state = obj.getString("state");
                String address = obj.getString("address");
                String subsidiary = obj.getString("subsidiary");
                String location = obj.getString("location");
                String sale_price = obj.getString("sale_price");
                String area = obj.getString("area");
                String house_size = obj.getString("house_size");
                String rooms_count = obj.getString("rooms_count");
                String bath_count = obj.getString("bath_count");
                String parking = obj.getString("parking");
                String description = obj.getString("description");
                String link = obj.getString("link");
                String is_highlighted = obj.getString("is_highlighted");
                String status = obj.getString("status");
                String contact_image = obj.getString("contact_image");
                String contact_text = obj.getString("contact_text");
                String contact_mobile = obj.getString("contact_mobile");
                JSONArray jarrfaclities = obj.getJSONArray("facilities");
                ArrayList<String> facilities = new ArrayList<>();
                for(int a = 0 ; a < jarrfaclities.length();a++){
                    String strimage = jarrfaclities.getString(a);
                    facilities.add(strimage);
                }
                JSONArray jarrimages = obj.getJSONArray("images");
                ArrayList<String> images = new ArrayList<>();
                for(int b = 0 ; b < jarrimages.length();b++){
                    String strimage = jarrimages.getString(b);
                    images.add(AppConfig.URL+strimage);
                }
                // Each state is added once, in the order first seen. For example, states A, A, B, A
                // give [A, B].
                if(arraylist_state.isEmpty()){
                    arraylist_state.add(state);
                }else{
                    if(!arraylist_state.contains(state)){
                        arraylist_state.add(state);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Assumes at least one project parsed. The picker starts on the first state seen, not on
        // the shown project's state. For example, if the states in order are B then A and the
        // shown project is in A, the picker shows B.
        spinnerstate.setText(arraylist_state.get(0));

        spinnerstate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dialog pattern as the subsidiary picker, but using spinner_two and
                // arraylist_state. The handler is attached only here, so the state picker does
                // nothing until Project_List has run.
                AlertDialog.Builder alert = new AlertDialog.Builder(MainDetails.this);
                View alertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinner_two, null);
                TextView tvmessage = (TextView) alertView.findViewById(R.id.tvmessage);
                tvmessage.setText("Negeri");
                ListView listView = (ListView) alertView.findViewById(R.id.spinnerlist);
                ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(MainDetails.this, R.layout.spinner_textview, arraylist_state);
                listView.setAdapter(listAdapter);
                alert.setView(alertView);
                final AlertDialog alertDialog = alert.show();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        spinnerstate.setText(arraylist_state.get(position));
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        });


        // Closes the dialog opened in Show_Details.onPreExecute. RelatedProjects.onPostExecute
        // later calls dismiss on the same cf.dialog.
        cf.dialog.dismiss();
        // RelatedProjects starts only from here, so the static state and subsidiary fields it
        // compares against are already set.
        new RelatedProjects().execute();

    }



    @Override
    public void onBackPressed() {

        // Back first closes an open menu and resets both flags, so the next llmenu tap opens it
        // again. Only when the menu layout is not visible does back finish the activity with the
        // close-scale animation.
        if(llmenulayout.getVisibility()  == View.VISIBLE){
            menushowing = false;
            menuidentifier = "show";
            menu.hide(llmenulayout);
        }else{
            super.onBackPressed();
            overridePendingTransition(0, R.anim.activity_close_scale);
        }
    }

    /**
     * Supplies the Gallery's thumbnails from array_imageurl. getItem returns the position itself.
     * getView builds a new ImageView on every call, ignores convertView, and loads the URL through
     * imageLoader.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        private int itemBackground;


        public ImageAdapter(Context c) {
            context = c;
        }

        public int getCount() {
            return array_imageurl.length;
        }
        public Object getItem(int position) {
            return position;
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(context);
            imageLoader.DisplayImage(array_imageurl[position],imageView);
            imageView.setLayoutParams(new Gallery.LayoutParams(cf.DP(150), cf.DP(100)));
            imageView.setBackgroundResource(itemBackground);
            // The padding values are raw pixels, 10 on the left and right, unlike the cf.DP sizes
            // above.
            imageView.setPadding(10, 0, 10, 0);
            return imageView;
        }
    }

    /**
     * Loads one project onto the screen. onPreExecute shows the progress dialog and stores it in
     * cf.dialog, doInBackground only looks up the JSON object, and onPostExecute does all view and
     * map work, because views may be touched only on the UI thread.
     */
    class Show_Details extends AsyncTask<Void, String, String> {
        JSONObject obj;
        @Override
        protected void onPreExecute() {
            cf.dialog = CommonFunction.createProgressDialog(MainDetails.this);
            cf.dialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            try {
                // ivalue is parsed as a base-10 index. For example, "0" reads the first element of
                // cf.jarr_projects.
                obj = cf.jarr_projects.getJSONObject(Integer.parseInt(ivalue));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // These assignments set fields that later code reads: id, link and contact_mobile
                // for the handlers, and the static name, state and subsidiary for the marker title
                // and RelatedProjects.
                id = obj.getString("id");
                name = obj.getString("name");
                state = obj.getString("state");
                currentstate = state;
                String address = obj.getString("address");
                subsidiary = obj.getString("subsidiary");
                currentsubsidiary = subsidiary;
                mlocation = obj.getString("location");
                if(mlocation!= null){
                    try{
                        // Location is expected as "lat,long". For example, "3.1,101.7" puts the
                        // marker at latitude 3.1 and longitude 101.7. Text that does not yield two
                        // numbers throws and is caught below, which leaves the map without a
                        // marker while the rest of the method still runs.
                        String [] arrlocation = mlocation.split("[,]");
                        Double tomarkerlat = Double.parseDouble(arrlocation[0]);
                        Double tomarkerlong = Double.parseDouble(arrlocation[1]);
                        LatLng latLng  =  new LatLng(tomarkerlat,tomarkerlong);
                        map = mapFragment.getMap();
                        map.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title(name));
                        // Centres on the marker first, then animates to zoom level 15 over 2000
                        // ms.
                        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        map.getUiSettings().setZoomControlsEnabled(true);
                        // Throws SecurityException without location permission. That is caught by
                        // the generic clause below, which skips the remaining UI settings and the
                        // zoom.
                        map.setMyLocationEnabled(true);
                        map.getUiSettings().setMyLocationButtonEnabled(true);
                        map.getUiSettings().setMapToolbarEnabled(false);
                        map.animateCamera(CameraUpdateFactory.zoomIn());
                        map.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                String sale_price = obj.getString("sale_price");
                String area = obj.getString("area");
                String house_size = obj.getString("house_size");
                String rooms_count = obj.getString("rooms_count");
                String bath_count = obj.getString("bath_count");
                // bed_count is read only here, not in Project_List or RelatedProjects, so a
                // project lacking it fails only in this method.
                String bed_count = obj.getString("bed_count");
                String parking = obj.getString("parking");
                String description = obj.getString("description");
                link = obj.getString("link");
                String is_highlighted = obj.getString("is_highlighted");
                String status = obj.getString("status");
                String contact_image = obj.getString("contact_image");
                String contact_text = obj.getString("contact_text");
                contact_mobile = obj.getString("contact_mobile");
                JSONArray jarrfaclities = obj.getJSONArray("facilities");
                ArrayList<String> facilities = new ArrayList<>();

                // Facility a goes to tvfacilities(a+1), which is then made visible. Entries from
                // index 10 on are stored in facilities but get no view. For example, 12 facilities
                // show only the first ten.
                for(int a = 0 ; a < jarrfaclities.length();a++){
                     facilities.add(jarrfaclities.getString(a));
                    if(a==0){
                        tvfacilities1.setText(jarrfaclities.getString(a));
                        tvfacilities1.setVisibility(View.VISIBLE);
                    }else if(a==1){
                        tvfacilities2.setText(jarrfaclities.getString(a));
                        tvfacilities2.setVisibility(View.VISIBLE);
                    }else if(a==2){
                        tvfacilities3.setText(jarrfaclities.getString(a));
                        tvfacilities3.setVisibility(View.VISIBLE);
                    }else if(a==3){
                        tvfacilities4.setText(jarrfaclities.getString(a));
                        tvfacilities4.setVisibility(View.VISIBLE);
                    }else if(a==4){
                        tvfacilities5.setText(jarrfaclities.getString(a));
                        tvfacilities5.setVisibility(View.VISIBLE);
                    }else if(a==5){
                        tvfacilities6.setText(jarrfaclities.getString(a));
                        tvfacilities6.setVisibility(View.VISIBLE);
                    }else if(a==6){
                        tvfacilities7.setText(jarrfaclities.getString(a));
                        tvfacilities7.setVisibility(View.VISIBLE);
                    }else if(a==7){
                        tvfacilities8.setText(jarrfaclities.getString(a));
                        tvfacilities8.setVisibility(View.VISIBLE);
                    }else if(a==8){
                        tvfacilities9.setText(jarrfaclities.getString(a));
                        tvfacilities9.setVisibility(View.VISIBLE);
                    }else if(a==9){
                        tvfacilities10.setText(jarrfaclities.getString(a));
                        tvfacilities10.setVisibility(View.VISIBLE);
                    }
                }
                JSONArray jarrimages = obj.getJSONArray("images");
                ArrayList<String> images = new ArrayList<>();
                for(int b = 0 ; b < jarrimages.length();b++){
                    String strimage = jarrimages.getString(b);
                    images.add(AppConfig.URL+strimage);
                }
                // Copies the URL list into the array read by ImageAdapter and the gallery click
                // handler. An empty images array gives a zero-length array and an empty gallery.
                array_imageurl = new String[images.size()];
                for(int j = 0 ; j < images.size();j++){
                    array_imageurl[j] = images.get(j);
                }

                tvtitle.setText(name);
                tvstate.setText(state);
                tvsubsidiary.setText(subsidiary);
                tvstatus.setText(status);
                // Each count appears above its label on a second line. For example, bed_count "3"
                // shows as "3", then "Bilik" on the next line.
                tvbed.setText(bed_count+"\nBilik");
                tvbaths.setText(bath_count+"\nBilik air");
                tvarea.setText(area+"\nLuas");
                tvparking.setText(parking+"\nParkir");
                tvrmprice.setText(sale_price);
                tvdescription.setText(description);
                // The branch line repeats the project's state.
                tvbranch.setText(state);
                tvbranchdetails.setText(contact_text);
                tvlink.setText(link);

                // contact_image is a relative path and gets the same AppConfig.URL prefix as the
                // gallery images.
                imageLoader.DisplayImage(AppConfig.URL+contact_image, ivofficerimage);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                // Only the left margin changes, set to -((widthPixels / 2) + 100) + cf.DP(20). For
                // example, a 1080-pixel-wide display gives -640 plus cf.DP(20), which moves the
                // gallery's left edge past the screen's left side.
                mlp.setMargins( - ((metrics.widthPixels/2) + 100 ) + cf.DP(20) , mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
                gallery.setAdapter(new ImageAdapter(MainDetails.this));
                // Tapping a thumbnail loads the same URL into the large image view.
                gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                     @Override
                     public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                         imageLoader.DisplayImage(array_imageurl[position], ivgalleryimage);
                     }
                });
                // The first image is shown large by default, when the project has one.
                if(array_imageurl.length > 0)
                    imageLoader.DisplayImage(array_imageurl[0], ivgalleryimage);
                // Stops the Gallery from firing selection callbacks while a fling is in progress.
                // Item clicks are unaffected.
                gallery.setCallbackDuringFling(false);

                // Reached only if every read above succeeded. Any JSONException jumps to the
                // catch, so Project_List and the related list are skipped for this project.
                Project_List();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the rows of the related-project list. doInBackground only reads JSON and appends to
     * the activity's lists off the UI thread, and onPostExecute hands those lists to the recycler.
     */
    class RelatedProjects extends AsyncTask<Void, String, String> {
        JSONObject obj;
        JSONArray jarrfaclities;
        JSONArray jarrimages;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... arg0) {
            for(int i = 0 ; i <  cf.jarr_projects.length();i++ ){
                try {
                    obj = cf.jarr_projects.getJSONObject(i);
                    // A missing key throws before anything is appended, so that project gets no
                    // row in any list.
                    String name = obj.getString("name");
                    String id = obj.getString("id");
                    String Ssubsidiary = obj.getString("subsidiary");
                    String Sstate = obj.getString("state");
                    String area = obj.getString("area");
                    String sale_price = obj.getString("sale_price");
                    String housesize  = obj.getString("house_size");
                    String rooms_count = obj.getString("rooms_count");
                    String bath_count = obj.getString("bath_count");
                    // Marks projects whose state and subsidiary both equal those of the shown
                    // project, including the shown project itself. For example, with the shown
                    // project in state A and subsidiary X, a project in A/X gets "true" and one in
                    // A/Y gets "false".
                    if(state.equals(Sstate) && subsidiary.equals(Ssubsidiary)){
                        Lhide.add("true");
                    }else{
                        Lhide.add("false");
                    }
                    Lid.add(id);
                    Lindex.add("" + i);
                    Ltitle.add(name);
                    Lstate.add(Sstate);
                    Lsqft.add(area);
                    Lbathroom.add(bath_count);
                    Lrmprice.add(sale_price);
                    Lhousesize.add(housesize);
                    Lroom.add(rooms_count);


                    jarrimages  = obj.getJSONArray("images");
                    // only the first image is used as the thumbnail; a project with none gets ""
                    for(int b = 0 ; b < 1;b++){
                        String strimage = jarrimages.optString(b);
                        images.add(strimage.isEmpty() ? "" : AppConfig.URL+strimage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Returns "done" whatever the loop met, since each project's JSONException is caught
            // inside the loop.
            return "done";
        }

        @Override
        protected void onPostExecute(String result) {
            // Calls dismiss on the dialog created in Show_Details.onPreExecute, which Project_List
            // has already dismissed once.
            cf.dialog.dismiss();
            if(result.equals("done")){
                // The adapter receives the lists themselves, and the argument order must match its
                // constructor. The row click handler in onCreate relies on the adapter's positions
                // matching Lindex.
                mAdapter = new MainDetailsRecyclerAdapter(images,MainDetails.this,Lid,Ltitle,Lstate,Lrmprice,Lsqft,Lbathroom,Lroom,Lhousesize,Lhide);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(mAdapter);
            }
        }
    }
}
