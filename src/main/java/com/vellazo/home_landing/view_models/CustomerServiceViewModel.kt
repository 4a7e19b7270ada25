/*
 * Loads one customer service request and its comment thread, and posts new comments to it.
 * Construction reads the request id and starts fetching at once. The repository flow then moves
 * uiState between Loading, Success and Error while it fills the request details and a date-sorted
 * comment list held as Compose state. addComment sends the text in commentToSubmit. On success it
 * appends that comment locally instead of refetching, clears the input and calls the caller's
 * callback.
 */
package com.vellazo.home_landing.view_models

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.vellazo.common.Fail
import com.vellazo.common.Loading
import com.vellazo.common.Success
import com.vellazo.common.dateToString
import com.vellazo.data.repository.CustomerServiceRepository
import com.vellazo.di.SdkDependencies
import com.vellazo.support.SupportComment
import com.vellazo.support.SupportTicket
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

class CustomerServiceViewModel(
    savedStateHandle: SavedStateHandle,
    private val customerServiceRepository: CustomerServiceRepository
) : ViewModel() {

    /**
     * "request_id" must be present in the saved state, or construction throws. It is sent as text
     * when adding comments but converted with toInt for fetching, so it must also be numeric.
     */
    private val customerServiceId: String = savedStateHandle["request_id"]!!
    /**
     * Starts as Loading so the screen shows progress before the repository emits anything.
     */
    internal val uiState =
        MutableStateFlow<CustomerServiceUiState>(CustomerServiceUiState.Loading)

    internal val customerServiceRequestDetails: MutableState<CustomerServiceRequestData?> =
        mutableStateOf(null)
    internal val customerComments: SnapshotStateList<CommentData> = mutableStateListOf()

    internal val commentToSubmit: MutableState<String> = mutableStateOf("")

    init {
        fetchRequestDetails()
    }

    private fun fetchRequestDetails() {
        viewModelScope.launch {
            // Every emission of the flow updates state. Collection runs in viewModelScope and ends
            // when the view model is cleared.
            customerServiceRepository.getAllCommentsForRequests(customerServiceId.toInt())
                .collect { response ->
                    when (response) {
                        is Fail -> {
                            Timber.e(
                                response.error,
                                "Failed to retrieve comments for request: ${customerServiceId.toInt()}"
                            )
                            // A failure keeps any details and comments already shown; only the
                            // status becomes Error.
                            uiState.value = CustomerServiceUiState.Error
                        }

                        is Success -> {
                            // The pair holds the ticket, which may be null, and its comments. A
                            // null ticket leaves earlier details as they were, while the comments
                            // are still replaced.
                            val responsePair = response()
                            responsePair.first?.also { updateCustomerServiceRequestData(it) }
                            updateComments(responsePair.second)
                            uiState.value = CustomerServiceUiState.Success
                        }

                        is Loading -> {
                            uiState.value = CustomerServiceUiState.Loading
                        }
                    }
                }
        }
    }

    private fun updateCustomerServiceRequestData(request: SupportTicket) {
        customerServiceRequestDetails.value = CustomerServiceRequestData(
            requestId = request.id,
            status = request.status,
            createdAt =
            request.createdAt?.dateToString(format = "MM-dd-yyyy") ?: "could not fetch date created",
            subject = request.subject,
            description = request.description
        )
    }

    // Comments without a creation date are treated as created now, then everything is ordered by date
    private fun updateComments(comments: List<SupportComment>) {
        // Clearing first makes each emission replace the list rather than add to it.
        customerComments.clear()
        customerComments.addAll(comments.map {
            CommentData(
                isUserComment = it.isUserComment,
                body = it.body,
                createdAt = it.createdAt ?: Date()
            )
        }.sortedBy { it.createdAt })
    }

    internal fun addComment(onSuccess: () -> Unit) {
        viewModelScope.launch {
            customerServiceRepository.addCommentToRequest(
                customerServiceId,
                commentToSubmit.value
            ).collect { response ->
                when (response) {
                    is Fail -> {
                        Timber.e(
                            response.error,
                            "Failed to create comment for support request: $customerServiceId"
                        )
                        // A failed post switches the whole screen to Error, the same as a failed
                        // load.
                        uiState.value = CustomerServiceUiState.Error
                    }

                    is Success -> {
                        // The body is read from commentToSubmit before the next step clears it;
                        // swapping the two would add an empty comment. Appending at the end with
                        // the current time keeps the date order, because a posted comment is the
                        // newest.
                        customerComments.add(
                            CommentData(
                                isUserComment = true,
                                body = commentToSubmit.value,
                                createdAt = Date()
                            )
                        )
                        updateCommentToSubmit("")
                        // Runs only after a successful post and after the input has been cleared.
                        // Loading emissions are ignored, so uiState does not change while posting.
                        onSuccess()
                    }
                }
            }
        }
    }

    internal fun updateCommentToSubmit(newValue: String) {
        commentToSubmit.value = newValue
    }

    /**
     * Display form of a ticket, with the creation date already turned into text.
     */
    data class CustomerServiceRequestData(
        val requestId: String,
        val status: String,
        val createdAt: String,
        val subject: String,
        val description: String
    )

    /**
     * createdAt is never null here, because missing dates are filled in before comments are
     * stored.
     */
    data class CommentData(
        val isUserComment: Boolean,
        val body: String,
        val createdAt: Date
    )

    /**
     * Tracks only request status; the data itself lives in the separate Compose state fields.
     */
    sealed interface CustomerServiceUiState {
        data object Loading : CustomerServiceUiState
        data object Error : CustomerServiceUiState
        data object Success : CustomerServiceUiState
    }

    companion object {
        fun Factory(deps: SdkDependencies): ViewModelProvider.Factory = viewModelFactory {
            // createSavedStateHandle supplies the state that request_id is read from, and the
            // repository comes from deps.
            initializer { CustomerServiceViewModel(createSavedStateHandle(), deps.customerServiceRepository) }
        }
    }
}
