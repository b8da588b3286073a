package elevator.wifi.control;

import android.app.NotificationManager;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives push messages and raises a full-screen alert through Transparentalert for each one.
 */
public class MyFcmListenerService extends FirebaseMessagingService {

    String address;
    String title;
    @Override
    public void onMessageReceived(RemoteMessage message){

        Map msg=message.getData();

        Log.d("MyGcmListenere_onMeived", "data:" + msg.toString());

        String pingisi = (String)msg.get("message");
        String dieuthinsi =(String)msg.get("dieuthinsipinaka");
        String tit = (String)msg.get("title");

        // Replaces the codes "*s1" to "*s10" with display titles; any other title passes through
        // unchanged. Each check sees the result of the earlier ones, so no replacement text may
        // equal a later code.
        if(tit.equals("*s1"))
        {
            tit="ΤΕΡΜΑ ΔΙΑΔΡΟΜΗΣ";
        }

        if(tit.equals("*s2"))
        {
            tit= "ΕΠΑΦΗ ΣΤΟΠ";

        }
        if(tit.equals("*s3"))
        {
            tit="ΕΠΑΦΗ ΠΟΡΤΑΣ";

        }
        if(tit.equals("*s4"))
        {
            tit="ΕΠΑΦΗ ΚΛΕΙΔΑΡΙΑΣ";

        }
        if(tit.equals("*s5"))
        {
            tit= "ΧΡΟΝΟΣ ΔΙΑΔΡΟΜΗΣ";

        }

        if(tit.equals("*s6"))
        {
            tit="ΧΡΟΝΟΣ ΜΑΓΝΗTH";

        }

        if(tit.equals("*s7"))
        {
            tit="ΠΡΟΤΕΡΜΑΤΙΚΑ";

        }

        if(tit.equals("*s8"))
        {
            tit= "ΘΕΡΜΙΣΤΟΡ";

        }

        if(tit.equals("*s9"))
        {
            tit= "ΧΡ.ΔΙΟΡΘΩΣΗΣ";

        }

        if(tit.equals("*s10"))
        {
            tit= "ΖΩΝΗ ΔΙΟΡΘΩΣΗΣ";

        }
        Log.d("MyGcmListenerService", "Message: " + pingisi);
        // Kept in fields so openAlert can pass them on; each message overwrites the last.
        address=dieuthinsi;
        title =tit;
        openAlert("");



    }
    private void openAlert(String sprsti) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The texts are set statically before the activity starts, so the alert shows whatever the
        // latest message stored.
        Transparentalert.setAlertTexts(address, title);
        Intent i = new Intent(this,  Transparentalert.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        startActivity(i);


    }
}
