package com.alrania.integration.client.ui.sfdc.page.soql;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.GenericEditor;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.lang.exception.ExceptionHandler;
import org.alrania.lang.exception.ExceptionHandlers;
import org.alrania.system.Disposable;
import org.alrania.ui.util.UiUtils;

/**
 * When the SOQL changes, automatically saves the given editor.
 */
public final class AutomaticPageSaver implements Disposable {

	/**
	 * Listens to the Query String in the given SOQL model; when the string
	 * changes, activates the given editor (so that SOQL is saved).
	 */
	public static AutomaticPageSaver install(SoqlModel model, Editor editor) {
		AutomaticPageSaver saver = new AutomaticPageSaver(model, editor);
		// The property name must match the one used in dispose, or the listener stays attached.
		model.addPropertyChangeListener("soql", saver.listener);
		return saver;
	}
	
	private final SoqlModel model;
	private final Editor editor;
	private final Listener listener;
	/**
	 * Volatile because it can be replaced from any thread while a deferred save reads it.
	 */
	private volatile ExceptionHandler<SaveEditorException> errorReporter
			= ExceptionHandlers.toStandardErr();
	
	private AutomaticPageSaver(SoqlModel model, Editor editor) {
		this.model = model;
		this.editor = editor;
		this.listener = new Listener();
	}
	
	public void setErrorReporter(ExceptionHandler<SaveEditorException> reporter) {
		this.errorReporter = reporter;
	}
	
	@Override
	public void dispose() {
		// Saves already queued by nestedInvokeLater still run after this returns.
		this.model.removePropertyChangeListener("soql", listener);
	}
	
	private class Listener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// The save is deferred rather than run inside the change notification itself.
			UiUtils.nestedInvokeLater(2, new Runnable() {
				@Override
				public void run() {
					save();
				}
			});
		}
		
		private void save() {
			try {
				// mark the page dirty so that the save is actually performed
				if (editor instanceof GenericEditor)
					((GenericEditor )editor).setDirty();
				
				// Editors that are not a GenericEditor are saved without being marked dirty first.
				editor.save();
			} catch (SaveEditorException e) {
				errorReporter.caught(e);
			}
		}
	}
}
