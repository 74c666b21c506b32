/*
 * Enriches loaded students with route data before handing them to the wrapped callback. It gathers
 * all stop ids, looks up each stop's route name and id in one call, then fills absence comments
 * and empty route ids from those maps. If any student's route id stays empty, an error is reported
 * and nothing is saved; otherwise the list is saved and forwarded.
 */
package app.usecase

import app.core.callback.Callback
import app.model.student.Person
import app.model.student.Student
import com.prinora.domain.exceptions.WolaException

internal class StudentRouteResolver(
    private val useCase: RouteLoadUseCase,
    private val request: RouteLoadUseCase.LoadRouteRequestValues,
    private val callback: Callback<List<Student>>
) : Callback<List<Student>> {

    override fun onSuccess(response: List<Student>) {
        val defaultRouteId = request.defaultRouteId
        // The set drops stop ids shared by several students, so each stop is looked up once.
        val readAllStopsForAllStudents: HashSet<String> = HashSet(response.size)
        for (student in response) {
            readAllStopsForAllStudents.addAll(student.stopIds)
        }

        val listOfStopsIds =
            readAllStopsForAllStudents.toList()

        val studentsStopsWithRouteName =
            useCase.routeController.getStopsWithRouteName(listOfStopsIds)
        val nameMap =
            studentsStopsWithRouteName.associateBy(
                { it.stopId },
                { it.routeName }
            )
        val idMap =
            studentsStopsWithRouteName.associateBy(
                { it.stopId },
                { it.routeId }
            )

        for (student in response) {
            val absence = student.absence
            if (absence != null) {
                // The first stop with a known route name fills an empty comment, and unnamed stops
                // leave it empty for a later stop. Stops A ("North") and B ("South") give the
                // comment "North" plus a warning.
                student.stopIds.forEach { stopId ->
                    if (absence.comment.isEmpty()) {
                        absence.comment = nameMap[stopId].orEmpty()
                    } else {
                        val name = nameMap[stopId].orEmpty()
                        if (name.isNotEmpty() && absence.comment != name) {
                            useCase.tracker.logWarning(
                                "GetRemoteStudentsUseCas",
                                "Student $student has stops for two different routes! ${absence.comment} vs $name"
                            )
                        }
                    }
                }
            }
            if (student.routeId.isEmpty()) {
                // Take the route of the student's stops, stopping at the requested default route
                for (stopId in student.stopIds) {
                    student.routeId = idMap[stopId].orEmpty()
                    if (student.routeId.isNotEmpty() && student.routeId == defaultRouteId) {
                        break
                    }
                }
                if (student.routeId.isEmpty()) {
                    // Returning here skips saving and onSuccess for the whole list.
                    return callback.onError(
                        WolaException(
                            student.toString(),
                            10024,
                            true
                        )
                    )
                }
            }
        }
        // An empty list is still saved and forwarded; only a parent user triggers the remote
        // error.
        if (response.isEmpty()) {
            val user = useCase.userController.loadUser()
            if (user.role == Person.Role.PARENTS) {
                useCase.tracker.logErrorRemote(
                    "GetRemoteStudentsUseCas",
                    "Parent ${user.name} has zero students!"
                )
            }
        }
        useCase.studentController.saveStudents(response)
        callback.onSuccess(response)
    }

    override fun onError(exception: Exception) {
        callback.onError(exception)
    }

}
