/*
 * Support request categories, each with the display text used as its tag.
 */
package com.vellazo.home_landing.view_models

enum class Category(val text: String) {
    FUNDS("Funds"),
    GAME_OUTCOME("Game Outcome"),
    ACCOUNTS("Accounts"),
    REPORT_A_USER("Report a User"),
    OTHER("Other"),
}
