/* Stand-in for the HP SOA registry platform (stubs/): a runtime exception whose message is localized. */
package org.hp.systinet.localization;

public class LocalizedRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final L10n l10n;

    public LocalizedRuntimeException(L10n message) {
        super();
        this.l10n = message;
    }

    public LocalizedRuntimeException(L10n message, Throwable cause) {
        super(null, cause);
        this.l10n = message;
    }

    /**
     * @return the localized text of the message
     */
    @Override
    public String getMessage() {
        return l10n == null ? super.getMessage() : l10n.getString();
    }
}
