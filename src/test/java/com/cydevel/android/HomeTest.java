/*
 * Robolectric tests of the home screen. They cover the project list and the other lists Main loads
 * into CommonFunction, a row opening MainDetails, the server-error toast, and the side menu
 * opening every screen and signing out.
 */
package com.cydevel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends Host {

    @Test
    public void homeListsTheProjectsAndOpensOne() throws Exception {
        Main main = loadedMain();
        ListView list = main.listView;
        // Four project rows are in the list; the other four lists only go into CommonFunction.
        assertEquals(4, list.getCount());
        assertEquals("Residensi Aspirasi Kajang", text(list.getChildAt(0), R.id.tvtitle));
        assertEquals("Negeri Sembilan", text(list.getChildAt(1), R.id.tvstate));
        // Row 2 is in the list but has zero height: a hidden row still counts toward getCount, so
        // positions match the data.
        assertEquals(0, list.getChildAt(2).getHeight());
        assertTrue(list.getChildAt(3).getHeight() > 0);
        assertEquals(2, CommonFunction.jarr_branches.length());
        assertEquals("Idaman", CommonFunction.jarr_subsidiaries.getJSONObject(1).getString("name"));
        assertEquals(2, CommonFunction.jarr_faq.length());
        assertEquals(2, CommonFunction.jarr_news.length());

        list.performItemClick(list.getChildAt(3), 3, 3);
        Intent details = nextStarted(main);
        assertEquals(MainDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("3", details.getStringExtra("ivalue"));

        // With the server stopped, a fresh Main's fetch fails and shows the toast instead of a
        // list.
        server.stop();
        open(Main.class);
        waitUntil(() -> "Problem in server".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void menuTogglesAndOpensEveryScreen() throws Exception {
        Main main = open(signIn(start(), "ahmad@contoh.example", "rahsia123"));
        // Waits for the adapter, which Main sets only after all five lists have parsed.
        waitUntil(() -> main.listView.getAdapter() != null);
        View menu = main.findViewById(R.id.menulayout);
        assertEquals(View.GONE, menu.getVisibility());
        click(main, R.id.llmenu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        main.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        // Back closes the menu instead of leaving Main.
        assertFalse(main.isFinishing());

        int[] entries = {R.id.menu_home, R.id.menu_myprofile, R.id.menu_changepassword, R.id.menu_aboutus,
                R.id.menu_contactus, R.id.menu_faq, R.id.menu_news, R.id.menu_aspirasi, R.id.menu_idaman};
        Class<?>[] screens = {Main.class, MyProfile.class, ChangePassword.class, AboutUs.class, ContactUs.class,
                FAQ.class, News.class, Subsidiary.class, Subsidiary.class};
        // Only the two subsidiary entries carry a "title" extra; the others have none, so
        // getStringExtra gives null.
        String[] titles = {null, null, null, null, null, null, null, "Aspirasi", "Idaman"};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            Intent intent = nextStarted(main);
            assertEquals(titles[i], intent.getStringExtra("title"));
            Activity screen = open(intent);
            assertEquals(screens[i], screen.getClass());
            View screenMenu = screen.findViewById(R.id.menulayout);
            // Opening and then closing with back leaves each screen's menu hidden and its next tap
            // set to open, before the tap-open, tap-close check.
            click(screen, R.id.llmenu);
            screen.onBackPressed();
            assertEquals(screens[i].getName(), View.GONE, screenMenu.getVisibility());
            click(screen, R.id.llmenu);
            assertEquals(screens[i].getName(), View.VISIBLE, screenMenu.getVisibility());
            click(screen, R.id.llmenu);
            assertEquals(screens[i].getName(), View.GONE, screenMenu.getVisibility());
        }

        click(main, R.id.menu_signout);
        Intent login = nextStarted(main);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals(0, AccountTest.loginRows().getCount());
    }
}
