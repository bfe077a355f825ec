/*
 * Static helpers that act on a Session's screens under Robolectric. They cover clicks that must be
 * handled, lookups in menu and browse lists whose items are maps keyed by "Title", "Value" and
 * "Name", and dialog helpers working on ShadowDialog's latest dialog. Actions idle through Host
 * afterwards so the app can react before the next step.
 */
package com.galvato.android.drcontrol;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What a user does on the screens: taps, menu pages, browse rows and dialogs. */
final class Ui {
    private Ui() {
    }

    static void click(View v) {
        assertTrue(v.performClick());
        // Every click idles for 50, so callers need no wait of their own.
        Host.idleFor(50);
    }

    static boolean showing(Class<? extends Dialog> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs stay in the shown list after they close, hence the isShowing check. A
            // subclass of the type also counts.
            if (type.isInstance(d) && d.isShowing()) {
                return true;
            }
        }
        return false;
    }


    /** Taps the rows of the open menu page whose titles are given, one page after the other. */
    static void menu(Session s, String... titles) {
        for (String title : titles) {
            // The title is the assertion message, so a timeout names the row that never appeared.
            // `row` is looked up again after the wait for the tap itself.
            assertTrue(title, Host.idleUntil(() -> row(s, title) >= 0, 3000));
            ListView list = s.main.mFrameTabMenu.findViewById(R.id.listViewMenu);
            shadowOf(list).performItemClick(row(s, title));
            // Idles for 700 before looking for the next title, which is expected on the page this
            // tap opens.
            Host.idleFor(700);
        }
    }

    /** The row of the open menu page with this title, or -1. */
    static int row(Session s, String title) {
        // Also returns -1 while a page transition runs, so `menu` keeps waiting until the page
        // settles.
        if (s.main.mFrameTabMenu == null || s.main.isAnimationTransition()) {
            return -1;
        }
        ListView list = s.main.mFrameTabMenu.findViewById(R.id.listViewMenu);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("Title"))) {
                return i;
            }
        }
        return -1;
    }

    static String rowValue(Session s, String title) {
        ListView list = s.main.mFrameTabMenu.findViewById(R.id.listViewMenu);
        // `row` is not checked for -1 here, so the title must be on the open page; otherwise
        // getItem receives -1.
        return String.valueOf(((java.util.Map<?, ?>) list.getAdapter().getItem(row(s, title))).get("Value"));
    }

    static void chooseInDialog(int index) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        // The index picks one of six list item ids, so it must be 0..5.
        click(d.findViewById(new int[] { R.id.string6list_0, R.id.string6list_1, R.id.string6list_2,
                R.id.string6list_3, R.id.string6list_4, R.id.string6list_5 }[index]));
    }

    static String latestAlert() {
        // An alert dialog must have been shown, or there is no latest one to read.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }


    /** Opens the browse tab and waits for the recorder's list. */
    static ListView openBrowse(Session s) {
        click(s.main.findViewById(R.id.imageButtonBrowse));
        ListView list = s.main.findViewById(R.id.listViewBrowseDR);
        // The list counts as loaded only once it has at least two rows.
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() > 1, 5000));
        return list;
    }

    static String browseName(ListView list, int position) {
        return String.valueOf(((java.util.Map<?, ?>) list.getAdapter().getItem(position)).get("Name"));
    }

    /** Taps the row of this name in the browse list. */
    static void tapRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (browseName(list, i).equals(name)) {
                shadowOf(list).performItemClick(i);
                Host.idleFor(100);
                return;
            }
        }
        // A name missing from the list fails the test here instead of tapping a wrong row.
        throw new AssertionError("no row " + name);
    }

    static void fileMenu(int buttonId) {
        click(ShadowDialog.getLatestDialog().findViewById(buttonId));
    }
}
