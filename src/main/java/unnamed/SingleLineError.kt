/*
 * One line of error text, cut with an ellipsis when it is too long.
 */
package unnamed

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import com.vellazo.core.designsystem.theme.BodyMediumFont
import com.vellazo.core.designsystem.theme.bright_Orange

@Composable
fun SingleLineError(error: String, modifier: Modifier = Modifier) {
    Text(
        text = error,
        modifier = modifier,
        color = bright_Orange,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = BodyMediumFont(),
    )
}
