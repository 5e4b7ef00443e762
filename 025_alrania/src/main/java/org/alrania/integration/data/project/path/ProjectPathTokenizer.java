/*
 * Splits a path string into particle tokens, one per segment between separators, for the path
 * builder. Unescaped star and plus become marker sequences from Wildcards, a doubled separator
 * becomes the any-level token, and a backslash makes the next separator, wildcard or backslash
 * literal. A leading separator leaves an empty first token and a trailing one leaves an empty last
 * token that marks a folder path. A tripled separator, a path ending in the any-level token or a
 * dangling escape raises IllegalArgumentException.
 */
package org.alrania.integration.data.project.path;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class is used to parse the path strings for the Project class. Specifically, it handles escaped path separators,
 * wildcards, etc...
 */
final class ProjectPathTokenizer implements Serializable {

    public static final long serialVersionUID = 1L;

    private static final char SEPARATOR = '/';
    private static final char ESCAPE = '\\';
    private static final char STAR = '*';
    private static final char PLUS = '+';

    /**
     * Per-call state: tokens collects finished particles, token is the particle being built and
     * the flags remember the previous character, so one instance must not run two tokenize calls
     * at once.
     */
    private List<String> tokens;
    private String token;
    private boolean lastTokenWasEscape;
    private boolean lastTokenWasSeparator;
    private boolean previousTokenWasAnyLevelWildcard;


    public List<String> tokenize(final String path) {
        reset();
        process(path);
        checkRemainingParticle();
        ensureLastParticleIsNotAnyLevelWildcard();
        return tokens;
    }

    private void reset() {
        tokens = Lists.newArrayList();
        lastTokenWasEscape = false;
        token = "";
        lastTokenWasSeparator = false;
    }

    private void process(final String path) {
        // With delimiters returned, each separator, star, plus or backslash arrives as its own
        // one-character token and runs of other text arrive whole, so the switch sees every
        // control character separately.
        StringTokenizer tokenizer = new StringTokenizer(path, SEPARATOR + "" + STAR + "" + PLUS + "" + ESCAPE, true);
        String currentToken;

        while (tokenizer.hasMoreTokens()) {
            currentToken = tokenizer.nextToken();
            switch (currentToken.charAt(0)) {
                case SEPARATOR:
                    handleSeparator();
                    continue;
                case STAR:
                    handleWildcard(STAR, Wildcards.ZERO_OR_MORE);
                    continue;
                case PLUS:
                    handleWildcard(PLUS, Wildcards.ONE_OR_MORE);
                    continue;
                case ESCAPE:
                    handleEscape();
                    continue;
                default:
                    handleToken(currentToken);
            }
        }
    }

    private void handleSeparator() {
        // Example for "/A//B/": the first separator stores the empty leading token, the next
        // stores "A", the following one, right after a separator, stores the any-level token
        // instead of an empty one, and the last stores "B"; the trailing empty token is added at
        // the end.
        if (lastTokenWasSeparator) {
            // found duplicate separator
            if (previousTokenWasAnyLevelWildcard) {
                throw new IllegalArgumentException("Invalid path construct: \"///\"");
            }
            // add a special token - note if there are escape characters these must be handled elsewhere
            tokens.add(Wildcards.ANY_LEVEL);
            previousTokenWasAnyLevelWildcard = true;
        } else if (lastTokenWasEscape) {
            token += SEPARATOR;
            lastTokenWasEscape = false;
            previousTokenWasAnyLevelWildcard = false;
        } else {
            tokens.add(token);
            token = "";
            lastTokenWasSeparator = true;
            previousTokenWasAnyLevelWildcard = false;
        }
    }

    /**
     * Unescaped, the symbol becomes a marker sequence, so a literal star or plus stays distinct
     * from a wildcard: "C*" gives C plus the zero-or-more marker, while "C\*" gives a plain C*.
     */
    private void handleWildcard(final char symbol, final String matchingToken) {
        if (lastTokenWasEscape) {
            token += symbol;
            lastTokenWasEscape = false;
        } else {
            token += matchingToken;
        }
        lastTokenWasSeparator = false;
        previousTokenWasAnyLevelWildcard = false;
    }

    /**
     * Two backslashes in a row yield one literal backslash and end the escape.
     */
    private void handleEscape() {
        if (lastTokenWasEscape) // double escape character
        {
            token += ESCAPE;
            lastTokenWasEscape = false;
        } else {
            lastTokenWasEscape = true;
        }
        lastTokenWasSeparator = false;
        previousTokenWasAnyLevelWildcard = false;
    }

    /**
     * Only control characters may follow a backslash; ordinary text after one is rejected.
     */
    private void handleToken(final String currentToken) {
        if (lastTokenWasEscape) {
            throw new IllegalArgumentException("Incomplete escape sequence");
        }
        token += currentToken;
        lastTokenWasSeparator = false;
        previousTokenWasAnyLevelWildcard = false;
    }

    private void checkRemainingParticle() {
        if (lastTokenWasEscape) {
            throw new IllegalArgumentException("Trailing escape character");
        }
        // Reads as (lastTokenWasSeparator && !previousTokenWasAnyLevelWildcard) || a non-empty
        // particle: a plain trailing separator adds the folder-marking empty token, while after
        // "//" nothing is added, so the check below rejects the path. An empty input adds nothing
        // and yields no tokens.
        if (lastTokenWasSeparator && !previousTokenWasAnyLevelWildcard || !token.isEmpty()) {
            tokens.add(token);
        }
    }

    private void ensureLastParticleIsNotAnyLevelWildcard() {
        if (isLastParticleAnyLevelWildcard()) {
            throw new IllegalArgumentException("The path cannot end with \"//\"");
        }
    }

    private boolean isLastParticleAnyLevelWildcard() {
        return !tokens.isEmpty() && tokens.get(tokens.size() - 1).equals(Wildcards.ANY_LEVEL);
    }

}
