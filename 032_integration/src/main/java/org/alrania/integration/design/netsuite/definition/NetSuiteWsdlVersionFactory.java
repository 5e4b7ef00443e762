/*
 * Finds which known NetSuite WSDL version a name mentions, by substring search over a fixed set of
 * candidates built once when the class loads. fromVersionedName returns null when nothing matches,
 * while fromNamespace throws ConnectorNetSuiteDefinitionError in that case.
 */
package org.alrania.integration.design.netsuite.definition;

import com.google.common.collect.Sets;

import java.util.Calendar;
import java.util.Set;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;

/**
 * Resolves a NetSuite WSDL version from a name containing a version string such as "2014_2".
 */
public class NetSuiteWsdlVersionFactory {
	private static NetSuiteWsdlPossibleVersions versions = new NetSuiteWsdlPossibleVersions();
	public static NetSuiteWsdlVersion fromNamespace( final String lowerCaseNamespace ) {
		return fromVersionedNameExists(lowerCaseNamespace);
		
	}
	private static NetSuiteWsdlVersion fromVersionedNameExists( final String name )  {
		final NetSuiteWsdlVersion r = fromVersionedName(name);
		if (r != null)
			return r;
		throw new ConnectorNetSuiteDefinitionError("No version found in " + name);
	}
	

	public static NetSuiteWsdlVersion fromVersionedName ( final String name ) {
		// Returns the first candidate whose year_version text occurs in name, so a namespace
		// containing 2014_2 yields that version. HashSet iteration has no fixed order, so a name
		// holding two versions may match either of them.
		for ( NetSuiteWsdlVersion version: versions.possibleVersions ) {
			if (name.contains(version.toWsdlVersion()))
				return version;
		}
		return null;
	}

	

	
	private static class NetSuiteWsdlPossibleVersions {
		private final Set<NetSuiteWsdlVersion> possibleVersions = Sets.newHashSet();
		NetSuiteWsdlPossibleVersions() {
			final Calendar cal = Calendar.getInstance();
			// The year is read once, when the class loads, so a long-running process keeps the
			// range computed at its start.
			final int currentYear = cal.get(Calendar.YEAR); 
			
			// Covers 2010 through two years past the current year with versions 1 to 3, which
			// gives three candidates per year, from 2010_1 up to that last year's _3.
			for ( int starty = 2010; starty <= currentYear + 2; starty++ ) {
				for (int startv = 1; startv <= 3; startv++)
				possibleVersions.add(new NetSuiteWsdlVersion(starty, startv));
			}
		}
		
	}

	

}
