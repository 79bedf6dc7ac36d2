/*
 * Log sources, each with the text value passed to the logger.
 */
package logging

enum class LogSource(val value: String) {
    BLYNK("blynk"),
    SHARE("share")
}
