/*
 * Turns each incoming push into a system notification and, for sends of type normal, stores it in
 * a local push box. onMessageReceived copies the data map into a PushData, wakes the screen
 * briefly, and builds the notification from that object. It saves the raw map on an AsyncTask and
 * then updates the launcher badge. When the app is in the foreground, it clears the badge and the
 * push-history counter, and it may signal the settings screen. When the app is in the background,
 * the badge comes from the push payload.
 */
package com.garnotra.ec.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garnotra.ec.R;
import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.intro.IntroActivity;
import com.garnotra.ec.localdb.LocalDataStore;
import com.garnotra.ec.network.task.TaskRunner;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.pushbox.message.PushBoxItem;
import com.garnotra.ec.utils.AppUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends MyFirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseMessagingService";
    private LocalDataStore pushStore;
    /**
     * Wake-lock duration in milliseconds, so the lock releases itself after three seconds without
     * an explicit release.
     */
    private final int wakeLockTimeout = 3000;

    public MyFirebaseMessagingService() {
        super();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        PushData pushData = buildPushData(data);
        acquireWakeLock();
        showNotification(pushData);
        // 일반 푸시는 푸시함에 저장한다.
        String pushSendType = data.get("pushsendtype");
        // Only a pushsendtype of normal is saved, and the saving runs in the background on the raw
        // data map.
        handleNormalPush(pushSendType, data);

        // In the foreground, the user is taken to have seen the push, so the badge and the
        // pushhistory counter are reset to 0.
        if (AppUtils.getInstance().isAppInForeground(getApplication())) {
            AppUtils.getInstance().updateBadgeCount(0);
            if(Cafe24SharedManager.getContext() != null) {
                ServiceFactory.obtainSession(Cafe24SharedManager.getContext()).setCounters(new String[] { "/openapi/app/v2/pushhistory" }, 0);
            }

            // Lets an open settings screen refresh itself through the setting_view broadcast.
            if (AppUtils.getInstance().isTopActivity(getApplicationContext(), ".setting.SettingActivity")){
                Intent settingIntent = new Intent("setting_view");
                LocalBroadcastManager.getInstance(this).sendBroadcast(settingIntent);
            }
        } else {
            // getBadge gives "1" when the payload has no badge, so such a push sets the badge to
            // 1.
            int badgeCount = Integer.parseInt(pushData.getBadge());
            AppUtils.getInstance().updateBadgeCount(badgeCount);
        }

    }

    private void acquireWakeLock() {
        PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
        int power = PowerManager.SCREEN_DIM_WAKE_LOCK;
        // ACQUIRE_CAUSES_WAKEUP turns the screen on as soon as the lock is taken, instead of only
        // keeping it on.
        PowerManager.WakeLock lock = pm.newWakeLock(power |
                PowerManager.ACQUIRE_CAUSES_WAKEUP,TAG);
        lock.acquire(wakeLockTimeout);
    }

    private PushData buildPushData(Map data) {
        PushData pushData = new PushData();
        try {
            // Missing keys leave null fields, because the casts and setters accept null.
            pushData.setShopNo((String) data.get("shop_no"));
            pushData.setTitle((String) data.get("title"));
            pushData.setBody((String) data.get("body"));
            pushData.setBadge((String) data.get("badge"));
            pushData.setPushLinkType((String) data.get("pushlinktype"));
            pushData.setPushSendType((String) data.get("pushsendtype"));

            // Only the address for the given link type is decoded; a missing one is taken as empty.
            if(pushData.getPushLinkType() != null) {
                if(pushData.getPushLinkType().equals("external")) {
                    pushData.setExternalAddress(URLDecoder.decode((String) data.getOrDefault("external", ""), "utf-8"));
                } else {
                    pushData.setInternalAddress(URLDecoder.decode((String) data.getOrDefault("internal", ""), "utf-8"));
                }
            }

            try {
                // A missing pushimageurl makes URLDecoder.decode throw NullPointerException. The
                // outer catch handles it after every other field is set, leaving imageUrl null.
                pushData.setImageUrl(URLDecoder.decode((String) data.get("pushimageurl"), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "Uncaught exception", e);
            }

        } catch (NullPointerException e) {
            Log.e(TAG, "Uncaught exception", e);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Uncaught exception", e);
        }
        return pushData;
    }
    private void showNotification(PushData pushData) {

        Intent intent = new Intent(this, IntroActivity.class);
        // These extras tell IntroActivity that it was opened from a push, and which shop and link
        // to open.
        intent.putExtra("CALL_TO_FROM", "FCM");
        intent.putExtra("shop_no", pushData.getShopNo());
        intent.putExtra("pushlinktype", pushData.getPushLinkType());

        if(pushData.getPushLinkType() != null) {
            if(pushData.getPushLinkType().equals("external")) {
                intent.putExtra("ADDRESS", pushData.getExternalAddress());
            } else {
                intent.putExtra("ADDRESS", pushData.getInternalAddress());
            }
        }

        // CLEAR_TOP with SINGLE_TOP reuses an IntroActivity already on top, or clears the
        // activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // A random request code gives each notification its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier, still-visible
        // notification.
        PendingIntent contentIntent = PendingIntent.getActivity(this, new SecureRandom().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String title = pushData.getTitle();
        // An absent or empty title falls back to the app name from the session.
        if (title == null || (title != null && title.equals(""))) {
            title = ServiceFactory.obtainSession(getApplication()).getAppName();
        }

        String channelNews = "mall_news";
        String channelNormal = "normal";

        NotificationCompat.Builder builder;

        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel notiChannel = notificationManager.getNotificationChannel(getString(R.string.app_id));
            // Both channels are created only when no channel with the app_id name exists yet.
            if (notiChannel == null) {
                notificationManager.createNotificationChannel(new NotificationChannel(channelNews, getString(R.string.push_noti_shopingmall_news), NotificationManager.IMPORTANCE_HIGH));
                notificationManager.createNotificationChannel(new NotificationChannel(channelNormal, getString(R.string.notification_message), NotificationManager.IMPORTANCE_HIGH));
            }
            builder =  new NotificationCompat.Builder(this, getString(R.string.app_id));
            // A missing or mall_news send type goes to the mall_news channel, and any other type,
            // such as normal, goes to the normal channel. setChannelId below replaces the id
            // passed to the builder.
            String channelId = pushData.getPushSendType() == null || pushData.getPushSendType().equalsIgnoreCase("mall_news") ? channelNews : channelNormal;
            builder.setContentTitle(title)                           // required
                    .setSmallIcon(getApplicationInfo().icon)         // required
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), getApplicationInfo().icon))
                    .setContentText(pushData.getBody())  // required
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setSound(defaultSoundUri)
                    .setTicker(title)
                    .setContentTitle(title)
                    .setChannelId(channelId)
                    .setPriority(NotificationCompat.PRIORITY_MAX);
        }else{
            // Below Android O, channels do not exist, so the id given here has no effect on
            // delivery.
            builder =  new NotificationCompat.Builder(this, getString(R.string.mall_id))
                    .setContentIntent(contentIntent)
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(pushData.getBody())
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setSmallIcon(getApplicationInfo().icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), getApplicationInfo().icon))
                    .setPriority(NotificationCompat.PRIORITY_MAX);
        }

        if (pushData.getImageUrl()!=null && !pushData.getImageUrl().isEmpty() ) {
            // The bundled image is the fallback, kept if the download below fails.
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.gcm_basic_image);
            // 큰이미지
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);
            bigPictureStyle.setBigContentTitle(title);
            bigPictureStyle.setSummaryText(pushData.getBody());
            // The image is downloaded on the calling thread, so the notification is posted only
            // after the fetch ends or fails.
            try (InputStream in = (InputStream) new URL(pushData.getImageUrl()).getContent()) {
                bm = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.e(TAG, "Uncaught exception", e);
            }
            bigPictureStyle.bigPicture(bm);

            builder.setStyle(bigPictureStyle);
        } else {
            // 긴글
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle(builder);
            // Without an image, the expanded view shows the full body, with the app name as
            // summary.
            bigText.setSummaryText(ServiceFactory.obtainSession(getApplication()).getAppName() );
            bigText.setBigContentTitle(title);
            bigText.bigText(pushData.getBody());
            builder.setStyle(bigText);
        }

        Notification notification;
        notification = builder.build();
        // The low 32 bits of the time plus a random int give an id that differs from one push to
        // the next, so new notifications do not replace old ones.
        notificationManager.notify((int) AppUtils.getInstance().currentTimeMillis() +  new SecureRandom().nextInt() , notification);

    }

    private void handleNormalPush(String pushSendType, Map data) {
        if (pushSendType != null && pushSendType.equals("normal")) {
            new PushSaveTask().execute(data);
        }
    }

    /**
     * 푸시 저장 처리 핸들러 Async
     */
    private class PushSaveTask extends AsyncTask<Map, Void, Void> {
        @Override
        protected void onPreExecute() { }
        @Override
        protected Void doInBackground(Map... params) { savePush(params[0]); return null; }
        @Override
        protected void onPostExecute(Void result) { super.onPostExecute(result); }
        @Override
        protected void onProgressUpdate(Void... values) { }

        private void savePush(Map data) {
            // The store is created on each save and kept in the service field.
            pushStore = new LocalDataStore(getBaseContext());

            String member_id = null;
            // member_id stays null when the session is not ready, so the saved item has no login
            // owner.
            if (ServiceFactory.obtainSession(getApplication()).isReady()) {
                member_id = ServiceFactory.obtainSession(getApplication()).getLoginId();
            }

            JSONObject jsonObj = new JSONObject();
            // Every payload entry is copied into the JSON. If put fails, the key is stored with an
            // empty string instead.
            for (Iterator iterator = data.keySet().iterator(); iterator.hasNext();) {
                String key = (String)iterator.next();
                try {
                    jsonObj.put(key, data.get(key));
                } catch (JSONException e) {
                    Log.e(TAG, "Uncaught exception", e);
                    try {
                        jsonObj.put(key, "");
                    } catch (JSONException e1) {
                        Log.e(TAG, "Uncaught exception", e);
                    }
                }
            }

            String pushsendtype;
            try {
                pushsendtype = jsonObj.getString("pushsendtype");
            } catch (JSONException e) {
                Log.e(TAG, "Uncaught exception", e);
                // If the copied payload has no pushsendtype, the item is saved as mall_news. In
                // practice this task is started only for normal sends.
                pushsendtype = "mall_news";
            }

            String shopnostring;
            try{
                shopnostring = jsonObj.getString("shop_no");
            } catch (JSONException e) {
                Log.e(TAG, "Uncaught exception", e);
                // With no shop_no, the push is filed under shop 1.
                shopnostring = "1";
            }
            int shop_no = Integer.parseInt(shopnostring);

            String jsonStr = jsonObj.toString();
            long time = AppUtils.getInstance().currentTimeMillis();
            PushBoxItem pushBoxItem = new PushBoxItem(shop_no, member_id, pushsendtype, jsonStr, false, time,"","");
            try {
                // If the session is not yet marked as migrated to SQLCipher, the migration task is
                // started before the insert. Any failure from either step is sent to crash logging
                // instead of stopping the service.
                if (!ServiceFactory.obtainSession(getApplicationContext()).isSqlcipherMigrated()) {
                    TaskRunner taskRunner = new TaskRunner(Cafe24SharedManager.getContext());
                    taskRunner.createTask().execute();
                }
                pushStore.insertPush(pushBoxItem);
            } catch (Exception e) {
                AppUtils.getInstance().logCrash(e.toString());
            }
        }
    }
}
