/*
 * Collects custom search subtype entries from parse callbacks under the "customsearch" path below
 * the parent path. Each entry's fields are cleared when its root element starts and filled as its
 * child elements end. When the root element ends, they are combined into a
 * NetSuiteCustomSearchSubtype and appended to list, in document order.
 */
package org.alrania.integration.server.netsuite.config;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.design.netsuite.config.NetSuiteCustomSearchSubtype;
import org.alrania.xml.sax.EndElementHandler;
import org.alrania.xml.sax.RelativePathRoot;
import org.alrania.xml.sax.StartElementHandler;

public class NetSuiteCustomSearchSubtypeHandler {
	private String searchObject;
	private String searchNetSuiteSubType;
	private List<String> searchResponseObjectNames;

	List<NetSuiteCustomSearchSubtype> list = Lists.newArrayList();

	@RelativePathRoot
	public final String pathRoot;

	NetSuiteCustomSearchSubtypeHandler(String parentPath) {
		// The path is joined with no separator, so parentPath must already end with whatever
		// separator the path scheme needs.
		this.pathRoot = parentPath + "customsearch";
	}

	@StartElementHandler("/")
	public void startCustomizationRef() {
		// Clearing all three fields stops values from the previous entry leaking into an entry
		// that omits a child element.
		searchObject = null;
		searchNetSuiteSubType = null;
		searchResponseObjectNames = null;
	}

	@EndElementHandler("searchobjectkey")
	public void searchobject(String tagValue) {
		searchObject = tagValue;
	}

	@EndElementHandler("searchsubtype")
	public void searchsubtype(String tagValue) {
		searchNetSuiteSubType = tagValue;
	}

	@EndElementHandler("searchreponseobject")
	public void searchreponseobject(String tagValue) {
		// The list is created only on the first searchreponseobject child, so an entry without any
		// is built with null rather than an empty list.
		if (searchResponseObjectNames == null) {
			searchResponseObjectNames = Lists.newArrayList();
		}
		searchResponseObjectNames.add(tagValue);
	}

	@EndElementHandler("/")
	public void endCustomField(String tagValue) {
		NetSuiteCustomSearchSubtype subtype = new NetSuiteCustomSearchSubtype(
				searchObject, searchNetSuiteSubType, searchResponseObjectNames);
		list.add(subtype);
	}

}
