/*
 * Holds the logged-in user's details and shared server responses in static fields, plus small
 * helpers for connectivity, validation, keyboard, dialogs, toasts and number formatting.
 * Get_UserDetails reads the first row of the Login table through DataBaseHelper, URL-decodes each
 * column and copies it into the static strings, so screens that read those strings see the last
 * loaded values. ContactUs and FAQ read the static JSON object and array pairs: they check the
 * object's "code" and walk the array. The instance helpers rely on the Context passed to the
 * constructor, which also opens the database.
 */
package com.cydevel.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CommonFunction{
	Context con;
	DataBaseHelper dbh;
	/**
	 * Every session string starts empty and keeps its value until Get_UserDetails finds a Login
	 * row; being static, the values are shared by all instances and screens.
	 */
	public static String logintype="";
	public static String email="",password="",userid="",displayname="",mobile="",created="",salary="",status="",jwt="",gender="";
	/**
	 * Each JSONObject holds a response envelope whose "code" is checked, and the matching
	 * JSONArray holds the items that are turned into rows.
	 */
	public static JSONObject jobj_branches;
	public static JSONArray jarr_branches;

	public static JSONObject jobj_subsidiaries;
	public static JSONArray jarr_subsidiaries;
	public static JSONObject jobj_faq;
	public static JSONArray jarr_faq;

	public static JSONObject jobj_news;
	public static JSONArray jarr_news;
	public static JSONObject jobj_projects;
	public static JSONArray jarr_projects;
	/**
	 * Creating a DataBaseHelper here opens or creates the database, so every instance holds its
	 * own handle on it.
	 */
	public CommonFunction(Context cont)
	{
		this.con = cont;
		dbh = new DataBaseHelper(con);
	}
	public void Get_UserDetails() {
		// No WHERE clause is used, so with several rows only the first one is read.
		Cursor cur = dbh.db.rawQuery("select * from " + dbh.Login,null);
		// On an empty table nothing is assigned, and the static fields keep whatever they held
		// before.
		if (cur.getCount() >= 1) {
			cur.moveToFirst();
			// Columns are stored URL-encoded, and decode turns, for example, "a+b" back into "a
			// b".
			email=dbh.decode(cur.getString(cur.getColumnIndex("email")));
			password=dbh.decode(cur.getString(cur.getColumnIndex("password")));
			userid=dbh.decode(cur.getString(cur.getColumnIndex("userid")));
			displayname=dbh.decode(cur.getString(cur.getColumnIndex("displayname")));
			gender=dbh.decode(cur.getString(cur.getColumnIndex("gender")));
			mobile=dbh.decode(cur.getString(cur.getColumnIndex("mobile")));
			created=dbh.decode(cur.getString(cur.getColumnIndex("created")));
			salary=dbh.decode(cur.getString(cur.getColumnIndex("salary")));
			status=dbh.decode(cur.getString(cur.getColumnIndex("status")));
			jwt=dbh.decode(cur.getString(cur.getColumnIndex("jwt")));
			logintype=dbh.decode(cur.getString(cur.getColumnIndex("logintype")));
		}
		cur.close();
	}
	/**
	 * Returns false when there is no active network (getActiveNetworkInfo gives null) or when the
	 * active network is not connected.
	 */
	public final boolean isInternetOn() {
		ConnectivityManager conMgr = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = conMgr.getActiveNetworkInfo();
		return ((ni != null) && (ni.isConnected()));
	}
	/**
	 * Returns the static email, so the result reflects the last successful Get_UserDetails call.
	 */
	public String getUSername(){
		return email;
	}	
	public void hidekeyboard(EditText editText){
		InputMethodManager imm = (InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	public boolean eMailValidation(CharSequence stringemailaddress1) {
		Pattern pattern = Pattern
				.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");

		Matcher mr = pattern.matcher(stringemailaddress1);
		if (mr.matches()) {
			return true;
		} else
			return false;

	}	
	/**
	 * matches() needs the whole string to be exactly ten digits: "0123456789" passes, while
	 * "+60123456789" and "012-3456789" fail.
	 */
	public boolean isGlobalPhoneNumber(String phoneNumber)  
	{  
		Pattern pattern = Pattern.compile("\\d{10}");  
		Matcher matcher = pattern.matcher(phoneNumber);  
		return matcher.matches();  
	}
	/**
	 * Only the most recently created dialog is kept here, so every call replaces it.
	 */
	public static ProgressDialog dialog;
	/**
	 * show() runs before setContentView so that the custom layout replaces the default content the
	 * dialog builds when first shown. A BadTokenException (no valid window for the context) is
	 * swallowed, and the dialog is still configured and returned.
	 */
	static public ProgressDialog createProgressDialog(Context mContext) {
		dialog = new ProgressDialog(mContext);
		try{
			dialog.show();
		}
		catch (WindowManager.BadTokenException e) {
		}
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.progressdialog);
		return dialog;
	}	
	public void show_toast(String msg)
	{
		Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Shows the success layout with the given message, and its OK button dismisses the dialog. The
	 * window background is made transparent so that only the inflated layout's own shape is
	 * visible.
	 */
	public void SuccesDialog(String message)
	{		
		final AlertDialog.Builder alert = new AlertDialog.Builder(con);
		LayoutInflater inflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		//Inflate the view from a predefined XML layout
		View alertView = inflater.inflate(R.layout.custom_dialog_success,null);
		TextView tvmessage = (TextView) alertView.findViewById(R.id.tvmessage);
		tvmessage.setText(message);
		Button button = (Button) alertView.findViewById(R.id.okbutton);
		alert.setView(alertView);
		// The click listener is attached after show() because it needs the AlertDialog instance
		// that show() returns.
		final AlertDialog alertDialog = alert.show();
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{				
				alertDialog.dismiss();
			}
		});
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}
	/**
	 * Works like SuccesDialog, but inflates the failure layout.
	 */
	public void FailDialog(String message)
	{		
		final AlertDialog.Builder alert = new AlertDialog.Builder(con);
		LayoutInflater inflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		//Inflate the view from a predefined XML layout
		View alertView = inflater.inflate(R.layout.custom_dialog_fail,null);
		TextView tvmessage = (TextView) alertView.findViewById(R.id.tvmessage);
		tvmessage.setText(message);
		Button button = (Button) alertView.findViewById(R.id.okbutton);
		alert.setView(alertView);
		final AlertDialog alertDialog = alert.show();
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{				
				alertDialog.dismiss();
			}
		});
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}
	/**
	 * 
	 * @param dp (This is for dp to px conversion)
	 */
	public int DP(int dp)
	{
		// Adding 0.5 before truncating rounds to the nearest pixel: with density 1.5, 5 dp gives
		// 7.5 + 0.5 = 8 px, and with density 2.0, 10 dp gives 20.5, which truncates to 20.
		int dpAsPixels;
		float scale = con.getResources().getDisplayMetrics().density;
		dpAsPixels =(int)(dp*scale+0.5f);		
		return dpAsPixels;
	}
	/**
	 * Whole values lose the trailing ".0": 3.0 gives "3", while 3.5 gives "3.5".
	 */
	public static String fmt(double d)
	{
		if(d == (long) d)
			return String.format("%d",(long) d);
		else
			return String.format("%s",d);
	}
	/**
	 * @param n input for string
	 * @return returns the string with leading zero for single digit.
	 */
	public String checkDigit(int n) {
		// 7 gives "07", and 12 gives "12".
		return n <= 9 ? "0" + n : String.valueOf(n);
	}    
	public Typeface tflight;
	public Typeface tfmedium;
	public Typeface tfregular;
	public Typeface tfblack;
	public Typeface tfthin;
	public boolean value=true;
}
