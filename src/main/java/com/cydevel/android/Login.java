/*
 * Signs a user in through two chained requests and then opens the main screen. clicker checks that
 * both fields are filled and that a connection exists, then starts Login_Server, which posts email
 * and password. On code 200 it keeps id, IC number, display name and token in fields and
 * SharedPreferences. It then starts User_Details, which fetches the profile with that token and,
 * only for an active account, replaces the local Login table row and moves to Main. The progress
 * dialog in cf.dialog is opened by the first task and closed by whichever step ends the flow.
 */
package com.cydevel.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    /**
     * Shared helper; its dialog field is the progress dialog that spans both requests.
     */
    CommonFunction cf;
    private ConnectionResult connectionResult;
    /**
     * Database helper whose db handle receives the stored login row.
     */
    DataBaseHelper dbh;
    EditText etemail,etpassword;

    private TextView info;
    TextView tvversion;

    /**
     * State shared by the two tasks: Login_Server fills userid, icno, displayname and jwt, and
     * User_Details reads userid and jwt, then overwrites the profile values before writing them to
     * the database.
     */
    String email,password,icno,userid = "",displayname = "",mobile="",created="",salary="",status = "",jwt="",gender="",accesstoken="",android_id="",osid="1",genderid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        cf = new CommonFunction(this);
        dbh = new DataBaseHelper(this);

        // Permits every StrictMode thread check on the main thread, on API levels above 9.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        etemail=(EditText)findViewById(R.id.etemail);
        etpassword=(EditText)findViewById(R.id.etpassword);

        tvversion=(TextView)findViewById(R.id.tvversioncode);

        etemail.addTextChangedListener(new CustomTextWatcher(etemail));
        etpassword.addTextChangedListener(new CustomTextWatcher(etpassword));


        // Read and logged only; it is not sent with either request.
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        System.out.println("The android_id is " + android_id);

        // Fixed values, not read from the package, so the label always shows 1.0.
        int versionCode = 1;
        String versionName = "1.0";
        System.out.println("the version code is " + versionCode);
        System.out.println("the version name is " + versionName);

        tvversion.setText("Versi : "+versionName);
    }

    public void clicker(View v)
    {
        switch (v.getId()) {

            case R.id.btnlogin:

                // Email and password are each trimmed before the emptiness check and before being
                // stored, so leading or trailing spaces are never sent as part of the password.
                if (!etemail.getText().toString().trim().equals("")) {
                    if (!etpassword.getText().toString().trim().equals("")) {
                        email=etemail.getText().toString().trim();
                        password=etpassword.getText().toString().trim();

                        // Network availability is checked only after both fields pass; without a
                        // connection the task is not started.
                        if (cf.isInternetOn()) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etpassword.getWindowToken(), 0);
                            new Login_Server().execute();
                        }
                        else
                        {
                            cf.show_toast("Internet connection not available");
                        }
                    } else
                        cf.show_toast("Sila masukkan kata laluan");
                } else
                    cf.show_toast("Sila masukkan emel anda");

                break;
            // Both links open another screen with the flip animations and leave this one on the
            // back stack.
            case R.id.tvregister:
                Intent intentreg=new Intent(this,Register.class);
                startActivity(intentreg);
                overridePendingTransition(R.anim.flipin,R.anim.flipout);
                break;
            case R.id.tvforpassword:
                Intent intent=new Intent(this,ForgotPassword.class);
                startActivity(intent);
                overridePendingTransition(R.anim.flipin,R.anim.flipout);
                break;

            default:
                break;
        }
    }

    /**
     * Reads the whole stream into one string, dropping line breaks.
     */
    private static String convertInputStreamToString(InputStream inputStream)throws IOException {
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;
        // The stream is closed here, so callers must not read from it afterwards.
        inputStream.close();
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Posts the credentials; like User_Details it returns null from doInBackground and passes the
     * body through its response field.
     */
    class Login_Server extends AsyncTask<Void, String, String> {

        String response="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Opened here and left open after a 200 code, so it stays visible through the
            // User_Details request, which dismisses it.
            cf.dialog=cf.createProgressDialog(Login.this);
            cf.dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            try {

                System.out.println("In Background...");

                if (Build.VERSION.SDK_INT > 9) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }

                HttpClient httpclient = new DefaultHttpClient();
                // Email and password go to the login endpoint as separate multipart string parts.
                HttpPost httpPost = new HttpPost(AppConfig.Login);
                MultipartEntity reqEntity = new MultipartEntity();
                reqEntity.addPart("email", new StringBody(email));
                reqEntity.addPart("password", new StringBody(password));
                httpPost.setEntity(reqEntity);

                HttpResponse httpResponse = httpclient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();

                if (inputStream != null) {
                    response = convertInputStreamToString(inputStream);
                } else {
                    response="error";
                    System.out.println("The result is "+response);
                }

            } catch (Exception e) {
                response="error";
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            // The "error" value covers both a thrown exception and a missing content stream; the
            // dialog is closed here because no second request follows.
            if(response.equals("error"))
            {
                cf.dialog.dismiss();
                cf.show_toast("Problem in server");
            }
            else
            {
                JSONObject responseJson;
                try {
                    responseJson = new JSONObject(response);
                    // code and status must both exist, or JSONException sends control to the
                    // catch, which closes the dialog and shows a generic failure.
                    String code=responseJson.getString("code");
                    String status=responseJson.getString("status");
                    if(code.equals("200"))
                    {
                        // On success the data object must contain id, ic, display_name and jwt;
                        // these are the only values User_Details receives from this step.
                        JSONObject jobj=responseJson.getJSONObject("data");
                        userid=jobj.getString("id");
                        icno=jobj.getString("ic");
                        displayname=jobj.getString("display_name");
                        jwt=jobj.getString("jwt");


                        // Preferences are written before the profile check, so userid and jwt stay
                        // saved even if User_Details later stops on an inactive account.
                        setPrefs();
                        // Started from onPostExecute on the main thread, so it begins only after
                        // the fields above are set.
                        new User_Details().execute();
                    }
                    else
                    {
                        // Any code other than 200 ends the flow here with the server's message; a
                        // response without a message key throws and lands in the catch.
                        cf.dialog.dismiss();
                        String message=responseJson.getString("message");
                        cf.FailDialog(message);
                    }

                } catch (JSONException e) {
                    cf.dialog.dismiss();
                    cf.FailDialog("Problem in login");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the signed-in user's profile and decides whether to store it and open Main.
     */
    class User_Details extends AsyncTask<Void, String, String> {

        String response="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                System.out.println("In Background...");

                if (android.os.Build.VERSION.SDK_INT > 9) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }

                // Every occurrence of the :id placeholder in the configured URL becomes the id
                // from the login response; a template ending in users/:id with userid 42 would
                // become users/42.
                String url = AppConfig.UserDetails.replace(":id", userid);
                System.out.println("The url is " + url);

                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);

                // The token from the login response is sent in a Jwt header with the profile
                // request.
                httpGet.setHeader("Jwt", jwt);
                HttpResponse httpResponse = httpclient.execute(httpGet);

                InputStream inputStream = httpResponse.getEntity().getContent();

                if (inputStream != null) {
                    response = convertInputStreamToString(inputStream);
                    System.out.println("the Result2 is "+response);
                } else {
                    response="error";
                    System.out.println("The result is "+response);
                }

            } catch (Exception e) {
                response="error";
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // Closes the progress dialog opened by Login_Server, whatever the outcome of this
            // request.
            cf.dialog.dismiss();

            if(response.equals("error"))
            {
                cf.show_toast("Problem in server");
            }
            else
            {
                JSONObject responseJson;
                try {
                    responseJson = new JSONObject(response);

                    String code=responseJson.getString("code");
                    responseJson.getString("status");
                    // Same code check as the login response; the top-level status must exist but
                    // is not compared.
                    if(code.equals("200"))
                    {
                        // getString requires each listed key, os included, so a missing one aborts
                        // into the catch's failure dialog; only gender is optional.
                        JSONObject jobj=responseJson.getJSONObject("data");
                        userid=jobj.getString("id");
                        displayname=jobj.getString("display_name");
                        email=jobj.getString("email");
                        mobile=jobj.getString("mobile");
                        jobj.getString("os");
                        created=jobj.getString("created");
                        salary=jobj.getString("salary");
                        String status=jobj.getString("status");

                        // When gender is absent the field keeps its previous value, which is the
                        // empty string on a first attempt in this activity instance.
                        if(jobj.has("gender")) {
                            gender = jobj.getString("gender");
                        }
                        // Only the status active stores the session and proceeds; any other value
                        // shows a fixed failure dialog and stays on this screen.
                        if(status.equals("active"))
                        {
                            // Deleting before the insert keeps the table to one row, the current
                            // login. Each value passes through dbh.encode before being placed
                            // between quotes. The password column holds the encoded empty string,
                            // logintype is fixed to custom, and icno comes from the login
                            // response, not this one.
                            dbh.db.execSQL("delete from Login");
                            dbh.db.execSQL("insert into Login (icno,userid,password,displayname,gender,email,mobile,created,salary,status,jwt,logintype) values('"
                                    +dbh.encode(icno)+"','"
                                    + dbh.encode(userid) + "','" +
                                    dbh.encode("") + "','" +
                                    dbh.encode(displayname) + "','" +
                                    dbh.encode(gender) + "','" +
                                    dbh.encode(email)+"','" +
                                    dbh.encode(mobile)+"','" +
                                    dbh.encode(created)+"','" +
                                    dbh.encode(salary)+"','" +
                                    dbh.encode(status)+"','" +
                                    dbh.encode(jwt)+"','" +
                                    dbh.encode("custom")+"')");



                            // Runs only after the row is written; Main is then started with extra
                            // activity=login, and this screen is finished so back does not return
                            // to it.
                            cf.Get_UserDetails();
                            Intent intent=new Intent(Login.this,Main.class);
                            intent.putExtra("activity","login");
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            cf.FailDialog("Anda perlu mengesahkan emel  anda terlebih dahulu. Sila semak akaun emel anda");
                        }
                    }
                    else
                    {
                        String message=responseJson.getString("message");
                        cf.FailDialog(message);
                    }

                } catch (JSONException e) {
                    cf.FailDialog("Problem in getting user details");
                    e.printStackTrace();
                    Log.v("EEEEEEEEEEEEEEEeee",e.toString());
                }
            }
        }
    }


    /**
     * Saves userid and jwt in the private "user" preferences file; commit writes synchronously
     * before returning.
     */
    private void setPrefs(){
        SharedPreferences sharedpreferences = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("userid", userid);
        editor.putString("jwt", jwt);
        editor.commit();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
