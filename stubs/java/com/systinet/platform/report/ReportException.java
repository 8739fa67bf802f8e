/* Stand-in for the HP SOA registry platform (stubs/): a failure while building a report. */
package com.systinet.platform.report;

import com.systinet.platform.RepositoryException;

public class ReportException extends RepositoryException {

    private static final long serialVersionUID = 1L;

    /** Error code of an internal failure. */
    public static final int INTERNAL_SERVER_ERROR = 500;

    public ReportException(String message) {
        super(INTERNAL_SERVER_ERROR, message, null);
    }
}
