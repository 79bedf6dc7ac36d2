package textkeys

/**
 * Translation keys of the Judge.me review labels.
 */
object JudgemeTextKeys {
    /**
     * Looked up in the loaded translations. The value is the key, not the label.
     */
    val warningKey = "judgeme_warning"
}
