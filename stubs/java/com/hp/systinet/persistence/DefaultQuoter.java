/* Stand-in for the HP SOA registry platform (stubs/): quotes values for DQL LIKE and equality conditions. */
package com.hp.systinet.persistence;

public class DefaultQuoter {
    /** The characters with a meaning in a LIKE pattern. */
    public static final String SENSITIVE_CHARS_IN_LIKE = "%_\\";

    public String quoteLike(String prefix, String toQuote, String suffix, boolean unicode) {
        return (prefix == null ? "" : prefix) + quoteContent(toQuote, SENSITIVE_CHARS_IN_LIKE, '\\') + (suffix == null ? "" : suffix);
    }

    public String quoteEquals(String toQuote, boolean unicode) {
        return toQuote;
    }

    /** Puts the escape character before each sensitive character. */
    protected String quoteContent(String content, String sensitiveChars, char escape) {
        StringBuilder b = new StringBuilder();
        for (char c : content.toCharArray()) {
            if (sensitiveChars.indexOf(c) >= 0) {
                b.append(escape);
            }
            b.append(c);
        }
        return b.toString();
    }
}
