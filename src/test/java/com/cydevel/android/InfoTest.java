/*
 * Checks the screens opened from the home screen's menu: About Us, Contact Us, FAQ, News and a
 * subsidiary page. Each test loads Main through loadedMain, clicks a menu entry and opens the
 * intent Main started, against the ApiServer that Host starts before each test and points every
 * AppConfig address at. Expandable sections are checked with assertToggles, which opens a section
 * from its header and closes it from its arrow. List screens go through assertRow, which also
 * waits for the banner download.
 */
package com.cydevel.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoTest extends Host {

    /** Opens a screen from the home screen's menu, after Main has loaded the lists. */
    static <T extends Activity> T viaMenu(int entry) throws Exception {
        Main main = loadedMain();
        click(main, entry);
        // nextStarted polls the main looper for up to 15 seconds until Main has started a screen.
        return open(nextStarted(main));
    }

    /** Opens and closes a section from its header, then from its arrow, which turns each time. */
    static void assertToggles(View root, int header, int arrow, int body) {
        // The arrow is looked up once because both steps read its rotation: the header click must
        // turn it to 180 degrees and the arrow's own click back to 0, so both handlers act on the
        // same section.
        View button = root.findViewById(arrow);
        root.findViewById(header).performClick();
        // A second on the main looper's clock lets work the click posted with a delay run before
        // visibility and rotation are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, root.findViewById(body).getVisibility());
        assertEquals(180f, button.getRotation(), 0.01f);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, root.findViewById(body).getVisibility());
        assertEquals(0f, button.getRotation(), 0.01f);
    }

    /** A list screen opened from the menu: its banner, two rows, and the given row's texts, opening and closing. */
    static void assertRow(int entry, int banner, int list, int index, String title, String description) throws Exception {
        Activity screen = viaMenu(entry);
        ImageView image = (ImageView) screen.findViewById(banner);
        // The banner loads off the main thread, so the check polls until the image has a drawable.
        waitUntil(() -> image.getDrawable() != null);
        LinearLayout rows = (LinearLayout) screen.findViewById(list);
        // Exactly two rows are expected, so index must be 0 or 1.
        assertEquals(2, rows.getChildCount());
        View row = rows.getChildAt(index);
        assertEquals(title, text(row, R.id.tvtitle));
        assertEquals(description, text(row, R.id.tvdescription));
        // Every row holds a header, arrow and body with the same ids, so the row, not the screen,
        // is the root for the lookups.
        assertToggles(row, R.id.ll, R.id.llbtn, R.id.expandableLayout);
    }

    @Test
    public void aboutUs() throws Exception {
        AboutUs about = viaMenu(R.id.menu_aboutus);
        ImageView banner = (ImageView) about.findViewById(R.id.aboutus_ivimage);
        waitUntil(() -> banner.getDrawable() != null);
        assertEquals(11f, about.ab_tv.getTextSize(), 0.01f);
        View root = about.getWindow().getDecorView();
        // Each section must start closed, since assertToggles expects the header click to make its
        // body VISIBLE.
        assertToggles(root, R.id.aboutus_ll0, R.id.aboutus_llbtn0, R.id.aboutus_expandableLayout0);
        assertToggles(root, R.id.aboutus_ll, R.id.aboutus_llbtn, R.id.aboutus_expandableLayout);
        assertToggles(root, R.id.aboutus_ll1, R.id.aboutus_llbtn1, R.id.aboutus_expandableLayout1);
    }

    @Test
    public void contactUsShowsEachBranch() throws Exception {
        assertRow(R.id.menu_contactus, R.id.contactus_ivimage, R.id.contactus_lldynamic, 1, "Johor",
                "Jalan Tun Razak, 80000 Johor Bahru,Johor\n0722345678\njohor@contoh.example");
    }

    @Test
    public void faqShowsEachQuestion() throws Exception {
        assertRow(R.id.menu_faq, R.id.faq_ivimage, R.id.faq_lldynamic, 0, "Siapa yang layak memohon?", "Warganegara berumur 18 tahun ke atas.");
    }

    @Test
    public void newsShowsEachItem() throws Exception {
        assertRow(R.id.menu_news, R.id.news_ivimage, R.id.news_lldynamic, 1, "Karnival pemilikan rumah",
                "Kunjungi karnival kami di Shah Alam hujung minggu ini.");
    }

    @Test
    public void subsidiaryShowsTheOneNamed() throws Exception {
        Subsidiary idaman = viaMenu(R.id.menu_idaman);
        View root = idaman.getWindow().getDecorView();
        assertEquals("Idaman", text(root, R.id.actiobarTitle));
        assertEquals("Rumah idaman dengan reka bentuk moden.", text(root, R.id.subsidiary_tvtext));
        assertEquals("http://perumahan.example/idaman", text(root, R.id.subsidiary_tvlink));
        waitUntil(() -> idaman.ivimage.getDrawable() != null);

        // Opened directly with a title that matches no subsidiary, the screen must leave both its
        // text and its action bar title empty.
        Subsidiary unknown = open(new Intent(idaman, Subsidiary.class).putExtra("title", "Lain"));
        assertEquals("", text(unknown.getWindow().getDecorView(), R.id.subsidiary_tvtext));
        assertEquals("", text(unknown.getWindow().getDecorView(), R.id.actiobarTitle));
    }
}
