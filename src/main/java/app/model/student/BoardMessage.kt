package app.model.student

import com.google.firebase.firestore.DocumentSnapshot
import java.security.InvalidParameterException

data class BoardMessage(
    val id: BoardMessageId,
    val body: String,
    val created: Long,
    val creatorId: String,
    val creatorName: String
) : Entity, Comparable<BoardMessage> {
    /**
     * Orders by creation time, with ties broken by the id string: created 100 with "a" sorts
     * before created 100 with "b".
     */
    override fun compareTo(other: BoardMessage): Int {
        val creation = created.compareTo(other.created)
        return if (creation == 0) id.value.compareTo(other.id.value) else creation
    }

    companion object {
        /**
         * A message document of schools/{s}/routes/{r}/messages: body, created and its creator {id, name}, or only
         * the sender's uid; one without a body or creation time is malformed.
         */
        @JvmStatic
        fun fromDocument(doc: DocumentSnapshot): BoardMessage {
            val body = doc.getString("body")
            val created = doc.getTimestamp("created")
            if (body == null || created == null) throw InvalidParameterException("Malformed board message ${doc.id}")
            return BoardMessage(BoardMessageId(doc.id), body, created.toDate().time,
                doc.getString("creator.id") ?: doc.getString("sender").orEmpty(), doc.getString("creator.name").orEmpty())
        }
    }
}
