/*
 * Inflates dynamic_alert with no parent and gathers its views by id into a private-constructor
 * holder. A caller gets the root and its URL field, switch, buttons and list as typed properties.
 */
package databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.qualaro.robin.R
import com.qualaro.robin.kotlin.customWidget.CustomTextInputEditText

/**
 * View binding of dynamic_alert.xml, written by hand.
 */
class DynamicAlertBinding private constructor(
    val root: LinearLayout,
    val tvDynamicAlertTitle: TextView,
    val tiEtDynamicUrl: CustomTextInputEditText,
    val ivDynamicAlertReset: AppCompatImageView,
    val ivDynamicAlertClose: AppCompatImageView,
    val llDynamicAlertSubmit: CardView,
    val chuckerSwitch: SwitchCompat,
    val rvDynamicUrls: RecyclerView
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DynamicAlertBinding {
            // With no parent, the root's layout_ attributes from the XML are not applied, so
            // whoever adds root to a container sets its params.
            val root = inflater.inflate(R.layout.dynamic_alert, null, false) as LinearLayout
            // Each lookup takes the type of its parameter, so a view of another class under an id
            // throws here.
            return DynamicAlertBinding(
                root,
                root.findViewById(R.id.tvDynamicAlertTitle),
                root.findViewById(R.id.tiEtDynamicUrl),
                root.findViewById(R.id.ivDynamicAlertReset),
                root.findViewById(R.id.ivDynamicAlertClose),
                root.findViewById(R.id.llDynamicAlertSubmit),
                root.findViewById(R.id.chuckerSwitch),
                root.findViewById(R.id.rvDynamicUrls)
            )
        }
    }
}
