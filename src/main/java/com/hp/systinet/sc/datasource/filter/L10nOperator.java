package com.hp.systinet.sc.datasource.filter;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

/**
 * Operators l10n.
 *
 *
 */
public class L10nOperator extends L10n {

    private static final long serialVersionUID = 1L;

    /**
     * Resolves to com.hp.systinet.sc.datasource.filter.OperatorMessages, so the message bundle
     * must sit in this package on the classpath.
     */
    private static final String BUNDLE_NAME = L10nOperator.class.getPackage().getName() + ".OperatorMessages";

    /**
     * Standard constructor.
     *
     * @param key message key (without modifiers)
     */
    public L10nOperator(String key) {
        super(key);
    }

    /**
     * Standard constructor.
     *
     * @param key message key (without modifiers)
     * @param arguments message arguments to be plugged in towards predefined locations within the message
     */
    public L10nOperator(String key, Object... arguments) {
        super(key, arguments);
    }

    /**
     * @inheritDoc
     */
    protected ResourceBundle getBundle(final Locale locale) {
        // Standard ResourceBundle lookup with locale fallback. It throws MissingResourceException
        // when no bundle exists.
        return ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }

}
