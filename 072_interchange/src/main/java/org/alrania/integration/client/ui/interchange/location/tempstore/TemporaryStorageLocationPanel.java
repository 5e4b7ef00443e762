/*
 * Swing panel that edits a TemporaryStorageLocation using a folder path field and the shared
 * file-location controls, with login controls turned off. The constructor builds both parts and
 * calls reset, which fills them from the location. apply writes the path and file settings back to
 * that same object, then records it in the cache if one is set. The cache is attached after
 * construction and also drives path auto-completion.
 */
package org.alrania.integration.client.ui.interchange.location.tempstore;

import java.util.Arrays;

import javax.swing.JPanel;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.client.datalocation.cache.TemporaryStorageLocationCache;
import org.alrania.integration.client.ui.interchange.location.local.FolderPathField;
import org.alrania.integration.client.ui.interchange.location.panel.DataLocationPanel;
import org.alrania.integration.client.ui.interchange.location.panel.FileLocationPanel;
import org.alrania.integration.client.ui.interchange.location.resources.LocationResources;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.TemporaryStorageLocation;
import org.alrania.ui.Size;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.text.contentassist.StringValueHistory;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class TemporaryStorageLocationPanel extends DataLocationPanel {

	private final FolderPathField pathField;
	private final FileLocationPanel fileLocationPanel;

	private TemporaryStorageLocationCache cache;

	public TemporaryStorageLocationPanel(TemporaryStorageLocation loc, SourceTarget type) {
		super(loc, type);
		// One column count is shared by the path field and the file panel.
		int columns = 40;
		pathField = new FolderPathField(
				"Path",
				LocationResources.getString("TempStore.Path"),
				Size.columns(columns));
		pathField.setRequired(false);
		// This anonymous subclass returns false from needsLoginControls, so no login controls are
		// shown.
		fileLocationPanel = new FileLocationPanel(loc, type, false, this, columns) {

			@Override
			protected boolean needsLoginControls() {
				return false;
			}
		};

		// reset writes into both pathField and fileLocationPanel, so it must run after both have
		// been created.
		reset();
		addInputField(pathField, pathField, pathField);
	}

	public void setDataCache(TemporaryStorageLocationCache cache) {
		this.cache = cache;
		// The same cache serves two purposes: apply updates it, and the wrapped history offers its
		// paths as completions.
		pathField.installAutoCompletion(new CacheBasedPathHistory(cache));
	}

	@Override
	public TemporaryStorageLocation getDisplayedObject() {
		return (TemporaryStorageLocation) super.getDisplayedObject();
	}

	@Override
	public void apply() {
		TemporaryStorageLocation loc = getDisplayedObject();
		loc.setPath(pathField.getValue());
		fileLocationPanel.apply(loc);
		// The cache is updated last, so it receives the location with the path just written. When
		// no cache is set, this step is skipped.
		updatePathCache(loc);
	}

	private void updatePathCache(TemporaryStorageLocation loc) {
		if (cache != null) {
			cache.update(loc);
		}
	}

	@Override
	public void reset() {
		TemporaryStorageLocation loc = getDisplayedObject();
		fileLocationPanel.reset(loc);
		pathField.setValue(loc.getPath());
	}

	@Override
	public void display() {
		super.display();
		// Each call to display builds a new OneColumnPanel and wraps it.
		doLayout();
	}

	private void doLayout() {
		OneColumnPanel panel = new OneColumnPanel();
		panel.withInsets(3, 5, 10, 10);
		panel.add(InputFieldFactory.getCapsule(pathField));

		JPanel fileLayoutPanel = InvisiblePanel.newPanel();
		fileLocationPanel.layoutComponents(fileLayoutPanel, null);
		panel.add(fileLayoutPanel);
		wrap(panel);
	}

	@Override
	public void setInitialFocus() {
		pathField.requestFocus();
	}

	private static class CacheBasedPathHistory implements StringValueHistory {

		private final TemporaryStorageLocationCache cache;

		public CacheBasedPathHistory(TemporaryStorageLocationCache cache) {
			this.cache = cache;
		}

		@Override
		public boolean delete(String value) {
			return cache.removePath(value);
		}

		@Override
		public String[] values() {
			String[] paths = cache.getPaths();
			// Sorts the array returned by getPaths in place, ignoring case; for example, "b", "A"
			// becomes "A", "b".
			Arrays.sort(paths, String.CASE_INSENSITIVE_ORDER);
			return paths;
		}
	}
}
