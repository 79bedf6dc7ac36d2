package inspector

/**
 * Keeps the recorded steps of the user's journey through the app.
 */
object JourneyInspector {

    val steps = ArrayList<String>()

    fun clear() {
        steps.clear()
    }
}
