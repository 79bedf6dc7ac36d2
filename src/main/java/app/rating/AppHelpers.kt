/*
 * Groups transition overrides, a banner JSON check and AlertDialog builders behind one shared
 * Utils instance. Each transition method takes effect only when called right after the activity
 * starts another screen or finishes. Each dialog is shown at once and runs the given callback when
 * its button is pressed.
 */
package app.rating

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.ui.helpers.ViewUtils
import com.qualaro.model.AppConstants
import org.json.JSONObject

/**
 * Screen transitions and dialogs shared by the screens, through [utils].
 */
object AppHelpers {

    @JvmField
    val utils = Utils()

    class Utils {

        fun overrideBackTransition(activity: Activity) {
            // The previous screen slides in from the left while the current one leaves to the
            // right, the usual back motion.
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        }

        fun overrideActivityTransition(activity: Activity) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        // the framework has no slide-in-from-the-right animation: the new screen fades in
        fun overrideSlideInRight(activity: Activity) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        fun overrideSlideInLeft(activity: Activity) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        }

        /** True when one of the (old style) web-view banners has content. */
        fun hasWebViewEntries(json: JSONObject): Boolean {
            // Every top-level key is checked; a value that is not an object, or has no content,
            // counts as empty. So {"a": 1, "b": {"content": ""}} gives false and {"b": {"content":
            // "x"}} gives true.
            for (key in json.keys()) {
                if (json.optJSONObject(key)?.optString(AppConstants.content).orEmpty().isNotEmpty()) {
                    return true
                }
            }
            return false
        }

        fun showAlertWithCancel(
            activity: Activity, title: String, message: String, buttonText: String,
            cancelable: Boolean, onClick: () -> Unit
        ) {
            // Only a positive button is offered; with cancelable false, back and outside taps
            // cannot close it, so the button is the only way out.
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(buttonText) { _, _ -> onClick() }
                .show()
        }

        fun showConfirmationDialog(
            activity: Activity, message: String, positiveText: String, negativeText: String,
            onPositive: () -> Unit, onNegative: () -> Unit
        ) {
            // No title and default cancelability: closing it with back runs neither callback.
            AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positiveText) { _, _ -> onPositive() }
                .setNegativeButton(negativeText) { _, _ -> onNegative() }
                .show()
        }

        fun showNoInternetDialog(activity: Activity, onRetry: () -> Unit) {
            ViewUtils.showNoInternetDialog(activity, { onRetry() }, "")
        }
    }
}
