/*
 * Carries the debug log level of a call as one of three enum constants, each holding the exact API
 * text that is both mapped and stored. A null level, the no-argument constructor and unknown
 * stored text all fall back to NONE, so level is never null.
 */
package org.alrania.integration.salesforce.soap.header;

import java.util.List;

import org.alrania.integration.salesforce.wsdl.SoapHeader;

/**
 * The debug level of a call's debug log.
 */
public final class DebuggingHeader extends SoapHeader {

    public static final String NAME = "DebuggingHeader";

    /**
     * The levels the partner API takes; toString gives the API value.
     */
    public enum Level {
        NONE("None"),
        DEBUG_ONLY("DebugOnly"),
        DB("Db");

        private final String value;

        private Level(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    private final Level level;

    public DebuggingHeader() {
        this(Level.NONE);
    }

    public DebuggingHeader(Level level) {
        super(NAME);
        this.level = level == null ? Level.NONE : level;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    protected void collectMappings(List<Mapping> mappings) {
        mappings.add(Mapping.forString("debugLevel$", level.toString()));
    }

    @Override
    public String getStringRepresentation() {
        return level.toString();
    }

    /**
     * Reads the API value; anything else, null included, gives NONE.
     */
    public static DebuggingHeader fromString(String value) {
        for (Level level : Level.values()) {
            // The match is exact and case-sensitive, so "db" or " Db" falls through to NONE rather
            // than DB.
            if (level.toString().equals(value)) {
                return new DebuggingHeader(level);
            }
        }
        return new DebuggingHeader(Level.NONE);
    }
}
