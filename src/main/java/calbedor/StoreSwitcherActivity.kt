/*
 * Shows the store locations parsed by StoreConfigParser in a vertical list built in code, with no
 * layout file.
 */
package calbedor

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import config.StoreConfigParser

/** Lists the store's locations for the customer to pick one. */
class StoreSwitcherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adapter = StoreLocationAdapter(this)
        adapter.setLocations(StoreConfigParser.locations)
        // The RecyclerView gets its layout manager and adapter before it becomes the whole content
        // view.
        setContentView(RecyclerView(this).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        })
    }
}
