/*
 * Holds one observable flag that the account screen's loading indicator can follow.
 */
package app.account.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AccountViewModel : ViewModel() {
    val loadingState = MutableLiveData<Boolean>()
}
