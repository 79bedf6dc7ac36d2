// Stand-in for the Intercom SDK (io.intercom.android.sdk), which is not served here:
// keeps the launcher visibility and the logged-in state so that tests can read them.
package io.intercom.android.sdk

class Intercom private constructor() {

    enum class Visibility { VISIBLE, GONE }

    private var visibility = Visibility.GONE

    var isLoggedIn = false

    fun setLauncherVisibility(visibility: Visibility) {
        this.visibility = visibility
    }

    fun getLauncherVisibility(): Visibility = visibility

    fun logout() {
        isLoggedIn = false
    }

    companion object {
        private val instance = Intercom()

        @JvmStatic
        fun client(): Intercom = instance
    }
}
