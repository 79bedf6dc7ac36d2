package labels

/** Translation keys of the rate dialog. */
object DialogLabels {
    const val MESSAGE_KEY = "rate_dialog_message"
    const val TITLE_KEY = "rate_dialog_title"
    const val POSITIVE_KEY = "rate_dialog_rate"
    const val NEGATIVE_KEY = "rate_dialog_no_thanks"
    const val NEUTRAL_KEY = "rate_dialog_later"
}
