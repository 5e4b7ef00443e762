package org.alrania.integration.data.structure.edi;

/**
 * Immutable EDI file-parsing options.
 */
public final class EdiOptions implements Cloneable {

    /**
     * Shared defaults can be handed out freely because no instance can change after construction.
     */
    public static final EdiOptions X12_DEFAULTS = new EdiOptions(false, "~", "*",  "!", "\\");
    public static final EdiOptions EDIFACT_DEFAULTS = new EdiOptions(false, "'", "+", ":", "?");

    private final boolean dataIsFormattedWithCLRF;
    private final String segmentTerminator;
    private final String elementTerminator;
    private final String compositeElementTerminator;
    private final String releaseIndicator;

    /**
     * Create an EDI options.
     * @param dataIsFormattedWithCLRF {@code true} if each segment is followed by a carriage-return/line-feed.
     * @param segmentTerminator The segment terminator string. Example: '~'.
     * @param elementTerminator The element terminator string. Example: '*'.
     * @param compositeElementTerminator The composite element terminator string. Example: '!'.
     * @param releaseIndicator The string that may prefix another character to indicate that it is not a control character. Example: '\'.
     * @throws IllegalArgumentException if any of the strings is null or blank.
     */
    public EdiOptions(boolean dataIsFormattedWithCLRF,
                             String segmentTerminator,
                              String elementTerminator,
                              String compositeElementTerminator,
                              String releaseIndicator) {
        this.dataIsFormattedWithCLRF = dataIsFormattedWithCLRF;
        this.segmentTerminator = checkString(segmentTerminator);
        this.elementTerminator = checkString(elementTerminator);
        this.compositeElementTerminator = checkString(compositeElementTerminator);
        this.releaseIndicator = checkString(releaseIndicator);
    }

    private static String checkString(String s) {
        // Null or whitespace-only strings are rejected. A value with surrounding spaces is kept
        // exactly as given.
        if(s == null || s.trim().length() == 0)
            throw new IllegalArgumentException("No blank strings allowed");

        return s;
    }

    /**
     * @return {@code true} if each segment is followed by a carriage-return/line-feed.
     */
    public boolean isDataFormattedWithCLRF() {
        return dataIsFormattedWithCLRF;
    }

    /**
     * The segment terminator. Example: '~'.
     * @return The segment terminator string.
     */
    public String getSegmentTerminator() {
        return segmentTerminator;
    }

    /**
     * The element terminator. Example: '*'.
     * @see #getSegmentTerminator()
     * @return The element terminator string.
     */
    public String getElementTerminator() {
        return elementTerminator;
    }

    /**
     * The composite element terminator. Example: '!'.
     * @see #getSegmentTerminator()
     * @return The composite element terminator string.
     */
    public String getCompositeElementTerminator() {
        return compositeElementTerminator;
    }

    /**
     * The string that may prefix another character to indicate that it is not a control character.
     * Example: '\'.
     * @return The release indicator string.
     */
    public String getReleaseIndicator() {
        return releaseIndicator;
    }

    @Override
    public EdiOptions clone() {
        try {
            // A shallow copy suffices because the fields are immutable Strings and a boolean.
            // Since the class implements Cloneable, super.clone does not throw.
            return (EdiOptions) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(); // Can't happen
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof EdiOptions) {
            EdiOptions that = (EdiOptions) o;
            // The constructor guarantees non-null strings, so these equals calls cannot hit a
            // null.
            return this.dataIsFormattedWithCLRF == that.dataIsFormattedWithCLRF &&
                   this.segmentTerminator.equals(that.segmentTerminator) &&
                   this.elementTerminator.equals(that.elementTerminator) &&
                   this.compositeElementTerminator.equals(that.compositeElementTerminator) &&
                   this.releaseIndicator.equals(that.releaseIndicator);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Hashes the same five fields that equals compares, so equal options always hash equally.
        result = 37 * result + (dataIsFormattedWithCLRF ? 1 : 0);
        result = 37 * result + segmentTerminator.hashCode();
        result = 37 * result + elementTerminator.hashCode();
        result = 37 * result + compositeElementTerminator.hashCode();
        result = 37 * result + releaseIndicator.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "EDI Options: " +
                "[clrf = "                           + dataIsFormattedWithCLRF    + "], " +
                "[segment terminator = "             + segmentTerminator          + "], " +
                "[element terminator = "             + elementTerminator          + "], " +
                "[composite element terminator = "   + compositeElementTerminator + "], " +
                "[release indicator = "              + releaseIndicator           + "]";
    }
}
