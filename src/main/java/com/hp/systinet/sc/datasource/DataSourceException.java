/*
 * Unchecked localized exception for data source errors; the String constructors treat the text as
 * a key into the data source message bundle through L10nDataSource, while the L10n ones take a
 * prepared message.
 */
package com.hp.systinet.sc.datasource;

import org.hp.systinet.localization.L10n;
import org.hp.systinet.localization.LocalizedRuntimeException;

public class DataSourceException extends LocalizedRuntimeException {

    private static final long serialVersionUID = 1L;

    public DataSourceException(String keyToDsBundle) {
        super(new L10nDataSource(keyToDsBundle));
    }

    public DataSourceException(L10n message) {
        super(message);
    }

    public DataSourceException(String keyToDsBundle, Throwable cause) {
        super(new L10nDataSource(keyToDsBundle), cause);
    }

    public DataSourceException(L10n message, Throwable cause) {
        super(message, cause);
    }

}
