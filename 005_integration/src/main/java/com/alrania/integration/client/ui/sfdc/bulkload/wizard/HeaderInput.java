/*
 * Input component supplying a list of header names, with validity check and focus hook.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.wizard;

import java.awt.event.FocusListener;
import java.util.List;

import org.alrania.ui.UiProvider;

interface HeaderInput extends UiProvider {
	
	boolean isValid();
	
	List<String> getHeaders();
	
	void addFocusListener(FocusListener listener);
}
