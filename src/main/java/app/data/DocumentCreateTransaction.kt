package app.data

import app.model.student.BoardMessageId
import d.c.c.u.g0
import d.c.c.u.g_2

class DocumentCreateTransaction<TResult>(private val reference: g_2, private val data: HashMap<String, Any?>) : g0.a<TResult> {

    /**
     * Hands the reference and data to the transaction, then returns the reference's id.
     */
    override fun a(transaction: g0): TResult {
        transaction.a(reference, data)
        // Id of the newly created document
        val boardID = reference.a.d_5.l()
        // Unchecked cast. TResult must be BoardMessageId or a supertype.
        return BoardMessageId(boardID) as TResult
    }
}
