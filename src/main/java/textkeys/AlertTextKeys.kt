package textkeys

/**
 * Translation keys of the alert labels.
 */
object AlertTextKeys {
    /**
     * Looked up in the loaded translations. The value is the key, not the label.
     */
    val submitKey = "alert_submit"
}
