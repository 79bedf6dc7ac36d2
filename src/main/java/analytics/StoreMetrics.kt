package analytics

/**
 * Name and id of the current store, set from the store config and sent with the business metrics.
 */
object StoreMetrics {

    const val storeNameKey = "store_name"
    const val storeIdKey = "store_id"

    var storeName = ""
    var storeId = ""
}
