/*
 * Classifies NetSuite object keys by a parenthesised lower-case tag at their start and strips that
 * tag to get a plain name. toCustomObjectKey works the other way, prepending the custom tag to a
 * name.
 */
package org.alrania.integration.jitterbitconnector.netsuite;

public enum NetSuiteConnectorObjectCategory {
	StandardObject(""), CustomObject("(custom)"), ItemSearchObject("(item)"), TranSearchObject("(tran)");
	
	private final String prefix;
	private NetSuiteConnectorObjectCategory(String prefix) {
		this.prefix = prefix;
	}
	public String getPrefix() { return prefix; }
	
    /**
     * Lower-casing makes the tag match case-insensitive, so "(Tran)SalesOrder" gives
     * TranSearchObject. StandardObject is skipped in the loop because its empty prefix would match
     * every key; it is returned only when no other tag matches.
     */
    static NetSuiteConnectorObjectCategory fromKey(final String key) {
    	final String lowerKey = key.toLowerCase();
    	for (NetSuiteConnectorObjectCategory category: NetSuiteConnectorObjectCategory.values()) {
    		if (category == StandardObject) continue;
    		
    		if (lowerKey.startsWith(category.prefix)) {
    			return category;
    		}
    	}
    	return NetSuiteConnectorObjectCategory.StandardObject;

    }
	/**
	 * Drops everything up to and including the first ')', so "(custom)foo" gives "foo". A key
	 * without ')' is returned unchanged.
	 */
	public static String getName(final String key) {
		final int indexOfClosingParens = key.indexOf(')');
		if (indexOfClosingParens < 0) {
			return key;
		} else {
			return key.substring(indexOfClosingParens + 1);
		}
	}
	private static String toKey(NetSuiteConnectorObjectCategory category, String key) {
		return category.prefix + key;
	}
	public static String toCustomObjectKey(String key) {
		return toKey(CustomObject, key);
	}
}
