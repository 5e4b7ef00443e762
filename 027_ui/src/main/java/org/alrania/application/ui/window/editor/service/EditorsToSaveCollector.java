/*
 * Asks which dirty editors to save and reports cancellation.
 */
package org.alrania.application.ui.window.editor.service;

import org.alrania.application.ui.window.editor.Editor;

interface EditorsToSaveCollector {

	Editor[] collect();

	boolean wasCancelled();
}
