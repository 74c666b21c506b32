/*
 * A checked exception that carries no message, cause or other data.
 */
package com.prinora.domain.exceptions;

public class CredentialException extends Exception {
    public CredentialException() {}
}
