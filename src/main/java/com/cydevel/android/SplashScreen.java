/*
 * Shows a splash layout, makes sure the two database tables exist, then waits on a worker thread
 * before choosing the next screen. If the login table has any row, cf.Get_UserDetails runs before
 * Main is opened with the extra "activity" set to "splash"; otherwise Login opens. Either way the
 * splash activity finishes.
 */
package com.cydevel.android;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;

public class SplashScreen extends AppCompatActivity {
    CommonFunction cf;
    DataBaseHelper dbh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        overridePendingTransition(R.anim.flipin, R.anim.flipout);
        getWindow().setWindowAnimations(0);
        cf=new CommonFunction(SplashScreen.this);
        dbh=new DataBaseHelper(SplashScreen.this);
        // Both tables are created before the thread starts, so the login table queried in
        // Splash_Runnable exists.
        dbh.CreateTable(1);
        dbh.CreateTable(2);

        // Runs off the UI thread, so the three-second sleep does not block drawing the splash.
        Thread t = new Thread(Splash_Runnable);
        t.start();

    }
    // Waits, then opens Main if a login is stored, otherwise Login
    Runnable Splash_Runnable = new Runnable() {

        public void run() {
            try {
                Thread.sleep(3000);
                SQLiteDatabase db = dbh.db;
                Cursor c= db.rawQuery("select * from "+ dbh.Login, null);
                int count=c.getCount();
                c.close();
                // Any stored row, even one, counts as logged in.
                if(count>=1)
                {
                    cf.Get_UserDetails();
                    Intent in = new Intent(SplashScreen.this, Main.class);
                    in.putExtra("activity", "splash");
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeCustomAnimation(getApplicationContext(), R.anim.flipin, R.anim.flipout);
                    startActivity(in, options.toBundle());
                    // Finishing removes the splash from the back stack, so back from Main does not
                    // return here.
                    finish();
                }
                else
                {
                    Intent intent=new Intent(SplashScreen.this,Login.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.flipin, R.anim.flipout);
                    finish();
                }

            } catch (InterruptedException e) {

                e.printStackTrace();
            }

        }
    };
}
