/*
 * Lets a user request a password reset by email. clicker checks the trimmed address, hides the
 * keyboard, stores the address in the email field and starts ForgotPassword_Server. That task
 * shows the progress dialog held in cf.dialog, posts the address as a multipart field on a worker
 * thread, and leaves the raw body in its response field. onPostExecute then parses that body and
 * shows a success or failure dialog whose button closes the screen through onBackPressed.
 */
package com.cydevel.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class ForgotPassword extends AppCompatActivity {

	/**
	 * Shared helper; its dialog field carries the progress dialog from onPreExecute to
	 * onPostExecute of the server task.
	 */
	CommonFunction cf;

	EditText etemail;
	/**
	 * Assigned only after validation in clicker and read on the worker thread by doInBackground,
	 * so it must be set before execute is called.
	 */
	String email="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgotpassword);

		cf = new CommonFunction(this);

		etemail=(EditText)findViewById(R.id.etemail);
		etemail.addTextChangedListener(new CustomTextWatcher(etemail));

	}

	public void clicker(View v)
	{
		// Dispatches on the clicked view's id; any id not listed falls to default and does
		// nothing.
		switch (v.getId()) {

			case R.id.tv_back_to_login:
				onBackPressed();
				break;

			case R.id.btnsubmit:

				// Blank or whitespace-only input is rejected before the format check, so
				// cf.eMailValidation only sees non-empty trimmed text; each rejection shows a
				// toast and sends no request.
				if (!etemail.getText().toString().trim().equals("")) {
					if (cf.eMailValidation(etemail.getText().toString().trim())) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etemail.getWindowToken(), 0);
						email=etemail.getText().toString().trim();
						new ForgotPassword_Server().execute();
					} else
						cf.show_toast("Emel tidak lengkap");
				} else
					cf.show_toast("Sila masukkan emel anda");

				break;

			default:
				break;
		}

	}

	/**
	 * Joins every line with no separator, so lines "{" and "}" become "{}", which JSON parsing
	 * accepts; the stream is closed once readLine reaches end of input.
	 */
	private static String convertInputStreamToString(InputStream inputStream)throws IOException {
		BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;
		inputStream.close();
		return result;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaves with no enter animation and the flipout exit animation; the dialog buttons also
		// come through here, so they get the same transition.
		overridePendingTransition(0,R.anim.flipout);
	}

	/**
	 * Carries its result in the response field rather than the AsyncTask result: doInBackground
	 * returns null and onPostExecute ignores its argument.
	 */
	class ForgotPassword_Server extends AsyncTask<Void, String, String> {

		String response="";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			cf.dialog=cf.createProgressDialog(ForgotPassword.this);
			cf.dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			try {

				System.out.println("In Background...");

				// Sets a StrictMode thread policy that permits everything on this worker thread,
				// on API levels above 9.
				if (Build.VERSION.SDK_INT > 9) {
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
							.permitAll().build();
					StrictMode.setThreadPolicy(policy);
				}


				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(AppConfig.ForgotPassword);
				MultipartEntity reqEntity = new MultipartEntity();
				reqEntity.addPart("email", new StringBody(email));
				httpPost.setEntity(reqEntity);

				HttpResponse httpResponse = httpclient.execute(httpPost);

				System.out.println("The httpresponse is "+httpResponse);

				// A null content stream maps to the same "error" value as a thrown exception, so
				// onPostExecute has a single failure case to test.
				InputStream inputStream = httpResponse.getEntity().getContent();

				if (inputStream != null) {
					response = convertInputStreamToString(inputStream);
					System.out.println("the result is "+response);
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
			// Dismissed first so the progress dialog closes on every path, including the error
			// toast.
			cf.dialog.dismiss();

			if(response.equals("error"))
			{
				cf.show_toast("Problem in server");
			}
			else
			{
				System.out.println("The response is "+response);
				JSONObject responseJson;
				try {
					responseJson = new JSONObject(response);

					// All three keys must be present; a missing one throws JSONException and falls
					// to the catch toast instead of a dialog.
					String code=responseJson.getString("code");
					String status=responseJson.getString("status");
					String message=responseJson.getString("message");
					// Only the exact string 201 counts as success; any other code, 200 included,
					// shows the failure layout with the server's message.
					if(code.equals("201")){

						final AlertDialog.Builder alert = new AlertDialog.Builder(ForgotPassword.this);
						LayoutInflater mInflater = (LayoutInflater) ForgotPassword.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View alertView=mInflater.inflate(R.layout.custom_dialog_success, null);

						TextView tvmessage=(TextView)alertView.findViewById(R.id.tvmessage);

						tvmessage.setText(message);

						Button button=(Button)alertView.findViewById(R.id.okbutton);

						alert.setView(alertView);

						// show returns the built dialog, which the button listener captures so it
						// can dismiss it.
						final AlertDialog alertDialog=alert.show();

						button.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
								onBackPressed();
							}
						});

						// Cancelling with back or an outside touch only closes the dialog and
						// keeps this screen open, because only the OK button calls onBackPressed.
						alertDialog.setCancelable(true);
						alertDialog.setCanceledOnTouchOutside(true);
						// A transparent window background leaves only the inflated layout's own
						// drawing visible.
						alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					}
					else
					{
						// Built the same way as the success branch but with the failure layout;
						// its OK button likewise closes the dialog and then the screen.
						final AlertDialog.Builder alert = new AlertDialog.Builder(ForgotPassword.this);
						LayoutInflater mInflater = (LayoutInflater) ForgotPassword.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View alertView=mInflater.inflate(R.layout.custom_dialog_fail, null);

						TextView tvmessage=(TextView)alertView.findViewById(R.id.tvmessage);

						tvmessage.setText(message);

						Button button=(Button)alertView.findViewById(R.id.okbutton);

						alert.setView(alertView);

						final AlertDialog alertDialog=alert.show();

						button.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
								onBackPressed();
							}
						});

						alertDialog.setCancelable(true);
						alertDialog.setCanceledOnTouchOutside(true);
						alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					}

				} catch (JSONException e) {
					cf.show_toast("Problem in forgot password");
					e.printStackTrace();
				}
			}
		}
	}

}
