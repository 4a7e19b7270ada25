/*
 * Shows a two-page support screen: one page submits a new support request and the other lists
 * requests already sent. ContactUsRoute reads the view model and passes its values and methods
 * down as plain arguments and callbacks, so the page composables never touch the view model. One
 * PagerState is shared by the tab row, the pager and the submit page, which moves to the list page
 * after a submission is confirmed. The list page asks for requests when it enters composition and
 * shows a spinner, an error card or ticket cards depending on RequestListUiState.
 */
package com.vellazo.home_landing.screens.contact_us

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.vellazo.common.toMonthDayYear
import com.vellazo.core.designsystem.component.LucraTopAppBar
import com.vellazo.core.designsystem.component.SingleSelectDialog
import com.vellazo.core.designsystem.component.button.LucraTextButton
import com.vellazo.core.designsystem.component.dialog.LoadingDialog
import com.vellazo.core.designsystem.component.dialog.SimpleTextDialog
import com.vellazo.core.designsystem.component.text.LucraTextField
import com.vellazo.core.designsystem.theme.Between_Text_Field_Spacing
import com.vellazo.core.designsystem.theme.LocalSafePadding
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.core.designsystem.theme.H5Font
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.white
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.feature.home_landing.R
import com.vellazo.home_landing.screens.component.ErrorCard
import com.vellazo.home_landing.screens.component.SupportRequestCard
import com.vellazo.home_landing.screens.component.SupportScreenTabRow
import com.vellazo.home_landing.view_models.Category
import com.vellazo.home_landing.view_models.ContactUsUiState
import com.vellazo.home_landing.view_models.ContactUsViewModel
import com.vellazo.home_landing.view_models.RequestListUiState
import kotlinx.coroutines.launch

/**
 * Entry point for navigation. By default the view model is built through
 * ContactUsViewModel.Factory from the SDK dependencies in LocalSdkDependencies, and a caller may
 * pass its own instance instead.
 */
@Composable
fun ContactUsRoute(
    onBackClick: () -> Unit,
    navigateToCustomerService: (String) -> Unit,
    viewModel: ContactUsViewModel = viewModel(factory = ContactUsViewModel.Factory(LocalSdkDependencies.current))
) {
    // collectAsState recomposes the route on each uiState emission. Only the Loading case is read
    // from it; the form fields are read straight from the view model's properties.
    val uiState by viewModel.uiState.collectAsState()

    // uiState is a delegated property, so Kotlin cannot smart-cast it after the is check. That is
    // why the overlay text is read through a second as? cast.
    if (uiState is ContactUsUiState.Loading) {
        // The overlay cannot be dismissed while loading. When overlayText is null it shows
        // "Loading..." instead.
        LoadingDialog(
            dismissible = false,
            overlayText = (uiState as? ContactUsUiState.Loading)?.overlayText ?: "Loading..."
        )
    }

    // System back goes to the same callback as the top bar's back arrow, so both leave the screen
    // the same way.
    BackHandler {
        onBackClick()
    }

    // The arguments are positional and several share a type (three () -> Unit, three Boolean).
    // Their order must match ContactUsScreen's parameters. Swapping the two dialog toggles would
    // still compile but wire each dialog to the wrong flag.
    ContactUsScreen(
        onBackClick,
        viewModel::submitTicket,
        viewModel::toggleShowRequestFailedDialog,
        viewModel::toggleShowRequestSubmittedDialog,
        viewModel.title,
        viewModel.description,
        viewModel.isFilledOut(),
        viewModel.showRequestSubmittedDialog,
        viewModel.showRequestFailedDialog,
        viewModel::updateDescription,
        viewModel::updateTitle,
        viewModel::updateCategory,
        viewModel.selectedCategory,
        viewModel.requestListUiState,
        viewModel::fetchRequests,
        navigateToCustomerService
    )
}

/**
 * Stateless layout that holds a top bar, a tab row and a two-page pager. All data comes in as
 * parameters, and every change goes back out through the callbacks.
 */
@Composable
private fun ContactUsScreen(
    onBackClick: () -> Unit,
    onSubmit: () -> Unit,
    toggleShowRequestFailedDialog: () -> Unit,
    toggleShowRequestSubmittedDialog: () -> Unit,
    title: String,
    description: String,
    isFilledOut: Boolean,
    showRequestSubmittedDialog: Boolean,
    showRequestFailedDialog: Boolean,
    updateDescription: (String) -> Unit,
    updateTitle: (String) -> Unit,
    updateCategory: (Category) -> Unit,
    selectedCategory: Category?,
    requestListUiState: RequestListUiState,
    fetchRequests: () -> Unit,
    navigateToCustomerService: (String) -> Unit,
) {
    LucraTheme {
        // The page count is fixed at 2, matching the two branches of the when below. The state is
        // remembered, so the current page survives recomposition.
        val pagerState = rememberPagerState { 2 }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundColor())
        ) {
            LucraTopAppBar(
                modifier = Modifier.padding(top = LocalSafePadding.current.top),
                titleRes = R.string.contact_us_title,
                onBackClick = onBackClick
            )
            // The tab row gets the same pagerState as the pager, so both read and move one shared
            // page index.
            SupportScreenTabRow(pagerState)
            HorizontalPager(pagerState,Modifier.fillMaxSize()) {
                // it is the page index, where 0 is the request form and 1 is the list of sent
                // requests.
                when (it) {
                    0 -> {
                        SubmitRequestScreen(
                            { onSubmit() },
                            toggleShowRequestFailedDialog,
                            toggleShowRequestSubmittedDialog,
                            title,
                            description,
                            isFilledOut,
                            showRequestSubmittedDialog,
                            showRequestFailedDialog,
                            updateDescription,
                            updateTitle,
                            updateCategory,
                            selectedCategory,
                            pagerState
                        )
                    }

                    1 -> {
                        SentRequests(requestListUiState,fetchRequests,navigateToCustomerService)
                    }
                }
            }
        }
    }
}

/**
 * Renders the list of sent requests for whichever RequestListUiState is current. Tapping a card
 * passes that ticket's id on to navigateToCustomerService.
 */
@Composable
private fun SentRequests(
    requestListUiState: RequestListUiState,
    fetchRequests: () -> Unit,
    navigateToCustomerService: (String) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Keyed on Unit, so fetchRequests runs once each time this page enters composition, not on
        // every recomposition.
        LaunchedEffect(Unit) { fetchRequests() }
        
        // A successful but empty result replaces the whole list with one error card. An Error
        // state shows the same message as an item inside the list.
        if (requestListUiState is RequestListUiState.Success && (requestListUiState.requests.isEmpty())) {
            ErrorCard("No support ticket found.")
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
                contentPadding = PaddingValues(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The state holds exactly one of these types at a time, so at most one of the
                // three branches adds items.
                if (requestListUiState is RequestListUiState.Loading) {
                    item { CircularProgressIndicator() }
                }
                if (requestListUiState is RequestListUiState.Error) {
                    item { ErrorCard("No support ticket found.") }
                }
                if (requestListUiState is RequestListUiState.Success) {
                    // Items are keyed by ticket id so each card's state follows its ticket when
                    // the list changes. Compose requires these ids to be unique within the list.
                    items(
                        requestListUiState.requests.size,
                        key = { requestListUiState.requests[it].id }
                    ) {
                        val ticket = requestListUiState.requests[it]
                        // A ticket with no createdAt shows "No Date". Otherwise toMonthDayYear
                        // formats the timestamp.
                        val date = ticket.createdAt?.let { toMonthDayYear(it) } ?: "No Date"
                        SupportRequestCard(
                            date,
                            ticket.subject,
                            ticket.status,
                            { navigateToCustomerService(ticket.id) },
                            Modifier
                        )
                    }
                }
            }
        }
    }
}

/**
 * Request form with a category picker, a title, a free-text description and a submit button, plus
 * the failure and success dialogs. The pagerState parameter is only used to move to the list page
 * after a successful submit.
 */
@Composable
private fun SubmitRequestScreen(
    onSubmit: () -> Unit,
    toggleShowRequestFailedDialog: () -> Unit,
    toggleShowRequestSubmittedDialog: () -> Unit,
    title: String,
    description: String,
    isFilledOut: Boolean,
    showRequestSubmittedDialog: Boolean,
    showRequestFailedDialog: Boolean,
    updateDescription: (String) -> Unit,
    updateTitle: (String) -> Unit,
    updateCategory: (Category) -> Unit,
    selectedCategory: Category?,
    pagerState: PagerState
) {
    // The coroutine scope is tied to this composable. It lets the dialog's plain click handler run
    // the suspending page animation.
    val scope = rememberCoroutineScope()
    Column(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        Text(
            "Submit a Request",
            Modifier.fillMaxWidth(),
            color = onBackgroundColor(white),
            textAlign = TextAlign.Center,
            style = H5Font()
        )

        Spacer(Modifier.height(24.dp))
        // Dialog visibility is local UI state kept across recompositions by remember. It does not
        // live in the view model.
        val showDialog = remember { mutableStateOf(false) }
        // items and list share one index order, so the index the dialog returns maps back to its
        // Category. Picking the third label gives index 2, which calls updateCategory(items[2]).
        val items = Category.entries.toTypedArray()
        val list = items.map { it.text }

        // The dialog closes only when an option is picked or it is dismissed. selectedOption marks
        // the current category's label, or nothing while none is chosen.
        SingleSelectDialog(
            title = "Select Category",
            options = list,
            onOptionSelect = { index ->
                updateCategory(items[index])
                showDialog.value = false
            },
            onDismissRequest = { showDialog.value = false },
            selectedOption = selectedCategory?.text,
            isVisible = showDialog.value
        )

        // The field itself is not editable; tapping it opens the category dialog.
        LucraTextField(
            modifier = Modifier
                .clickable { showDialog.value = true }
                .padding(end = Between_Text_Field_Spacing),
            value = selectedCategory?.text,
            placeholder = "Choose a Category",
            enabled = false,
            onValueChange = {},
            textColor = onBackgroundColor()
        )

        Spacer(Modifier.height(24.dp))
        // Title and description are controlled fields: each keystroke goes to the view model, and
        // the value shown is whatever it passes back.
        LucraTextField(
            value = title,
            placeholder = "Title",
            onValueChange = updateTitle,
            textColor = onBackgroundColor()
        )

        Spacer(Modifier.height(24.dp))
        // The description field is a fixed 250 dp tall and multi-line, with its text anchored at
        // the top-left. The surrounding Column scrolls so the button stays reachable.
        LucraTextField(
            value = description,
            onValueChange = updateDescription,
            modifier = Modifier
                .fillMaxWidth()
                .height(250.dp),
            placeholder = "",
            singleLine = false,
            shape = RoundedCornerShape(16.dp),
            alignment = Alignment.TopStart
        )

        Spacer(Modifier.height(24.dp))
        // The button is enabled only while the view model reports isFilledOut. Pressing it calls
        // onSubmit, and the outcome arrives later as one of the dialog flags below.
        LucraTextButton(
            Modifier.fillMaxWidth(),
            enabled = isFilledOut,
            text = "Submit",
            onClick = onSubmit
        )
    }

    // The dialogs are placed outside the scrolling Column. Confirming or dismissing calls the
    // matching toggle, which hides the dialog through the view model.
    if (showRequestFailedDialog) {
        SimpleTextDialog(
            title = "Request Failed",
            positiveButton = "OK",
            message = null,
            positiveAction = toggleShowRequestFailedDialog,
            negativeAction = toggleShowRequestFailedDialog,
        )
    }

    // Only the DONE button also animates the pager to page 1, the sent-requests list. Dismissing
    // the dialog any other way just hides it and stays on the form.
    if (showRequestSubmittedDialog) {
        SimpleTextDialog(
            title = "Request Submitted",
            positiveButton = "DONE",
            message = null,
            positiveAction = {
                toggleShowRequestSubmittedDialog()
                scope.launch { pagerState.animateScrollToPage(1) }
            },
            negativeAction = toggleShowRequestSubmittedDialog,
        )
    }
}
