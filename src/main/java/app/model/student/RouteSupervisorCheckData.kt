/*
 * Route activity state, with an optional active supervisor (a Stop2) and an optional device UUID.
 */
package app.model.student

import java.util.UUID

data class RouteSupervisorCheckData(
    val routeId: String,
    val isActive: Boolean,
    val activeSupervisor: Stop2?,
    val activeDeviceId: UUID?
) : Entity
