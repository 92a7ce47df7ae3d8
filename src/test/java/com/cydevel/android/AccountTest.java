package com.cydevel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Host {

    /**
     * Opens its own DataBaseHelper on the application context and reads every Login row, so a test
     * sees what the screens committed to the database.
     */
    static Cursor loginRows() {
        return new DataBaseHelper(RuntimeEnvironment.getApplication()).db.rawQuery("select * from Login", null);
    }

    static String column(Cursor row, String name) {
        return row.getString(row.getColumnIndex(name));
    }

    @Test
    public void signInStoresTheUserAndOpensMain() throws Exception {
        Intent main = signIn(start(), "ahmad@contoh.example", "rahsia123");
        assertEquals(Main.class.getName(), main.getComponent().getClassName());

        Cursor row = loginRows();
        assertEquals(1, row.getCount());
        row.moveToFirst();
        // The stored row keeps form-encoded text, so "Ahmad Faizal" is stored as "Ahmad+Faizal"
        // and the "@" of the email as "%40", while CommonFunction.displayname holds the decoded
        // name. The password column is left empty, and the jwt matches the one in the preferences.
        assertEquals("Ahmad+Faizal", column(row, "displayname"));
        assertEquals("ahmad%40contoh.example", column(row, "email"));
        assertEquals("", column(row, "password"));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
        assertEquals("1", prefs.getString("userid", null));
        assertEquals(column(row, "jwt"), prefs.getString("jwt", null));
        assertEquals("Ahmad Faizal", CommonFunction.displayname);
    }

    @Test
    public void signInRefusals() throws Exception {
        Login login = start();
        // The checks run in a fixed order: email missing, then password missing, then the server's
        // answer.
        click(login, R.id.btnlogin);
        assertEquals("Sila masukkan emel anda", ShadowToast.getTextOfLatestToast());
        // The leading space is dropped as it is typed, so the field reads the address without it.
        type(login, R.id.etemail, " ahmad@contoh.example");
        assertEquals("ahmad@contoh.example", text(login.getWindow().getDecorView(), R.id.etemail));
        click(login, R.id.btnlogin);
        assertEquals("Sila masukkan kata laluan", ShadowToast.getTextOfLatestToast());

        type(login, R.id.etpassword, "salah");
        click(login, R.id.btnlogin);
        // A wrong password comes back from the server as a dialog, not a toast.
        waitForDialog("Emel atau kata laluan tidak sah");

        type(login, R.id.etemail, "siti@contoh.example");
        type(login, R.id.etpassword, "rahsia456");
        click(login, R.id.btnlogin);
        // The unverified account is refused even with the right password: no screen starts and no
        // Login row is written. The message holds two spaces and must match exactly.
        waitForDialog("Anda perlu mengesahkan emel  anda terlebih dahulu. Sila semak akaun emel anda");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, loginRows().getCount());

        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the check fails before any request is made, so only the toast
        // appears.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(login, R.id.btnlogin);
        assertEquals("Internet connection not available", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits until Register has set array_salary, then types a valid form with the agreement
     * ticked; the spinners are left unpicked for the caller.
     */
    static Register fillRegister(Login login, String email, String icno) throws Exception {
        click(login, R.id.tvregister);
        Register register = open(nextStarted(login));
        waitUntil(() -> register.array_salary != null);
        type(register, R.id.etname, "nurul huda");
        type(register, R.id.eticno, icno);
        type(register, R.id.etemail, email);
        type(register, R.id.etphone, "0171234567");
        type(register, R.id.etpassword, "baru1234");
        type(register, R.id.etconfirmpassword, "baru1234");
        ((CheckBox) register.findViewById(R.id.checkboxagree)).setChecked(true);
        return register;
    }

    @Test
    public void registerCreatesAUserWhoCanSignIn() throws Exception {
        Login login = start();
        Register register = fillRegister(login, "nurul@contoh.example", "950505105432");
        ((CheckBox) register.findViewById(R.id.checkboxagree)).setChecked(false);
        click(register, R.id.spinnerinterestedproject);
        pick(1);
        click(register, R.id.spinnersalary);
        pick(2);
        assertEquals("Nurul Huda", text(register.getWindow().getDecorView(), R.id.etname));
        assertEquals("Idaman", text(register.getWindow().getDecorView(), R.id.spinnerinterestedproject));
        assertEquals("RM5001 dan ke atas", text(register.getWindow().getDecorView(), R.id.spinnersalary));

        View submit = register.findViewById(R.id.btnsubmit);
        assertFalse(submit.isEnabled());
        ((CheckBox) register.findViewById(R.id.checkboxagree)).setChecked(true);
        assertTrue(submit.isEnabled());
        click(register, R.id.btnsubmit);
        waitForDialog("Pendaftaran berjaya. Sila log masuk.");
        pressDialogOk();
        // Pressing OK on the success dialog finishes Register, which returns to the same Login
        // activity the test then signs in on.
        assertTrue(register.isFinishing());

        assertEquals(Main.class.getName(), signIn(login, "nurul@contoh.example", "baru1234").getComponent().getClassName());
        assertEquals("Nurul Huda", CommonFunction.displayname);
        // The salary picked at registration is what sign-in brings back.
        assertEquals("RM5001 dan ke atas", CommonFunction.salary);
    }

    @Test
    public void registerRefusals() throws Exception {
        // "9505051054" has 10 digits, so the first refusal is about the IC length.
        Register register = fillRegister(open(Login.class), "ahmad@contoh.example", "9505051054");
        // Each refusal is fixed in turn to reach the next one, so the order here is the order the
        // form checks in: IC length, project, salary, password match, email format, and last the
        // server's duplicate-email check.
        click(register, R.id.btnsubmit);
        assertEquals("Sila masukkan 12 digit nombor IC", ShadowToast.getTextOfLatestToast());
        type(register, R.id.eticno, "950505105432");
        click(register, R.id.btnsubmit);
        assertEquals("Sila masukkan jenis perumahan yang anda minati", ShadowToast.getTextOfLatestToast());
        click(register, R.id.spinnerinterestedproject);
        pick(0);
        click(register, R.id.btnsubmit);
        assertEquals("Sila masukkan jumlah pendapatan serumah", ShadowToast.getTextOfLatestToast());
        click(register, R.id.spinnersalary);
        pick(0);

        type(register, R.id.etconfirmpassword, "lain1234");
        click(register, R.id.btnsubmit);
        assertEquals("Kata laluan tidak sama", ShadowToast.getTextOfLatestToast());
        type(register, R.id.etconfirmpassword, "baru1234");
        type(register, R.id.etemail, "ahmad@contoh");
        click(register, R.id.btnsubmit);
        assertEquals("Emel tidak lengkap", ShadowToast.getTextOfLatestToast());

        type(register, R.id.etemail, "ahmad@contoh.example");
        click(register, R.id.btnsubmit);
        // All local checks pass now, so the request goes out and the server refuses ahmad's
        // existing address.
        waitForDialog("Emel ini telah didaftarkan");
    }

    @Test
    public void forgotPassword() throws Exception {
        Login login = open(Login.class);
        click(login, R.id.tvforpassword);
        ForgotPassword forgot = open(nextStarted(login));
        // A malformed address is caught locally with a toast; an unknown address reaches the
        // server and comes back as a dialog.
        type(forgot, R.id.etemail, "ahmad@contoh");
        click(forgot, R.id.btnsubmit);
        assertEquals("Emel tidak lengkap", ShadowToast.getTextOfLatestToast());

        type(forgot, R.id.etemail, "tiada@contoh.example");
        click(forgot, R.id.btnsubmit);
        waitForDialog("Emel tidak berdaftar");

        type(forgot, R.id.etemail, "ahmad@contoh.example");
        click(forgot, R.id.btnsubmit);
        waitForDialog("Pautan tetapan semula kata laluan telah dihantar ke emel anda");
        pressDialogOk();
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void myProfileShowsAndUpdatesTheUser() throws Exception {
        signIn(start(), "ahmad@contoh.example", "rahsia123");
        MyProfile profile = open(MyProfile.class);
        // Waits for the name to arrive before reading the other fields.
        waitUntil(() -> text(profile.getWindow().getDecorView(), R.id.tvname).equals("Ahmad Faizal"));
        assertEquals("Lelaki", text(profile.getWindow().getDecorView(), R.id.etgender));
        assertEquals("0123456789", text(profile.getWindow().getDecorView(), R.id.etphone));

        // The edit icon enables the fields and shows the update button.
        click(profile, R.id.ivedit);
        assertTrue(profile.findViewById(R.id.etname).isEnabled());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btnupdate).getVisibility());
        type(profile, R.id.etname, "Ahmad Faizal Ismail");
        type(profile, R.id.etphone, "0133334444");
        click(profile, R.id.rbfemale);
        click(profile, R.id.btnupdate);
        waitForDialog("Profil telah dikemaskini");

        Cursor row = loginRows();
        row.moveToFirst();
        assertEquals("Ahmad+Faizal+Ismail", column(row, "displayname"));
        assertEquals("0133334444", column(row, "mobile"));
        // Choosing rbfemale stores gender code "2", which is shown back as "Perempuan"; the name
        // is stored form-encoded, with "+" for each space.
        assertEquals("2", column(row, "gender"));
        MyProfile again = open(MyProfile.class);
        waitUntil(() -> text(again.getWindow().getDecorView(), R.id.tvname).equals("Ahmad Faizal Ismail"));
        assertEquals("Perempuan", text(again.getWindow().getDecorView(), R.id.etgender));

        // A refused update shows the server's message; an unreachable server says so.
        CommonFunction.jwt = "lapuk";
        click(again, R.id.ivedit);
        click(again, R.id.btnupdate);
        waitForDialog("Token tidak sah");
        server.stop();
        click(again, R.id.btnupdate);
        waitUntil(() -> "Problem in server".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changePasswordSignsOut() throws Exception {
        signIn(start(), "ahmad@contoh.example", "rahsia123");
        ChangePassword change = open(ChangePassword.class);
        type(change, R.id.etoldpassword, "rahsia123");
        type(change, R.id.etnewpassword, "baharu99");
        type(change, R.id.etconfirmpassword, "baharu98");
        // A confirm field that differs from the new password is refused locally, before any
        // request.
        click(change, R.id.btnsubmit);
        assertEquals("Kata laluan tidak sama", ShadowToast.getTextOfLatestToast());

        type(change, R.id.etconfirmpassword, "baharu99");
        click(change, R.id.btnsubmit);
        waitForDialog("Kata laluan telah ditukar. Sila log masuk semula.");
        pressDialogOk();
        Intent login = nextStarted(change);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // The Login table is emptied after the change, and the new password then signs in, so the
        // server kept it.
        assertEquals(0, loginRows().getCount());
        assertEquals(Main.class.getName(), signIn(open(login), "ahmad@contoh.example", "baharu99").getComponent().getClassName());
    }

    @Test
    public void changePasswordRejectedGoesToMain() throws Exception {
        signIn(start(), "ahmad@contoh.example", "rahsia123");
        ChangePassword change = open(ChangePassword.class);
        // The menu key opens the side menu, and back closes it without leaving the screen.
        change.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.VISIBLE, change.findViewById(R.id.menulayout).getVisibility());
        change.onBackPressed();
        assertEquals(View.GONE, change.findViewById(R.id.menulayout).getVisibility());

        type(change, R.id.etoldpassword, "salah");
        type(change, R.id.etnewpassword, "baharu99");
        type(change, R.id.etconfirmpassword, "baharu99");
        click(change, R.id.btnsubmit);
        waitForDialog("Kata laluan sedia ada tidak betul");
        pressDialogOk();
        // After OK, a wrong old password leads to Main rather than Login, and the stored login
        // stays.
        assertEquals(Main.class.getName(), nextStarted(change).getComponent().getClassName());
        assertEquals(1, loginRows().getCount());
    }

    @Test
    public void rulesTheFormsRestOn() {
        CommonFunction cf = new CommonFunction(RuntimeEnvironment.getApplication());
        // By these cases, a domain without a dot, a space in place of "@" and an empty part before
        // "@" are refused, while dots before "@" and hyphens in the domain pass.
        assertTrue(cf.eMailValidation("ahmad.faizal@contoh.example"));
        assertTrue(cf.eMailValidation("ahmad@contoh-mel.example"));
        assertFalse(cf.eMailValidation("ahmad@contoh"));
        assertFalse(cf.eMailValidation("ahmad contoh.example"));
        assertFalse(cf.eMailValidation("@contoh.example"));

        DataBaseHelper dbh = new DataBaseHelper(RuntimeEnvironment.getApplication());
        String value = "Ali bin Abu & 'Siti' 100% +6012/34";
        // encode and decode round-trip characters such as "&", "'", "%", "+" and "/"; a space
        // encodes as "+" and null as the empty string.
        assertEquals(value, dbh.decode(dbh.encode(value)));
        assertEquals("a+b", dbh.encode("a b"));
        assertEquals("", dbh.encode(null));
    }
}
