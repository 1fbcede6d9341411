/*
 * Receives GCM push messages and shows each one as a notification that opens either the news list
 * or a single news page. onMessage ignores messages whose from extra names the instance-ID
 * service. For the rest, it reads the message and page_id extras and hands them to sendMessage.
 * The registration and error callbacks do nothing.
 */
package jp.co.prineza.myschedule.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;

import jp.co.prineza.myschedule.model.util.ResourceConverter;

public class GCMIntentService extends GCMBaseIntentService {

    public static String INTENT_NEWS_ID = "news_id";

    /**
     * Marks a message without a page. Because the id is used as both the PendingIntent request
     * code and the notification id, all page-less messages share one notification slot.
     */
    private int NO_ID = Integer.MAX_VALUE;

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    public void onRegistered(Context context, String registrationId) {
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
    }

    @Override
    public void onError(Context context, String errorId) {
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        final String from = intent.getStringExtra("from");
        if (from != null && from.contains("google.com/iid")) {
            return;
        }
        String message = intent.getStringExtra("message");
        if (message == null) {
            message = "";
        }
        // A missing, empty or non-numeric page_id falls back to NO_ID; for example, "12" gives 12
        // while "abc" gives NO_ID.
        int id;
        try {
            String idStr = intent.getStringExtra("page_id");
            if (idStr == null || idStr.isEmpty()) {
                id = NO_ID;
            } else {
                id = Integer.parseInt(idStr);
            }
        } catch (NumberFormatException e) {
            id = NO_ID;
        }
        sendMessage(message, id);
    }

    /**
     * Reloads the display language from preferences before resolving the title string. The page id
     * doubles as the notification id, so a new message for the same page replaces the earlier
     * notification, while messages for different pages stack up.
     */
    private void sendMessage(String message, int id) {
        Context context = getApplicationContext();
        ResourceConverter.LANGUAGE_MODE =
                ResourceConverter.getLanguageFromPreferences(context);
        Intent intent;
        if (id == NO_ID) {
            intent = new Intent(context, WhatsNewActivity.class);
        } else {
            intent = new Intent(context, WhatsNewDetailActivity.class);
            intent.putExtra(INTENT_NEWS_ID, id);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ms_icon)
                .setContentTitle(getString(ResourceConverter.convertId(R.string.ja_icon_name)))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.build());
    }

}
