/*
 * Holds the opening and closing delimiters a database uses to quote identifiers, and uses them to
 * quote names, strip quotes, and build or take apart schema-qualified names. Neither delimiter is
 * ever null, so every method can call startsWith and isEmpty on them directly, and an empty
 * delimiter counts as already present. Instances compare by value, so POSTGRES and ORACLE are
 * equal.
 */
package org.alrania.integration.database;

import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.lang.KongaStringUtils;

public final class BeginEndQuote {

    public static final BeginEndQuote BLANK = new BeginEndQuote("");
    public static final BeginEndQuote POSTGRES = new BeginEndQuote("\"");
    public static final BeginEndQuote ORACLE = new BeginEndQuote("\"");
    public static final BeginEndQuote SQL_SERVER = new BeginEndQuote("[", "]");

    public final String begin;
    public final String end;

    /**
     * Unlike the constructors, which turn a null delimiter into an empty one, this returns null
     * when either argument is null.
     */
    public static BeginEndQuote fromStrings(final String begin, final String end) {
        if (begin == null || end == null) {
            return null;
        }
        return new BeginEndQuote(begin, end);
    }

    public BeginEndQuote(final String quote) {
        this(quote, quote);
    }

    public BeginEndQuote(final String begin, final String end) {
        this.begin = (begin != null) ? begin : "";
        this.end = (end != null) ? end : "";
    }

    /**
     * Strips only when both delimiters are non-empty and enclose the name, so BLANK returns every
     * name as given.
     */
    public String unescapeName(final String name) {
        if (begin.length() > 0 && name.startsWith(begin) &&
            end.length() > 0   && name.endsWith(end)) {
            return KongaStringUtils.removeStartAndEnd(name, begin, end);
        }
        return name;
    }

    public String escapeNameIfNeeded(final String name) {
        return escapeName(name, true);
    }

    public String escapeName(final String name) {
        return escapeName(name, false);
    }

    /**
     * An empty delimiter matches any name, so with BLANK every name comes back unchanged. With
     * onlyForImpliedSchema, a name without a dot is left bare: with POSTGRES, s.t becomes "s.t"
     * but t stays t.
     */
    public String escapeName(final String name, final boolean onlyForImpliedSchema) {
        // Don't quote identifiers that already are quoted.
        if ((begin.isEmpty() || name.startsWith(begin)) &&
            (end.isEmpty() || name.endsWith(end))) {
            return name;
        }
        if (onlyForImpliedSchema && name.indexOf('.') < 0) {
            return name;
        }
        return begin + name + end;
    }

    public String getQualifiedName(final DatabaseObject dbObject) {
        return getQualifiedName(dbObject.getSchema(), dbObject.getName());
    }

    public String getQualifiedName(final String schema, final String name) {
        // Schema and name are quoted separately: with SQL_SERVER, ("dbo", "t") gives "[dbo].[t]".
        // A null schema is taken as empty, as in DatabaseObject.
        return escapeName(schema != null ? schema : "") + "." + escapeName(name);
    }

    /**
     * Removes the schema prefix that getQualifiedName adds. With SQL_SERVER and schema dbo the
     * prefix is "[dbo]." so "[dbo].[t]" becomes "t". With no schema, escapeName("") gives "[]", so
     * the prefix searched for is "[]." instead.
     */
    public String getSimpleName(final DatabaseObject dbObject) {
        String name = dbObject.getName();
        if (dbObject.getSchema() != null && dbObject.getSchema().length() > 0) {
            name = unescapeName(name, escapeName(dbObject.getSchema(), false) + ".");
        } else if (!isEmpty()) {
            name = unescapeName(name, begin + end + ".");
        }
        return name;
    }

    /**
     * The name must be longer than the prefix, so a name equal to the prefix is returned unchanged
     * rather than cut down to empty.
     */
    private String unescapeName(final String name,
            final String schema) {
        if (name.length() > schema.length() &&
            name.startsWith(schema)) {
            return unescapeName(name.substring(schema.length()));
        }
        return name;
    }

    public boolean isEnclosingName(final String quoted) {
        return (begin.length() > 0 && quoted.startsWith(begin) &&
                end.length() > 0   && quoted.endsWith(end));
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof BeginEndQuote) {
            final BeginEndQuote quote = (BeginEndQuote)obj;
            return begin.equals(quote.begin) && end.equals(quote.end);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31*result + begin.hashCode();
        result = 31*result + end.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Gives both delimiters joined, e.g. "[]" for SQL_SERVER, or "[none]" for BLANK.
        final String result = begin + end;
        if (result.isEmpty()) {
            return "[none]";
        }
        return result;
    }

    private boolean isEmpty() {
        return begin.isEmpty() && end.isEmpty();
    }
}
