/*
 * Fetches the user's schools with a GraphQL query chosen by user type and, on success, replaces
 * the cached schools before passing the list on.
 */
package app.usecase

import app.core.callback.Callback
import app.core.subscriber.Marker2
import app.data.SchoolLocationRepository
import app.model.student.Person
import app.model.student.Station
import app.network.query.remote.ParentRoutesQuery
import app.network.query.remote.SupervisorRoutesQuery

class SchoolListUseCase(
        private val mSchoolController: SchoolLocationRepository,
        private val mUserController: Marker2) : UseCase<RequestValues, List<Station>>() {

    class SchoolListCallback(
            private val callback: Callback<List<Station>>,
            private val useCase: SchoolListUseCase) : Callback<List<Station>> {
        override fun onSuccess(response: List<Station>) {
            // Save the list of schools in the repository
            useCase.mSchoolController.clearCachedSchools()
            useCase.mSchoolController.saveSchools(response)
            callback.onSuccess(response)
        }

        override fun onError(e: Exception) {
            callback.onError(e)
        }
    }

    override fun execute(requestValues: RequestValues, callback: Callback<List<Station>>) {
        // Throws if the user type is not set.
        val userType = mUserController.getUserType()!!
        val schoolListCallback = SchoolListCallback(callback, this)
        // Parents get the parent routes query; every other role gets the supervisor one.
        if (userType == Person.Role.PARENTS)
            mSchoolController.graphQL.execute(
                    ParentRoutesQuery(mSchoolController.polylineHelper), schoolListCallback)
        else
            mSchoolController.graphQL.execute(SupervisorRoutesQuery(mSchoolController.polylineHelper),
                    schoolListCallback)
    }

    /**
     * Takes no input, so the shared empty request values are passed.
     */
    fun loadSchools(callback: Callback<List<Station>>) = run(UseCaseInjector.EMPTY_REQUEST_VALUES, callback)
}
