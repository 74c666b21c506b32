/*
 * Sends the notify-school mutation through the school repository's GraphQL client and passes its
 * Boolean result straight to the callback; the request values are ignored.
 */
package app.usecase

import api.graphql.operations.NotifySchoolMutation
import app.core.callback.Callback
import app.data.SchoolLocationRepository

class SchoolStatusUseCase(private val schoolController: SchoolLocationRepository)
    : UseCase<RequestValues, Boolean>() {
    public override fun execute(requestValues: RequestValues, callback: Callback<Boolean>) =
        schoolController.graphQL.run { execute(NotifySchoolMutation(), callback) }
}
