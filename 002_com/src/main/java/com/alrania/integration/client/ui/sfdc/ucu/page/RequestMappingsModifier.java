/*
 * Contract for one edit to a request map list, given a logger first.
 */
package com.alrania.integration.client.ui.sfdc.ucu.page;

import java.util.List;
import java.util.logging.Logger;

interface RequestMappingsModifier {
	
	void setLogger(Logger logger);
	
	void modifyMapList(List<String> mapList);
}
