package app.data

import api.graphql.GraphQLClient
import app.data.dao.SchoolDao
import app.helper.DataSource
import com.prinora.domain.entity.GeoPoint

class SchoolLocationRepository(private val graphQL: GraphQLClient, private val schoolDao: SchoolDao, private val polylineHelper: DataSource) {

    /**
     * Reads only from the local SchoolDao, keyed by route id. No network call is made here.
     */
    fun getSchoolLocation(routeId: String): GeoPoint {
        return schoolDao.getSchool(routeId)
    }

    /**
     * Removes every stored school, not just one route's.
     */
    fun clearCachedSchools() {
        schoolDao.deleteAll()
    }

}
