package es.dratero.gestigest.calidad

import androidx.navigation3.runtime.NavKey

import kotlinx.serialization.Serializable

/** The first destination of MainNavigation's back stack. */
@Serializable
data object Main : NavKey
