package app.data

import api.graphql.GraphQLClient
import app.data.dao.SchoolDao
import app.helper.DataSource
import app.model.student.Station
import com.prinora.domain.entity.GeoPoint

class SchoolLocationRepository(@JvmField val graphQL: GraphQLClient, @JvmField val schoolDao: SchoolDao, @JvmField val polylineHelper: DataSource) {

    /**
     * Reads only from the local SchoolDao, keyed by route id. No network call is made here.
     */
    fun getSchoolLocation(routeId: String): GeoPoint? {
        return schoolDao.getSchool(routeId)
    }

    /**
     * Removes every stored school, not just one route's.
     */
    fun clearCachedSchools() {
        schoolDao.deleteAll()
    }

    /**
     * Keeps the schools with their routes in the local database.
     */
    fun saveSchools(schools: List<Station>) = schools.forEach { schoolDao.upsertSchool(it) }

}
