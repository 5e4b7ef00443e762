/*
 * Immutable value naming a class and the base DN, filter and scope of an LDAP search, with
 * equality and hashing over all four fields.
 */
package org.alrania.integration.data.structure.ldap;

/**
 * Contains the parameters used to generate an LDAP object class.
 * 
 */
public final class LdapSearchParameters {
	
	private final String className;
	private final String baseDN;
	private final String filter;
	private final LdapSearchScope scope;

	public static final String TRANSFORMATION_ID = "transformation_id";
	public static final String CLASS_NAME = "classname";
	public static final String PATH = "path";
	public static final String FILTER = "filter";
	public static final String SCOPE = "scope";
	public static final String OID = "oid";

	/**
	 * Returns a new array on each call, so callers may modify it; the six names include
	 * transformation_id and oid, which are not fields of this class.
	 */
	public static String[] getLdapSearchParametersColumnNames() {
		return new String[] {
				TRANSFORMATION_ID,
				CLASS_NAME,
				PATH,
				FILTER,
				SCOPE,
				OID
		};
	}
	
	public LdapSearchParameters(String className, String baseDN,
			String filter, LdapSearchScope scope) {
		// A null className fails here with a NullPointerException from length(); an empty one is
		// rejected explicitly.
		if (className.length() == 0) {
			throw new IllegalArgumentException("className cannot be empty");
		}
		if (scope == null) {
			throw new NullPointerException("scope");
		}
		this.className = className;
		// A null baseDN or filter becomes the empty string, so equals and hashCode can call
		// methods on them without null checks, and null and the empty string compare as equal.
		this.baseDN = getNonNullString(baseDN);
		this.filter = getNonNullString(filter);
		this.scope = scope;
	}

	public String getClassName() {
		return className;
	}

	public String getBaseDN() {
		return baseDN;
	}

	public String getFilter() {
		return filter;
	}

	public LdapSearchScope getScope() {
		return scope;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof LdapSearchParameters) {
			return equals((LdapSearchParameters) o);
		}
		return false;
	}

	/**
	 * Scope is compared by identity, which is enough for enum constants.
	 */
	private boolean equals(LdapSearchParameters other) {
		return 
				className.equals(other.className) &&
				filter.equals(other.filter) &&
				baseDN.equals(other.baseDN) &&
				scope == other.scope;
	}

	@Override
	public int hashCode() {
		// Combines the same four fields as equals, so equal instances get equal hashes.
		int result = 17;
		result = 31 * result + className.hashCode();
		result = 31 * result + filter.hashCode();
		result = 31 * result + baseDN.hashCode();
		result = 31 * result + scope.hashCode();
		return result;
	}

	private static String getNonNullString(String string) {
		return string != null ? string : "";
	}
}
