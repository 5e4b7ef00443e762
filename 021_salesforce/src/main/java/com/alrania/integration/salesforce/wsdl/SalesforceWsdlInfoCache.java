/*
 * Cache of SalesforceWsdlInfo keyed by a WSDL URI and its content, where null from getCachedInfo
 * means a miss.
 */
package com.alrania.integration.salesforce.wsdl;

import java.io.InputStream;

import org.alrania.application.cache.DataCache;

public interface SalesforceWsdlInfoCache extends DataCache {
	
	String ID = SalesforceWsdlInfoCache.class.getName();

	/**
	 * No-op cache: stores nothing and always reports a miss, without reading the stream.
	 */
	public static final SalesforceWsdlInfoCache NONE = new SalesforceWsdlInfoCache() {

		public String getID() {
			return ID;
		}
		
		@Override
		public void storeInfo(String uri, InputStream content, SalesforceWsdlInfo info) {
			// Do nothing
		}
		
		@Override
		public SalesforceWsdlInfo getCachedInfo(String uri, InputStream content) {
			return null;
		}
	};
	
	void storeInfo(String uri, InputStream content, SalesforceWsdlInfo info);
	
	SalesforceWsdlInfo getCachedInfo(String uri, InputStream content);
}
