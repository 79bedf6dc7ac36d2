/*
 * Log levels, each carrying the matching android.util.Log priority constant.
 */
package logging

import android.util.Log

enum class LogLevel(val priority: Int) {
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR)
}
