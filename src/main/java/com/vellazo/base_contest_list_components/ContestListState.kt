/*
 * The states of a contest list screen and of the one dialog it shows at a time.
 */
package com.vellazo.base_contest_list_components

sealed class ContestListUiState {
    object Success : ContestListUiState()
    class Loading(val overlayText: String? = null) : ContestListUiState()

    /** A failed load, with what went wrong and how to try again. */
    class Error(val message: String, val retry: (suspend () -> Unit)? = null) : ContestListUiState() {
        constructor(throwable: Throwable, retry: suspend () -> Unit) :
            this(throwable.message ?: "Something went wrong", retry)
    }
}

sealed class ContestListDialog {
    object None : ContestListDialog()
    class Alert(val alertData: AlertData) : ContestListDialog()

    /** The selected balance can't cover the stake. */
    object InsufficientFunds : ContestListDialog()

    /** The device failed its security check. */
    object SecurityRequired : ContestListDialog()

    class AlertData(val message: String, val action: String, val subtitle: String?)
}
