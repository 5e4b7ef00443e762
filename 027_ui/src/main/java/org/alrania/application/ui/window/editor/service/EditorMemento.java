/*
 * Lets callers delete stored editor state addressed by a path of keys.
 */
package org.alrania.application.ui.window.editor.service;

public interface EditorMemento {
	void remove(String[] mementoPath);
}
