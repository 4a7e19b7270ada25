/*
 * Runs a support contact form: it holds the category, title and description as Compose state,
 * checks that all three are filled, and submits them with device and app-version tags through
 * CustomerServiceRepository. Each submission result sets one of two dialog flags. A success also
 * clears the form. A separate path loads the user's existing requests into requestListUiState. The
 * form must be complete before submitTicket does anything.
 */
package com.vellazo.home_landing.view_models

import android.os.Build
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.data.repository.CustomerServiceRepository
import com.vellazo.di.SdkDependencies
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Locale

class ContactUsViewModel(
    val customerServiceRepository: CustomerServiceRepository,
    val versionInfoMap: Map<String, String>
) : ViewModel() {
    /**
     * Starts as Initialized. submitTicket switches it to Loading and then back to Initialized on
     * either outcome.
     */
    private val _uiState = MutableStateFlow<ContactUsUiState>(ContactUsUiState.Initialized)
    val uiState: StateFlow<ContactUsUiState> = _uiState

    /**
     * Form fields have private setters, so they change only through the update functions or
     * clear().
     */
    var selectedCategory by mutableStateOf<Category?>(null)
        private set
    var title by mutableStateOf("")
        private set
    var description by mutableStateOf("")
        private set

    /**
     * The submit results only ever set these flags to true. The UI turns them off with the toggle
     * functions, which flip the current value rather than set it.
     */
    var showRequestSubmittedDialog by mutableStateOf(false)
        private set
    var showRequestFailedDialog by mutableStateOf(false)
        private set

    /**
     * Stays Loading until fetchRequests receives its first response.
     */
    private var _requestListUiState: RequestListUiState by mutableStateOf(RequestListUiState.Loading)
    val requestListUiState: RequestListUiState
        get() = _requestListUiState

    /**
     * Called only after a successful submit, so a failed submit keeps the user's input for a
     * retry.
     */
    private fun clear() {
        description = ""
        title = ""
        selectedCategory = null
    }

    fun toggleShowRequestSubmittedDialog() {
        showRequestSubmittedDialog = !showRequestSubmittedDialog
    }

    fun toggleShowRequestFailedDialog() {
        showRequestFailedDialog = !showRequestFailedDialog
    }

    companion object {
        /**
         * Takes the repository and version map from SdkDependencies so ViewModelProvider can build
         * the ViewModel.
         */
        fun Factory(deps: SdkDependencies): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                ContactUsViewModel(
                    deps.customerServiceRepository,
                    deps.versionInfoMap
                )
            }
        }
    }

    fun submitTicket() {
        // An incomplete form returns here without changing any state.
        if (!isFilledOut()) return

        //build support tags
        val submitRequestTags = ArrayList<String>()
        // The tag holds the display text, e.g. GAME_OUTCOME gives "Game Outcome".
        selectedCategory?.let { submitRequestTags.addSupportTag("category", it.text) }
        submitRequestTags.addSupportTag("build_type", "release")
        submitRequestTags.addSupportTag("manufacturer", Build.MANUFACTURER)
        submitRequestTags.addSupportTag("model", Build.MODEL)
        submitRequestTags.addSupportTag("hardware", Build.HARDWARE)
        submitRequestTags.addSupportTag("device", Build.DEVICE)
        submitRequestTags.addSupportTag("display", Build.DISPLAY)
        submitRequestTags.addSupportTag("product", Build.PRODUCT)
        submitRequestTags.addSupportTag("sdk", Build.VERSION.SDK_INT.toString())

        // Each version tag is added only when the map has its key. A missing key just leaves that
        // tag out.
        versionInfoMap["version-code"]?.let {
            submitRequestTags.addSupportTag("version_code", it)
        }
        versionInfoMap["version-name"]?.let {
            submitRequestTags.addSupportTag("version_name", it)
        }

        viewModelScope.launch {
            _uiState.value = ContactUsUiState.Loading("Submitting request...")

            // Title and description are read here, inside the coroutine. Every emission is
            // handled, so a flow that emits twice would update the state twice.
            customerServiceRepository.submitSupportRequest(
                title = this@ContactUsViewModel.title,
                description = this@ContactUsViewModel.description,
                tags = submitRequestTags.toList()
            ).collect { response ->
                when (response) {
                    is Fail -> {
                        Timber.e(response.error, "Failed to submit support ticket")
                        // Goes back to Initialized rather than Error, so the form stays usable and
                        // the failure shows in a dialog.
                        _uiState.value = ContactUsUiState.Initialized
                        showRequestFailedDialog = true
                    }
                    is Success -> {
                        _uiState.value = ContactUsUiState.Initialized
                        showRequestSubmittedDialog = true
                        // After clearing, isFilledOut() returns false, so pressing submit again
                        // does nothing until the form is refilled.
                        clear()
                    }
                }
            }
        }
    }

    fun updateTitle(updatedTitle: String) {
        title = updatedTitle
    }

    fun updateCategory(updatedCategory: Category) {
        selectedCategory = updatedCategory
    }

    fun updateDescription(updatedDescription: String) {
        description = updatedDescription
    }

    /**
     * Blank means empty or whitespace only, so a title of "   " fails the check.
     */
    fun isFilledOut(): Boolean {
        return description.isNotBlank() && title.isNotBlank() && selectedCategory != null
    }

    /**
     * Every call starts a new collector. The current list state is not reset to Loading first.
     */
    fun fetchRequests() {
        viewModelScope.launch {
            customerServiceRepository.getAllRequests().collect { allRequestResponse ->
                when (allRequestResponse) {
                    is Success -> {
                        // The list state holds whatever invoking the Success response returns.
                        _requestListUiState = RequestListUiState.Success(allRequestResponse())
                    }
                    is Fail -> {
                        Timber.e(allRequestResponse.error, "Failed to retrieve support requests")
                        _requestListUiState = RequestListUiState.Error
                    }
                }
            }
        }
    }

}

/*
 * Builds "label:value" support tags by normalizing each part. Labels become lowercase with runs of
 * other characters folded to underscores. Values keep only letters, digits and dots.
 */
private val nonTagCharactersRegex = Regex("[^a-z0-9]+")

private val tagValueSplitRegex = Regex("[^a-zA-Z0-9.]+")

// Adds a "label:value" tag only when both parts are non-empty after sanitizing.
private fun MutableList<String>.addSupportTag(
    label: String,
    value: String?,
) {
    val sanitizedLabel = label.toSupportTagKey()
    val sanitizedValue = value?.toSupportTagValue()
    if (sanitizedLabel.isNotEmpty() && !sanitizedValue.isNullOrEmpty()) {
        add("$sanitizedLabel:$sanitizedValue")
    }
}

/**
 * Example: " Device Model " trims to "Device Model", lowercases to "device model", then becomes
 * "device_model".
 */
private fun String.toSupportTagKey(): String {
    return trim()
        .lowercase(Locale.US)
        .replace(nonTagCharactersRegex, "_")
        .trim('_')
}

/**
 * Example: "Pixel 7 Pro" splits into Pixel, 7 and Pro, which join as "Pixel7Pro". Blank input
 * returns empty, so addSupportTag drops the tag.
 */
private fun String.toSupportTagValue(): String {
    val trimmed = trim()
    if (trimmed.isBlank()) return ""
    return trimmed
        .split(tagValueSplitRegex)
        .filter { it.isNotBlank() }
        .joinToString("")
}
