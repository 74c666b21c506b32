/*
 * A checked exception whose only content is the message given to its constructor.
 */
package com.prinora.domain.exceptions;

public class FieldFormatException extends Exception {
    public FieldFormatException(String message) {
        super(message);
    }
}
