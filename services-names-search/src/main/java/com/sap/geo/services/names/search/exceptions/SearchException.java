package com.sap.geo.services.names.search.exceptions;

/**
 * Error while searching the name index.
 */
public class SearchException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so callers need not declare it; the underlying failure is kept as the cause.
     */
    public SearchException(String message, Throwable cause) {
        super(message, cause);
    }
}
