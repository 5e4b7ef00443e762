/*
 * Wraps a StringTokenizer with a one-token buffer: peek moves the next token into the buffer, and
 * nextToken and hasMoreTokens check the buffer before the tokenizer.
 */
package org.alrania.util.string;

import java.util.StringTokenizer;

/**
 * A {@link StringTokenizer} that can also look at the next token without consuming it.
 */
public final class KongaStringTokenizer {

    private final StringTokenizer tokenizer;
    private String next;

    public KongaStringTokenizer(String str, String delimiters, boolean returnDelimiters) {
        this.tokenizer = new StringTokenizer(str, delimiters, returnDelimiters);
    }

    public boolean hasMoreTokens() {
        // The buffer must count here, because after peek the tokenizer itself may have no tokens
        // left.
        return next != null || tokenizer.hasMoreTokens();
    }

    /**
     * @throws java.util.NoSuchElementException if there are no more tokens
     */
    public String nextToken() {
        // Emptying the buffer keeps a peeked token from being returned twice.
        if (next != null) {
            String token = next;
            next = null;
            return token;
        }
        return tokenizer.nextToken();
    }

    /**
     * @return the next token, which the following nextToken() returns, or null if there is none
     */
    public String peek() {
        if (next == null && tokenizer.hasMoreTokens()) {
            next = tokenizer.nextToken();
        }
        return next;
    }
}
