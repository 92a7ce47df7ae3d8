/*
 * Opens a private SQLite database file in the constructor and exposes it through db, along with
 * creation of the Login table and URL encode/decode helpers for column values. CommonFunction
 * reads Login rows through db and decodes them with decode.
 */
package com.cydevel.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class DataBaseHelper {
	public  SQLiteDatabase db;
	public final String Login="Login";
	Context con;
	public String MY_DATABASE_NAME="SPNB.db";
	public DataBaseHelper(Context con)
	{
		db=con.openOrCreateDatabase(MY_DATABASE_NAME,Context.MODE_PRIVATE,null);		
		this.con=con;
	}
	/**
	 * Only n == 1 creates the Login table, and any other value does nothing. "if not exists" makes
	 * repeated calls leave an existing table and its rows untouched.
	 */
	public void CreateTable(int n)
	{					
		switch (n) {
		case 1:
			try
			{
				String create_query="create table if not exists "+ Login +" (" +
						"id integer primary key autoincrement, " +
						"icno varchar2 , "+
						"userid varchar2," +
						"password varchar2," +
						"displayname varchar2," +
						"gender varchar2," +
						"email varchar2," +
						"mobile varchar2," +
						"created varchar2," +
						"salary varchar2," +
						"status varchar2," +
						"jwt varchar2," +
						"logintype varchar2)";
				db.execSQL(create_query);
				
			}
			catch (Exception e) {
				e.printStackTrace();

			}
			break;
		}
	}
	/**
	 * Returns the input unchanged if the UTF-8 charset is reported unsupported.
	 */
	public String decode(String newstring) {
		try {
			newstring = URLDecoder.decode(newstring, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return newstring;
	}

	/**
	 * Null becomes "" before encoding, so the stored value later decodes to an empty string. A
	 * value like "a b" is encoded as "a+b".
	 */
	public String encode(String oldString) {
		if (oldString == null) {
			oldString = "";
		}
		try {
			oldString = URLEncoder.encode(oldString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return oldString;
	}
}
