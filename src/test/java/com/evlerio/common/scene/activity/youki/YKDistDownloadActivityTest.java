/*
 * Exercises the download list and the download rows' buttons against the app's download table and
 * a local server. download() opens a game, taps its nav action and waits until the table holds
 * that dist in state 22. The tests then remove table rows and queue the downloads again while
 * holding YKServer.class, so that a download can be caught and paused before any reply arrives.
 * row() redraws a list row from the adapter each time, so assertions see the current data. The
 * last test calls the adapter directly with a recording handler to check what a recycled row view
 * sends.
 */
package com.evlerio.common.scene.activity.youki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerio.AppTestCase;
import com.evlerio.common.R;
import com.evlerio.common.data.bean.youki.YKDistDownloadBean;
import com.evlerio.common.data.db.youki.YKDistDownloadTable;
import com.evlerio.common.scene.adapter.youki.YKDistDownloadAdapter;
import com.evlerio.youki.app.scene.activity.YKHomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.YKServer;

/** The download list, opened from Home's download button. */
public class YKDistDownloadActivityTest extends AppTestCase {

    /**
     * Set at the start of each test. download() and the assertions read dist states from it.
     */
    private YKDistDownloadTable table;
    /**
     * Set by openList(); row(), text() and actionImage() read it, so they only work after the list
     * is opened.
     */
    private ListView list;

    private View download(String gid, int did) {
        YKGameActivity game = Robolectric.buildActivity(YKGameActivity.class,
                new Intent(app, YKGameActivity.class).putExtra("gid", gid)).setup().get();
        View action = game.findViewById(R.id.txt_nav_action);
        // The action only becomes visible after the game reply is bound, so clicking earlier would
        // do nothing.
        idleUntil(() -> action.getVisibility() == View.VISIBLE);
        action.performClick();
        idleUntil(() -> table.getDistByDid(did) != null && table.getDistByDid(did).getState() == 22);
        return action;
    }

    /** The row as the list draws it now. */
    private View row(int position) {
        // Passing null as the convert view inflates a new row from the adapter's current data
        // instead of reading a child view that may not have been redrawn.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private int actionImage(int position) {
        // Compares the drawable's source resource id, because drawables themselves cannot be
        // compared directly.
        return shadowOf(((ImageView) row(position).findViewById(R.id.img_yk_dist_action)).getDrawable()).getCreatedFromResId();
    }

    private YKDistDownloadActivity openList(YKHomeActivity home) {
        // Home's nav action starts the list screen. That intent is taken from Home's shadow to
        // build the screen.
        home.findViewById(com.evlerio.youki.app.R.id.txt_nav_action).performClick();
        YKDistDownloadActivity downloads = Robolectric.buildActivity(YKDistDownloadActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        list = (ListView) downloads.findViewById(R.id.listview);
        return downloads;
    }

    @Test
    public void finishedDownloadsReachTheOpenListAndHomesBubble() {
        table = YKDistDownloadTable.getInstance(app);
        View first = download("1001", 100001), second = download("1002", 100002);
        table.removeDownload(table.getDistByDid(100001));
        table.removeDownload(table.getDistByDid(100002));
        // Drains every activity already started on the application, such as installers from the
        // first downloads, so later checks only see new starts.
        while (shadowOf(app).getNextStartedActivity() != null)
            ;
        YKHomeActivity home = startHome();
        ViewGroup navbar = (ViewGroup) home.findViewById(com.evlerio.youki.app.R.id.layout_navi_bar_main);
        // The bubble is the nav bar's last child. It starts out invisible because no download has
        // finished since the removals.
        View bubble = navbar.getChildAt(navbar.getChildCount() - 1);
        assertEquals(View.INVISIBLE, bubble.getVisibility());
        int paused;
        // Both queued again while the server answers nothing: the first stays running, the second waits.
        synchronized (YKServer.class) {
            first.performClick();
            second.performClick();
            // State 11 is checked right after the second tap, before the list opens.
            assertEquals(11, table.getDistByDid(100002).getState());
            YKDistDownloadActivity downloads = openList(home);
            // The list order is not fixed, so paused becomes the index of the row named 星际远征, the
            // dist 100001 row, and 1 - paused is the other row.
            paused = "星际远征".equals(text(0, R.id.txt_yk_dist_name)) ? 0 : 1;
            // The tap is repeated on every poll, and the main looper is idled so each click's
            // message is handled, until the first download reports state 23.
            idleUntil(() -> { // the download thread is connecting
                row(paused).findViewById(R.id.img_yk_dist_status).performClick();
                shadowOf(downloads.getMainLooper()).idle();
                return table.getDistByDid(100001).getState() == 23;
            });
        }
        // Pausing the first started the second; it completes while the list and Home are open.
        idleUntil(() -> actionImage(1 - paused) == R.drawable.bi_list_install);
        assertEquals(22, table.getDistByDid(100002).getState());
        assertEquals(View.VISIBLE, bubble.getVisibility());

        // Tapping the paused row's status again starts that download, which then reaches state 22
        // as well.
        row(paused).findViewById(R.id.img_yk_dist_status).performClick();
        idleUntil(() -> actionImage(paused) == R.drawable.bi_list_install);
        assertEquals(22, table.getDistByDid(100001).getState());
    }

    @Test
    public void rowButtonsActOnTheirDownload() {
        table = YKDistDownloadTable.getInstance(app);
        YKHomeActivity home = startHome();
        download("1001", 100001);
        View action = download("1002", 100002);
        table.removeDownload(table.getDistByDid(100002));
        while (shadowOf(app).getNextStartedActivity() != null)
            ;

        YKDistDownloadActivity downloads;
        // The server answers nothing while the test holds it, so the started download stays running.
        synchronized (YKServer.class) {
            action.performClick();
            downloads = openList(home);
            // Both dists are listed: 100001, finished and kept, and 100002, queued again after its
            // row was removed.
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("星际远征", text(0, R.id.txt_yk_dist_name));
            assertEquals("100%", text(0, R.id.txt_yk_dist_percent));
            assertEquals("糖果消消乐", text(1, R.id.txt_yk_dist_name));
            idleUntil(() -> { // the download thread is connecting
                row(1).findViewById(R.id.img_yk_dist_status).performClick();
                shadowOf(downloads.getMainLooper()).idle();
                return table.getDistByDid(100002).getState() == 23;
            });
        }
        // The size text shows KB once the connection has replied, and the percentage is still 0 at
        // that point.
        idleUntil(() -> text(1, R.id.txt_yk_dist_size).endsWith("KB"));
        assertEquals("0%", text(1, R.id.txt_yk_dist_percent));

        row(1).findViewById(R.id.img_yk_dist_status).performClick();
        idleUntil(() -> table.getDistByDid(100002).getState() == 22);
        // Resume (103) reaches the download, not the QR screen: only the installer was started.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; )
            assertNull(next.getComponent());
        idleUntil(() -> text(1, R.id.txt_yk_dist_percent).equals("100%"));
        // The size text is split at the slash. The part before it must equal the part after, for
        // example "120KB/120KB", once the download reaches 100%.
        assertEquals(text(1, R.id.txt_yk_dist_size).replaceAll("/.*", ""), text(1, R.id.txt_yk_dist_size).replaceAll(".*/", ""));

        row(0).findViewById(R.id.img_yk_dist_action).performClick();
        Intent[] install = new Intent[1];
        // A single-element array lets the lambda keep the intent it polls for.
        idleUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The path is read before removal because the file is checked after the row is gone.
        String path = table.getDistByDid(100001).getPath();
        row(0).findViewById(R.id.img_yk_dist_status).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 1);
        // The table keeps the dist in state 42 after the list drops it, and the downloaded file is
        // deleted.
        assertEquals(42, table.getDistByDid(100001).getState());
        assertFalse(new File(path).exists());
    }

    @Test
    public void aWaitingRowDrawnInAPausedRowsViewPostsNothingForThePausedDownload() {
        List<Integer> sent = new ArrayList<Integer>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The handler only records each message's what value, so the test sees exactly what the
        // rows post.
        YKDistDownloadAdapter adapter = new YKDistDownloadAdapter(activity, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(msg.what);
            }
        });
        YKDistDownloadBean paused = new YKDistDownloadBean(), waiting = new YKDistDownloadBean();
        paused.setDid(100001);
        paused.setDownloadid("1");
        paused.setState(23);
        waiting.setDid(100002);
        waiting.setState(11);
        adapter.reload(Arrays.asList(paused, waiting));
        // The paused row is drawn first. Its view is then reused for the waiting row.
        View row = adapter.getView(0, null, null);
        row.findViewById(R.id.img_yk_dist_status).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[" + YKDistDownloadAdapter.OP_RESUME + "]", sent.toString());
        // Passing the earlier view as the convert view makes the adapter rebind it for the waiting
        // row. The count stays at one, so the click does not act on the paused download.
        adapter.getView(1, row, null).findViewById(R.id.img_yk_dist_status).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
    }
}
