/*
 * Gives a Guava LineProcessor a filter step: each line is trimmed if requested, tested against a
 * predicate, and passed to handleAcceptedLine or handleRejectedLine. Subclasses decide what to do
 * with accepted lines and what the result is.
 */
package org.alrania.io;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.io.LineProcessor;

import java.io.IOException;

public abstract class FilteredLineProcessor<T> implements LineProcessor<T> {

    public static final Predicate<String> HASHMARK_COMMENT = new Predicate<String>() {
        @Override
        public boolean apply(final String line) {
            // Works on the line after optional trimming, so with trimming off, "  # note" is
            // accepted.
            return !line.isEmpty() && !line.startsWith("#");
        }
    };

    private final Predicate<String> filter;
    private final boolean trimLines;

    public FilteredLineProcessor(final Predicate<String> filter, final boolean trimLines) {
        this.filter = Preconditions.checkNotNull(filter, "filter");
        this.trimLines = trimLines;
    }

    /**
     * Final, so every line goes through the trim and filter steps. Returning false tells the line
     * reader to stop.
     */
    public final boolean processLine(final String line) throws IOException {
        final String processedLine = trimLines ? line.trim() : line;

        if (filter.apply(processedLine)) {
            return handleAcceptedLine(processedLine);
        } else {
            return handleRejectedLine(processedLine);
        }
    }

    protected abstract boolean handleAcceptedLine(final String acceptedLine) throws IOException;

    /**
     * By default, rejected lines are skipped and reading continues.
     */
    protected boolean handleRejectedLine(final String rejectedLine) throws IOException {
        return true;
    }

}
