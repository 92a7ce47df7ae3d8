/*
 * Checks the project screens: a project's details with its map, gallery, links and related list;
 * the search leading to SearchResult; the list adapters' hiding of rows; and ImageLoader. The
 * details helpers click a home-list row, open the screen Main starts and wait until its related
 * list has an adapter. RecyclerView rows are judged by height: shownRows lists the indices of rows
 * taller than 0, and tap sends a press and release into one row. Some tests edit
 * CommonFunction.jarr_projects after Main has loaded it, to see how the screens treat a project
 * with no images or a missing field.
 */
package com.cydevel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.cydevel.android.imageloader.ImageLoader;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProjectTest extends Host {

    /** Opens the project at a row of the home list, and waits for its related list. */
    static MainDetails details(int row) throws Exception {
        return details(loadedMain(), row);
    }

    static MainDetails details(Main main, int row) throws Exception {
        // The row's own view is passed, with both position and id set to row, as a click on that
        // row would pass them.
        main.listView.performItemClick(main.listView.getChildAt(row), row, row);
        MainDetails details = open(nextStarted(main));
        waitUntil(() -> details.recyclerView.getAdapter() != null);
        return details;
    }

    static void tap(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // The touch lands 10 pixels in from the row's left edge at half its height. For a row with
        // top 120 and height 80 it falls at y 160, inside that row.
        float x = row.getLeft() + 10, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A press and a release at the same point, 50 ms apart, make a single tap rather than a
        // drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The rows of a project list that take space on screen. */
    static String shownRows(RecyclerView list) {
        // Indices are appended as digits, so rows with heights 80, 0 and 80 give "02". The string
        // reads one digit per row only while there are ten or fewer children.
        String shown = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            shown += list.getChildAt(i).getHeight() > 0 ? i : "";
        }
        return shown;
    }

    /** The height that a list row takes, 0 for a hidden one. */
    static int height(View row) {
        // A spec of 0 is UNSPECIFIED with size 0, so the row measures to the height its content
        // asks for, with no parent layout needed.
        row.measure(0, 0);
        return row.getMeasuredHeight();
    }

    @Test
    public void detailsShowTheProject() throws Exception {
        MainDetails details = details(0);
        View root = details.getWindow().getDecorView();
        assertEquals("Residensi Aspirasi Kajang", text(root, R.id.maindetails_tvtitle));
        assertEquals("Aspirasi", text(root, R.id.maindetails_tvsubsidiary));
        assertEquals("3\nBilik", text(root, R.id.maindetails_tvbeds));
        assertEquals("Kolam renang", text(root, R.id.maindetails_tvfacilities3));
        // A facility slot beyond those that the project fills stays GONE rather than showing
        // empty.
        assertEquals(View.GONE, details.findViewById(R.id.maindetails_tvfacilities4).getVisibility());
        assertEquals(2, details.gallery.getAdapter().getCount());
        // Widths tell the images apart: the officer image ends up 24 pixels wide once downloaded,
        // and gallery entry 1 shows a 48-pixel image.
        waitUntil(() -> shownWidth(details.ivofficerimage) == 24);
        details.gallery.performItemClick(null, 1, 1);
        waitUntil(() -> shownWidth(details.ivgalleryimage) == 48);

        // getMap hands back the same GoogleMap that getMapAsync gave the screen, which records
        // every marker added and where the camera was sent.
        GoogleMap map = details.mapFragment.getMap();
        MarkerOptions marker = map.markers.get(0);
        assertEquals(2.9935, marker.position.latitude, 1e-9);
        assertEquals(101.7870, marker.position.longitude, 1e-9);
        assertEquals("Residensi Aspirasi Kajang", marker.title);
        // Only newLatLng updates set cameraTarget; zoom updates leave it alone. So equality here
        // means the camera was sent to the marker's position.
        assertEquals(marker.position, map.cameraTarget);

        // Opening the facilities section leaves the description closed until its own title is
        // clicked.
        click(details, R.id.maindetails_tvfacilitiestitle);
        assertEquals(View.VISIBLE, details.findViewById(R.id.maindetails_llfacilities).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.maindetails_lldescription).getVisibility());
        click(details, R.id.maindetails_tvdescriptiontitle);
        assertEquals(View.VISIBLE, details.findViewById(R.id.maindetails_lldescription).getVisibility());

        click(details, R.id.maindetails_tvlink);
        Intent link = nextStarted(details);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("http://perumahan.example/projek/kajang"), link.getData());
        click(details, R.id.maindetails_tvcontactinfo);
        Intent call = nextStarted(details);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:0387654321"), call.getData());

        // Menu, back, then menu again must end with the menu shown.
        click(details, R.id.llmenu);
        details.onBackPressed();
        click(details, R.id.llmenu);
        assertEquals(View.VISIBLE, details.findViewById(R.id.menulayout).getVisibility());

        // In project 0's related list, rows 0 and 2 take space and row 1 is hidden.
        assertEquals("02", shownRows(details.recyclerView));
        tap(details.recyclerView, 2);
        Intent related = nextStarted(details);
        assertEquals("2", related.getStringExtra("ivalue"));
        MainDetails second = open(related);
        waitUntil(() -> second.recyclerView.getAdapter() != null);
        // After the second details screen closes, the first must still link to its own project, so
        // nothing the second screen set carries over.
        second.onBackPressed();
        click(details, R.id.maindetails_tvlink);
        assertEquals(Uri.parse("http://perumahan.example/projek/kajang"), nextStarted(details).getData());
    }

    @Test
    public void projectsWithoutImagesOrWithAFieldMissingKeepTheirRows() throws Exception {
        Main main = loadedMain();
        // Main has already loaded, so screens opened afterwards see these edits to the shared
        // array.
        CommonFunction.jarr_projects.getJSONObject(0).put("images", new JSONArray());
        CommonFunction.jarr_projects.getJSONObject(1).remove("bath_count");
        MainDetails details = details(main, 2);
        // Rows 0 and 1, the two edited projects, must still take space.
        assertEquals("01", shownRows(details.recyclerView));
        tap(details.recyclerView, 1);
        assertEquals("2", nextStarted(details).getStringExtra("ivalue"));

        // SearchResult is opened directly with the state and subsidiary extras that the details
        // search sends.
        SearchResult result = open(new Intent(main, SearchResult.class).putExtra("state", "Selangor").putExtra("subsidiary", "Aspirasi"));
        waitUntil(() -> result.recyclerView.getAdapter() != null);
        assertEquals("01", shownRows(result.recyclerView));
        tap(result.recyclerView, 1);
        assertEquals("2", nextStarted(result).getStringExtra("ivalue"));

        // Project 0, now with an empty images array, must still open and show its title.
        MainDetails imageless = details(main, 0);
        assertEquals("Residensi Aspirasi Kajang", text(imageless.getWindow().getDecorView(), R.id.maindetails_tvtitle));
    }

    @Test
    public void listAdaptersShowMatchingRows() throws Exception {
        Main main = loadedMain();
        ListView list = main.listView;
        CommonFunction.jarr_projects.getJSONObject(0).put("images", new JSONArray());
        // Both pickers left at their placeholders match every project.
        BaseAdapter search = new Main_CustomAdapter_Search(main, "Pilih Negara", "Pilih Subsidiary");
        BaseAdapter details = new Main_CustomAdapter_Details(main, "Pilih Negara", "Pilih Subsidiary", "13", "true");
        BaseAdapter[] adapters = {main.adapter, search, details};
        // A hidden row of each: highlighted, of another state, the passed project.
        View[] hidden = {main.adapter.getView(2, null, list),
                new Main_CustomAdapter_Search(main, "Johor", "Idaman").getView(3, null, list), details.getView(2, null, list)};
        // For each adapter, the hidden row measures 0 and row 0 measures taller. Row 3, built by
        // reusing the hidden view, must be tall again, so a recycled view has its hiding undone.
        for (int i = 0; i < adapters.length; i++) {
            assertEquals(0, height(hidden[i]));
            assertTrue(height(adapters[i].getView(0, null, list)) > 0);
            assertTrue(height(adapters[i].getView(3, hidden[i], list)) > 0);
        }
    }

    @Test
    public void searchListsTheMatches() throws Exception {
        MainDetails details = details(0);
        // The state picker starts at the project's own state.
        assertEquals("Selangor", text(details.getWindow().getDecorView(), R.id.maindetails_spinnerstate));
        click(details, R.id.maindetails_spinnersubsidiary);
        // Entry 1 of the subsidiary picker is Idaman, as the search extras below confirm.
        pick(1);
        click(details, R.id.maindetails_llsearch);
        Intent search = nextStarted(details);
        assertEquals("Selangor", search.getStringExtra("state"));
        assertEquals("Idaman", search.getStringExtra("subsidiary"));

        SearchResult result = open(search);
        waitUntil(() -> result.recyclerView.getAdapter() != null);
        // Only row 3 matches both Selangor and Idaman.
        assertEquals("3", shownRows(result.recyclerView));
        assertEquals("Idaman Shah Alam", text(result.recyclerView.getChildAt(3), R.id.tvtitle));
        tap(result.recyclerView, 3);
        assertEquals("3", nextStarted(result).getStringExtra("ivalue"));
    }

    @Test
    public void searchWithoutMatchSaysSo() throws Exception {
        MainDetails details = details(0);
        click(details, R.id.maindetails_spinnerstate);
        pick(1);
        // Entry 1 of the state picker is Negeri Sembilan, and the search for it finds no project.
        assertEquals("Negeri Sembilan", text(details.getWindow().getDecorView(), R.id.maindetails_spinnerstate));
        click(details, R.id.maindetails_llsearch);
        SearchResult result = open(nextStarted(details));
        waitForDialog("Tiada rekod yang dijumpai");
        pressDialogOk();
        // Pressing OK on the no-records dialog finishes the result screen.
        assertTrue(result.isFinishing());
    }

    static int shownWidth(ImageView view) {
        // The cast holds only for bitmap drawables; the width alone tells this test's images
        // apart.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void imageLoaderShowsTheLatestImageAskedFor() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
        String officer = server.base() + "assets/images/officer.png";
        loader.DisplayImage(officer, view);
        // A 16-pixel image shows at once while officer.png downloads, and the 24-pixel download
        // then replaces it.
        assertEquals(16, shownWidth(view));
        waitUntil(() -> shownWidth(view) == 24);

        // Asked for another image, then the first again: the late download must not replace it.
        String project = server.base() + "assets/images/project.png";
        ImageView other = new ImageView(RuntimeEnvironment.getApplication());
        loader.DisplayImage(project, view);
        loader.DisplayImage(officer, view);
        loader.DisplayImage(project, other);
        // Asked for the officer image again, the view shows it at once, without waiting.
        assertEquals(24, shownWidth(view));
        // When other shows the 40-pixel project image, that download has finished. The sleep and
        // idle give any late result for view time to arrive before the last check.
        waitUntil(() -> shownWidth(other) == 40);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(24, shownWidth(view));
    }
}
