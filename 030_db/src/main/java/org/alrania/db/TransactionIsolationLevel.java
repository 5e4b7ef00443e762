/*
 * Pairs each isolation level with its JDBC code and a display name. getCode and fromCode convert
 * in both directions, and toString gives the label.
 */
package org.alrania.db;

import java.sql.Connection;

/**
 * The transaction isolation levels a database location can ask for. Each level's code is the
 * JDBC constant of java.sql.Connection; DEFAULT leaves the driver's own level in place.
 */
public enum TransactionIsolationLevel {

	/**
	 * -1 matches none of the JDBC isolation constants, which are non-negative, so fromCode(-1)
	 * returns DEFAULT and no real level is mistaken for it.
	 */
	DEFAULT(-1, "Default"),
	NONE(Connection.TRANSACTION_NONE, "None"),
	READ_UNCOMMITTED(Connection.TRANSACTION_READ_UNCOMMITTED, "Read Uncommitted"),
	READ_COMMITTED(Connection.TRANSACTION_READ_COMMITTED, "Read Committed"),
	REPEATABLE_READ(Connection.TRANSACTION_REPEATABLE_READ, "Repeatable Read"),
	SERIALIZABLE(Connection.TRANSACTION_SERIALIZABLE, "Serializable");

	private final int code;
	private final String displayName;

	private TransactionIsolationLevel(int code, String displayName) {
		this.code = code;
		this.displayName = displayName;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Throws IllegalArgumentException for a code that is no level's.
	 */
	public static TransactionIsolationLevel fromCode(int code) {
		// A linear search over the six constants; the codes are distinct, so the first match is
		// the only one.
		for (TransactionIsolationLevel level : values()) {
			if (level.code == code) {
				return level;
			}
		}
		throw new IllegalArgumentException("Unknown transaction isolation level: " + code);
	}

	/**
	 * The name shown in the location editor's selector.
	 */
	@Override
	public String toString() {
		return displayName;
	}
}
