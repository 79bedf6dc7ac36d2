/*
 * Inflates client_profile_fragment and looks up each view by id once, passing the views to a
 * private constructor so callers reach them as typed properties. inflate is the only way to build
 * one.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.qualaro.image.QualaroImageView
import com.qualaro.robin.R

/**
 * View binding of client_profile_fragment.xml, written by hand.
 */
class ClientProfileFragmentBinding private constructor(
    val root: ScrollView,
    val tvSneakPeek: TextView,
    val llPushNotificationTab: LinearLayout,
    val llPlayStore: LinearLayout,
    val llLogout: LinearLayout,
    val llSwitchApp: LinearLayout,
    val llAnalytics: LinearLayout,
    val llLiveBroadcast: LinearLayout,
    val llPushNotifications: LinearLayout,
    val tvAppName: TextView,
    val tvAppId: TextView,
    val tvAppDesc: TextView,
    val tvCustomerName: TextView,
    val tvEmail: TextView,
    val tvWebsite: TextView,
    val imgClientProfileStoreLogo: QualaroImageView
) {

    companion object {
        @JvmStatic
        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            attachToParent: Boolean
        ): ClientProfileFragmentBinding {
            // Inflated with attach false so the call returns the layout's root rather than parent,
            // while parent still supplies layout params. The cast needs that root to be a
            // ScrollView.
            val root = inflater.inflate(R.layout.client_profile_fragment, parent, false) as ScrollView
            // Attaching is done by hand, so with a null parent nothing is attached even when
            // attachToParent is true.
            if (attachToParent) {
                parent?.addView(root)
            }
            // Each constructor parameter's type sets its lookup's type, so a view of another class
            // under that id fails here with a ClassCastException.
            return ClientProfileFragmentBinding(
                root,
                root.findViewById(R.id.tvSneakPeek),
                root.findViewById(R.id.llPushNotificationTab),
                root.findViewById(R.id.llPlayStore),
                root.findViewById(R.id.llLogout),
                root.findViewById(R.id.llSwitchApp),
                root.findViewById(R.id.llAnalytics),
                root.findViewById(R.id.llLiveBroadcast),
                root.findViewById(R.id.llPushNotifications),
                root.findViewById(R.id.tvAppName),
                root.findViewById(R.id.tvAppId),
                root.findViewById(R.id.tvAppDesc),
                root.findViewById(R.id.tvCustomerName),
                root.findViewById(R.id.tvEmail),
                root.findViewById(R.id.tvWebsite),
                root.findViewById(R.id.imgClientProfileStoreLogo)
            )
        }
    }
}
