package process

/**
 * Tags naming the process that changed a cart row.
 */
enum class ProcessTag(val value: String) {
    CART("cart")
}
