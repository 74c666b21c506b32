package app.data

import api.graphql.GraphQLClient
import app.data.dao.SchoolDao
import app.helper.DataSource
import app.model.student.Station
import app.model.student.Student
import com.prinora.domain.entity.GeoPoint

class SchoolLocationRepository(@JvmField val graphQL: GraphQLClient, @JvmField val schoolDao: SchoolDao, @JvmField val polylineHelper: DataSource) {

    /** The stored students while their schools are stored again: the cascade of clearCachedSchools takes them. */
    private var keptStudents: List<Student> = emptyList()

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
        keptStudents = schoolDao.routeDao.studentDao.getAllStudents()
        schoolDao.deleteAll()
    }

    /**
     * Keeps the schools with their routes in the local database, and again the students of the routes still there.
     */
    fun saveSchools(schools: List<Station>) {
        schools.forEach { schoolDao.upsertSchool(it) }
        val routeIds = schools.flatMap { school -> school.routes.map { it.id } }.toSet()
        schoolDao.routeDao.studentDao.insertStudents(keptStudents.filter { it.routeId in routeIds })
        keptStudents = emptyList()
    }

}
