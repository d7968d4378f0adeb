package com.sap.geo.repository.names.exceptions;

/**
 * Error while reading names to index or while writing the name index.
 */
public class IndexingException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so iterator and getter methods can throw it without declaring it.
     */
    public IndexingException(String message) {
        super(message);
    }

    public IndexingException(String message, Throwable cause) {
        super(message, cause);
    }
}
