package app.model.student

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
}
