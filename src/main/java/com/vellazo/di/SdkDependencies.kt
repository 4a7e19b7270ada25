/*
 * Everything the feature's view models are built from, created once by the host and handed down
 * the composition.
 */
package com.vellazo.di

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.core.content.pm.PackageInfoCompat
import com.vellazo.UserPreferences
import com.vellazo.auth.AuthManager
import com.vellazo.data.ServerApi
import com.vellazo.data.repository.AccountRepository
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.CustomerServiceRepository
import com.vellazo.data.repository.FundsRepository
import com.vellazo.data.repository.ReferralRepository
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.contest_repository.CompositeContestRepository
import com.vellazo.data.repository.contest_repository.ContestRepository
import com.vellazo.data.repository.feature_flag.FeatureFlagRepository
import com.vellazo.data.util.app_version.AppWarningMonitor
import com.vellazo.devicesecurity.DeviceSecurity
import com.vellazo.events.EventService
import com.vellazo.logger.LucraLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Holds one instance of each dependency; every reader of LocalSdkDependencies shares these same
 * objects.
 */
class SdkDependencies(
    val fundsRepository: FundsRepository,
    val userPreferences: UserPreferences,
    val appWarningMonitor: AppWarningMonitor,
    val authManager: AuthManager,
    val featureFlagRepository: FeatureFlagRepository,
    val contestRepository: ContestRepository,
    val userRepository: UserRepository,
    val referralRepository: ReferralRepository,
    val configurationRepository: ConfigurationRepository,
    val compositeContestRepository: CompositeContestRepository,
    val lucraLogger: LucraLogger,
    val deviceSecurity: DeviceSecurity,
    val eventService: EventService,
    val customerServiceRepository: CustomerServiceRepository,
    val versionInfoMap: Map<String, String>,
    val accountRepository: AccountRepository,
) {
    /**
     * create is the only builder shown. Several dependencies share objects, so building them
     * separately would split that shared state.
     */
    companion object {
        /** Builds every dependency on the given server, for this app's context. */
        fun create(context: Context, api: ServerApi): SdkDependencies {
            // One scope for all background collectors. SupervisorJob keeps one failing child from
            // cancelling the others, and Dispatchers.Main runs them on the main thread. Nothing
            // here cancels the scope.
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
            // A single instance, held by UserRepository and exposed as a field, so signOutUser
            // clears the same preferences everyone else reads.
            val preferences = UserPreferences(context)
            // Built before the return so AppWarningMonitor reads this same instance. Its stateIn
            // uses SharingStarted.Eagerly, so the configuration is requested as soon as it is
            // created.
            val configurationRepository = ConfigurationRepository(api, scope)
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // A Long. The monitor compares its toInt() form, while versionInfoMap keeps the Long
            // as text.
            val versionCode = PackageInfoCompat.getLongVersionCode(packageInfo)
            // UserRepository's init starts collecting the session and changes in scope right away,
            // so the current user is fetched during construction.
            return SdkDependencies(
                fundsRepository = FundsRepository(api),
                userPreferences = preferences,
                appWarningMonitor = AppWarningMonitor(configurationRepository, versionCode.toInt(), scope),
                authManager = AuthManager(api),
                featureFlagRepository = FeatureFlagRepository(api),
                contestRepository = ContestRepository(api),
                userRepository = UserRepository(api, preferences, scope),
                referralRepository = ReferralRepository(api),
                configurationRepository = configurationRepository,
                compositeContestRepository = CompositeContestRepository(api),
                lucraLogger = LucraLogger(),
                deviceSecurity = DeviceSecurity(),
                eventService = EventService(),
                customerServiceRepository = CustomerServiceRepository(api),
                versionInfoMap = mapOf(
                    "version-code" to versionCode.toString(),
                    "version-name" to (packageInfo.versionName ?: ""),
                ),
                accountRepository = AccountRepository(api),
            )
        }
    }
}

/**
 * Reading it without a provider throws. Being static, providing a different value recomposes
 * everything beneath the provider.
 */
val LocalSdkDependencies = staticCompositionLocalOf<SdkDependencies> { error("No SdkDependencies provided") }
