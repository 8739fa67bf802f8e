/* Stand-in for the HP SOA registry platform (stubs/): a localizable message, a key with arguments. */
package org.hp.systinet.localization;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A message key with its arguments. Subclasses name their bundle through {@link #getBundle(Locale)};
 * the text is the bundle's pattern for the key formatted with the arguments ({@link MessageFormat}),
 * or the key itself when there is no bundle or the bundle lacks the key.
 */
public class L10n implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;

    private final List<Object> arguments = new ArrayList<Object>();

    public L10n(String key) {
        this.key = key;
    }

    public L10n(String key, Object... arguments) {
        this.key = key;
        if (arguments != null) {
            this.arguments.addAll(Arrays.asList(arguments));
        }
    }

    /**
     * Appends one more argument.
     *
     * @return this message
     */
    public L10n arg(Object argument) {
        arguments.add(argument);
        return this;
    }

    /**
     * The bundle holding the messages; none here, subclasses name theirs.
     */
    protected ResourceBundle getBundle(Locale locale) throws MissingResourceException {
        return null;
    }

    /**
     * @return the message text in the default locale
     */
    public String getString() {
        Locale locale = Locale.getDefault();
        String pattern = null;
        try {
            ResourceBundle bundle = getBundle(locale);
            if (bundle != null && key != null && bundle.containsKey(key)) {
                pattern = bundle.getString(key);
            }
        } catch (MissingResourceException e) {
            pattern = null;
        }
        if (pattern == null) {
            return key;
        }
        return new MessageFormat(pattern, locale).format(arguments.toArray());
    }

    @Override
    public String toString() {
        return getString();
    }
}
