/*
 * Starts the home landing feature: provides the SDK dependencies and joins the feature's graphs
 * into one navigation host that opens on the home screen. Destinations that belong to other parts
 * of the app are only recorded as breadcrumbs.
 */
package com.vellazo.home_landing

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.home_landing.navigation.ContactUsDestination
import com.vellazo.home_landing.navigation.CustomerServiceDestination
import com.vellazo.home_landing.navigation.DeleteLucraDestination
import com.vellazo.home_landing.navigation.HomeDestination
import com.vellazo.home_landing.navigation.LegalDestination
import com.vellazo.home_landing.navigation.SettingsDestination
import com.vellazo.home_landing.navigation.contactUsGraph
import com.vellazo.home_landing.navigation.customerServiceGraph
import com.vellazo.home_landing.navigation.deleteLucraGraph
import com.vellazo.home_landing.navigation.homeGraph
import com.vellazo.home_landing.navigation.legalGraph
import com.vellazo.home_landing.navigation.settingsGraph

/**
 * Only home, settings, legal, contact us, customer service and delete-account screens are real
 * destinations in this host; every other exit is handed to outside.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read from the Application's lazy property, so every activity in the process gets the
        // same dependencies built on the same server.
        val deps = (application as HomeLandingApplication).sdkDependencies
        // Exits to other parts of the app are not navigated, only logged: outside("add funds")
        // leaves the breadcrumb "Navigate outside: add funds".
        val outside = { request: String -> deps.lucraLogger.breadcrumb("Navigate outside: $request") }
        setContent {
            // Provided above the NavHost so every destination composed below it reads this same
            // set of dependencies.
            CompositionLocalProvider(LocalSdkDependencies provides deps) {
                // Remembered inside setContent so the controller survives recomposition, and every
                // lambda below closes over this one instance.
                val navController = rememberNavController()
                // Shared back action for all nested screens: pops one entry, returning to whatever
                // opened the screen.
                val back: () -> Unit = { navController.popBackStack() }
                // A fresh home, with nothing of the signed-out user left on the stack.
                val home: () -> Unit = {
                    navController.navigate(HomeDestination.route) { popUpTo(0) { inclusive = true } }
                }
                // Home is the start route, so at launch it is the only entry on the stack.
                NavHost(navController, startDestination = HomeDestination.route) {
                    // Back on home finishes the activity instead of popping, since nothing lies
                    // below home. nestedGraphs receives the graph builder, so settings and the
                    // screens under it are registered in this same NavHost.
                    homeGraph(
                        onBackClicked = { finish() },
                        navController = navController,
                        onLaunchVerification = { outside("verification $it") },
                        navigateToAddFundsMethod = { outside("add funds") },
                        navigateToLogin = { outside("login") },
                        navigateToUserInfo = { navController.navigate(SettingsDestination.route) },
                        navigateToCreateSportsContestMethod = { outside("create sports contest ${it?.id}") },
                        navigateToGYPContestCreation = { outside("create recreational game") },
                        nestedGraphs = { graph ->
                            graph.settingsGraph(
                                onBackClick = back,
                                navigateToLegal = { navController.navigate(LegalDestination.route) },
                                navigateToContactUs = { navController.navigate(ContactUsDestination.route) },
                                navigateSignOut = home,
                                navigateToDeleteLucra = { navController.navigate(DeleteLucraDestination.route) },
                                navigateToAccountDetails = { outside("account details") },
                                navigateToTransactionHistory = { outside("transaction history") },
                                navigateToSSNForm = { outside("SSN form") },
                            ) {
                                // Built in the settings graph's trailing lambda, next to contact
                                // us, customer service and account deletion.
                                legalGraph(onBackClick = back)
                                // Contact us passes a value that createRouteWith turns into the
                                // customer-service route to open.
                                contactUsGraph(onBackClick = back, navigateToCustomerService = {
                                    navController.navigate(CustomerServiceDestination.createRouteWith(it))
                                })
                                // Customer service only needs back; the request it shows comes
                                // from its route.
                                customerServiceGraph(onBackClick = back)
                                // Deleting the account ends like sign-out, through the shared home
                                // lambda that empties the stack before home is pushed.
                                deleteLucraGraph(onBackClick = back, navigateSignOut = home)
                            }
                        },
                        navigateToContestDetails = { outside("contest details ${it.id}") },
                        navigateToCreateRecommendedContestMethod = { owner, opponent, metric ->
                            outside("create recommended $owner $opponent $metric")
                        },
                        onCreateTakeEmClicked = { player, sport, metric -> outside("create take em $player $sport $metric") },
                    )
                }
            }
        }
    }
}
