/*
 * Builds "label:value" support tags by normalizing each part. Labels become lowercase with runs of
 * other characters folded to underscores. Values keep only letters, digits and dots.
 */
package com.vellazo.home_landing.view_models

import java.util.Locale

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
