/*
 * Inflates item_store with parent's layout params and exposes its name text, flag image and card
 * as typed properties.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import com.qualaro.robin.R
import com.qualaro.widget.other.FontTextView

/**
 * View binding of item_store.xml, written by hand.
 */
class ItemStoreBinding private constructor(
    val root: CardView,
    val tvStoreName: FontTextView,
    val ivFlag: AppCompatImageView,
    val calbeDorIconBg: CardView
) {

    companion object {
        @JvmStatic
        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup,
            attachToParent: Boolean
        ): ItemStoreBinding {
            // parent is non-null here, so its layout params apply even when the view is not
            // attached.
            val root = inflater.inflate(R.layout.item_store, parent, false) as CardView
            if (attachToParent) {
                parent.addView(root)
            }
            // calbeDorIconBg is the root CardView itself, the same object as root.
            return ItemStoreBinding(
                root,
                root.findViewById(R.id.tvStoreName),
                root.findViewById(R.id.ivFlag),
                root
            )
        }
    }
}
