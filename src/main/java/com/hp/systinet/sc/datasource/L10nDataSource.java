/*
 * Localized message whose key is looked up in this package's DataSourceMessages resource bundle
 * for the requested locale.
 */
package com.hp.systinet.sc.datasource;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

public class L10nDataSource extends L10n {
    private static final long serialVersionUID = 1L;

    /**
     * Base name derived from the package, so the bundle files must sit beside this class; an
     * absent bundle throws MissingResourceException.
     */
    private static final String BUNDLE_NAME = L10nDataSource.class.getPackage().getName() + ".DataSourceMessages";

    public L10nDataSource(String key) {
        super(key);
    }

    public L10nDataSource(String key, Object... arguments) {
        super(key, arguments);
    }

    protected ResourceBundle getBundle(Locale locale) throws MissingResourceException {
        return ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }

}
