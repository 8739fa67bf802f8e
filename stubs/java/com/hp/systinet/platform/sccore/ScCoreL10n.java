/* Stand-in for the HP SOA registry platform (stubs/): messages of the sc-core module. */
package com.hp.systinet.platform.sccore;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

public class ScCoreL10n extends L10n {

    private static final long serialVersionUID = 1L;

    private static final String BUNDLE_NAME = "com.hp.systinet.platform.sccore.ScCoreMessages";

    public ScCoreL10n(String key) {
        super(key);
    }

    @Override
    protected ResourceBundle getBundle(Locale locale) throws MissingResourceException {
        return ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }
}
