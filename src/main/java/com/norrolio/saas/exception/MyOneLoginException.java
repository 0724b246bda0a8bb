package com.norrolio.saas.exception;

/**
 * Checked failure of a service operation, such as storing or removing a configuration row.
 */
public class MyOneLoginException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * For failures with no cause, such as a missing REST signing certificate row.
     */
    public MyOneLoginException(String message) {
        super(message);
    }

    public MyOneLoginException(String message, Throwable cause) {
        super(message, cause);
    }
}
