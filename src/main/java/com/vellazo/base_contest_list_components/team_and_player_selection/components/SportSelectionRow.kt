/*
 * A horizontal row of sport chips to filter by; the selected sport is highlighted and grey
 * placeholder chips stand in while the sports load.
 */
package com.vellazo.base_contest_list_components.team_and_player_selection.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.vellazo.common.Async
import com.vellazo.core.designsystem.theme.H6Font
import com.vellazo.core.designsystem.theme.onPrimaryColor
import com.vellazo.core.designsystem.theme.onSecondaryColor
import com.vellazo.core.designsystem.theme.primaryColor
import com.vellazo.core.designsystem.theme.secondaryColor
import com.vellazo.sports_contests.LucraSport

/**
 * How many grey chips fill the row while the sports load.
 */
private const val PLACEHOLDER_CHIPS = 4

/**
 * Stateless. The caller owns the selection and must pass the new selectedSportId after
 * onSportClicked, or the highlight will not move.
 */
@Composable
fun SportSelectionRow(
    modifier: Modifier = Modifier,
    sports: Async<List<LucraSport>>,
    selectedSportId: String?,
    onSportClicked: (LucraSport) -> Unit,
) {
    // A 50 percent corner radius rounds each chip into a pill.
    val chipShape = RoundedCornerShape(50)
    LazyRow(
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Only Loading shows placeholders; Uninitialized, Fail and Success all take the else
        // branch.
        if (Async.isLoading(sports)) {
            items(PLACEHOLDER_CHIPS) {
                Box(
                    modifier = Modifier
                        .size(width = 88.dp, height = 36.dp)
                        .clip(chipShape)
                        .background(Color.Gray.copy(alpha = 0.4f)),
                )
            }
        } else {
            // sports() is null outside Success, so orEmpty() gives an empty row for Uninitialized
            // or Fail. Keying by id keeps each chip's identity when the list changes, so ids must
            // be unique within the list.
            items(sports().orEmpty(), key = { it.id }) { sport ->
                val selected = sport.id == selectedSportId
                // clip comes before background so the colour follows the pill shape. padding comes
                // last, so the padded area is part of the selectable target. Role.Tab exposes the
                // selected state to accessibility services.
                Text(
                    text = sport.name,
                    modifier = Modifier
                        .clip(chipShape)
                        .background(if (selected) primaryColor() else secondaryColor())
                        .selectable(selected = selected, role = Role.Tab, onClick = { onSportClicked(sport) })
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    color = if (selected) onPrimaryColor() else onSecondaryColor(),
                    style = H6Font(),
                )
            }
        }
    }
}
