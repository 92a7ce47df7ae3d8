package com.cydevel.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apistub.ApiServer;

/**
 * The host's part for the tests and the start: the API stand-in running, every AppConfig address
 * and the JVM's http proxy pointed at it, a device id, and waiting for the app's background work to show.
 */
public abstract class Host {
    ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(0);
        // The banners' literal hosts reach the stand-in through it as an http proxy; 127.0.0.1 stays direct.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(URI.create(server.base()).getPort()));
        for (Field field : AppConfig.class.getFields()) {
            field.set(null, ((String) field.get(null)).replaceFirst("^https?://[^/]+/", server.base()));
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, with short sleeps for the app's threads, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one, and returns that intent. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the success or fail dialog on screen, or null. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.tvmessage);
        return message == null ? null : message.getText().toString();
    }

    static void waitForDialog(String message) throws InterruptedException {
        waitUntil(() -> message.equals(dialogMessage()));
    }

    static void pressDialogOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.okbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an entry of the picker dialog on screen. */
    static void pick(int position) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.spinnerlist);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clears the field and types the text into it a key at a time. */
    static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        field.setText("");
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the home screen and waits for its lists. */
    static Main loadedMain() throws InterruptedException {
        Main main = open(Main.class);
        waitUntil(() -> main.listView.getAdapter() != null);
        return main;
    }

    /** Starts the app with nothing stored: the splash, then the Login screen it opens. */
    static Login start() throws Exception {
        return open(nextStarted(open(SplashScreen.class)));
    }

    /** Signs in on the Login screen and waits for the screen it opens. */
    static Intent signIn(Login login, String email, String password) throws Exception {
        type(login, R.id.etemail, email);
        type(login, R.id.etpassword, password);
        click(login, R.id.btnlogin);
        return nextStarted(login);
    }
}
