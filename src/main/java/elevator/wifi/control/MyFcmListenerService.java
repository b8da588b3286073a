/*
 * Handles each incoming Firebase data message by swapping a short code in its "title" field for a
 * fixed Greek label and opening a Transparentalert screen with that label and the message's
 * "dieuthinsipinaka" value. onMessageReceived stores both values in the address and title fields,
 * and openAlert then passes them to Transparentalert through a static setter before starting it.
 */
package elevator.wifi.control;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFcmListenerService extends FirebaseMessagingService {

    String address;
    String title;
    @Override
    public void onMessageReceived(RemoteMessage message){

        Map<String, String> msg=message.getData();

        Log.d("MyGcmListenere_onMeived", "data:" + msg.toString());

        // The "message" value is only written to the log further down; it is not shown in the
        // alert.
        String messageText = msg.get("message");
        String dieuthinsi =msg.get("dieuthinsipinaka");
        String messageTitle = msg.get("title");

        // The ten checks compare the whole string with equals, so "*s10" does not match "*s1". Any
        // title outside *s1 to *s10 reaches the alert unchanged.
        if(messageTitle.equals("*s1"))
        {
            messageTitle="ΤΕΡΜΑ ΔΙΑΔΡΟΜΗΣ";
        }

        if(messageTitle.equals("*s2"))
        {
            messageTitle= "ΕΠΑΦΗ ΣΤΟΠ";

        }
        if(messageTitle.equals("*s3"))
        {
            messageTitle="ΕΠΑΦΗ ΠΟΡΤΑΣ";

        }
        if(messageTitle.equals("*s4"))
        {
            messageTitle="ΕΠΑΦΗ ΚΛΕΙΔΑΡΙΑΣ";

        }
        if(messageTitle.equals("*s5"))
        {
            messageTitle= "ΧΡΟΝΟΣ ΔΙΑΔΡΟΜΗΣ";

        }

        if(messageTitle.equals("*s6"))
        {
            messageTitle="ΧΡΟΝΟΣ ΜΑΓΝΗTH";

        }

        if(messageTitle.equals("*s7"))
        {
            messageTitle="ΠΡΟΤΕΡΜΑΤΙΚΑ";

        }

        if(messageTitle.equals("*s8"))
        {
            messageTitle= "ΘΕΡΜΙΣΤΟΡ";

        }

        if(messageTitle.equals("*s9"))
        {
            messageTitle= "ΧΡ.ΔΙΟΡΘΩΣΗΣ";

        }

        if(messageTitle.equals("*s10"))
        {
            messageTitle= "ΖΩΝΗ ΔΙΟΡΘΩΣΗΣ";

        }
        Log.d("MyGcmListenerService", "Message: " + messageText);
        address=dieuthinsi;
        title =messageTitle;
        // The argument is not read; openAlert takes its texts from the address and title fields.
        openAlert("");



    }
    private void openAlert(String message) {

        Transparentalert.setAlertTexts(address, title);
        Intent i = new Intent(this,  Transparentalert.class);
        // A Service context can start an activity only with FLAG_ACTIVITY_NEW_TASK, and
        // MULTIPLE_TASK lets each message open its alert in a task of its own.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        startActivity(i);


    }
}
