/*
 * Static helper that returns a titled border labeled Options from the style sheet.
 */
package com.alrania.integration.client.ui.sfdc.page;

import javax.swing.border.Border;

import org.alrania.application.ui.look.StyleSheet;

public final class PageLayoutUtils {

	public static Border getOptionsBorder(){
		return StyleSheet.getDefaultTitleBorder("Options");
	}

	private PageLayoutUtils(){
	}

}
