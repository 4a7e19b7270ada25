/*
 * A customer-support ticket and the comments on it.
 */
package com.vellazo.support

import java.util.Date

data class SupportTicket(
    val id: String,
    val status: String,
    val createdAt: Date?,
    val subject: String,
    val description: String,
    val tags: List<String>,
)

data class SupportComment(
    val isUserComment: Boolean,
    val body: String,
    val createdAt: Date?,
)
