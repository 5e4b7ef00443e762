package org.alrania.application.ui.window.editor.service;

import org.alrania.application.ui.resources.ApplicationResources;

/**
 * Editor service resources.
 */
final class PackageResources {

	static class SavePrompt {
		/**
		 * Each string is looked up once, when the nested class is initialised.
		 */
		static final String TITLE = getString("EditorService.SavePrompt.Title");
		static final String CAPTION = getString("EditorService.SavePrompt.Caption");
		static final String SAVE_ALL = getString("EditorService.SavePrompt.SaveAll");
		static final String SAVE_NONE = getString("EditorService.SavePrompt.SaveNone");
		static final String CANCEL = getString("EditorService.SavePrompt.Cancel");
	}
	
	static class Popup {
		static final String TITLE = getString("EditorService.EditorPopup.Title");
	}
	
	/**
	 * Inside this file, Editor names this nested class and not the editor type.
	 */
	static class Editor {
		static final String ATTACH = getString("EditorService.Attach");
	}
	
	/**
	 * Retrieves the resources string for the given key.
	 * 
	 * @param key  key to retrieve
	 * @return string for that key
	 */
	private static String getString(String key) {
		return ApplicationResources.STRINGS.getString(key);
	}
	
	/**
	 * The private constructor means this holder is never instantiated.
	 */
	private PackageResources() {
		
	}
	
}
