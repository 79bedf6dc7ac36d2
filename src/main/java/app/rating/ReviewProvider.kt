package app.rating

/**
 * The review services the app can work with.
 */
object ReviewProvider {

    enum class Provider(val value: String) {
        OKENDO("okendo"),
        JUDGEME("judgeme"),
        LOOX("loox")
    }
}
