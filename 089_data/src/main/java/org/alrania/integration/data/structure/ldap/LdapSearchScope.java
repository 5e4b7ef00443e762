package org.alrania.integration.data.structure.ldap;

/**
 * The LDAP search scope class, indicating how deeply to search.
 * 
 */
public enum LdapSearchScope {

	/**
	 * searches just the base DN object
	 */
	BASE(0),
	
	/**
	 * searches objects immediately subordinate to the base DN object
	 */
	ONE_LEVEL(1),
	
	/**
	 * searches the whole subtree starting with the base DN object
	 */
	SUB_TREE(2);
	
	/**
	 * Codes are BASE=0, ONE_LEVEL=1, SUB_TREE=2. Constant names, not codes, are what
	 * LdapSearchParametersPersistor stores.
	 */
	private final int apiCode;
	
	LdapSearchScope(int apiCode) {
		this.apiCode = apiCode;
	}
	
	/**
	 * Linear search over the three constants. Any other code throws IllegalArgumentException.
	 */
	public static LdapSearchScope fromApiCode(int apiCode) {
		for (LdapSearchScope scope : LdapSearchScope.values()) {
			if (scope.apiCode == apiCode) {
				return scope;
			}
		}
		throw new IllegalArgumentException("There is no LdapSearchScope corresponding to the API Code " + 
				Integer.toString(apiCode) + ".");
	}
	
	public int getApiCode() {
		return apiCode;
	}
	
}
