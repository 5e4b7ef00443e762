package org.alrania.application.ui.window.editor.service;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.prefs.BackingStoreException;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.util.preference.KongaPreferences;

/**
 * Stores and retrieves editor properties in preferences.
 */
public class EditorPreferencesMemento
implements EditorMemento
{
	private static final String LOCATION = "Location";
	private static final String SIZE = "Size";

	/**
	 * Stores given editor's size and position to preferences.
	 * 
	 * @param editor
	 * @param location
	 * @param size
	 */
	public void store(Editor editor, Point location, Dimension size) {
		try {
			// Storing does not require the path nodes to exist first. Only an empty memento path
			// skips storing.
			KongaPreferences node = getNode(editor.getMementoPath(), false);
			if (node == null) {
				return;
			}
			node.putPoint(LOCATION, location);
			node.putDimension(SIZE, size);
		}
		catch (Exception e) {
			ErrorLog.log(
				getClass(), "Failed to store editor size and location in preferences", e);
		}
	}

	/**
	 * Returns a rectangle specifying given editor location and size or given fallback rectangle
	 * if editor size and location are not set.
	 * 
	 * @param editor
	 * @param fallback
	 * @return rectangle
	 */
	public Rectangle getBounds(Editor editor, Rectangle fallback) {
		try {
			// Reading requires every node on the path to exist, so an editor that was never stored
			// gets the fallback.
			KongaPreferences node = getNode(editor.getMementoPath(), true);
			if (node == null) {
				return fallback;
			}
			// Each value falls back on its own. A stored location with no stored size keeps the
			// fallback size.
			Point location = node.getPoint(LOCATION, fallback.getLocation());
			Dimension size = node.getDimension(SIZE, fallback.getSize());
			return new Rectangle(location, size);
		}
		catch (Exception e) {
			ErrorLog.log(
				getClass(), "Failed to restore editor size and location from preferences", e);
			return fallback;
		}
	}

	@Override
	public void remove(String[] mementoPath) {
		try {
			KongaPreferences node = getNode(mementoPath, true);
			if (node != null) {
				node.removeNode();
			}
		}
		catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nodes live under this class's preferences. Returns null for an empty path, and, when
	 * failIfNotExists is set, for the first missing key.
	 */
	private static KongaPreferences getNode(String[] keys, boolean failIfNotExists) {
		if (keys.length == 0) {
			return null;
		}
		KongaPreferences node = KongaPreferences.getPreferences(EditorPreferencesMemento.class);
		for (String key : keys) {
			if (failIfNotExists && !node.hasChild(key)) {
				return null;
			}
			node = node.child(key);
		}
		return node;
	}
}
