/*
 * Fetches the Firebase instance ID token each time the service is started. On success it creates
 * SharedPrefs and hands the token to sendRegistrationToServer. onHandleIntent only starts the
 * request, and the completion listener runs later on the main thread. subscribe and unsubscribe
 * wrap the FirebaseMessaging topic calls.
 */
package fcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import my_info.SharedPrefs;

public class FcmIntentService extends IntentService
{
    private static final String TAG = FcmIntentService.class.getSimpleName();
    String token = null;
    SharedPrefs sharedPrefs;

    public FcmIntentService()
    {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        registerGCM();
    }

    private void registerGCM()
    {
        // Only exceptions thrown while starting the request land here; a failed lookup is reported
        // through the task instead.
        try
        {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>()
                    {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task)
                        {
                            // getResult throws on a failed task, so it is read only after
                            // isSuccessful. A failure is dropped here without a log.
                            if (!task.isSuccessful()) return;
                            token = task.getResult().getToken();
                            sharedPrefs = new SharedPrefs(FcmIntentService.this);
                            sendRegistrationToServer(token);
                        }
                    });
        }
        catch (Exception e)
        {
            Log.d(TAG, Log.getStackTraceString(e));
        }

    }

    private void sendRegistrationToServer(String token)
    {
    }

    public void subscribe(String topic)
    {
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
        // This is logged as soon as the request is issued; the returned task is not awaited, so
        // the line does not confirm the subscription.
        Log.e(TAG, "Subscribed to topic: " + topic);
    }

    public void unsubscribe(String topic)
    {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        Log.e(TAG, "Unsubscribed from topic: " + topic);
    }

}
