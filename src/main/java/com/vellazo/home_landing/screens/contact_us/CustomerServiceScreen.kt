/*
 * Shows one customer-service request as a scrolling list, with a fixed comment input bar at the
 * bottom. CustomerServiceRoute reads the request details, the comment list, the draft text and a
 * UI state from CustomerServiceViewModel. It passes them as plain values and callbacks to the
 * stateless CustomerServiceScreen. Typing sends each change back through updateCommentToSubmit.
 * The keyboard's Send action calls addComment with a callback that hides the keyboard. Whenever
 * the comment count changes, the list scrolls so the newest comment is in view.
 */
package com.vellazo.home_landing.screens.contact_us

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.vellazo.common.getTimeAgo
import com.vellazo.core.designsystem.component.LoadingIcon
import com.vellazo.core.designsystem.component.LucraTopAppBar
import com.vellazo.core.designsystem.component.text.LucraTextField
import com.vellazo.core.designsystem.theme.LocalSafePadding
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.feature.home_landing.R
import com.vellazo.home_landing.screens.component.ChatCard
import com.vellazo.home_landing.screens.component.SupportDetailsCard
import com.vellazo.home_landing.view_models.CustomerServiceViewModel
import unnamed.SingleLineError

/**
 * Builds the view model through a factory that takes the SDK dependencies from the composition
 * local, so the default needs no arguments from the caller.
 */
@Composable
internal fun CustomerServiceRoute(
    onBackClick: () -> Unit,
    viewModel: CustomerServiceViewModel = viewModel(
        factory = CustomerServiceViewModel.Factory(LocalSdkDependencies.current),
    ),
) {
    val uiState: CustomerServiceViewModel.CustomerServiceUiState by viewModel.uiState.collectAsState()
    // Read by delegation with Compose's getValue, so reading it here subscribes this composable to
    // changes in the details and in the draft text.
    val customerServiceRequestDetails by viewModel.customerServiceRequestDetails
    // Remembered with no key, so the list reference taken on first composition is kept even if a
    // different viewModel is passed in later.
    val customerComments = remember { viewModel.customerComments }
    val commentToSubmit by viewModel.commentToSubmit
    // Keyed on viewModel so the same function reference is passed each recomposition. This also
    // lets the remember blocks inside the screen that are keyed on these callbacks keep their
    // lambdas.
    val updateCommentToSubmit = remember(viewModel) { viewModel::updateCommentToSubmit }
    val addComment = remember(viewModel) { viewModel::addComment }

    // The two flags come only from the type of uiState. Any state that is neither Error nor
    // Loading shows the loaded content with no error.
    CustomerServiceScreen(
        onBackClick = onBackClick,
        requestDetails = customerServiceRequestDetails,
        comments = customerComments,
        commentToSubmit = commentToSubmit,
        updateCommentToSubmit = updateCommentToSubmit,
        addComment = addComment,
        showError = uiState is CustomerServiceViewModel.CustomerServiceUiState.Error,
        isLoading = uiState is CustomerServiceViewModel.CustomerServiceUiState.Loading,
    )
}

/**
 * Holds no state of its own: every value and action arrives as a parameter, so it can be driven by
 * any caller that supplies them.
 */
@Composable
private fun CustomerServiceScreen(
    onBackClick: () -> Unit,
    requestDetails: CustomerServiceViewModel.CustomerServiceRequestData?,
    comments: List<CustomerServiceViewModel.CommentData>,
    commentToSubmit: String,
    updateCommentToSubmit: (String) -> Unit,
    addComment: (onCommentAdded: () -> Unit) -> Unit,
    showError: Boolean,
    isLoading: Boolean,
) {
    LucraTheme {
        val lazyScrollState = rememberLazyListState()
        // The same height sizes the input row and pads the bottom of the content column, so the
        // last list item is not hidden behind the bar.
        val bottomBarHeight = 40.dp
        val safePadding = LocalSafePadding.current
        // The Box layers the content column and the input row. The row is declared second, so it
        // draws on top and aligns itself to the bottom.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundColor()),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        bottom = bottomBarHeight + safePadding.bottom,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                LucraTopAppBar(
                    modifier = Modifier
                        .padding(top = safePadding.top),
                    titleRes = R.string.customer_service_title,
                    onBackClick = onBackClick,
                )
                // In the error state, both the list and the input bar are replaced: only the error
                // message is shown.
                if (!showError) {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 16.dp),
                        state = lazyScrollState,
                        contentPadding = PaddingValues(horizontal = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                    ) {
                        // An empty item is still an item: it takes a slot in the list and gets the
                        // 16 dp spacing. It counts as one of the leading items behind the scroll
                        // index below.
                        item {
                        }
                        // Shows the spinner while loading. After loading, a null requestDetails
                        // leaves this item empty rather than showing a placeholder.
                        item {
                            if (isLoading) {
                                LoadingRowItem()
                            } else {
                                requestDetails?.let { requestDetails ->
                                    SupportDetailsCard(
                                        requestId = requestDetails.requestId,
                                        status = requestDetails.status,
                                        createdAt = requestDetails.createdAt,
                                        subject = requestDetails.subject,
                                        description = requestDetails.description,
                                    )
                                }
                            }
                        }
                        item {
                        }
                        // While loading, a single empty item stands in for all comments, so stale
                        // comments are not shown under the spinner.
                        if (isLoading) {
                            item {
                            }
                        } else {
                            // Items are addressed by index with no stable keys, so each row is
                            // identified only by its position in comments.
                            items(comments.size) {
                                val comment = comments[it]
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth(),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start,
                                ) {
                                    // Comments where isUserComment is true are labelled "You" and
                                    // aligned to the end edge. All others are labelled "Support"
                                    // and aligned to the start. Each card takes 70% of the row
                                    // width.
                                    ChatCard(
                                        sender =
                                        if (comment.isUserComment) {
                                            "You"
                                        } else {
                                            "Support"
                                        },
                                        time = comment.createdAt.getTimeAgo(),
                                        message = comment.body,
                                        modifier = Modifier
                                            .fillMaxWidth(0.7f)
                                            .align(
                                                if (comment.isUserComment) {
                                                    Alignment.End
                                                } else {
                                                    Alignment.Start
                                                },
                                            ),
                                    )
                                }
                            }
                        }
                    }
                    // Keyed on the count only: adding or removing a comment reruns the scroll, but
                    // replacing a comment with the count unchanged does not. With 4 comments at
                    // indices 3 to 6, the target is 4 + 2 = 6, the last comment.
                    LaunchedEffect(key1 = comments.size) {
                        if (comments.isNotEmpty()) {
                            // three items precede the comments in the list
                            lazyScrollState.animateScrollToItem(comments.size + 2)
                        }
                    }
                } else {
                    // Centres the error vertically in the space below the top bar, with 32 dp side
                    // margins.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 32.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        SingleLineError(
                            error = "Could not reach customer service. Please try again later.",
                        )
                    }
                }
            }

            // The background on the row hides list content that scrolls beneath it, since the row
            // overlaps the bottom of the Box.
            if (!showError) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = safePadding.bottom)
                        .height(bottomBarHeight)
                        .align(Alignment.BottomCenter)
                        .padding(horizontal = 16.dp)
                        .background(backgroundColor()),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The controller can be null, so hiding is skipped safely when no software
                    // keyboard controller is available.
                    val ime = LocalSoftwareKeyboardController.current
                    // Send does not submit directly: it hands addComment a callback, and the
                    // keyboard hides only when that callback is invoked. Both lambdas are
                    // remembered on their inputs so they are rebuilt only when the callbacks or
                    // the controller change.
                    LucraTextField(
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = "Add comment",
                        shape = RoundedCornerShape(16.dp),
                        keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Send),
                        keyboardActions = KeyboardActions(
                            onSend = remember(addComment, ime) {
                                { addComment { ime?.hide() } }
                            },
                        ),
                        value = commentToSubmit,
                        onValueChange = remember(updateCommentToSubmit) {
                            { updateCommentToSubmit(it) }
                        },
                    )
                }
            }
        }
    }
}

/**
 * Centres the loading spinner horizontally across the full width of its list item.
 */
@Composable
private fun LoadingRowItem() {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        LoadingIcon()
    }
}
