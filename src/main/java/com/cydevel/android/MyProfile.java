/*
 * Shows and edits the signed-in user's profile. On creation, User_Details fetches the profile over
 * HTTP using the user id and token stored in the "user" preferences, then fills the name, email,
 * phone and gender fields. Only "custom" logins get the edit icon, which unlocks the fields and
 * swaps the gender text for radio buttons. Update then validates the input and runs Update_User,
 * which posts the values, mirrors them into the local Login table on success and shows a dialog
 * that closes the screen. A slide-in menu is toggled by the menu button and closed first by Back.
 */
package com.cydevel.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class MyProfile extends AppCompatActivity {
	LinearLayout llmenu,llmenulayout;
	Menu menu;
	boolean menushowing = false;
	String menuidentifier = "show";
	CommonFunction cf;
	EditText etname,etemail,etphone,etgender;
	TextView tvname;
	DataBaseHelper dbh;
	LinearLayout lldynamic;
	RadioGroup rggender;
	RadioButton rbmale,rbfemale;
	ButtonRectangle btnupdate;
	/**
	 * Hold the values last taken from the form for Update_User to send. Gender is sent as a code:
	 * "1", "2" or "9" when neither is known.
	 */
	String name="",icno="",email="",phone="",salary="",firsthouse="yes",password="",gender="male";
	/**
	 * Both are read from the "user" preferences in onCreate and are null if absent. User_Details
	 * later overwrites userid with the id the server returns.
	 */
	String userid="",jwt="";
	ImageView ivedit;
	private String spEmail;
	private String spPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprofile);
		cf = new CommonFunction(this);
		dbh = new DataBaseHelper(this);
		llmenu = (LinearLayout) findViewById(R.id.llmenu);
		llmenulayout = (LinearLayout) findViewById(R.id.menulayout);
		SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
		userid = prefs.getString("userid", null);
		jwt = prefs.getString("jwt", null);
		// The task is started before the views below are looked up. Its onPostExecute is posted to
		// the main thread, so it cannot run until onCreate returns, and by then etname and the
		// other views are assigned.
		new User_Details().execute();
		menu = new Menu(this);
		menu.Initialize();
		menuClicked();
		RelativeLayout rlmyprof = (RelativeLayout) findViewById(R.id.rlmyprofile);
		// consumes taps on the profile area
		rlmyprof.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		tvname = (TextView) findViewById(R.id.tvname);
		etname = (EditText) findViewById(R.id.etname);
		etemail = (EditText) findViewById(R.id.etemail);
		etgender = (EditText) findViewById(R.id.etgender);
		etphone = (EditText) findViewById(R.id.etphone);
		ivedit = (ImageView) findViewById(R.id.ivedit);
		btnupdate = (ButtonRectangle) findViewById(R.id.btnupdate);
		rggender = (RadioGroup) findViewById(R.id.radiogroupgender);
		rbmale = (RadioButton) findViewById(R.id.rbmale);
		rbfemale = (RadioButton) findViewById(R.id.rbfemale);

		etname.addTextChangedListener(new CustomTextWatcher(etname));
		etemail.addTextChangedListener(new CustomTextWatcher(etemail));
		etphone.addTextChangedListener(new CustomTextWatcher(etphone));
		// Only "custom" logins may edit, so any other login type never sees the edit icon and the
		// update form stays locked.
		if(cf.logintype.equals("custom")){
			ivedit.setVisibility(View.VISIBLE);
		}else{
			ivedit.setVisibility(View.GONE);
		}
		ivedit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				etname.setEnabled(true);
				etemail.setEnabled(true);
				etgender.setEnabled(true);
				etphone.setEnabled(true);
				btnupdate.setVisibility(View.VISIBLE);
				rggender.setVisibility(View.VISIBLE);
				etgender.setVisibility(View.GONE);
				// Preselects the radio button from the cached gender code. Any value other than
				// "1" or "2" unchecks both and sets "9", which the radio listener only replaces
				// once a button is checked.
				if(cf.gender.toLowerCase().equals("1")){
					rbmale.setChecked(true);
					gender="1";
				}else if(cf.gender.toLowerCase().equals("2")){
					rbfemale.setChecked(true);
					gender="2";
				}else{
					rbmale.setChecked(false);
					rbfemale.setChecked(false);
					gender="9";
				}
			}
		});
		// Keeps gender in step with the radio choice. Any other checked id, including the -1
		// reported when the group is cleared, leaves the last code unchanged.
		rggender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId) {
					case R.id.rbmale:
						gender = "1";
						break;
					case R.id.rbfemale:
						gender = "2";
						break;
				}
			}
		});
		btnupdate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: name, email present, email format, phone. The first one
				// that fails shows its toast and nothing is sent; the trimmed values are copied
				// into the fields only once every check passes.
				if(!etname.getText().toString().trim().equals("")){
					if(!etemail.getText().toString().trim().equals("")){
						if(cf.eMailValidation(etemail.getText().toString().trim())){
							if(!etphone.getText().toString().trim().equals("")){
								name=etname.getText().toString().trim();
								email=etemail.getText().toString().trim();
								phone=etphone.getText().toString().trim();
								new Update_User().execute();
							}else{
								cf.show_toast("Enter telefon");
							}
						}else{
							cf.show_toast("Enter valid email");
						}
					}else{
						cf.show_toast("Enter email");
					}
				}else
				{
					cf.show_toast("Enter name");
				}

			}
		});
	}
	/**
	 * The string menuidentifier, not menushowing, decides the direction, so each tap alternates
	 * between show and hide.
	 */
	private void menuClicked() {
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

	}
	/**
	 * Joins the lines without their line breaks, so "a\nb" becomes "ab". This is harmless for the
	 * JSON bodies parsed here.
	 */
	private static String convertInputStreamToString(InputStream inputStream) throws IOException
	{
		BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while((line = bufferedReader.readLine()) != null)
			result += line;
		inputStream.close();
		return result;

	}
	/**
	 * Back first closes an open menu and resets its toggle state, so the next menu tap shows it
	 * again. Only when the menu is hidden does Back leave the screen, with the close animation.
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
	/**
	 * Posts the edited profile while a progress dialog is shown. It takes the id and token from
	 * cf, not from the preferences values used by User_Details.
	 */
	class Update_User extends AsyncTask<Void, String,String> {
		String response = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			cf.dialog=cf.createProgressDialog(MyProfile.this);
			cf.dialog.show();

		}

		@Override
		protected String doInBackground(Void... arg0) {
			try

			{

				System.out.println("In Background...");
				if (android.os.Build.VERSION.SDK_INT > 9) {
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
				}
				String url = AppConfig.Register + "usersUpdate/" + cf.userid;
				System.out.println("The url is "+url);
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				MultipartEntity reqEntity = new MultipartEntity();
				reqEntity.addPart("id", new StringBody(cf.userid));
				reqEntity.addPart("display_name", new StringBody(name));
				reqEntity.addPart("email", new StringBody(email));
				reqEntity.addPart("gender", new StringBody(gender));
				reqEntity.addPart("mobile", new StringBody(phone));
				httpPost.setEntity(reqEntity);
				httpPost.setHeader("Jwt", cf.jwt);
				HttpResponse httpResponse = httpclient.execute(httpPost);
				InputStream inputStream = httpResponse.getEntity().getContent();

				if(inputStream != null){
					response = convertInputStreamToString(inputStream);
					System.out.println("the result is "+response);

				}
				else{
					response="error";
					System.out.println("The result is "+response);
				}
			}
			catch(Exception e)
			{
				response="error";
				e.printStackTrace();
			}
			// The returned value is always null. onPostExecute reads the response field instead,
			// which holds either the body or "error".
			return null;
		}
		@Override
		protected void onPostExecute(final String result)
		{
			/**************** After completing background task **********************************/

			super.onPostExecute(result);
			cf.dialog.dismiss();

			if(response.equals("error"))
			{
				cf.show_toast("Problem in server");
			}
			else
			{
				try
				{
					JSONObject responseJson = new JSONObject(response);
					String code = responseJson.getString("code");
					responseJson.getString("status");
					final String message = responseJson.getString("message");
					// Only "201" counts as success. A missing key throws JSONException, which is
					// only logged, so the user gets no message.
					if (code.equals("201"))
					{
						// Mirrors the new values into the local Login table, each passed through
						// dbh.encode, so local reads match what the server accepted.
						dbh.db.execSQL("update Login set displayname='" + dbh.encode(name) + "',email='" + dbh.encode(email) + "',mobile='" + dbh.encode(phone)
								+ "',gender='" + dbh.encode(gender) + "'");
						final AlertDialog.Builder alert = new AlertDialog.Builder(MyProfile.this);

						LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						View alertView = inflater.inflate(R.layout.custom_dialog_success, null);

						TextView tvmessage = (TextView) alertView.findViewById(R.id.tvmessage);

						tvmessage.setText(message);
						Button button = (Button) alertView.findViewById(R.id.okbutton);

						alert.setView(alertView);
						final AlertDialog alertDialog = alert.show();
						// OK closes the dialog and then leaves the screen through onBackPressed,
						// which first closes the menu if it happens to be open.
						button.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
								onBackPressed();
								finish();
							}
						});
						alertDialog.setCancelable(true);
						alertDialog.setCanceledOnTouchOutside(true);
						alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						// Refreshes the profile cached in cf, for example the gender code that the
						// edit icon reads.
						cf.Get_UserDetails();
					}
					else
					{
						cf.FailDialog(message);

					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
		}

	}
	/**
	 * Loads the profile with a GET request carrying the Jwt header. Like Update_User, it returns
	 * null and passes the body through the response field.
	 */
	class User_Details extends AsyncTask<Void, String,String> {
		String response = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			try

			{

				System.out.println("In Background...");
				if (android.os.Build.VERSION.SDK_INT > 9) {
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
				}
				// The ":id" placeholder in the configured URL is replaced with the stored user id.
				String url = AppConfig.UserDetails.replace(":id", userid);
				System.out.println("The url is " + url);
				HttpClient httpclient = new DefaultHttpClient();

				HttpGet httpGet = new HttpGet(url);
				httpGet.setHeader("Jwt", jwt);
				HttpResponse httpResponse = httpclient.execute(httpGet);

				InputStream inputStream = httpResponse.getEntity().getContent();

				if(inputStream != null){
					response = convertInputStreamToString(inputStream);
					System.out.println("the Result2 is "+response);

				}
				else{
					response="error";
					System.out.println("The result is "+response);
				}
			}
			catch(Exception e)
			{
				response="error";
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(final String result)
		{
			/**************** After completing background task **********************************/

			super.onPostExecute(result);
			cf.dialog.dismiss();

			if(!response.equals("error"))
			{
				try
				{
					JSONObject responseJson = new JSONObject(response);
					String code = responseJson.getString("code");
					responseJson.getString("status");
					// Any code other than "200" leaves the fields empty and shows no message.
					if(code.equals("200"))
					{
						JSONObject jobj = responseJson.getJSONObject("data");
						userid = jobj.getString("id");
						final String sdisplayname = jobj.getString("display_name");
						final String semail = jobj.getString("email");
						final String smobile = jobj.getString("mobile");
						final String sgender = jobj.getString("gender");
						// Only codes "1" and "2" get a label; any other code leaves the gender
						// text as it was.
						if(sgender.equals("1")){
							etgender.setText("Lelaki");
						}else if(sgender.equals("2")){
							etgender.setText("Perempuan");
						}
						etname.setText(sdisplayname);
						etemail.setText(semail);
						etphone.setText(smobile);
						tvname.setText(sdisplayname);

					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					Log.v("EEEEEEEEEEEEEEEeee",e.toString());
				}

			}
			else
			{
				cf.show_toast("Problem in server");
			}
		}

	}


}
