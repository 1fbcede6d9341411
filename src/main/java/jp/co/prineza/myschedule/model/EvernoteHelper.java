/*
 * Wraps the Evernote Android SDK session for the app and turns plain text into notes. Every public
 * session method goes through getInstance, which builds and registers the singleton session on
 * first use, so callers never receive a null session. createNote builds a Note whose title is the
 * text's first line and whose body is ENML with one div per line, and it can optionally assign a
 * notebook. sortNotebooks orders a notebook list by name without regard to case.
 */
package jp.co.prineza.myschedule.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.asyncclient.EvernoteNoteStoreClient;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EvernoteHelper {

    public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
    public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
    public static final EvernoteSession.EvernoteService EVERNOTE_SERVICE = EvernoteSession.EvernoteService.PRODUCTION;

    /**
     * Returns the process-wide session. When none exists yet, it builds one through
     * createEvernoteSession and then reads the singleton again, so the result is the session that
     * asSingleton just registered.
     */
    @NonNull
    public static EvernoteSession getInstance(@NonNull Context context) {
        EvernoteSession evernoteSession = EvernoteSession.getInstance();
        if (evernoteSession == null) {
            createEvernoteSession(context);
            evernoteSession = EvernoteSession.getInstance();
        }
        return evernoteSession;
    }

    /**
     * Builds a session for the configured service with the app's consumer key and secret, and
     * registers it as the SDK singleton that getInstance reads back.
     */
    public static void createEvernoteSession(@NonNull Context context) {
        new EvernoteSession.Builder(context)
                .setEvernoteService(EVERNOTE_SERVICE)
                .build(CONSUMER_KEY, CONSUMER_SECRET)
                .asSingleton();
    }

    @NonNull
    public static EvernoteNoteStoreClient getNoteClient(@NonNull Context context) {
        return getInstance(context).getEvernoteClientFactory().getNoteStoreClient();
    }

    public static boolean isLoggedIn(@NonNull Context context) {
        return getInstance(context).isLoggedIn();
    }

    public static void authenticate(@NonNull FragmentActivity activity) {
        getInstance(activity.getApplicationContext()).authenticate(activity);
    }

    public static void logOut(@NonNull Context context) {
        getInstance(context).logOut();
    }

    /**
     * Returns null for null or empty text. Otherwise the title comes from getNoteTitle and the
     * content from convertStringToENML. If a builder is passed, the content also includes whatever
     * that builder already held. A null or empty notebookGuid leaves the notebook unset.
     */
    public static Note createNote(@Nullable String text, @Nullable String notebookGuid, @Nullable StringBuilder stringBuilder) {
        final Note note;
        if (TextUtils.isEmpty(text)) {
            note = null;
        } else {
            note = new Note();
            note.setTitle(getNoteTitle(text));
            String enml = convertStringToENML(text, stringBuilder);
            note.setContent(enml);
            if (notebookGuid != null && !notebookGuid.isEmpty()) {
                note.setNotebookGuid(notebookGuid);
            }
        }
        return note;
    }

    /**
     * Sorts in place. Null notebooks and notebooks without a name compare as the empty string, so
     * they sort before any named notebook.
     */
    public static void sortNotebooks(@NonNull List<Notebook> notebooks) {
        Collections.sort(notebooks, new Comparator<Notebook>() {
            @Override
            public int compare(Notebook lhs, Notebook rhs) {
                String lname = "";
                String rname = "";
                if (lhs != null) {
                    lname = lhs.isSetName() ? lhs.getName() : "";
                }
                if (rhs != null) {
                    rname = rhs.isSetName() ? rhs.getName() : "";
                }
                return lname.compareToIgnoreCase(rname);
            }
        });
    }

    /**
     * Takes the trimmed text up to its first newline, so "  Lunch\nat noon" gives "Lunch". The
     * result is then cut by Common.subStringInMaxLength with 255 and passed through Common.trimJ.
     */
    private static String getNoteTitle(@NonNull String text) {
        String candidate = text.trim();
        int breakpoint = candidate.indexOf("\n");
        if (breakpoint > 0) {
            candidate = candidate.substring(0, breakpoint);
        }
        return Common.trimJ(Common.subStringInMaxLength(candidate, 255));
    }

    /**
     * Splits on newlines and HTML-encodes each line before wrapping it in a div inside the ENML
     * header and en-note root. For example, "a<b\nc" yields <div>a&lt;b</div><div>c</div>.
     * String.split drops trailing empty lines, and a \r before a newline stays in that line's
     * text.
     */
    private static String convertStringToENML(@NonNull String text, @Nullable StringBuilder sb) {
        String[] texts = text.split("\n");
        if (sb == null) {
            sb = new StringBuilder();
        }
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\"><en-note>");
        for (String txt: texts) {
            txt = TextUtils.htmlEncode(txt);
            sb.append("<div>").append(txt).append("</div>");
        }
        sb.append("</en-note>");
        return sb.toString();
    }

}
