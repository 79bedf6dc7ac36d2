/*
 * Both public methods lead to the same private show, so they build identical dialogs: a title, a
 * message and an OK button that only dismisses.
 */
package dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.qualaro.robin.kotlin.MyApplicationKt;

/**
 * Simple alerts with a title, a message and an OK button.
 */
public class AlertHelper {

    public void showTitledAlert(Activity activity, String title, String message) {
        show(activity, title, message);
    }

    public void showMessageAlert(Activity activity, String title, String message) {
        show(activity, title, message);
    }

    private void show(Activity activity, String title, String message) {
        // A failure to build or show the dialog, for example for an activity whose window is gone,
        // is logged without the reported mark and swallowed.
        try {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } catch (Exception ex) {
            MyApplicationKt.logException(ex, false);
            ex.printStackTrace();
        }
    }
}
