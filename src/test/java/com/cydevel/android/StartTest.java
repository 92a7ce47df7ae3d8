/*
 * Checks where the splash screen sends the app: to Login when nothing is stored, and to Main when
 * a Login row exists. In the second case the row's user fields must be loaded into CommonFunction,
 * and neither the email nor the salary band may be written to the log.
 */
package com.cydevel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends Host {

    @Test
    public void freshStartOpensLogin() throws Exception {
        SplashScreen splash = open(SplashScreen.class);
        assertEquals(Login.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void storedLoginOpensMainWithTheUserLoaded() throws Exception {
        DataBaseHelper dbh = new DataBaseHelper(RuntimeEnvironment.getApplication());
        // The table must exist before the insert, and each value goes through the helper's encode
        // first.
        dbh.CreateTable(1);
        String[] row = {"900101105123", "1", "rahsia123", "Ahmad Faizal", "1", "ahmad@contoh.example", "0123456789",
                "2026-01-15", "RM3001 - RM5000", "active", "jwt-1", "custom"};
        for (int i = 0; i < row.length; i++) {
            row[i] = dbh.encode(row[i]);
        }
        // The twelve placeholders take the array's values in the column order listed.
        dbh.db.execSQL("insert into Login (icno,userid,password,displayname,gender,email,mobile,created,salary,status,jwt,logintype)"
                + " values (?,?,?,?,?,?,?,?,?,?,?,?)", row);

        SplashScreen splash = open(SplashScreen.class);
        assertEquals(Main.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals("Ahmad Faizal", CommonFunction.displayname);
        assertEquals("RM3001 - RM5000", CommonFunction.salary);
        assertEquals("custom", CommonFunction.logintype);
        // ShadowLog keeps every line logged during the run, and none may contain the email or the
        // salary band.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("ahmad@contoh.example") || item.msg.contains("RM3001"));
        }
    }
}
