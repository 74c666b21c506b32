/*
 * Firestore transaction step that writes the map to the referenced document, creating it or
 * replacing it whole. It returns that document's id wrapped in BoardMessageId, taken from the
 * reference so it is known before the commit.
 */
package app.data

import app.model.student.BoardMessageId
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.Transaction

class DocumentCreateTransaction<TResult>(private val reference: DocumentReference, private val data: HashMap<String, Any?>) : Transaction.Function<TResult> {

    override fun apply(transaction: Transaction): TResult {
        transaction.set(reference, data)
        // Id of the newly created document
        val boardID = reference.id
        return BoardMessageId(boardID) as TResult
    }
}
