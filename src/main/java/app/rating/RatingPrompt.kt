/*
 * Decides when to show an app-rating dialog and records the user's answer in `PreferenceStore`.
 * `checkAndShow` reads the stored flags, counts launches when launch counting is on, and then
 * opens the dialog. Each button handler writes `dontshowagain` and "APP VERSION", and those two
 * keys gate every later `checkAndShow` call. A declined or accepted prompt stays hidden until the
 * build's version code changes, while remind-later clears `dontshowagain` so the prompt can
 * return.
 */
package app.rating

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import app.resources.StringResources
import app.ui.helpers.TranslationHelper
import com.qualaro.model.AppConstants
import com.qualaro.robin.BuildConfig
import preferences.PreferenceStore
import labels.DialogLabels
import app.resources.ImageResources

class RatingPrompt {

    private var message = ""

    fun checkAndShow(islaunchEnabled: Boolean, mContext: Context) {
        try {
            // The stored value is read back as text, so only "true" (in any case) counts as set.
            val dontShowAgain = PreferenceStore.get(
                "dontshowagain", false
            ).toString().toBoolean()

            // Both conditions must hold to skip the prompt. After a decline at version code 12,
            // the stored "APP VERSION" is "12" and this returns. Once the app ships version 13,
            // the comparison fails and the prompt can show again.
            if (dontShowAgain && isRatingCompleted()) {
                return
            }

            if (islaunchEnabled) {

                // The counter is saved before the threshold test. The first launch stores 1 and
                // shows nothing, the second stores 2 and opens the dialog, and every later launch
                // also passes the test.
                var launchCount = PreferenceStore.get(
                    "launch_count", 0
                ).toString().toLong() + 1

                PreferenceStore.put("launch_count", launchCount)

                val dateFirstLaunch = PreferenceStore.get(
                    "date_firstlaunch", 0
                ).toString().toLong()

                if (dateFirstLaunch == 0L) {
                    PreferenceStore.put(
                        "date_firstlaunch",
                        System.currentTimeMillis()
                    )
                }

                if (launchCount >= 2L) {
                    showRateDialog(mContext)
                }

            } else {
                // Without launch counting, the dialog opens on every call that gets past the gate
                // above.
                showRateDialog(mContext)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showRateDialog(mContext: Context) {
        try {

            val builder = AlertDialog.Builder(mContext)

            message = TranslationHelper.translate(DialogLabels.MESSAGE_KEY)

            // An empty translation means no translated text is available, so the message is built
            // from two local strings around the app name. A translated message instead has its
            // {{APP_NAME}} placeholder filled in.
            if (message.isEmpty()) {
                message = mContext.getString(StringResources.label_rate_msg_1) +
                        " " +
                        appName +
                        " " +
                        mContext.getString(StringResources.label_rate_msg_2)
            } else {
                message = message.replace("{{APP_NAME}}", appName)
            }

            val defaultTitle = mContext.getString(StringResources.label_rate) + " " + appName

            builder.setTitle(
                TranslationHelper.translate(
                    DialogLabels.TITLE_KEY,
                    defaultTitle
                )
            )

            builder.setMessage(message)

            builder.setIcon(ImageResources.ic_launcher)

            builder.setPositiveButton(
                TranslationHelper.translate(
                    DialogLabels.POSITIVE_KEY,
                    mContext.getString(StringResources.alert_positive_yes)
                )
            ) { dialog, _ ->
                openMarket(mContext, dialog)
            }

            builder.setNegativeButton(
                TranslationHelper.translate(
                    DialogLabels.NEGATIVE_KEY,
                    mContext.getString(StringResources.alert_no_thanks)
                )
            ) { dialog, _ ->
                declineRating(dialog)
            }

            builder.setNeutralButton(
                TranslationHelper.translate(
                    DialogLabels.NEUTRAL_KEY,
                    mContext.getString(StringResources.alert_remind_later)
                )
            ) { dialog, _ ->
                remindLater(dialog)
            }

            val dialog = builder.create()

            // The dialog is not cancellable, so it closes only through one of the three buttons.
            // Each button writes the preferences that `checkAndShow` reads.
            dialog.setCancelable(false)
            dialog.show()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isRatingCompleted(): Boolean {
        // Returns false until a button handler has saved the current version code as text.
        return PreferenceStore.get("APP VERSION", "").toString() == BuildConfig.VERSION_CODE.toString()
    }

    companion object {

        private var packageName = AppConstants.PACKAGE_NAME
        private var appName = AppConstants.APP_NAME

        private fun openMarket(
            mContext: Context,
            dialog: DialogInterface
        ) {
            // Marks rating done for this version before leaving the app, so a failed store launch
            // still suppresses the prompt.
            PreferenceStore.put("dontshowagain", true)
            PreferenceStore.put("rating_completed", true)
            PreferenceStore.put("APP VERSION", BuildConfig.VERSION_CODE.toString())

            try {
                // Tries the store app's market URI first. When no activity handles it, the same
                // listing opens through the web URL.
                mContext.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + AppConstants.PACKAGE_NAME)
                    )
                )

            } catch (e: ActivityNotFoundException) {
                mContext.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                            "https://play.google.com/store/apps/details?id=" + AppConstants.PACKAGE_NAME
                        )
                    )
                )
            }
        }

        private fun declineRating(dialog: DialogInterface) {
            PreferenceStore.put("rating_completed", true)
            PreferenceStore.put("dontshowagain", true)
            PreferenceStore.put("APP VERSION", BuildConfig.VERSION_CODE.toString())
        }

        private fun remindLater(dialog: DialogInterface) {
            // Clears `dontshowagain` so the gate in `checkAndShow` lets the prompt through on a
            // later call, even though "APP VERSION" now matches.
            PreferenceStore.put("dontshowagain", false)
            PreferenceStore.put("APP VERSION", BuildConfig.VERSION_CODE.toString())
        }
    }
}
