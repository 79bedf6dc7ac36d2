/*
 * Runs executeOnBackground on the background context (IO by default) and passes its result to
 * onComplete, or any non-cancellation exception to onError, on the foreground context (Main by
 * default). All launches of one instance share one Job, so cancel stops every run still pending.
 */
package common

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

abstract class BackgroundOperation<T>(
    private val backgroundContext: CoroutineContext = Dispatchers.IO,
    private val foregroundContext: CoroutineContext = Dispatchers.Main
) {
    private val job = Job()

    abstract suspend fun executeOnBackground(): T

    fun execute(onComplete: (T) -> Unit, onError: (Throwable) -> Unit = {}) {
        CoroutineScope(foregroundContext + job).launch {
            val result = try {
                withContext(backgroundContext) { executeOnBackground() }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                onError(e)
                return@launch
            }
            onComplete(result)
        }
    }

    fun cancel() {
        job.cancel()
    }
}
