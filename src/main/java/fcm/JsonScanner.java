/*
 * Turns an incoming JSON payload into a system notification. scan stores the context and reads the
 * "key" field. For key "1" only, it compares the payload's "mobile" with the number kept in
 * SharedPrefs. On a match it copies title and description into fields that showNotification then
 * reads, so scan must set them before showNotification runs. The notification goes to a channel
 * named by the app_name string and opens MainActivity when tapped.
 */
package fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.draneria.app.MainActivity;
import com.draneria.app.R;

import java.util.Random;

import my_info.SharedPrefs;

import org.json.JSONObject;

public class JsonScanner
{
    NotificationManager notificationManager;
    String channel_id;
    Context conInst;

    //data
    String title, description, mobile;

    //sharedPrefs
    SharedPrefs sharedPrefs;

    //scan
    public void scan(final JSONObject object, Context context)
    {
        conInst = context;
        sharedPrefs = new SharedPrefs(context);

        // any missing field or failure silently drops the message
        try
        {
            // isNull is true both for a missing key and for an explicit JSON null, so such
            // payloads produce nothing. Key values other than "1" fall through the switch
            // unhandled.
            if (!object.isNull("key"))
            {
                switch (object.getString("key"))
                {
                    case "1":
                        mobile = object.getString("mobile");
                        // The message is shown only when the stored number equals the payload's
                        // mobile. If the stored number is null, this line throws and the catch
                        // drops the message.
                        if (sharedPrefs.getPhoneNumber().equals(mobile))
                        {
                            title = object.getString("title");
                            description = object.getString("description");
                            showNotification();
                        }
                        break;
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    //############################################ showNotification
    private void showNotification()
    {
// Prepare a notification
        channel_id = conInst.getResources().getString(R.string.app_name);
        notificationManager = (NotificationManager) conInst.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26 on; older versions ignore the channel id
        // given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            setupChannels();
        }
        Random rand = new Random();
        // A random id from 0 to 59999 lets several notifications stay visible together. Two
        // notifications that draw the same id replace each other.
        int noti_id = rand.nextInt(60000);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(conInst, channel_id)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(description)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(setPendingIntent());

// Builds the notification and issues it.
        notificationManager.notify(noti_id, notification.build());
    }

    //############################################ setPendingIntent
    private PendingIntent setPendingIntent()
    {
        Intent intent = new Intent(conInst, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with the same intent yields the same PendingIntent each time, and
        // FLAG_ONE_SHOT lets it fire only once.
        return PendingIntent.getActivity(conInst, 0, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    //############################################ setupChannels
    private void setupChannels()
    {
        CharSequence adminChannelName = "notifications_admin_channel_name";
        String adminChannelDescription = "notifications_admin_channel_description";

        // The channel id is the app name, so every call reuses one channel. Creating an existing
        // channel again does not reset the user's settings for it.
        NotificationChannel adminChannel = new NotificationChannel(channel_id, adminChannelName, NotificationManager.IMPORTANCE_HIGH);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.BLUE);
        adminChannel.enableVibration(true);
        if (notificationManager != null)
        {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }
}
