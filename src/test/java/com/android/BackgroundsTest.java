/*
 * Drives ChangeBackgroundActivity in Robolectric against a local flags server. Before each test,
 * two small PNGs go into a served folder, the server starts and the flags_url preference is
 * pointed at it; after each test the server stops. Helpers switch tabs as a swipe would, find the
 * tab fragments, count grid items and lay a grid out so an item's views exist. The tests cover
 * saved pictures in the offline tab, listing and downloading in the online tab, and the messages
 * for server, download and network failures.
 */
package com.android;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import flagserver.FlagsServer;
import urdu.islamic.keyboard.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundsTest {

    /**
     * The folder the offline tab lists saved pictures from, and where downloads are written, as
     * the tests below check.
     */
    private final File themesFolder = new File(Environment.getExternalStorageDirectory(), ".keyboardThemes");
    private File served;
    private HttpServer server;
    private SharedPreferences prefs;

    @Before
    public void startServer() throws IOException {
        // Marks external storage as mounted before anything is written to it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        served = new File(Environment.getExternalStorageDirectory(), "served");
        served.mkdirs();
        writePng(new File(served, "crescent.png"));
        writePng(new File(served, "mosque.png"));
        // The port the server ends up on is read back from its address for the URL below.
        server = FlagsServer.start(0, served);
        prefs = PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
        // commit, not apply, so the URL is on disk before any screen reads it.
        prefs.edit().putString("flags_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void writePng(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Polls up to 1000 times at 10 ms, about ten seconds, running main-looper tasks each time so
     * background results are delivered; fails if the condition is still false at the end.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Shows a tab, as a swipe does, and gives its grid. */
    private static RecyclerView grid(ChangeBackgroundActivity screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.pager);
        // false skips the scroll animation; idling then runs the page-change callback and any
        // posted work.
        pager.setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Tab 0 is the offline fragment and any other index the online one; the grid is the
        // fragment's root view.
        return (RecyclerView) tab(screen, tab == 0 ? TabFlagsOffLine.class : TabFlagsOnLine.class).getView();
    }

    private static Fragment tab(ChangeBackgroundActivity screen, Class<?> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private static int count(RecyclerView grid) {
        // A grid with no adapter yet counts as empty.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    private static View item(RecyclerView grid, int position, int id) {
        grid.scrollToPosition(position);
        // Forces a 320x400 layout so that a view holder exists at the scrolled-to position.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 400);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void aSavedPictureShowsAfterTheBundledOnesWhenTheTabIsShownAgainAndCanBeApplied() throws Exception {
        ChangeBackgroundActivity screen = Robolectric.buildActivity(ChangeBackgroundActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView offline = grid(screen, 0);
        // Ten bundled backgrounds, with the first marked as applied.
        assertEquals(10, count(offline));
        assertEquals("Applied", ((TextView) item(offline, 0, R.id.applyTextView)).getText().toString());

        themesFolder.mkdirs();
        writePng(new File(themesFolder, "mine.png"));
        // Switching away and back makes the offline tab list its pictures again, so the saved one
        // becomes item 10.
        grid(screen, 1);
        offline = grid(screen, 0);
        assertEquals(11, count(offline));

        item(offline, 10, R.id.applyImageView).performClick();
        // Applying item 10 stores its index, marks another background as in use and sets white key
        // text.
        assertEquals(10, prefs.getInt("keyboard_background", -1));
        assertTrue(prefs.getBoolean("keyboard_theme_other", false));
        assertEquals("#FFFFFF", prefs.getString("key_text_color", null));
        assertEquals("Applied", ((TextView) item(offline, 10, R.id.applyTextView)).getText().toString());
        assertEquals("Apply", ((TextView) item(offline, 0, R.id.applyTextView)).getText().toString());
    }

    @Test
    public void theOnlineTabListsTheServersPicturesAndDownloadsOneIntoTheOfflineTab() throws Exception {
        ChangeBackgroundActivity screen = Robolectric.buildActivity(ChangeBackgroundActivity.class).setup().get();
        final RecyclerView online = grid(screen, 1);
        // The server offers its two PNGs, so the online list has two items once it has loaded.
        waitFor(() -> count(online) == 2);

        item(online, 0, R.id.downloadImage).performClick();
        // The first click only asks for the storage write permission and leaves the list
        // unchanged.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        assertEquals(2, count(online));
        shadowOf(screen.getApplication()).grantPermissions(asked);
        // The grant is delivered to the online tab by hand, as the system would deliver it.
        tab(screen, TabFlagsOnLine.class).onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // A successful download removes the item from the online list and puts the file in the
        // themes folder, so the offline tab shows eleven.
        waitFor(() -> count(online) == 1);
        assertEquals("Image downloded successsfully", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(themesFolder, "crescent.png").isFile());
        assertEquals(11, count(grid(screen, 0)));

        // Showing the tab again loads the server's list afresh, with both pictures.
        final RecyclerView again = grid(screen, 1);
        waitFor(() -> count(again) == 2);
    }

    @Test
    public void theOnlineTabTellsWhenTheServerOrADownloadFailsOrThereIsNoNetwork() throws Exception {
        // Stopped before the screen opens, so the first fetch fails.
        server.stop(0);
        ChangeBackgroundActivity screen = Robolectric.buildActivity(ChangeBackgroundActivity.class).setup().get();
        grid(screen, 1);
        waitFor(() -> "Unable to fetch data from server".equals(ShadowToast.getTextOfLatestToast()));

        server = FlagsServer.start(0, served);
        prefs.edit().putString("flags_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
        screen = Robolectric.buildActivity(ChangeBackgroundActivity.class).setup().get();
        final RecyclerView online = grid(screen, 1);
        waitFor(() -> count(online) == 2);
        // Deleting a served file after the list has loaded makes its download fail, and the list
        // and themes folder stay unchanged.
        assertTrue(new File(served, "crescent.png").delete());
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        item(online, 0, R.id.downloadImage).performClick();
        waitFor(() -> "Unable to download image".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, count(online));
        assertFalse(new File(themesFolder, "crescent.png").exists());

        // With no active network the click is refused at once with a toast, so no wait is needed.
        shadowOf(screen.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        item(online, 1, R.id.downloadImage).performClick();
        assertEquals("No internet, please connect!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count(online));

        // A failed refresh keeps the items already shown.
        server.stop(0);
        grid(screen, 0);
        grid(screen, 1);
        waitFor(() -> "Unable to fetch data from server".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, count(online));
    }
}
