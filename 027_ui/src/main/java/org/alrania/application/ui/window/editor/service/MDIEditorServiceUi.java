/*
 * Shows each editor in its own internal frame on a desktop pane. A two-way map links editors and
 * frames so that frame events can be traced back to editors. A new frame is cascaded 30 pixels per
 * already-open frame, replaced by bounds from the service's memento when stored, then moved and
 * shrunk to fit the desktop. The frame close button is routed to the service, which decides
 * whether to call removeEditor. removeEditor stores the frame bounds, disposes the frame and
 * selects another editor. Activation events toggle the editor's ACTIVE state and notify the
 * service. Detaching and notifications do nothing in this mode.
 */
package org.alrania.application.ui.window.editor.service;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Lists;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.alrania.application.ui.window.WindowElementState;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.ui.DimensionUtils;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;

/**
 * This editor service UI implementation uses a {@code JInternalFrame} for each editor.
 */
final class MDIEditorServiceUi
extends AbstractEditorServiceUi
implements EditorServiceUi
{
	private static final int MIN_WIDTH = 600;
	private static final int MIN_HEIGHT = 600;
	private static final int X_OFFSET = 30;
	private static final int Y_OFFSET = 30;
	private final JDesktopPane desktop = new JDesktopPane();
	/**
	 * Editor and frame are one-to-one; the listener uses the inverse view to go from a frame back
	 * to its editor.
	 */
	private final BiMap<Editor, JInternalFrame> frames = HashBiMap.create();
	private final FrameListener frameListener = new FrameListener();
	/**
	 * Answers getActiveEditor when the desktop reports no selected frame.
	 */
	private JInternalFrame lastActive;

	public MDIEditorServiceUi(DefaultEditorService editorService) {
		super(editorService);
	}

	@Override
	public void addEditor(Editor editor) {
		// The frame is built before it is put into the map, so the cascade uses only the earlier
		// frames: the first lands at (0,0) and the third at (60,60).
		JInternalFrame frame = createFrame(editor);
		frames.put(editor, frame);
		desktop.add(frame);
		frame.setVisible(true);
		selectFrame(frame);
	}

	@Override
	public void addNotification(Editor editor) {
	}

	@Override
	public void addDetachedEditor(Editor editor) {
		addEditor(editor);
	}

	@Override
	public void detachEditor(Editor editor) {
	}

	@Override
	public Editor getActiveEditor() {
		JInternalFrame activeFrame = desktop.getSelectedFrame();
		if (activeFrame == null) {
			activeFrame = lastActive;
		}
		// Returns null when neither frame is known, including when both are null.
		return frames.inverse().get(activeFrame);
	}

	@Override
	public int getNumberOfOpenEditors() {
		return frames.size();
	}

	@Override
	public List<Editor> getOpenEditors() {
		// Returns a copy, so callers cannot change the map through it.
		return Lists.newArrayList(frames.keySet());
	}

	@Override
	public boolean isDisplayingEditor(Editor editor) {
		return frames.containsKey(editor);
	}

	@Override
	public void removeEditor(Editor editor, Editor editorToOpen) {
		JInternalFrame frame = frames.remove(editor);
		if (frame != null) {
			removeInternalFrame(editor, frame);
		}
		// Runs after removeInternalFrame has selected the next editor in navigation order, so a
		// non-null editorToOpen takes precedence.
		if (editorToOpen != null) {
			selectEditor(editorToOpen);
		}
	}

	private void removeInternalFrame(Editor editor, JInternalFrame frame) {
		// Removed before dispose so that events fired while the frame closes do not reach the
		// service again.
		frame.removeInternalFrameListener(frameListener);
		// Bounds are read before the frame is disposed, so the memento gets the last on-screen
		// position and size.
		getEditorService().getEditorMemento().store(editor, frame.getLocation(), frame.getSize());
		frame.dispose();
		desktop.remove(frame);
		selectNextEditor(editor);
	}

	/**
	 * Only the first editor in navigation order other than the closing one is tried; selectEditor
	 * ignores it if it has no frame here.
	 */
	private void selectNextEditor(Editor closingEditor) {
		for (Editor editor : getEditorService().getNavigationOrder()) {
			if (editor != closingEditor) {
				selectEditor(editor);
				break;
			}
		}
	}

	@Override
	public void selectEditor(Editor editor) {
		JInternalFrame frame = frames.get(editor);
		if (frame != null) {
			selectFrame(frame);
		}
	}

	@Override
	public void updateTitleAndIcon(Editor editor) {
		JInternalFrame frame = frames.get(editor);
		if (frame != null) {
			frame.setTitle(editor.getTitle());
		}
	}

	@Override
	public void decorate(UiCanvas canvas) {
		canvas.display(desktop);
	}

	@Override
	public void requestFocus() {
		desktop.requestFocusInWindow();
	}

	private void selectFrame(JInternalFrame frame) {
		// De-iconifies before selecting so that the chosen frame is visible. A veto is only
		// printed, and the desktop selection is set regardless.
		try {
			frame.setIcon(false);
			frame.setSelected(true);
		}
		catch (PropertyVetoException e) {
			e.printStackTrace();
		}
		desktop.setSelectedFrame(frame);
	}

	private JInternalFrame createFrame(Editor editor) {
		BorderLayoutBuilder builder = new BorderLayoutBuilder();
		builder.center(editor);
		JInternalFrame frame = new JInternalFrame(editor.getTitle());
		frame.setResizable(true);
		frame.setMaximizable(true);
		frame.setIconifiable(true);
		frame.setClosable(true);
		// The close button only fires internalFrameClosing, leaving the actual close to the
		// service.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		builder.asContentPaneFor(frame);
		// Packing gives the preferred size that calculateFrameBounds takes as its starting size.
		frame.pack();
		setInitialFrameBounds(editor, frame);
		frame.addInternalFrameListener(frameListener);
		return frame;
	}

	private void setInitialFrameBounds(Editor editor, JInternalFrame frame) {
		Rectangle bounds = calculateFrameBounds(editor, frame);
		ensureIsFrameInsideDesktopBounds(frame, bounds);
	}

	private Rectangle calculateFrameBounds(Editor editor, JInternalFrame frame) {
		Dimension size = DimensionUtils.withMinimumSize(frame.getSize(), MIN_WIDTH, MIN_HEIGHT);
		// The cascade grows with the number of frames, for example (60,60) when two frames are
		// already open.
		Point location = new Point(X_OFFSET * frames.size(), Y_OFFSET * frames.size());
		return getEditorService().getEditorMemento().getBounds(editor, new Rectangle(location, size));
	}

	/**
	 * Moves the rectangle left or up to fit first, then shrinks it, but never below 600x600. For
	 * example, with a 500-wide desktop, x=700 and width=600, the overhang of 800 moves x to 0, and
	 * width stays at 600 because the minimum wins. A 0x0 desktop yields (0,0,600,600).
	 */
	private void ensureIsFrameInsideDesktopBounds(JInternalFrame frame, Rectangle rectangle) {
		Rectangle parentBounds = new Rectangle(desktop.getSize());

		// SET FRAME LOCATION TO BE INSIDE PARENT BOUNDS
		int right = rectangle.x + rectangle.width - parentBounds.width;
		if (right > 0) {
			rectangle.x = Math.max(0, rectangle.x - right);
		}
		int bottom = rectangle.y + rectangle.height - parentBounds.height;
		if (bottom > 0) {
			rectangle.y = Math.max(0, rectangle.y - bottom);
		}

		// ENSURE SIZE DOES NOT EXCEED PARENT BOUNDS WHILE OBEYING MINIMUM SIZE
		int right2 = rectangle.x + rectangle.width - parentBounds.width;
		if (right2 > 0) {
			rectangle.width = Math.max(MIN_WIDTH, rectangle.width - right2);
		}
		int bottom2 = rectangle.y + rectangle.height - parentBounds.height;
		if (bottom2 > 0) {
			rectangle.height = Math.max(MIN_HEIGHT, rectangle.height - bottom2);
		}

		frame.setBounds(rectangle);
	}

	private class FrameListener extends InternalFrameAdapter {

		@Override
		public void internalFrameClosing(InternalFrameEvent e) {
			// A frame without an editor is just disposed.
			Editor editor = frames.inverse().get(e.getInternalFrame());
			if (editor != null) {
				getEditorService().closeEditor(editor);
			}
			else {
				e.getInternalFrame().dispose();
			}
		}

		@Override
		public void internalFrameActivated(InternalFrameEvent e) {
			JInternalFrame frame = e.getInternalFrame();
			Editor editor = frames.inverse().get(frame);
			if (editor != null) {
				editor.appendState(WindowElementState.ACTIVE);
			}
			// Recorded even for frames without an editor, so getActiveEditor may then return null.
			lastActive = frame;
			// Fired after the ACTIVE state is set, so listeners see the updated state.
			getEditorService().fireActiveEditorChanged();
		}

		@Override
		public void internalFrameDeactivated(InternalFrameEvent e) {
			Editor editor = frames.inverse().get(e.getInternalFrame());
			if (editor != null) {
				editor.revokeState(WindowElementState.ACTIVE);
			}
		}
	}
}
