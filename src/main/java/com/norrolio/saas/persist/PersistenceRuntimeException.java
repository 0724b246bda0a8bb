package com.norrolio.saas.persist;

/**
 * Unchecked wrapper for a failure met while reading persisted data.
 */
public class PersistenceRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Also wraps checked failures from saves whose callers declare no checked exception.
     */
    public PersistenceRuntimeException(Throwable cause) {
        super(cause);
    }
}
