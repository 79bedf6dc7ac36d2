/*
 * Clears the stored checkout id and URL by writing empty strings to PreferenceStore.
 */
package checkout

import com.qualaro.model.AppConstants
import preferences.PreferenceStore

object CheckoutManager {

    /** Forgets the current checkout */
    fun resetCheckout() {
        PreferenceStore.setValue("CHECKOUT_ID", AppConstants.EMPTY_STRING)
        PreferenceStore.setValue("CHECKOUT_URL", AppConstants.EMPTY_STRING)
    }
}
