/*
 * Draws a pill-shaped floating action button that shows a plus sign and calls onClick when tapped.
 * Its fill comes from primaryColor with medium_Purple passed in. The sign's color is the style
 * guide's on-primary color, or white when no guide is given.
 */
package com.vellazo.home_landing.screens.home.sdk_screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.vellazo.common.style_guide.LucraStyleGuide
import com.vellazo.core.designsystem.theme.ColorType
import com.vellazo.core.designsystem.theme.getColor
import com.vellazo.core.designsystem.theme.h1Font
import com.vellazo.core.designsystem.theme.medium_Purple
import com.vellazo.core.designsystem.theme.primaryColor
import com.vellazo.core.designsystem.theme.provideStyleGuide
import com.vellazo.core.designsystem.theme.white

@Composable
fun CreateMatchUpFAB(
    modifier: Modifier,
    onClick: () -> Unit,
    lucraStyleGuide: LucraStyleGuide? = provideStyleGuide(),
) {
    // A 50 percent corner size rounds the short sides fully, so a square button is a circle and a
    // wider one is a pill.
    val shape = RoundedCornerShape(50)
    val buttonColor = primaryColor(medium_Purple)
    FloatingActionButton(
        onClick = { onClick() },
        modifier = modifier,
        shape = shape,
        containerColor = buttonColor,
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Falls back to white when no style guide is available
            val textColor = lucraStyleGuide?.getColor(ColorType.ON_PRIMARY) ?: white
            // The plus sign is the button's only content and uses the theme's h1 text style.
            Text(
                text = "+",
                modifier = Modifier,
                color = textColor,
                style = h1Font(),
            )
        }
    }
}
