/*
 * Holds a log tag constant that is private to this file.
 */
package com.vellazo.home_landing.view_models

private const val TAG = "HomeViewModel"
