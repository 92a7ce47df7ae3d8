/*
 * Runs a registration screen that collects name, IC number, email, phone, password, gender,
 * first-house flag, housing project and household salary, then posts them as a multipart request
 * to AppConfig.Register. onCreate wires the input listeners, reads the device's ANDROID_ID and
 * starts Get_Salary, which fills array_salary for the salary picker. clicker checks the fields in
 * a fixed order and, when all pass and the network is up, starts Register_Server. Both tasks use
 * cf.dialog as their progress dialog and store the raw body in their own response field, which
 * onPostExecute parses as JSON keyed by code and status.
 */
package com.cydevel.android;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Register extends AppCompatActivity {

	/**
	 * Form widgets, looked up once in onCreate and read again by clicker and
	 * Register_Server.onPreExecute.
	 */
	EditText etname, eticno, etemail, etphone, etpassword, etconfirmpassword;
	TextView spinnerinterestedprojects, spinnerSalary;
	RadioGroup rgfirsthouse, rggender;
	CheckBox checkBox;
	Button buttonSubmit;

	CommonFunction cf;
	DataBaseHelper dbh;

	//values sent with the registration request
	String name= "", icno = "", email = "", phone = "", salary = "", firsthouse = "Benar",
			password = "", gender = "1", interestedproject = "", interestedprojectid = "", osid = "1", android_id = "";
	int inicno;

	/**
	 * array_interestedproject and array_interestedprojectid are parallel: index i of one holds the
	 * display name, and index i of the other holds its id. array_salary stays null until
	 * Get_Salary receives code 200.
	 */
	String[] array_interestedproject, array_interestedprojectid,  array_salary;

	boolean agree = false;

	ArrayAdapter<String> adaptersalary, adapterinterestedproject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		cf = new CommonFunction(this);
		dbh = new DataBaseHelper(this);

		etname =(EditText)findViewById(R.id.etname);
		eticno =(EditText)findViewById(R.id.eticno);
		etemail =(EditText)findViewById(R.id.etemail);
		etphone =(EditText)findViewById(R.id.etphone);
		checkBox = (CheckBox) findViewById(R.id.checkboxagree) ;
		buttonSubmit = (Button) findViewById(R.id.btnsubmit);
		// The submit button is enabled and coloured only while the agreement box is ticked, so
		// clicker's submit branch cannot be reached after it is unticked.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

				if(isChecked){
					buttonSubmit.setBackgroundResource(R.color.color_red);
					buttonSubmit.setEnabled(true);
				}
				else{
					buttonSubmit.setBackgroundResource(R.color.color_location);
					buttonSubmit.setEnabled(false);
				}
			}

		});

		// Fixed project choices listed by the project picker; Register_Server.onPreExecute maps
		// the same two names to the same ids, 1 and 4.
		array_interestedproject = new String[2];
		array_interestedprojectid = new String[2];
		array_interestedproject[0] = "Aspirasi";
		array_interestedprojectid[0] = "1";
		array_interestedproject[1] = "Idaman";
		array_interestedprojectid[1] = "4";

		etpassword =(EditText)findViewById(R.id.etpassword);
		etconfirmpassword =(EditText)findViewById(R.id.etconfirmpassword);

		rgfirsthouse = (RadioGroup) findViewById(R.id.radiogroupfirsthouse);
		rggender = (RadioGroup) findViewById(R.id.radiogroupgender);
		spinnerinterestedprojects = (TextView)findViewById(R.id.spinnerinterestedproject);

		// Each edit field also gets a CustomTextWatcher, and etname gets a second watcher below;
		// both run on every change to the name.
		etname.addTextChangedListener(new CustomTextWatcher(etname));
		eticno.addTextChangedListener(new CustomTextWatcher(eticno));
		etemail.addTextChangedListener(new CustomTextWatcher(etemail));
		etphone.addTextChangedListener(new CustomTextWatcher(etphone));
		spinnerSalary = (TextView)findViewById(R.id.spinnersalary);
		etpassword.addTextChangedListener(new CustomTextWatcher(etpassword));
		etconfirmpassword.addTextChangedListener(new CustomTextWatcher(etconfirmpassword));

		// capitalise the first letter and each letter that follows a space
		etname.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			// prevString stops the loop caused by setText: the rewrite fires afterTextChanged
			// again with text equal to prevString, so nothing changes. Example: typing "ab c"
			// yields "ab C" and prevString becomes "ab C", and the re-fired call then stops. A
			// single character such as "a" becomes "A".
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				Log.d ("STRING", str+" "+prevString);
				if(!str.equals(prevString)) {

					if(str.length()==0) {   }
					else if(str.length() == 1) {
						prevString = str.toUpperCase();
						etname.setText(str.toUpperCase());
						etname.setSelection(str.length());
					}
					else if (str.length() > 0 && str.charAt(str.length() - 2) == ' ') {
						str = str.substring(0, str.length() - 1) +
								Character.toUpperCase(str.charAt(str.length() - 1));
						prevString = str;
						etname.setText(str);
						etname.setSelection(str.length());
					}
				}
			}
		});

		// firsthouse starts as "Benar" and gender as "1", so those values are sent if the user
		// never changes the radio groups.
		rgfirsthouse.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rbyes:
						firsthouse = "Benar";
						break;
					case R.id.rbno:
						firsthouse = "Tidak";
						break;
				}
			}
		});

		rggender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rbmale:
						gender = "1";
						break;
					case R.id.rbfemale:
						gender = "2";
						break;

				}
			}
		});

		// Shows array_interestedproject in a dismissable list dialog; picking an item copies its
		// name into the TextView, which is the only place the choice is kept until submit.
		spinnerinterestedprojects.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final AlertDialog.Builder alert = new AlertDialog.Builder(Register.this);
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View alertView = inflater.inflate(R.layout.spinner_one, null);
				TextView textView = (TextView) alertView.findViewById(R.id.tvmessage);
				textView.setText("Jenis perumahan yang diminati");
		        ListView listView = (ListView) alertView.findViewById(R.id.spinnerlist);
		        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(Register.this, R.layout.spinner_textview, array_interestedproject);
		        listView.setAdapter(listAdapter);
		        alert.setView(alertView);
		        final AlertDialog alertDialog = alert.show();
		        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						spinnerinterestedprojects.setText(array_interestedproject[position]);
						alertDialog.dismiss();
					}
				});
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
		});

		// Same dialog pattern for salary. The list comes from array_salary, so it depends on
		// Get_Salary having finished with code 200. Any exception raised while building the dialog
		// is printed and not shown to the user.
		spinnerSalary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try{
					final AlertDialog.Builder alert = new AlertDialog.Builder(Register.this);
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View alertView = inflater.inflate(R.layout.spinner_one, null);
					TextView textView = (TextView) alertView.findViewById(R.id.tvmessage);
					textView.setText("Jumlahon pendapatan serumah");
					ListView listView = (ListView) alertView.findViewById(R.id.spinnerlist);
					ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(Register.this, R.layout.spinner_textview, array_salary);
					listView.setAdapter(listAdapter);
					alert.setView(alertView);
					final AlertDialog alertDialog = alert.show();
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {
							spinnerSalary.setText(array_salary[position]);
							alertDialog.dismiss();
						}
					});
					alertDialog.setCancelable(true);
					alertDialog.setCanceledOnTouchOutside(true);
					alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});

		// Sent as device_id in the registration request.
		android_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		System.out.println("The android_id is "+android_id);

		new Get_Salary().execute();
	}


	/**
	 * Splits on single whitespace characters, upper-cases the first letter of each piece and
	 * rejoins with single spaces, e.g. "new home" gives "New Home". Every piece must be non-empty,
	 * because substring(0, 1) needs at least one character.
	 */
	public static String capitalizeWord(String str){
		String words[]=str.split("\\s");
		String capitalizeWord="";
		for(String w:words){
			String first=w.substring(0,1);
			String afterfirst=w.substring(1);
			capitalizeWord+=first.toUpperCase()+afterfirst+" ";
		}
		return capitalizeWord.trim();
	}

	/**
	 * Handles clicks by view id. For submit, the first failing check shows its toast and the rest
	 * are skipped. Only when every check passes are the trimmed values copied into the fields that
	 * Register_Server sends.
	 */
	public void clicker(View v)
	{
		switch(v.getId())
		{
			case R.id.btnsubmit:
				if(etname.getText().toString().trim().equals("")){
					cf.show_toast("Sila masukkan nama anda");
				}
				else if(eticno.getText().toString().trim().equals("")){
					cf.show_toast("Sila masukkan Nombor kad pengenalan anda");
				}
				else if(etemail.getText().toString().trim().equals("")){
					cf.show_toast("Sila masukkan emel anda");
				}
				else if(!cf.eMailValidation(etemail.getText().toString().trim())){
					cf.show_toast("Emel tidak lengkap");
				}
				else if(etphone.getText().toString().trim().equals("")){
					cf.show_toast("Sila masukkan nombor telefon anda");
				}
				else if(etpassword.getText().toString().trim().equals("")){
					cf.show_toast("Sila masukkan kata laluan");
				}
				else if(etconfirmpassword.getText().toString().trim().equals("")){
					cf.show_toast("Sila pastikan kata laluan anda");
				}
				else if(!etpassword.getText().toString().trim().equals(etconfirmpassword.getText().toString().trim())){
					cf.show_toast("Kata laluan tidak sama");
				}
				else if(eticno.getText().toString().length()!=12){
					cf.show_toast("Sila masukkan 12 digit nombor IC");
				}
				else if (etphone.getText().toString().length()<10) {
					cf.show_toast("Sila masukkan 11 digit nombor telefon");
				}
				else if (spinnerinterestedprojects.getText().equals("Jenis perumahan yang diminati")) {
					cf.show_toast("Sila masukkan jenis perumahan yang anda minati");
				}
				else if (spinnerSalary.getText().equals("Jumlahon pendapatan serumah")) {
					cf.show_toast("Sila masukkan jumlah pendapatan serumah");
				}
				else{
					name = etname.getText().toString().trim();
					icno = eticno.getText().toString().trim();
					email = etemail.getText().toString().trim();
					phone = etphone.getText().toString().trim();
					password = etpassword.getText().toString().trim();
					// With no connection, no request is sent and the values copied above stay in
					// the fields.
					if(cf.isInternetOn()){
						new Register_Server().execute();
					}
					else{
						cf.show_toast("Internet connection not available");
					}
				}
				break;
			case R.id.laman_utama:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	String prevString = "";


	/**
	 * Sends the registration. Because doInBackground always returns null, onPostExecute reads the
	 * response field instead of its result argument.
	 */
	class Register_Server extends AsyncTask<Void, String, String>
	{
		String response = "";


		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Maps the visible project name to its id; any other text sends the literal string
			// "null". The salary is sent as the displayed text itself, not an index.
			if(spinnerinterestedprojects.getText().equals("Aspirasi")){
				interestedprojectid = "1";
			}
			else if(spinnerinterestedprojects.getText().equals("Idaman")){
				interestedprojectid = "4";
			}else{
				interestedprojectid = "null";
			}

			salary = spinnerSalary.getText().toString();


			// cf.dialog is a single shared field, so this replaces whatever dialog Get_Salary may
			// have stored there.
			cf.dialog = cf.createProgressDialog(Register.this);
			cf.dialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {

			try {
				System.out.println("In Background...");
				// Sets a permissive StrictMode thread policy on the worker thread when SDK_INT is
				// above 9.
				if (Build.VERSION.SDK_INT > 9) {
					StrictMode.ThreadPolicy policy1 = new StrictMode.ThreadPolicy.Builder()
							.permitAll().build();
					StrictMode.setThreadPolicy(policy1);
				}

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(AppConfig.Register);
				MultipartEntity reqEntity = new MultipartEntity();

				reqEntity.addPart("device_id", new StringBody(android_id));
				reqEntity.addPart("display_name", new StringBody(name));
				reqEntity.addPart("ic", new StringBody(icno));
				reqEntity.addPart("gender", new StringBody(gender));
				reqEntity.addPart("email", new StringBody(email));
				reqEntity.addPart("password", new StringBody(password));
				reqEntity.addPart("mobile", new StringBody(phone));
				reqEntity.addPart("interested_projects", new StringBody(interestedprojectid));
				reqEntity.addPart("is_first_house", new StringBody(firsthouse));
				reqEntity.addPart("salary", new StringBody(salary));
				reqEntity.addPart("os_id", new StringBody(osid));
				// auth_provider_id is always "3" for this screen, and os_id comes from osid, which
				// is fixed at "1".
				reqEntity.addPart("auth_provider_id", new StringBody("3"));


				httpPost.setEntity(reqEntity);
				HttpResponse httpResponse = httpclient.execute(httpPost);

				InputStream inputStream = httpResponse.getEntity().getContent();

				if (inputStream != null) {
					response = convertInputStreamToString(inputStream);
					System.out.println("the result is " + response);
				} else {
					response = "error";
					System.out.println("The result is " + response);
				}

			}catch (Exception e){
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			cf.dialog.dismiss();

			// "error" is set only when the entity has no content stream.
			if(response.equals("error")){
				cf.show_toast("Problem in server");
			}else{
				try {
					JSONObject responseJson = new JSONObject(response);

					// code, status and message must all be present, or getString throws and the
					// catch block shows a toast. status is read only so that its absence fails the
					// same way.
					String code = responseJson.getString("code");
					responseJson.getString("status");
					final String message = responseJson.getString("message");

					// Code "201" is success: the server's message is shown, and its OK button
					// closes the dialog and leaves the screen via onBackPressed. Any other code
					// passes message to cf.FailDialog.
					if(code.equals("201")) {
						final AlertDialog.Builder alert = new AlertDialog.Builder(Register.this);
                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View alertView = inflater.inflate(R.layout.custom_dialog_success, null);

                        TextView tvmessage = (TextView) alertView.findViewById(R.id.tvmessage);
                        tvmessage.setText(message);
                        final Button button = (Button) alertView.findViewById(R.id.okbutton);

                        alert.setView(alertView);
                        final AlertDialog alertDialog = alert.show();

                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                                Register.this.onBackPressed();
                            }
                        });
                        alertDialog.setCancelable(true);
                        alertDialog.setCanceledOnTouchOutside(true);
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    }else{
                        Log.v("Register", response);
						cf.FailDialog(message);
                    }

				} catch (JSONException e) {
					cf.show_toast("Problem in register");
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Joins lines as read. readLine drops line terminators, so the lines "{" and
	 * "\"code\":\"200\"}" become "{\"code\":\"200\"}". The stream is closed after the last line is
	 * read.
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

	//get salary range
	class Get_Salary extends AsyncTask<Void, String, String>
	{
		/**
		 * Same request and response handling as Register_Server, but with a GET and no parameters.
		 */
		String response = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Runs from onCreate, so the progress dialog covers the form until the salary list has
			// loaded or failed.
			cf.dialog = cf.createProgressDialog(Register.this);
			cf.dialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {

			try {
				System.out.println("In Background...");
				if (Build.VERSION.SDK_INT > 9) {
					StrictMode.ThreadPolicy policy1 = new StrictMode.ThreadPolicy.Builder()
							.permitAll().build();
					StrictMode.setThreadPolicy(policy1);
				}

				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(AppConfig.SalaryRange);

				HttpResponse httpResponse = httpclient.execute(httpGet);

				InputStream inputStream = httpResponse.getEntity().getContent();

				if (inputStream != null) {
					response = convertInputStreamToString(inputStream);
					System.out.println("the result is " + response);
				} else {
					response = "error";
					System.out.println("The result is " + response);
				}

			}catch (Exception e){
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			cf.dialog.dismiss();

			if(response.equals("error")){
				cf.show_toast("Problem in server");
			}else{
				try {
					JSONObject responseJson = new JSONObject(response);

					String code = responseJson.getString("code");
					responseJson.getString("status");

					// Only code "200" fills the list. Each element of data must be an object with
					// a "salary" string, kept in server order, e.g. three elements give a
					// three-entry array_salary. Any other code, or a malformed element, leaves
					// array_salary as it was, or partly filled if an element fails midway.
					if(code.equals("200")) {
						JSONArray jarr = responseJson.getJSONArray("data");

						array_salary = new String[jarr.length()];
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject jobj = jarr.getJSONObject(i);
							array_salary[i] = jobj.getString("salary");
						}

					}else{
						cf.show_toast("Problem in getting subsidiary details");
					}

				} catch (JSONException e) {
					cf.show_toast("Problem in getting subsidiary details");
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.flipout);
	}


}
