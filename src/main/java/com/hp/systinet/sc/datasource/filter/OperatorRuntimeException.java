package com.hp.systinet.sc.datasource.filter;

import org.hp.systinet.localization.L10n;
import org.hp.systinet.localization.LocalizedRuntimeException;

/**
 * Operator runtime exception.
 *
 *
 */
public class OperatorRuntimeException extends LocalizedRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     *
     * @param e to get the message from
     */
    public OperatorRuntimeException(final Throwable e) {
        // The text always comes from the fixed key "genericError" in the operator bundle. The
        // cause is only attached.
        super(new L10nOperator("genericError"), e);
    }

    /**
     * Constructor.
     *
     * @param message localized message
     */
    public OperatorRuntimeException(final L10n message) {
        super(message);
    }

    /**
     * Constructor.
     *
     * @param message localized message
     */
    public OperatorRuntimeException(final L10n message, final String userInput) {
        super(message);
    }
    
    /**
     * Constructor.
     *
     * @param message localized message
     * @param cause inducing exception
     */
    public OperatorRuntimeException(final L10n message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor.
     *
     * @param message localized message
     * @param cause inducing exception
     * @param userInput affecting input
     */
    public OperatorRuntimeException(final L10n message, final Throwable cause, final String userInput) {
        super(message, cause);
    }
    
}
