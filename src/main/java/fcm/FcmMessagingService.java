/*
 * Turns each push message's data map into a JSONObject and passes it, along with this service, to
 * JsonScanner.scan.
 */
package fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class FcmMessagingService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        new JsonScanner().scan(new JSONObject(remoteMessage.getData()), this);
    }
}
