/*
 * Wraps the repository's activity flow in a StateFlow for the fragment and forwards refresh
 * requests to the repository. Fetched data comes back only through that flow.
 */
package hk.obnelor.elibraryplusreader.presentation.activities

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import hk.obnelor.elibraryplusreader.data.models.activity.EPUBActivity
import hk.obnelor.elibraryplusreader.network.repository.ActivityRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ActivitiesViewModel(
    private val activityRepository: ActivityRepository
) : ViewModel() {
    
    /**
     * Lazily starts collecting upstream at the first subscriber and keeps collecting until
     * viewModelScope is cleared. It reads null until the repository emits.
     */
    val progress: StateFlow<EPUBActivity?> = activityRepository.progressFlow
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Lazily,
            initialValue = null
        )
    
    fun refreshActivity() {
        // viewModelScope keeps a running refresh alive across view recreation but cancels it when
        // the view model is cleared.
        viewModelScope.launch {
            activityRepository.refreshProgressFromServer()
        }
    }
}
