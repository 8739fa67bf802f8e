/* Stand-in for the HP SOA registry platform (stubs/): a failure of the repository. */
package com.systinet.platform;

public class RepositoryException extends Exception {

    private static final long serialVersionUID = 1L;

    public RepositoryException(int errorCode, String message, Throwable cause) {
        super(message, cause);
    }

}
