/*
 * Starts an ACTION_VIEW intent for a URI, adding the title and extra strings as intent extras.
 */
package app.ui.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qualaro.robin.kotlin.MyApplicationKt;

import java.net.URI;

/**
 * Opens a page in the browser (web view), passing its title and an extra text along.
 */
public class WebViewLauncher {

    public static void open(URI uri, String extra, Context context, String title) {
        try {
            // The java.net.URI becomes an android Uri through its string form.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
            intent.putExtra("title", title);
            intent.putExtra("extra", extra);
            // Starting an activity from a non-activity context, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK or the framework throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception ex) {
            MyApplicationKt.logException(ex, false);
            ex.printStackTrace();
        }
    }
}
