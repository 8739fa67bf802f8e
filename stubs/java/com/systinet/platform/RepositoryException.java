/* Stand-in for the HP SOA registry platform (stubs/): a failure of the repository, with an error code. */
package com.systinet.platform;

public class RepositoryException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public RepositoryException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
