/*
 * Full-screen alarm activity that can appear over the lock screen, plays a bundled sound and shows
 * a dialog with a title and a message. Callers store the texts beforehand through setAlertTexts in
 * static fields, which the dialog reads when it is built. Either dialog button clears every
 * notification of the app, releases the player and finishes the activity.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class Transparentalert extends Activity  {

    MediaPlayer alarmPlayer;
    /**
     * Static so that texts set before the activity starts are still there in onCreate. They stay
     * until the next setAlertTexts call.
     */
    static String alertTitle;
    static String alertMessage;
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.song);
        // Dismisses the keyguard, turns the screen on, keeps it on and hides the status bar, so
        // the alert is seen even on a locked, dark device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|
    /*Flag to show the activity over the lock screen*/
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
    /*Flag to turn on the screen*/
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // create returns a prepared player, so start can follow directly.
        alarmPlayer= MediaPlayer.create(getApplicationContext(), R.raw.alertsong);
        alarmPlayer.start();

        showAlertDialog();


    }


    private void showAlertDialog()
    {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Back and outside touches are ignored; only the two buttons below close the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialogalert);

        dialog.show();
        // Looked up on the shown dialog, since only the dialog's own views are visible.
        TextView alertTitleView=(TextView)dialog.findViewById(R.id.apotext);
        TextView alertMessageView=(TextView)dialog.findViewById(R.id.sfalmatext);
        alertTitleView.setText(alertTitle);
        alertMessageView.setText(alertMessage);
        dialog.findViewById(R.id.dialogButtoncancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
                // The player is released before finishing so the sound stops. Both buttons follow
                // the same steps, and none touches alarmPlayer afterwards.
                alarmPlayer.release();

                dialog.cancel();
                Transparentalert.this.finish();


            }
        });


        dialog.findViewById(R.id.dialogButtonOK).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
                alarmPlayer.release();
                dialog.cancel();

                Transparentalert.this.finish();


            }
        });
        dialog.setCancelable(false);

    }

    /**
     * Must be called before the activity starts, or the dialog shows whatever texts were set last.
     */
    public static void setAlertTexts(String title,String message)
    {
        alertTitle=title;
        alertMessage=message;

    }





}
