/*
 * Each constant overrides isTrue with its own comparison of two longs and prints as its symbol.
 */
package org.alrania.util.arithmetic;

/**
 * Compares two numbers. The string form is the operator's symbol, as the activity
 * filters send it to the server (e.g. "&gt;= 1024").
 */
public enum ComparisonOperator {

    LT("<") {
        @Override
        public boolean isTrue(long left, long right) {
            return left < right;
        }
    },
    LE("<=") {
        @Override
        public boolean isTrue(long left, long right) {
            return left <= right;
        }
    },
    EQ("=") {
        @Override
        public boolean isTrue(long left, long right) {
            return left == right;
        }
    },
    NE("!=") {
        @Override
        public boolean isTrue(long left, long right) {
            return left != right;
        }
    },
    GE(">=") {
        @Override
        public boolean isTrue(long left, long right) {
            return left >= right;
        }
    },
    GT(">") {
        @Override
        public boolean isTrue(long left, long right) {
            return left > right;
        }
    };

    private final String symbol;

    private ComparisonOperator(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Tests "left operator right", e.g. GT.isTrue(5, 3) is true.
     */
    public abstract boolean isTrue(long left, long right);

    @Override
    public String toString() {
        // valueOf cannot parse this string back into a constant, so use name() when a round trip
        // is needed.
        return symbol;
    }
}
