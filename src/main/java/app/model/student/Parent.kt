/*
 * Holds a parent's id, username, email and phone as one entity.
 */
package app.model.student

data class Parent(val id: String, val username: String, val email: String, val phone: String) :
    Entity
