/*
 * Shows a fixed list of EnvironmentItem values as plain TextView rows, one per item, and passes
 * the tapped row's item to the caller's onClick.
 */
package adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import environment.EnvironmentItem

/**
 * Lists the API environments of the developer dialog; a tap hands the picked one on.
 */
class EnvironmentListAdapter(
    private val items: List<EnvironmentItem>,
    private val onClick: (EnvironmentItem) -> Unit
) : RecyclerView.Adapter<EnvironmentListAdapter.EnvironmentViewHolder>() {

    class EnvironmentViewHolder(val nameView: TextView) : RecyclerView.ViewHolder(nameView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnvironmentViewHolder {
        val nameView = TextView(parent.context)
        /**
         * 8 dp turned into pixels for the screen density, e.g. 16 px at density 2.0, used on all
         * four sides.
         */
        val padding = (8 * parent.resources.displayMetrics.density).toInt()
        nameView.setPadding(padding, padding, padding, padding)
        return EnvironmentViewHolder(nameView)
    }

    override fun onBindViewHolder(holder: EnvironmentViewHolder, position: Int) {
        val item = items[position]
        holder.nameView.text = item.name
        // The listener is set again on each bind so a recycled row reports the item it shows now,
        // not an earlier one.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
