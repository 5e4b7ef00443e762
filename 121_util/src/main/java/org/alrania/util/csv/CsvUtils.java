/*
 * Converts between lists of values and lines of delimited text. toRecord quotes a value only when
 * it needs quoting. readRecord is a small state machine over single characters that tracks whether
 * the reader is inside qualifiers.
 */
package org.alrania.util.csv;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes records of delimited text. A value holding the delimiter, the qualifier or a
 * line break is wrapped in qualifiers, with each qualifier inside it doubled: a,"b" is written as
 * "a,""b""".
 */
public final class CsvUtils {

    private CsvUtils() {
    }

    /**
     * Joins the values into one comma-delimited record; a null value is written as empty.
     */
    public static String toRecord(Iterable<String> values) {
        return toRecord(values, CSVParams.DEFAULT);
    }

    /**
     * Builds the record in one pass: a delimiter goes before every value except the first, and
     * each value is quoted only when needed.
     */
    static String toRecord(Iterable<String> values, CSVParams params) {
        String q = String.valueOf(params.qualifier);
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String value : values) {
            if (!first) {
                sb.append(params.delimiter);
            }
            first = false;
            // A null value and an empty string both come back as "" when the record is read.
            String v = value == null ? "" : value;
            // With the defaults, a value containing a comma, a quote, LF or CR is quoted, and any
            // other value is written as is.
            if (v.indexOf(params.delimiter) >= 0 || v.contains(q) || v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0) {
                v = q + v.replace(q, q + q) + q;
            }
            sb.append(v);
        }
        return sb.toString();
    }

    /**
     * Splits one comma-delimited record into its values, the reverse of {@link #toRecord}.
     */
    public static ImmutableList<String> toValues(String record) {
        try {
            List<String> values = readRecord(new PushbackReader(new StringReader(record)), CSVParams.DEFAULT);
            // Empty input has no record, so the result is an empty list rather than a single empty
            // value.
            return values == null ? ImmutableList.<String>of() : ImmutableList.copyOf(values);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads the next record, or returns null at the end of the input. A line break inside
     * qualifiers belongs to the value; CR LF, LF and CR end a record.
     */
    static List<String> readRecord(PushbackReader in, CSVParams params) throws IOException {
        // Reading one character first tells a finished input (null) apart from an empty line,
        // which yields one empty value.
        int ch = in.read();
        if (ch < 0) {
            return null;
        }
        List<String> values = new ArrayList<String>();
        StringBuilder value = new StringBuilder();
        boolean quoted = false;
        while (true) {
            if (quoted) {
                // A qualifier still open at end of input ends the record with the text read so
                // far.
                if (ch < 0) {
                    break;
                }
                if (ch == params.qualifier) {
                    int next = in.read();
                    // A doubled qualifier stands for one literal qualifier. A lone qualifier
                    // closes the quoting, and the character after it is examined again in unquoted
                    // mode.
                    if (next != params.qualifier) {
                        quoted = false;
                        ch = next;
                        continue;
                    }
                }
                value.append((char) ch);
            } else if (ch < 0 || ch == '\n' || ch == '\r') {
                // CR LF is taken as a single break, and a character other than LF after CR is
                // pushed back for the next record.
                if (ch == '\r') {
                    int next = in.read();
                    if (next >= 0 && next != '\n') {
                        in.unread(next);
                    }
                }
                break;
            } else if (ch == params.delimiter) {
                values.add(value.toString());
                value.setLength(0);
            } else if (ch == params.qualifier) {
                // A qualifier in the middle of an unquoted value also starts quoting, so ab"c,d"
                // reads as the single value abc,d.
                quoted = true;
            } else {
                value.append((char) ch);
            }
            ch = in.read();
        }
        // The last value is always added, so "a," gives two values, "a" and "".
        values.add(value.toString());
        return values;
    }
}
