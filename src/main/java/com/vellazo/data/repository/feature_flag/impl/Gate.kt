/*
 * Names the server's feature gates; FeatureFlagRepository sends each by name.
 */
package com.vellazo.data.repository.feature_flag.impl

enum class Gate { REAL_MONEY_ACTIONS_ENABLED }
