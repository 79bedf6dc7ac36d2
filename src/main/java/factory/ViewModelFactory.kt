/*
 * Builds ClientProfileViewModel with its repository and API; any other requested class throws
 * IllegalArgumentException.
 */
package factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.qualaro.robin.kotlin.data.network.ClientApi
import repository.ClientRepositoryImpl
import viewmodel.ClientProfileViewModel

class ViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This is also true when modelClass is a supertype of ClientProfileViewModel, which then
        // still gets built.
        if (modelClass.isAssignableFrom(ClientProfileViewModel::class.java)) {
            val appContext = context.applicationContext
            // One ClientApi instance is shared by the repository and the view model.
            val clientApi = ClientApi.create()
            @Suppress("UNCHECKED_CAST")
            return ClientProfileViewModel(
                appContext,
                ClientRepositoryImpl(appContext, clientApi),
                clientApi
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
