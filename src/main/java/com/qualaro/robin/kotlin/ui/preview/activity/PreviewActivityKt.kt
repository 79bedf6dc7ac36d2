/*
 * Builds its view in code: a FrameLayout with a generated id is the content view and holds a
 * ClientProfileFragmentKt.
 */
package com.qualaro.robin.kotlin.ui.preview.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.qualaro.robin.kotlin.ui.clientprofile.fragment.ClientProfileFragmentKt

/** Preview of a client app: hosts the client profile (its intent carries APP_ID). */
class PreviewActivityKt : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        // This runs only on first creation, because after recreation the fragment manager brings
        // back the fragment it had, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(container.id, ClientProfileFragmentKt()).commit()
        }
    }
}
