/* Stand-in for the HP SOA registry platform (stubs/): reads texts from resource bundles. */
package com.systinet.platform.utils;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class BundleHelper {

    private BundleHelper() {
    }

    /**
     * Reads a text named "bundle$key" (bundle base name, '$', key) and formats it with the arguments;
     * gives the key when the bundle or the key is missing.
     */
    public static String getString(String bundleAndKey, Object... arguments) {
        int dollar = bundleAndKey.lastIndexOf('$');
        if (dollar < 0) {
            return bundleAndKey;
        }
        String bundleName = bundleAndKey.substring(0, dollar);
        String key = bundleAndKey.substring(dollar + 1);
        String pattern;
        try {
            pattern = ResourceBundle.getBundle(bundleName).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
        return MessageFormat.format(pattern, arguments == null ? new Object[0] : arguments);
    }
}
