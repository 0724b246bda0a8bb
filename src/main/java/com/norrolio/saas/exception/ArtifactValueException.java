package com.norrolio.saas.exception;

/**
 * Thrown when an artifact's text does not fit the artifact's type.
 */
public class ArtifactValueException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The message names the text and the artifact; the cause is the parse failure.
     */
    public ArtifactValueException(String message, Throwable cause) {
        super(message, cause);
    }
}
