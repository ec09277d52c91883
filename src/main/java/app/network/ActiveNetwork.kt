/*
 * Extension returning the manager's current default network, or null.
 */
package app.network

import android.net.ConnectivityManager
import android.net.Network

fun ConnectivityManager.getActiveNetwork(): Network? = activeNetwork
