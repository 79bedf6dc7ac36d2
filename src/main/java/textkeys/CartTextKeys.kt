package textkeys

/**
 * Translation keys of the cart labels.
 */
object CartTextKeys {
    /**
     * Each value must match a key in the translation JSON exactly.
     */
    val pointsAboveKey = "cart_points_above"
    val pointsDefaultKey = "cart_points_default"
    val liveVideoSoldOutKey = "cart_live_video_sold_out"
    val changesKey = "cart_changes"
    val itemMessageKey = "cart_item_sold_out_message"
}
