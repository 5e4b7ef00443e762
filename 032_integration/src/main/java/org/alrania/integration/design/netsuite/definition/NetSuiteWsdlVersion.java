/*
 * Value object for a NetSuite WSDL release given as year and version number and written as
 * year_version, for example 2014_2.
 */
package org.alrania.integration.design.netsuite.definition;

import java.io.Serializable;

public class NetSuiteWsdlVersion implements Serializable {
	
	private final int year;
	private final int version;
	
	public NetSuiteWsdlVersion( final int year, final int version ) {
		this.year = year;
		this.version = version;
		
	}
	
	public String toWsdlVersion() {
		return toString();
	}
	
	/**
	 * Uses the non-short-circuit operator |, which gives the same result here: 2014_1 and 2013_2
	 * return true, while 2013_1 returns false.
	 */
	public boolean usingScriptIdForCustomField() {
		// Custom fields are assumed to use scriptId after 2013 or for any version above 1
		return year > 2013 | version > 1;
	}

	@Override
	public String toString() {
		return String.format("%d_%d", year, version);
	}
	
	@Override
	public int hashCode() {
		// 2014_2 hashes to 20142, and equal versions always get equal hashes.
		return year * 10 + version;
	}

	@Override
	public boolean equals( final Object o ) {
		
		if ( o == this )
			return true;
		
		if (o instanceof NetSuiteWsdlVersion) {
			final NetSuiteWsdlVersion that = (NetSuiteWsdlVersion) o;
			return  ( this.year == that.year ) & ( this.version == that.version );
		}
		return false;
	}
}
