package org.alrania.application.ui.window.editor.service;

import java.util.Iterator;
import java.util.LinkedList;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorServiceAdapter;
import org.alrania.application.ui.window.editor.EditorServiceEvent;

/**
 * Manages navigation between editor pages.
 */
class NavigationManager extends EditorServiceAdapter {
	
	private final DefaultEditorService editorService;
	
	
	/**
	 * Keeps track of visitation time as index. The "newest" editor (i.e., most recently
	 * visited) is at the head of the list.
	 */
	private final LinkedList<Editor> visitedOrder;
	
	
	/**
	 * Constructor.
	 * 
	 * @param editorService  editor service on which to initialize manager
	 */
	NavigationManager(DefaultEditorService editorService) {
		editorService.addEditorServiceListener(this);
		
		this.editorService = editorService;
		
		// Use linked list so as to access extremities (first and last) in O(1) time
		visitedOrder = new LinkedList<Editor>();
	}


	/**
	 * @see EditorServiceAdapter#activeEditorChanged(EditorServiceEvent)
	 */
	@Override
	public void activeEditorChanged(EditorServiceEvent evt) {
		// With no editors left the whole history is dropped.
		if (editorService.getNumberOfEditors() == 0) {
			visitedOrder.clear();
			return;
		}
		Editor newActiveEditor = editorService.getActiveEditor();
		// With no active editor, the existing order is kept unchanged.
		if (newActiveEditor == null) {
			return;
		}
		
		// Take the new editor out of the list
		for (Iterator<Editor> iter = visitedOrder.iterator();  iter.hasNext();) {
			if (iter.next() == newActiveEditor) {
				iter.remove();
				break;
			}
		}
		
		// Make the new editor the most recently visited
		visitedOrder.addFirst(newActiveEditor);
	}


	/**
	 * @see EditorServiceAdapter#editorOpened(EditorServiceEvent)
	 */
	@Override
	public void editorOpened(EditorServiceEvent evt) {
	}


	/**
	 * @see EditorServiceAdapter#editorClosed(EditorServiceEvent)
	 */
	@Override
	public void editorClosed(EditorServiceEvent evt) {
		Editor closingEditor = evt.getEditor();
		
		// Remove from list
		visitedOrder.remove(closingEditor);
	}
	
	
	/**
	 * Returns list of editors in order of visitation, from most to least recent.
	 * 
	 * @return list of editors in order of visitation
	 */
	Editor[] getCurrentOrder() {
		// Returns a copy, so callers cannot change the history through it.
		return visitedOrder.toArray(new Editor[visitedOrder.size()]);
	}
	
	
	/**
	 * Returns the most recently visited editor other than the given editor.
	 * 
	 * @param activeEditor  editor to skip
	 * @return most recently visited other editor; null if none
	 */
	Editor getEditorToSelectWhenActivePageClosed(Editor activeEditor) {
		// Returns the newest entry that is not activeEditor. For example, with order [A, B, C],
		// closing A yields B.
		for (Editor editor : visitedOrder) {
			if (editor != activeEditor) {
				return editor;
			}
		}
		return null;
	}
	
}
