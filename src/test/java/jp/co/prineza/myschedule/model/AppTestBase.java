/*
 * Base for Robolectric screen tests, providing the test application and helpers around it. Helpers
 * launch activities as the app does, click buttons and capture the intent they start, and read
 * text views, web views and the latest alert. Others cut the network, drain the main looper, and
 * run SQL against the app's own database through MySQLiteOpenHelper. Tests insert rows with sql,
 * start from MainActivity, then open screens one intent at a time.
 */
package jp.co.prineza.myschedule.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the screen tests: the app as MainActivity starts it, on rows a test inserts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();

    /** MainActivity from the launcher, with what it opened on first launch set aside. */
    protected MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clearing the queue means the next getNextStartedActivity returns what the test's own
        // click started.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Clicks the view and returns the intent of the activity it started. */
    protected static Intent click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // Null when the click started nothing; getNextStartedActivity also removes the intent from
        // the queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails early if the intent targets a different screen from the one the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen that the button starts. */
    protected static <T extends Activity> T open(Activity from, int buttonId, Class<T> type) {
        return start(type, click(from, buttonId));
    }

    protected static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    protected static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.webview);
    }

    protected static String loadedUrl(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    protected String str(int resId) {
        return app.getString(resId);
    }

    protected void offline() {
        // A null active network makes connectivity checks report offline.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alert shown last, as "title|message". */
    protected static String latestAlert() {
        // Runs pending main-looper work first, so a dialog posted by a click has been shown.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
    }

    protected void sql(String statement, Object... args) {
        // A new helper for each call, closed afterwards, so the write is finished before the
        // screen under test opens its own connection.
        SQLiteDatabase db = new MySQLiteOpenHelper(app).getWritableDatabase();
        db.execSQL(statement, args);
        db.close();
    }

    protected String query(String select, String... args) {
        SQLiteDatabase db = new MySQLiteOpenHelper(app).getReadableDatabase();
        try (Cursor c = db.rawQuery(select, args)) {
            // The first column of the first row, or null when there are no rows.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }
}
