/*
 * Groups open editors by category in first-opened order and tells registered listeners when
 * categories and editors open, close or change their dirty state. openEditor and closeEditor first
 * update the multimap and then fire events. categoryOpened comes before editorOpened, and
 * categoryClosed comes after editorClosed, so listeners can build or drop per-category UI around
 * the editor events. The model also holds an active index, a long-name flag and a set of flagged
 * editors, which the view reads through getters. Closing a whole category is handed to the editor
 * service.
 */
package org.alrania.application.ui.window.editor.service;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorCategory;
import org.alrania.application.ui.window.editor.EditorService;

final class CategoryControlModel {

	/**
	 * Shared category that categorize uses for editors whose own category is null.
	 */
	static final EditorCategory OTHER = new EditorCategory("Other", null);
	
	private final ApplicationWindow appWin;
	private final EditorService editorService;
	private final Multimap<EditorCategory, Editor> editors;
	private final Set<Editor> notifications;
	private final PropertyChangeListener editorListener;
	private final List<CategoryControlModelListener> listeners;
	
	private boolean longNameMode;
	private int activeIndex;
	
	public CategoryControlModel(ApplicationWindow appWin, EditorService editorService) {
		this.appWin = appWin;
		this.editorService = editorService;
		// LinkedHashMultimap keeps categories in first-insertion order, so getCategories indexes
		// stay stable while categories stay open. Putting the same editor twice under one category
		// adds it only once.
		editors = LinkedHashMultimap.create();
		notifications = Sets.newHashSet();
		editorListener = new EditorListener();
		// Copy-on-write lets a listener add or remove listeners during a notification without
		// breaking the loop.
		listeners = new CopyOnWriteArrayList<>();
		longNameMode = true;
	}
	
	public List<EditorCategory> getCategories() {
		return Lists.newArrayList(editors.keySet());
	}
	
	public void setActiveIndex(int index) {
		// No range check here; getActiveCategory returns null for an index outside the current
		// categories.
		activeIndex = index;
	}

	public EditorCategory getActiveCategory() {
		if (activeIndex < 0 || activeIndex >= getNumberOfCategories()) {
			return null;
		}
		return getCategories().get(activeIndex);
	}
	
	public int getNumberOfCategories() {
		return editors.keySet().size();
	}
	
	public EditorCategory getCategoryAt(int index) {
		return getCategories().get(index);
	}
	
	public List<Editor> getEditors(EditorCategory category) {
		return Lists.newArrayList(editors.get(category));
	}
	
	public int getNumberOfEditorsInCategory(EditorCategory category) {
		Collection<Editor> editorsInCategory = editors.get(category);
		return editorsInCategory == null ? 0 : editorsInCategory.size();
	}
	
	public void setLongNameMode(boolean enabled) {
		longNameMode = enabled;
	}
	
	/**
	 * Example: a category "Sql" with no icon, three editors and one dirty gives "Sql (3) *". With
	 * an icon and long names off it gives "(3) *". A single clean editor with no icon gives "Sql
	 * ", which trim turns into "Sql".
	 */
	public String getCategoryDisplayName(EditorCategory category) {
		String name = "";
		if (category.icon == null || longNameMode) {
			name += category.name + " ";
		}
		
		int size = editors.get(category).size();
		if (size > 1) {
			name += "(" + size + ")";
		}
		
		if (isCategoryDirty(category)) {
			name += " *";
		}
		
		return name.trim();
	}
	
	private boolean isCategoryDirty(EditorCategory category) {
		for (Editor editor : editors.get(category)) {
			if (editor.isDirty()) {
				return true;
			}
		}
		return false;
	}
	
	public ApplicationWindow getAppWin() {
		return appWin;
	}
	
	public EditorService getEditorService() {
		return editorService;
	}
	
	public void openEditor(Editor editor) {
		EditorCategory category = categorize(editor);
		// Checked before put, because after put the category is never empty.
		boolean isNewCategory = !contains(category);
		editors.put(category, editor);
		// Only "dirty" changes are observed; EditorListener relays them as editorPropertyChanged.
		editor.addPropertyChangeListener("dirty", editorListener);
		
		if (isNewCategory) {
			for (CategoryControlModelListener listener : listeners) {
				listener.categoryOpened(category);
			}
		}
		for (CategoryControlModelListener listener : listeners) {
			listener.editorOpened(category, editor);
		}
	}
	
	public EditorCategory categorize(Editor editor) {
		EditorCategory category = editor.getCategory();
		if (category == null) {
			category = OTHER;
		}
		return category;
	}
	
	private boolean contains(EditorCategory category) {
		return !editors.get(category).isEmpty();
	}
	
	public void closeEditor(Editor editor) {
		EditorCategory category = categorize(editor);
		
		// Editors not held under their category produce no events.
		if (!contains(category)) {
			return;
		}
		
		editors.remove(category, editor);
		editor.removePropertyChangeListener("dirty", editorListener);
		
		for (CategoryControlModelListener listener : listeners) {
			listener.editorClosed(category, editor);
		}
		
		// Checked after removal, so categoryClosed fires only when this editor was the last one in
		// its category.
		if (!contains(category)) {
			for (CategoryControlModelListener listener : listeners) {
				listener.categoryClosed(category);
			}
		}
	}
	
	public void closeCategory(EditorCategory category) {
		if (!contains(category)) {
			return;
		}
		
		// getEditors returns a fresh list, so the multimap can change while the service works
		// through it.
		List<Editor> editors = getEditors(category);
		editorService.closeEditors(editors);
	}
	
	public void addNotification(Editor editor) {
		notifications.add(editor);
	}
	
	public void removeNotification(Editor editor) {
		notifications.remove(editor);
	}
	
	public Set<Editor> getNotifications() {
		// Returns a copy, so callers cannot change the stored set.
		return Sets.newHashSet(notifications);
	}
	
	public void addListener(CategoryControlModelListener l) {
		listeners.add(l);
	}
	
	public void removeListener(CategoryControlModelListener l) {
		listeners.remove(l);
	}
	
	private class EditorListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			assert "dirty".equals(event.getPropertyName());
			Editor editor = (Editor) event.getSource();
			// Recomputed through categorize so that editors with a null category resolve to OTHER,
			// the same key openEditor used.
			EditorCategory category = categorize(editor);
			for (CategoryControlModelListener listener : listeners) {
				listener.editorPropertyChanged(category, editor);
			}
		}
	}
}
