package com.hp.systinet.sc.datasource.impl.dql.condition;

import com.hp.systinet.persistence.DefaultQuoter;

/**
 * Quoter which keeps the given like prefix and suffix unquoted
 * and leaves values for equality comparison unchanged.
 */
public class StringDqlValueConditionQuoter extends DefaultQuoter {
    /**
     * Prefix and suffix are appended verbatim so they keep acting as wildcards. Only the middle is
     * escaped, with a backslash. A null input gives null.
     */
    @Override
    public String quoteLike(String prefix, String toQuote, String suffix, boolean unicode) {
        if (toQuote == null) return null;
        StringBuilder b = new StringBuilder();
        if (prefix != null)
            b.append(prefix);
        b.append(quoteContent(toQuote, SENSITIVE_CHARS_IN_LIKE, '\\'));
        if (suffix != null)
            b.append(suffix);
        return b.toString();
    }

    /**
     * Equality values are returned unchanged, and the unicode flag is ignored.
     */
    @Override
    public String quoteEquals(String toQuote, boolean unicode) {
        return toQuote;
    }

    /**
     * Returns the backslash as a quoted literal for the ESCAPE clause. It must stay in line with
     * the '\\' used in quoteLike.
     */
    public String getEscapeValue() {
        return "'\\'";
    }
}
