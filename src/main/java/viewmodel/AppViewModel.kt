/*
 * Holds store details as observable LiveData, and clearData sets them to null, which notifies
 * observers.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.qualaro.robin.kotlin.data.model.response.StoreDetails

class AppViewModel : ViewModel() {

    val storeDetails = MutableLiveData<StoreDetails?>()

    fun clearData() {
        storeDetails.value = null
    }
}
