/*
 * Drives GCMIntentService under Robolectric by building an intent shaped like a push delivery and
 * running its handler directly. It then reads back whatever the shadow NotificationManager holds.
 * The tests check each notification's title, text, ticker, icon and auto-cancel flag, and which
 * screen its content intent opens at which URL. They also check that messages whose page id is
 * absent, empty or "x" replace one another in a single notification, and that a message from the
 * instance-id sender posts nothing. The last test switches the saved language to 1 and puts it
 * back to 0 at its end.
 */
package jp.co.prineza.myschedule.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

import jp.co.prineza.myschedule.model.util.ResourceConverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GCMIntentServiceTest extends AppTestBase {

    /** Delivers a push message as the push library's receiver would. */
    private List<Notification> push(String... extras) {
        // The action string is the one push deliveries carry. Extras are read as name/value pairs,
        // so an odd number of arguments throws at extras[i + 1].
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        GCMIntentService service = Robolectric.buildIntentService(GCMIntentService.class, intent).create().get();
        // onHandleIntent is protected in IntentService, so reflection is used to run the handling
        // synchronously on the test thread.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
        // This holds every notification posted so far in the test, not only the one from this
        // call, so later pushes can be checked against earlier ones.
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static Intent opens(Notification notification) {
        // The intent saved in the notification's PendingIntent is what a tap would launch.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void messageWithAPageIdNotifiesAndOpensThatNewsPage() {
        Notification n = push("message", "Hall B closed", "page_id", "42").get(0);
        assertEquals(str(R.string.ja_icon_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hall B closed", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Hall B closed", n.tickerText.toString());
        assertEquals(R.drawable.ms_icon, n.getSmallIcon().getResId());
        // With auto-cancel set, tapping the notification dismisses it.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        WhatsNewDetailActivity detail = start(WhatsNewDetailActivity.class, opens(n));
        // Page id 42 becomes the news_id query value of the detail page URL.
        assertEquals("http://localhost:18080/news/detail.php?news_id=42", loadedUrl(detail));
        assertEquals(str(R.string.ja_whatsNew), text(detail, R.id.headertitle));
    }

    @Test
    public void messagesWithoutAUsablePageIdShareOneNotificationOfTheNewsList() {
        push("message", "first");
        push("message", "second", "page_id", "");
        List<Notification> all = push("message", "third", "page_id", "x");
        // Three pushes, with no page id, an empty one and "x", leave a single notification, so
        // each replaced the one before and the newest text "third" is shown.
        assertEquals(1, all.size());
        assertEquals("third", all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        WhatsNewActivity list = start(WhatsNewActivity.class, opens(all.get(0)));
        assertEquals("http://localhost:18080/news/index.php", loadedUrl(list));

        // Offline, the same content intent shows the no-connection message instead of loading the
        // list.
        offline();
        list = start(WhatsNewActivity.class, opens(all.get(0)));
        assertEquals(str(R.string.ja_whatsNewNoConnection), text(list, R.id.fullscreeMessage));
    }

    @Test
    public void senderAndTextRules() {
        // A message from the google.com/iid sender posts nothing, even though it has text.
        assertEquals(0, push("message", "token", "from", "google.com/iid").size());
        ResourceConverter.convertLanguage(app, 1);
        ResourceConverter.LANGUAGE_MODE = 0; // a new process reads the saved language
        // With no message extra the text is empty, and with language 1 saved the title comes from
        // the en_ string.
        Notification n = push("page_id", "7").get(0);
        assertEquals("", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(str(R.string.en_icon_name), n.extras.getString(Notification.EXTRA_TITLE));
        ResourceConverter.convertLanguage(app, 0);
    }
}
