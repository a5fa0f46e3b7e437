package fi.dallatra.weelo.util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class ApeAndroid {

    /**
     * A question with two buttons: "Kyllä" runs onYes, "Ei" only closes the dialog.
     */
    public static AlertDialog showDialog2Input(String title, String message, Activity activity, DialogInterface.OnClickListener onYes) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Kyllä", onYes)
                .setNegativeButton("Ei", null)
                .show();
    }
}
