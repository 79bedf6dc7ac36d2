package helpers

import analytics.StoreMetrics
import config.StoreConfigParser

object StoreConfigHelper {

    /** Clears what StoreConfigParser set from the last store config */
    fun reset() {
        StoreMetrics.storeName = ""
        StoreMetrics.storeId = ""
        StoreConfigParser.locations = ArrayList()
    }
}
