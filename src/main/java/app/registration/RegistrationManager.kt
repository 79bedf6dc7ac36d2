/*
 * Holds one app-wide coroutine scope on the IO dispatcher; SupervisorJob keeps one failed child
 * from cancelling the others.
 */
package app.registration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object RegistrationManager {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun scope(): CoroutineScope? = scope
}
