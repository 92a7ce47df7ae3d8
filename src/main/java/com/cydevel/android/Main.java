/*
 * Builds the home screen, wires the side menu toggle and the project list, then starts Get_Data.
 * Get_Data runs five HTTP GETs in sequence on a worker thread under a progress dialog. Its
 * onPostExecute, back on the UI thread, parses each body as a JSON object, keeps the object's
 * "data" array in CommonFunction, and only then attaches the list adapter. The menu's open state
 * lives in menuidentifier, which both the click listener and onBackPressed reset, so a back press
 * that closes the menu leaves the next tap to open it again.
 */
package com.cydevel.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen: loads the projects, branches, subsidiaries, FAQ and news into CommonFunction's
 * statics, then lists the projects. A row opens MainDetails with its position as "ivalue".
 */
public class Main extends AppCompatActivity {
    /**
     * llmenu is the tap target that toggles the menu; llmenulayout is the panel that Menu shows
     * and hides.
     */
    LinearLayout llmenu, llmenulayout;
    Menu menu;
    boolean menushowing = false;
    /**
     * Holds either "show" or "hide", the action the next tap on llmenu will take; it starts as
     * "show" because the panel starts hidden.
     */
    String menuidentifier = "show";
    CommonFunction cf;
    DataBaseHelper dbh;
    ListView listView;
    Main_CustomAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        cf = new CommonFunction(this);
        dbh = new DataBaseHelper(this);

        llmenu = (LinearLayout) findViewById(R.id.llmenu);
        llmenulayout = (LinearLayout) findViewById(R.id.menulayout);
        menu = new Menu(this);
        // Initialize looks up the menu entries among this activity's views, so it has to run after
        // setContentView.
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

        listView = (ListView) findViewById(R.id.main_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(Main.this, MainDetails.class);
                // The position is sent as a String extra, not an int, so row 3 sends "3".
                in.putExtra("ivalue", "" + position);
                startActivity(in);
                overridePendingTransition(R.anim.grow_from_center, 0);
            }
        });

        // Runs once per onCreate, so each new Main, including one opened from the menu's home
        // entry, fetches all five lists again.
        new Get_Data().execute();
    }

    @Override
    public void onBackPressed() {
        // Checks the panel's visibility rather than menuidentifier; closing here also resets
        // menuidentifier to "show", so the next tap on llmenu opens the panel instead of trying to
        // hide it.
        if (llmenulayout.getVisibility() == View.VISIBLE) {
            menushowing = false;
            menuidentifier = "show";
            menu.hide(llmenulayout);
        } else {
            super.onBackPressed();
            overridePendingTransition(0, R.anim.activity_close_scale);
        }
    }

    /**
     * readLine drops each line terminator, so lines are joined with nothing between them: a body
     * "{\n"a":1}" comes back as "{"a":1}".
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;
        inputStream.close();
        return result;
    }

    /**
     * Fetches the five lists one after another. Any failed call leaves "error" for
     * onPostExecute.
     */
    class Get_Data extends AsyncTask<Void, String, String> {
        String projects = "", branches = "", subsidiaries = "", faq = "", news = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cf.dialog = cf.createProgressDialog(Main.this);
            cf.dialog.show();
        }

        private String Get_Response(String url) throws IOException {
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
            return convertInputStreamToString(httpResponse.getEntity().getContent());
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                System.out.println("In Background...");
                // Sets the thread policy only for the worker thread running this task, allowing
                // everything on it.
                if (Build.VERSION.SDK_INT > 9) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }
                // The calls run one after another: the first one that throws skips the rest, and
                // the fields not yet fetched stay empty strings.
                projects = Get_Response(AppConfig.Projects);
                branches = Get_Response(AppConfig.Branches);
                subsidiaries = Get_Response(AppConfig.SubsidiariesList);
                faq = Get_Response(AppConfig.FAQ);
                news = Get_Response(AppConfig.NewsList);
                return "done";
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before the result check, so both the error path and the success path close
            // it.
            cf.dialog.dismiss();

            if (result.equals("error")) {
                cf.show_toast("Problem in server");
                return;
            }
            // Each list is parsed and stored in turn; a JSONException partway through leaves the
            // earlier lists already replaced in CommonFunction and the adapter not attached.
            try {
                cf.jobj_projects = new JSONObject(projects);
                cf.jarr_projects = cf.jobj_projects.getJSONArray("data");
                cf.jobj_branches = new JSONObject(branches);
                cf.jarr_branches = cf.jobj_branches.getJSONArray("data");
                cf.jobj_subsidiaries = new JSONObject(subsidiaries);
                cf.jarr_subsidiaries = cf.jobj_subsidiaries.getJSONArray("data");
                cf.jobj_faq = new JSONObject(faq);
                cf.jarr_faq = cf.jobj_faq.getJSONArray("data");
                cf.jobj_news = new JSONObject(news);
                cf.jarr_news = cf.jobj_news.getJSONArray("data");

                // Built only after all five arrays are set.
                adapter = new Main_CustomAdapter(Main.this);
                listView.setAdapter(adapter);
            } catch (JSONException e) {
                cf.show_toast("Problem in server");
                e.printStackTrace();
            }
        }
    }
}
