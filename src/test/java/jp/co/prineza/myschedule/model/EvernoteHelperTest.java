/*
 * Exercises EvernoteHelper, covering the shared session, the sign-in flow, and the createNote and
 * sortNotebooks rules. It checks that one session object is shared per app and that sign-in goes
 * through the Evernote SDK's dialog fragment and progress dialog. It also checks that createNote
 * and sortNotebooks follow fixed formatting and ordering rules. The sign-in test swaps the default
 * ProxySelector to record the URIs asked for, and restores the previous selector in finally.
 */
package jp.co.prineza.myschedule.model;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.evernote.client.android.EvernoteSession;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class EvernoteHelperTest extends AppTestBase {

    @Test
    public void sessionIsBuiltOnceAndLoginGoesThroughTheSdk() throws Exception {
        EvernoteSession session = EvernoteHelper.getInstance(app);
        // The second call returns the same object.
        assertSame(session, EvernoteHelper.getInstance(app));
        assertFalse(EvernoteHelper.isLoggedIn(app));
        try {
            // Asking for a note client without a login must throw IllegalStateException.
            EvernoteHelper.getNoteClient(app);
            fail("a note client needs a login");
        } catch (IllegalStateException expected) {
            // as the SDK does
        }

        // The sign-in service is not rebuilt: every connection the SDK tries goes to a closed local port.
        List<URI> asked = Collections.synchronizedList(new ArrayList<>());
        ProxySelector previous = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                asked.add(uri);
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            EvernoteHelper.authenticate(activity);
            FragmentManager fm = activity.getSupportFragmentManager();
            // Runs the pending fragment transaction so that the SDK's dialog fragment and its
            // progress dialog exist.
            fm.executePendingTransactions();
            ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertEquals("Loading…", shadowOf(dialog).getMessage().toString());
            // Polls up to 500 times, 20 ms apart (about 10 s), until a connection has been
            // attempted and the SDK's dialog fragment is gone. Each round drains the main looper
            // so the SDK's callbacks run.
            for (int i = 0; i < 500 && (asked.isEmpty() || fm.findFragmentByTag("EvernoteDialogFragment") != null); i++) {
                Thread.sleep(20);
                idle();
            }
            // The first request went to the Evernote host; after the failure the progress dialog
            // is closed and the app is still logged out.
            assertEquals("www.evernote.com", asked.get(0).getHost());
            assertFalse(dialog.isShowing());
            assertFalse(EvernoteHelper.isLoggedIn(app));
        } finally {
            ProxySelector.setDefault(previous);
        }
        // logOut with no login leaves the state logged out.
        EvernoteHelper.logOut(app);
        assertFalse(EvernoteHelper.isLoggedIn(app));
    }

    @Test
    public void createNoteRules() {
        // The title is the first line with surrounding whitespace trimmed ("  Lunch" becomes
        // "Lunch"), while the content keeps it; each line becomes a div and & is escaped.
        Note note = EvernoteHelper.createNote("  Lunch\nRoom A & B", "guid1", null);
        assertEquals("Lunch", note.getTitle());
        assertEquals("guid1", note.getNotebookGuid());
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE en-note SYSTEM "
                + "\"http://xml.evernote.com/pub/enml2.dtd\"><en-note><div>  Lunch</div>"
                + "<div>Room A &amp; B</div></en-note>", note.getContent());

        // An empty notebook guid is left unset, and empty or null text gives no note.
        assertFalse(EvernoteHelper.createNote("x", "", null).isSetNotebookGuid());
        assertNull(EvernoteHelper.createNote("", "guid1", null));
        assertNull(EvernoteHelper.createNote(null, "guid1", null));
        char[] longLine = new char[300];
        Arrays.fill(longLine, 'a');
        // A 300-character line is cut to a 255-character title.
        assertEquals(255, EvernoteHelper.createNote(new String(longLine), null, null).getTitle().length());
    }

    @Test
    public void sortNotebooksIgnoresCaseAndPutsNamelessFirst() {
        Notebook b = new Notebook();
        b.setName("beta");
        Notebook a = new Notebook();
        a.setName("Alpha");
        Notebook nameless = new Notebook();
        // The input mixes names in different cases, a null entry and a notebook with no name.
        List<Notebook> notebooks = new ArrayList<>(Arrays.asList(b, a, null, nameless));
        EvernoteHelper.sortNotebooks(notebooks);
        // Null and nameless notebooks come first, in either order, then names compared ignoring
        // case, so Alpha comes before beta.
        assertSame(a, notebooks.get(2));
        assertSame(b, notebooks.get(3));
        assertFalse(notebooks.get(0) != null && notebooks.get(0).isSetName());
        assertFalse(notebooks.get(1) != null && notebooks.get(1).isSetName());
    }
}
