/*
 * Holds, once per process, the server the app talks to and the dependencies built on it.
 */
package com.vellazo.home_landing

import android.app.Application
import com.vellazo.di.SdkDependencies
import com.vellazo.stub.InMemoryServer

class HomeLandingApplication : Application() {
    val server by lazy { InMemoryServer() }
    val sdkDependencies by lazy { SdkDependencies.create(this, server) }
}
