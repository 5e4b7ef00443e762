/*
 * Maps LdapSearchParameters to four named fields of a Persistor and back, storing the scope as the
 * name of its enum constant.
 */
package org.alrania.integration.data.structure.ldap;

import org.alrania.util.persist.Persistor;

/**
 * Reads/writes a LdapSearchParameters instance to/from a Persistor.
 * 
 */
public class LdapSearchParametersPersistor {

	private static final String CLASSNAME = "ClassName";
	private static final String BASE_DN = "BaseDN";
	private static final String FILTER = "Filter";
	private static final String SCOPE = "Scope";
	
	public void writeTo(LdapSearchParameters data, Persistor persistor) {
		persistor.putString(CLASSNAME, data.getClassName());
		persistor.putText(BASE_DN, data.getBaseDN());
		persistor.putText(FILTER, data.getFilter());
		persistor.putString(SCOPE, data.getScope().name());
	}
	
	public LdapSearchParameters restoreFrom(Persistor persistor) {
		final String className = persistor.getString(CLASSNAME);
		if (className == null || className.isEmpty()) {
			throw new IllegalArgumentException(
					"Invalid persistor: the " + CLASSNAME + " field is missing or empty");
		}
		LdapSearchScope scope = null;
		// valueOf throws both on an unknown name and on a null value; both cases are turned into
		// one IllegalArgumentException.
		try {
			scope = LdapSearchScope.valueOf(persistor.getString(SCOPE));
		} catch (RuntimeException e) {
			throw new IllegalArgumentException(
					"Invalid persistor: the " + SCOPE + " field is missing or invalid");
		}
		// A missing base DN or filter is accepted, since the constructor turns null into the empty
		// string.
		final String baseDN = persistor.getString(BASE_DN);
		final String filter = persistor.getString(FILTER);
		return new LdapSearchParameters(className, baseDN, filter, scope);
	}
	
}
