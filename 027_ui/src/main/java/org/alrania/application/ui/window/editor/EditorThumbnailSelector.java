/*
 * Shows editor thumbnails in a grid and lets the user pick one with the mouse or the keyboard.
 * Three structures must stay in step. A map from each thumbnail's component to the thumbnail
 * serves mouse events. A flat component list is kept in layout order, with null for empty cells. A
 * row/column array serves keyboard navigation. selectedCoords names the current cell: hovering,
 * setSelectedEditor and the arrow keys set it, and Space, Enter and Ctrl+W act on it. Hovering
 * fires a temporary selection; a click, Space or Enter fires a final one.
 */
package org.alrania.application.ui.window.editor;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.alrania.lang.IntRing;
import org.alrania.system.Disposable;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.event.ApplicationMessageEvent;
import org.alrania.ui.event.MouseActionListener;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;

public final class EditorThumbnailSelector
extends AbstractEditorSelector implements UiProvider, Disposable {
	private final Grid grid;
	/**
	 * Keyed by each thumbnail's component, so a mouse event's source leads straight to its
	 * thumbnail.
	 */
	private final Map<JComponent, EditorThumbnail> thumbnails =
		Maps.newHashMap();

	/**
	 * Cells in the order they are added to the grid; null marks an empty cell, which is filled
	 * with a blank label.
	 */
	private final List<JComponent> components;

	/**
	 * Null when nothing is selected; otherwise a row and column into thumbnailGrid.
	 */
	private Coords selectedCoords;
	/**
	 * In both layout modes thumbnail i sits at row i / colCount; missing or removed cells hold
	 * null.
	 */
	private EditorThumbnail[][] thumbnailGrid;

	public EditorThumbnailSelector(
		List<EditorThumbnail> thumbnails, int colCount) {
		this(thumbnails, colCount, false);
	}

	public EditorThumbnailSelector(
		List<EditorThumbnail> thumbnails, int colCount, boolean bottomUp) {
		grid = new Grid(0, colCount, 10, 10)
			.withBorder(Empty.border(8))
			.nonOpaque();

		components = createLayoutComponents(thumbnails, colCount, bottomUp);

		MouseListener mouseListener = new MouseHandler();
		layoutGrid(mouseListener);

		installKeyBindings();
	}

	private List<JComponent> createLayoutComponents
		(List<EditorThumbnail> thumbnails, int colCount, boolean bottomUp) {
		// Rounds up: 7 thumbnails in 3 columns give 2 + 1 = 3 rows. colCount must be positive,
		// since it divides.
		int rowCount = thumbnails.size() / colCount + (thumbnails.size() % colCount > 0 ? 1 : 0);

		thumbnailGrid = new EditorThumbnail[rowCount][colCount];

		List<JComponent> components = Lists.newArrayList();

		if (bottomUp) {
			// Lay out the rows starting with the last one, so the first
			// thumbnails end up in the bottom row. Missing cells are padded
			// with null.
			//
			for (int row = rowCount - 1; row >= 0; row--) {
				// With 7 thumbnails in 3 columns, row 2 goes into the list first as [6, null,
				// null], then [3, 4, 5], then [0, 1, 2]. Only this mode pads with null.
				int start = row * colCount;
				int i = start;
				int col = 0;
				while (i < start + colCount) {
					if (i < thumbnails.size()) {
						EditorThumbnail thumbnail = thumbnails.get(i);
						JComponent ui = thumbnail.getUi();
						this.thumbnails.put(ui, thumbnail);

						components.add(ui);
						thumbnailGrid[row][col] = thumbnail;
					} else {
						components.add(null);
					}
					i++;
					col++;
				}
			}
		} else {
			// Top-down mode adds no padding: cells after the last thumbnail stay null in
			// thumbnailGrid only.
			int row = 0;
			int col = 0;

			for (EditorThumbnail thumbnail : thumbnails) {
				JComponent ui = thumbnail.getUi();
				this.thumbnails.put(ui, thumbnail);

				components.add(ui);
				thumbnailGrid[row][col] = thumbnail;
				col++;

				if (col == colCount) {
					col = 0;
					row++;
				}
			}
		}

		return components;
	}

	private void layoutGrid(MouseListener mouseListener) {
		for (JComponent editor : components) {
			if (editor == null) {
				grid.add(new JLabel());
			} else {
				// removeEditor passes null because the remaining components already carry the
				// handler; adding it again would deliver each event twice.
				if (mouseListener != null) {
					editor.addMouseListener(mouseListener);
				}
				grid.add(editor);
			}
		}
	}

	private void installKeyBindings() {
		JPanel panel = grid.container();

		// WHEN_IN_FOCUSED_WINDOW lets these keys work while any component in the window has focus,
		// which matters because this panel never requests focus itself.
		ActionKeyBinding.install(
			new RowNavigationAction(1), panel, JComponent.WHEN_IN_FOCUSED_WINDOW);

		ActionKeyBinding.install(
			new RowNavigationAction(-1), panel, JComponent.WHEN_IN_FOCUSED_WINDOW);

		ActionKeyBinding.install(
			new ColumnNavigationAction(1), panel, JComponent.WHEN_IN_FOCUSED_WINDOW);

		ActionKeyBinding.install(
			new ColumnNavigationAction(-1), panel, JComponent.WHEN_IN_FOCUSED_WINDOW);

		ActionKeyBinding.install(
			new FinalSelectionAction(KeyUtils.SPACE),
			panel, JComponent.WHEN_IN_FOCUSED_WINDOW);

		ActionKeyBinding.install(
			new FinalSelectionAction(KeyUtils.ENTER),
			panel, JComponent.WHEN_IN_FOCUSED_WINDOW);

		ActionKeyBinding.install(
			new CloseThumbnailAction(), panel, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	@Override
	public void dispose() {
		for (EditorThumbnail thumbnail : thumbnails.values()) {
			thumbnail.dispose();
		}
		clearStatusPanel();
	}

	private void clearStatusPanel() {
		ApplicationMessageEvent.postInformationMessage(
			getClass(),
			"",
			new ApplicationMessageEvent.LifeTime(-1L)
		);
	}

	public void decorate(UiCanvas canvas) {
		grid.decorate(canvas);
	}

	public void requestFocus() {
		// The thumbnail panel does not request focus.
	}

	public void setSelectedEditor(final Editor editor) {
		// The selection is applied after two nested invokeLater rounds.
		//
		UiUtils.nestedInvokeLater(2, new Runnable() {
			public void run() {
				// Matches by editor identity and deactivates every other thumbnail. If none
				// matches, all end up inactive and selectedCoords keeps its old value.
				EditorThumbnail e = null;

				// Set the selected editor.
				for (EditorThumbnail thumbnail : thumbnails.values()) {
					if (editor == thumbnail.getEditor()) {
						e = thumbnail;
						thumbnail.setActive(true);
						publishTitleToStatusPanel(thumbnail);
					}
					else {
						thumbnail.setActive(false);
					}
				}

				if (e != null) {
					selectedCoords = getCoordsFor(e);
				}
			}
		});
	}

	private void publishTitleToStatusPanel(EditorThumbnail editor) {
		ApplicationMessageEvent.postInformationMessage(
			EditorThumbnailSelector.class, editor.getEditor().getTitle());
	}

	/**
	 * Linear scan by identity; it throws for a thumbnail not in the array, such as one whose cell
	 * removeEditor has already cleared.
	 */
	private Coords getCoordsFor(EditorThumbnail editor) {
		for (int row = 0; row < thumbnailGrid.length; row++) {
			EditorThumbnail[] rowEditors = thumbnailGrid[row];

			for (int col = 0; col < rowEditors.length; col++) {
				if (rowEditors[col] == editor) {
					return new Coords(row, col);
				}
			}
		}

		throw new RuntimeException("Unknown thumbnail: " + editor);
	}

	/**
	 * Only adds notifications: a thumbnail whose editor is absent from the collection keeps any
	 * notification it already has.
	 */
	public void setNotifications(Collection<Editor> hasUnsavedChanges) {
		for (EditorThumbnail thumbnail : thumbnails.values()) {
			if (hasUnsavedChanges.contains(thumbnail.getEditor())) {
				thumbnail.addNotification();
			}
		}
	}

	/**
	 * The removed thumbnail's cell is left empty instead of closing the gap, so every other
	 * thumbnail keeps its position and coordinates. The grid is then rebuilt from the updated
	 * component list. An editor with no thumbnail leaves everything unchanged.
	 */
	public void removeEditor(Editor editor) {
		JComponent componentToRemove = null;
		List<JComponent> latestComponents = Lists.newArrayList();

		// Dispose of the thumbnail ui.
		//
		for (Map.Entry<JComponent, EditorThumbnail> entry : thumbnails.entrySet()) {
			JComponent component = entry.getKey();
			EditorThumbnail thumbnail = entry.getValue();

			if (thumbnail.getEditor() == editor) {
				thumbnail.dispose();
				componentToRemove = component;
				Coords coords = getCoordsFor(thumbnail);
				thumbnailGrid[coords.row][coords.col] = null;

				// Coords compares by value, so a selection on the removed cell is dropped; a null
				// selection never matches.
				if (coords.equals(selectedCoords)) {
					selectedCoords = null;
				}

				latestComponents.add(null);
			} else {
				latestComponents.add(component);
			}
		}

		if (componentToRemove == null) {
			return;
		}

		thumbnails.remove(componentToRemove);
		int ix = components.indexOf(componentToRemove);
		components.set(ix, null);

		grid.removeAll();

		layoutGrid(null);

		grid.refresh();
	}

	public boolean isEmpty() {
		return thumbnails.isEmpty();
	}

	private class MouseHandler extends MouseActionListener {
		protected void onPopupTrigger(MouseEvent e) {
			EditorThumbnail thumbnail = getThumbnail(e);

			if (thumbnail == null) {
				return;
			}

			Editor editor = thumbnail.getEditor();
			createContextMenu(editor, false)
				.show(e.getComponent(), e.getX(), e.getY());
		}

		protected void onSingleClick(MouseEvent e) {
			EditorThumbnail thumbnail = getThumbnail(e);

			if (thumbnail != null) {
				fireFinalSelection(thumbnail.getEditor());
			}
		}

		/**
		 * A source that is not in the map yields null, and the callers check for that.
		 */
		private EditorThumbnail getThumbnail(MouseEvent e) {
			return thumbnails.get(e.getSource());
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			EditorThumbnail thumbnail = getThumbnail(e);

			// Only the hovered thumbnail stays active, so a cell chosen earlier with the keys
			// gives way to the pointer.
			for (EditorThumbnail t : thumbnails.values()) {
				t.setActive(t == thumbnail);
			}

			if (thumbnail != null) {
				selectedCoords = getCoordsFor(thumbnail);
				publishTitleToStatusPanel(thumbnail);
				fireTemporarySelection(thumbnail.getEditor());
			}
			else {
				selectedCoords = null;
			}
		}

		@Override
		public void mouseExited(MouseEvent e) {
			EditorThumbnail thumbnail = getThumbnail(e);
			if (thumbnail != null) {
				// Swing also sends an exit when the pointer moves onto a child with its own mouse
				// listener, such as the close button. The thumbnail is deactivated only when the
				// point really lies outside it.
				if (!e.getComponent().contains(e.getPoint())) {
					thumbnail.setActive(false);
					clearStatusPanel();
				}
			}
		}
	}

	/**
	 * Reads through the array, so a selected cell cleared by removeEditor yields null.
	 */
	private EditorThumbnail getSelectedThumbnail() {
		if (selectedCoords != null) {
			return thumbnailGrid[selectedCoords.row][selectedCoords.col];
		}

		return null;
	}

	private class FinalSelectionAction extends AbstractAction {
		public FinalSelectionAction(KeyStroke keyStroke) {
			putValue(Action.ACCELERATOR_KEY, keyStroke);
		}

		public void actionPerformed(ActionEvent e) {
			EditorThumbnail thumbnail = getSelectedThumbnail();
			if (thumbnail != null) {
				fireFinalSelection(thumbnail.getEditor());
			}
		}
	}

	private class CloseThumbnailAction extends AbstractAction {
		public CloseThumbnailAction() {
			putValue(Action.ACCELERATOR_KEY, KeyUtils.getCtrlDown(KeyEvent.VK_W));
		}

		/**
		 * Closes through a new CloseEditorAction for the selected editor, passing on the key
		 * event; with no selection Ctrl+W does nothing.
		 */
		public void actionPerformed(ActionEvent e) {
			EditorThumbnail thumbnail = getSelectedThumbnail();
			if (thumbnail != null) {
				Editor editor = thumbnail.getEditor();
				CloseEditorAction action = new CloseEditorAction(editor);
				action.actionPerformed(e);
			}
		}
	}

	/**
	 * Base for the arrow-key actions. Each press rebuilds the tracker and asks the subclass for
	 * the next thumbnail; when one is found it is selected and its title published.
	 */
	private abstract class NavigationAction extends AbstractAction {
		private final IntRing.Direction direction;

		private IntRing rows;
		private IntRing cols;

		/**
		 * Cells already visited in the current search, so the scan ends instead of revisiting
		 * them; the selected cell starts marked.
		 */
		protected boolean[][] alreadyProcessed;

		/**
		 * 1 moves forward; any other value moves backward.
		 */
		public NavigationAction(int dir) {
			this.direction = (dir == 1 ? IntRing.FORWARD : IntRing.BACKWARD);
		}

		public final void actionPerformed(ActionEvent e) {
			initializeTracker();

			EditorThumbnail thumbnail = getThumbnailToSelect();

			if (thumbnail != null) {
				selectedCoords = getCoordsFor(thumbnail);
				setSelectedThumbnail(thumbnail);
			}
		}

		private void initializeTracker() {
			rows = new IntRing(direction, thumbnailGrid.length);
			// Needs at least one row, since it reads the length of row 0.
			cols = new IntRing(direction, thumbnailGrid[0].length);

			this.alreadyProcessed =
				new boolean[rows.length()][cols.length()];

			if (selectedCoords != null) {
				alreadyProcessed[selectedCoords.row][selectedCoords.col] = true;
			}
		}

		protected abstract EditorThumbnail getThumbnailToSelect();

		private void setSelectedThumbnail(EditorThumbnail thumbnail) {
			for (EditorThumbnail t : thumbnails.values()) {
				t.setActive(t == thumbnail);
			}

			if (thumbnail != null) {
				publishTitleToStatusPanel(thumbnail);
			}
		}

		protected final int nextCol(int current) {
			return cols.next(current);
		}

		protected final int lastRow() {
			return rows.last();
		}

		protected final int nextRow(int current) {
			return rows.next(current);
		}

		protected final int lastCol() {
			return cols.last();
		}
	}

	/**
	 * Right and Left move along the current row and continue into other rows once it has no
	 * thumbnail left to offer.
	 */
	private class RowNavigationAction extends NavigationAction {
		public RowNavigationAction(int dir) {
			super(dir);
			putValue(Action.ACCELERATOR_KEY,(dir == 1 ?
				KeyUtils.RIGHT : KeyUtils.LEFT));
		}

		@Override
		protected EditorThumbnail getThumbnailToSelect() {
			// Get the first coordinate. If nothing is selected, start in
			// row 0 at the column that follows -1.
			//
			Coords coords = getStartCoords();

			do {
				EditorThumbnail thumbnail =
					thumbnailGrid[coords.row][coords.col];

				if (thumbnail != null) {
					return thumbnail;
				}

				alreadyProcessed[coords.row][coords.col] = true;

				coords = next(coords);
			} while (coords != null);

			// Nothing was found: the selection is cleared, but the active look of the thumbnails
			// is left as it was.
			selectedCoords = null;
			return null;
		}

		private Coords getStartCoords() {
			if (selectedCoords == null) {
				return new Coords(0, nextCol(-1));
			}

			return new Coords(
				selectedCoords.row,
				nextCol(selectedCoords.col)
			);
		}

		/**
		 * Looks for the next unvisited cell. It first tries the other columns of the current row
		 * in ring order, then the columns of each following row from nextCol(-1) up to lastCol().
		 * It returns null when the row ring comes back to the starting row.
		 */
		private Coords next(Coords current) {
			int row = current.row;
			int col = current.col;

			int r = row;
			int c = col;

			do {
				for (int i = nextCol(col); i != c; i = nextCol(i)) {
					if (!alreadyProcessed[r][i]) {
						return new Coords(r, i);
					}
				}
				r = nextRow(r);
				col = -1;
				c = lastCol();
			} while (r != row);

			return null;
		}
	}

	/**
	 * Down and Up move through the current column and continue into other columns once it has no
	 * thumbnail left to offer.
	 */
	private class ColumnNavigationAction extends NavigationAction {
		public ColumnNavigationAction(int dir) {
			super(dir);
			putValue(Action.ACCELERATOR_KEY,
				dir == 1 ? KeyUtils.DOWN : KeyUtils.UP);
		}

		@Override
		protected EditorThumbnail getThumbnailToSelect() {
			// Get the first coordinate. If nothing is selected, start in
			// column 0 at the row that follows -1.
			//
			Coords coords = getStartCoords();

			do {
				EditorThumbnail thumbnail =
					thumbnailGrid[coords.row][coords.col];

				if (thumbnail != null) {
					return thumbnail;
				}

				alreadyProcessed[coords.row][coords.col] = true;

				coords = next(coords);
			} while (coords != null);

			selectedCoords = null;
			return null;
		}

		private Coords getStartCoords() {
			if (selectedCoords == null) {
				return new Coords(nextRow(-1), 0);
			}

			return new Coords(
				nextRow(selectedCoords.row),
				selectedCoords.col
			);
		}

		/**
		 * Mirrors the row search with rows and columns swapped: first the other rows of the
		 * current column, then each following column, until the column ring returns to the start.
		 */
		private Coords next(Coords current) {
			int row = current.row;
			int col = current.col;

			int r = row;
			int c = col;

			do {
				for (int i = nextRow(row); i != r; i = nextRow(i)) {
					if (!alreadyProcessed[i][c]) {
						return new Coords(i, c);
					}
				}
				c = nextCol(c);
				row = -1;
				r = lastRow();
			} while (c != col);

			return null;
		}
	}

	/**
	 * A grid cell compared by value. equals and hashCode use row and col, and equals(null) is
	 * false.
	 */
	private static class Coords {
		public final int row;
		public final int col;

		public Coords(int row, int col) {
			this.row = row;
			this.col = col;
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(row, col);
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}

			if (obj instanceof Coords) {
				Coords other = (Coords) obj;
				return row == other.row && col == other.col;
			}

			return false;
		}
	}
}
