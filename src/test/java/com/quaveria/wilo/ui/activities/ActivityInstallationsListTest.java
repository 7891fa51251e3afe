/*
 * Robolectric tests of the installations list screen. Each test seeds the local database through
 * WorkerDatabase and opens the list from the code checker's menu, as a user would. It then lays
 * the window out by hand at 320x800 and reads rows through their data bindings. A row is compared
 * as one "name | date | status" string, and the same read also checks that the three columns do
 * not overlap. The tests expect device-only rows first, then rows that were never stored, newest
 * first; once a full page of 50 stored rows is scrolled to its end, those other rows are appended.
 */
package com.quaveria.wilo.ui.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaveria.wilo.Host;
import com.quaveria.wilo.WithServer;
import com.quaveria.wilo.R;
import com.quaveria.wilo.databinding.WidgetActivityInstallationsListItemBinding;
import com.quaveria.wilo.entities.Installation;
import com.quaveria.wilo.workers.WorkerDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured for real, so a long status wraps
public class ActivityInstallationsListTest extends WithServer {
    @Before
    public void signIn() {
        Host.signIn();
    }

    /**
     * Blocks until the insert finishes, so the row exists before any screen opens. A null remote
     * id is how these tests model an installation that is only on the device.
     */
    private static void store(Long remoteId, String name, Installation.Status status, long date) {
        Installation installation = new Installation();
        installation.setRemoteId(remoteId);
        installation.setName(name);
        installation.setStatus(status);
        installation.setDate(new Date(date));
        WorkerDatabase.INSTANCE.insertInstallation(installation).toBlocking().value();
    }

    /** Opens the list from the code screen's menu item. */
    private static RecyclerView openList(int rows) {
        // The menu click starts the list, and the test reuses the exact intent that click
        // produced, so any extras it carries reach the list.
        shadowOf(Robolectric.setupActivity(ActivityCodeChecker.class)).clickMenuItem(R.id.installations_list);
        Intent intent = Host.nextStartedActivity();
        assertEquals(ActivityInstallationsList.class.getName(), intent.getComponent().getClassName());
        return showing(Robolectric.buildActivity(ActivityInstallationsList.class, intent).setup().get().findViewById(R.id.installations_list), rows);
    }

    /** The list once it holds this many rows, laid out. */
    private static RecyclerView showing(RecyclerView list, int rows) {
        // Layout runs inside the wait because RecyclerView creates child views only while laying
        // out; without it the child count would stay 0. The row count must match exactly, so
        // showing(list, 53) keeps waiting while the list still holds the first 50.
        Host.await(() -> layOut(list).getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }

    /** Lays the screen out at 320x800, as a frame would. */
    private static RecyclerView layOut(RecyclerView list) {
        View root = list.getRootView();
        // EXACTLY specs fix the window at 320x800 whatever the layout params ask for, so wrapping
        // depends only on the text.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 800);
        return list;
    }

    /** The status view of the row at this position, scrolled into view, bound and laid out. */
    private static TextView status(RecyclerView list, int position) {
        // scrollToPosition only requests the scroll. The layout after it performs the scroll, so
        // the view holder lookup below is not null.
        list.scrollToPosition(position);
        View item = layOut(list).findViewHolderForAdapterPosition(position).itemView;
        shadowOf(Looper.getMainLooper()).idle(); // the row's bindings run on the next frame
        // A second layout is needed after the bindings run: a status that changed to two lines
        // only gets its new height here.
        layOut(list);
        return DataBindingUtil.<WidgetActivityInstallationsListItemBinding>getBinding(item).status;
    }

    /** Name, date and status of the row at this position, each in its own column. */
    private static String row(RecyclerView list, int position) {
        // The status view's parent holds the three columns in the order name, date, status.
        ViewGroup columns = (ViewGroup) status(list, position).getParent();
        // Checks i = 1 and 2: the date must start at or after the name's right edge, and the
        // status at or after the date's.
        for (int i = 1; i < 3; i++) {
            assertTrue("column " + i + " of row " + position + " overlaps the one before", columns.getChildAt(i).getLeft() >= columns.getChildAt(i - 1).getRight());
        }
        return ((TextView) columns.getChildAt(0)).getText() + " | " + ((TextView) columns.getChildAt(1)).getText() + " | " + ((TextView) columns.getChildAt(2)).getText();
    }

    @Test
    public void showsStoredRowsThenServerRowsNewestFirstWithStatusTextAndColour() {
        // An unknown code the sync marked: its status takes two lines, the rows below move down.
        store(null, "Drainage pump DP 10-8", Installation.Status.ON_DEVICE_INCORRECT, System.currentTimeMillis());
        // The server has reviewed installation 3: shown as the server has it, the stored copy removed.
        store(3L, "Submersible pump SP 4-12", Installation.Status.ON_SERVER_PHOTOS_UPLOADED, 0);
        // Four rows are expected: the device-only pump, plus three rows that were not stored.
        // These include installation 3, which is asserted with values that differ from its stored
        // date 0 and stored status.
        RecyclerView list = openList(4);

        // The device-only row was stored with the current time, so its expected date is today,
        // formatted dd.MM.yyyy in the default locale.
        assertEquals("Drainage pump DP 10-8 | " + new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date()) + " | incorrect code", row(list, 0));
        assertEquals("Submersible pump SP 4-12 | 20.05.2024 | in progress", row(list, 1));
        assertEquals("Booster pump BP 3-45 | 12.04.2024 | denied", row(list, 2));
        assertEquals("Circulation pump CP 25-40 | 05.03.2024 | approved", row(list, 3));
        // The expected colours are listed in row order 0 to 3, matching the four statuses asserted
        // above.
        int[] colours = {R.color.installation_status_saved, R.color.installation_status_in_progress, R.color.installation_status_denied, R.color.installation_status_approved};
        for (int i = 0; i < 4; i++) {
            assertEquals(ContextCompat.getColor(RuntimeEnvironment.getApplication(), colours[i]), status(list, i).getCurrentTextColor());
        }
        // The 1-pixel gap between the first two laid-out rows is the divider. Because row 0 has a
        // two-line status, this also shows that row 1 was pushed down rather than overlapped.
        assertEquals("divider", 1, list.getChildAt(1).getTop() - list.getChildAt(0).getBottom());
        // After the list has loaded, only the device-only row remains stored. Its remote id is
        // still null, and the copy with remote id 3 is gone.
        List<Installation> stored = WorkerDatabase.INSTANCE.installationsList(0, 50).toBlocking().value();
        assertEquals(1, stored.size());
        assertNull(stored.get(0).getRemoteId());
    }

    @Test
    public void scrollingToTheEndOfAFullStoredPageLoadsServerRows() {
        for (int i = 0; i < 50; i++) {
            // Subtracting i milliseconds makes "Stored 0" the newest. The 50 rows exactly fill a
            // page, so the list first settles at 50.
            store(null, "Stored " + i, Installation.Status.ON_DEVICE, System.currentTimeMillis() - i);
        }
        RecyclerView list = openList(50);
        list.scrollToPosition(49);
        // 53 = 50 stored rows + 3 appended rows. The oldest appended row, dated 05.03.2024, ends
        // up last, at position 52.
        showing(list, 53);
        assertEquals("Circulation pump CP 25-40 | 05.03.2024 | approved", row(list, 52));
    }
}
