/*
 * Runs under Robolectric so that Build values can be set through ShadowBuild and a context can
 * hide a system service.
 */
package app.rating

import android.content.Context
import android.content.ContextWrapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild

/** DeviceInfo reads the device from Build and has no operator without telephony. */
@RunWith(RobolectricTestRunner::class)
class DeviceInfoTest {
    @Test
    fun deviceFromBuildAndUnknownOperatorWithoutTelephony() {
        ShadowBuild.setManufacturer("Fairphone")
        ShadowBuild.setModel("FP5")
        ShadowBuild.setVersionRelease("15")
        // Wraps the test application and returns null only for the telephony service, so every
        // other service lookup still works.
        val noPhone = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun getSystemService(name: String): Any? =
                if (name == Context.TELEPHONY_SERVICE) null else super.getSystemService(name)
        }
        val info = DeviceInfo()
        // Compared as one list, so a mismatch shows all four values at once.
        assertEquals(listOf("Fairphone", "FP5", "15", "unknown"),
            listOf(info.getManufacturer(), info.getModel(), info.getOsInfo(), info.getNetworkOperator(noPhone)))
    }
}
