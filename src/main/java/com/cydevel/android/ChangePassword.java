/*
 * Lets the user change their password: the submit handler checks the three fields, stores the
 * trimmed old and new values in fields, then starts a background task that posts them as multipart
 * form parts with a Jwt header. The task keeps the raw reply in its own response field, and its
 * post-execute step parses that as JSON and shows a success or failure dialog built from custom
 * layouts. Confirming success clears the login table and restarts at the login screen in a fresh
 * task; confirming failure opens the main screen. The show/hide menu can be toggled by a tap, by
 * the menu key and closed by back.
 */
package com.cydevel.android;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydevel.android.expandablelayout.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity {

    /**
     * onKeyDown reads this menu state and the menu views below through a separately built Menu.
     */
    String menuidentifier = "show";

    EditText etold, etnew, etconfirm;
    LinearLayout llmenu, llmenulayout;
    /**
     * Copied from the text fields just before the task starts; doInBackground reads them, so they
     * must be set before execute().
     */
    String oldpwd = "", newpwd = "";
    boolean menushowing = false;
    /**
     * Built in onCreate and used by the tap listener and onBackPressed; onKeyDown works with its
     * own separate instance.
     */
    Menu menu;
    DataBaseHelper dbh;
    CommonFunction cf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepassword);

        cf = new CommonFunction(this);
        dbh = new DataBaseHelper(this);

        llmenu = (LinearLayout) findViewById(R.id.llmenu);
        llmenulayout = (LinearLayout) findViewById(R.id.menulayout);
        menu = new Menu(this);
        // / View various UI aspects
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

        etold = (EditText) findViewById(R.id.etoldpassword);
        etnew = (EditText) findViewById(R.id.etnewpassword);
        etconfirm = (EditText) findViewById(R.id.etconfirmpassword);

        etold.addTextChangedListener(new CustomTextWatcher(etold));
        etnew.addTextChangedListener(new CustomTextWatcher(etnew));
        etconfirm.addTextChangedListener(new CustomTextWatcher(etconfirm));
    }

    /**
     * Dispatches on the clicked view's id; only the submit button acts, and any other id falls to
     * the default branch and does nothing.
     */
    public void clicker(View v) {
        switch (v.getId()) {
            case R.id.btnsubmit:
                // Checks run in order and stop at the first failure, each with its own toast:
                // empty current password, then empty new password, then new and confirm differing.
                // Comparisons use trimmed text, so "abc " and "abc" count as equal.
                if (!etold.getText().toString().trim().equals(""))

                    if (!etnew.getText().toString().trim().equals("")) {
                        if (etnew.getText().toString().trim()
                                .equals(etconfirm.getText().toString().trim())) {

                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            // Hides the keyboard using the confirm field's window token before the
                            // progress dialog appears.
                            imm.hideSoftInputFromWindow(etconfirm.getWindowToken(), 0);

                            oldpwd = etold.getText().toString().trim();
                            // The trimmed values are what the server receives, so leading or
                            // trailing spaces typed into a password are dropped.
                            newpwd = etnew.getText().toString().trim();
                            new ChangePassword_Server().execute();

                        } else
                            cf.show_toast("Kata laluan tidak sama");
                    } else
                        cf.show_toast("Sila masukkan kata laluan yang baru");
                else
                    cf.show_toast("Sila masukkan kata laluan sedia ada");
                break;

            default:
                break;
        }
    }

    /**
     * Its String result plays no part: doInBackground always returns null and onPostExecute reads
     * the response field instead.
     */
    class ChangePassword_Server extends AsyncTask<Void, String, String> {
        /**
         * Starts empty and stays empty if an exception is thrown before the body is read, which
         * later makes the JSON parse fail.
         */
        String response = "";

        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored on cf so onPostExecute can dismiss this same instance.
            cf.dialog = cf.createProgressDialog(ChangePassword.this);
            cf.dialog.show();
        }

        protected String doInBackground(Void... arg0) {
            try {
                System.out.println("In Background...");
                // Above API 9 the running thread's StrictMode policy is replaced with one that
                // permits everything, so the network call is not flagged on that thread.
                if (Build.VERSION.SDK_INT > 9) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(AppConfig.ChangePassword);
                MultipartEntity reqEntity = new MultipartEntity();

                reqEntity.addPart("curr_password",
                        new StringBody(oldpwd));
                reqEntity.addPart("new_password",
                        new StringBody(newpwd));

                httpPost.setEntity(reqEntity);
                // The token is read from cf.jwt when the task runs and sent in a header named Jwt,
                // not Authorization.
                httpPost.setHeader("Jwt", cf.jwt);

                HttpResponse httpresponse = httpclient.execute(httpPost);
                System.out.println("The httpresponse is " + httpresponse);
                InputStream inputStream = httpresponse.getEntity().getContent();
                // A null content stream marks the reply as "error", which onPostExecute turns into
                // a server-problem toast without parsing.
                if (inputStream != null) {
                    response = convertInputStreamToString(inputStream);
                    System.out.println("the result is " + response);
                } else {
                    response = "error";
                    System.out.println("The result is " + response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            cf.dialog.dismiss();
            // Three outcomes: "error" gives a toast; an empty or non-JSON body, such as after a
            // network exception, makes the JSONObject constructor throw into the catch below;
            // otherwise the parsed code picks which dialog to show.
            if (response.equals("error"))
                cf.show_toast("Problem in server");
            else {
                System.out.println("The response is " + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getString converts a numeric value to text, so both 200 and "200" match
                    // below; status is read only so that a reply without it throws and is treated
                    // as malformed.
                    String code = jObj.getString("code");
                    jObj.getString("status");
                    String message = jObj.getString("message");

                    // Only the exact text "200" counts as success; any other code, including other
                    // 2xx values, shows the failure dialog with the server's message.
                    if (code.equals("200")) {
                        // / success
                        AlertDialog.Builder alert = new AlertDialog.Builder(
                                ChangePassword.this);
                        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View alertview = inflater.inflate(
                                R.layout.custom_dialog_success, null);
                        TextView tvmessage = (TextView) alertview
                                .findViewById(R.id.tvmessage);
                        tvmessage.setText(message);

                        final Button button = (Button) alertview
                                .findViewById(R.id.okbutton);
                        alert.setView(alertview);

                        // show() runs before the button listener is attached because the listener
                        // needs the returned dialog to dismiss it.
                        final AlertDialog alertDialog = alert.show();
                        button.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();

                                // Deletes every row of the table named by dbh.Login, then the
                                // new-task and clear-task flags remove this screen and everything
                                // beneath it from the back stack before Login starts.
                                dbh.db.execSQL("delete from " + dbh.Login);
                                Intent i = new Intent(ChangePassword.this,
                                        Login.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                finish();

                            }
                        });

                        // Back or an outside tap closes the dialog without running the OK handler,
                        // leaving the user on this screen with the login rows kept.
                        alertDialog.setCancelable(true);
                        alertDialog.setCanceledOnTouchOutside(true);
                        // A transparent dialog window lets only the custom layout's own
                        // background show.
                        alertDialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));

                    } else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(
                                ChangePassword.this);
                        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View alertview = inflater.inflate(
                                R.layout.custom_dialog_fail, null);
                        TextView tvmessage = (TextView) alertview
                                .findViewById(R.id.tvmessage);
                        tvmessage.setText(message);

                        final Button button = (Button) alertview
                                .findViewById(R.id.okbutton);
                        alert.setView(alertview);

                        final AlertDialog alertDialog = alert.show();
                        button.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                // Unlike the success path, Main starts without clearing flags, so
                                // earlier screens stay on the back stack beneath it.
                                Intent i = new Intent(ChangePassword.this, Main.class);
                                startActivity(i);
                                finish();

                            }
                        });

                        alertDialog.setCancelable(true);
                        alertDialog.setCanceledOnTouchOutside(true);
                        alertDialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));

                    }
                } catch (JSONException e) {
                    // Reached for an empty or malformed reply, or one missing code, status or
                    // message.
                    cf.show_toast("Problem in change password");
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Joins lines with no separator, so a body "{\n\"a\":1\n}" becomes "{\"a\":1}"; it decodes
     * with the platform default charset and closes the stream only when reading ends without an
     * exception.
     */
    private static String convertInputStreamToString(InputStream inputStream)
            throws IOException {
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;
        inputStream.close();
        return result;
    }

    public ObjectAnimator createRotateAnimator(final View target,
                                               final float from, final float to) {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(target,
                "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(Utils
                .createInterpolator(8));
        return animator;
    }

    /**
     * The menu key builds a new Menu on each press but toggles this screen's menuidentifier.
     * It always consumes the key and does not update menushowing.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final Menu menu = new Menu(this);
        // / View various UI aspects
        menu.Initialize();

        // Only the menu key is handled here; every other key goes to the default handling, so the
        // back key still reaches onBackPressed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                System.out.println("menu clicked");

                // Shares menuidentifier and llmenulayout with the tap listener, so the menu key
                // and a tap alternate show and hide consistently with each other.
                if (menuidentifier.equals("show")) {
                    menuidentifier = "hide";
                    menu.show(llmenulayout);
                } else {
                    menuidentifier = "show";
                    menu.hide(llmenulayout);

                }
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public void onBackPressed() {
        // Reads the view's visibility rather than the flags, so a menu opened by either the tap or
        // the menu key is closed here before back leaves the screen.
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
