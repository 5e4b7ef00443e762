/*
 * Edits a connector's HTTP properties, SSL version and request headers as one immutable snapshot
 * that is kept apart from the connector until apply() copies it back. display() builds a panel
 * from the snapshot. It shows the panel in an overlay when an overlay container has been set, and
 * in a dialog otherwise; OK in either case replaces the snapshot with the panel's values. A
 * replacement that differs from the old snapshot notifies input-change listeners. Unless it comes
 * from undo or redo, it also posts an undoable edit whose undo and redo swap the snapshots back
 * through the same path.
 */
package org.alrania.integration.client.ui.http;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.application.ui.widget.AnimationPreference;
import org.alrania.integration.http.HttpConnector;
import org.alrania.integration.http.HttpProperties;
import org.alrania.integration.http.SslVersion;
import org.alrania.lang.Objects;
import org.alrania.ui.Empty;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputPanelDialog;
import org.alrania.ui.input.InputPanelOverlay;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;
import org.alrania.ui.widget.overlay.OverlayPositioner;

public class HttpPropertiesEditor {
	
	private final HttpConnector connector;
	/**
	 * Replaced as a whole and never changed in place, so older snapshots held by undoable edits
	 * stay as they were.
	 */
	private Data data;
	
	/**
	 * Copy-on-write lists let a listener add or remove listeners while an event is firing; the
	 * loop keeps iterating over the list as it was when it started.
	 */
	private final List<UndoableEditListener> undoRedoListeners;
	private final List<InputChangeListener> inputChangeListeners;
	
	private OverlayContainer overlayContainer;
	private OverlayDecorator overlay;
	
	public HttpPropertiesEditor(HttpConnector connector) {
		this.connector = connector;
		// Sets the first snapshot directly, so construction fires no events; the listener lists do
		// not exist yet at this point.
		getValuesFrom(connector);
		undoRedoListeners = new CopyOnWriteArrayList<>();
		inputChangeListeners = new CopyOnWriteArrayList<>();
	}
	
	public final void setOverlayContainer(OverlayContainer container) {
		overlayContainer = container;
	}
	
	/**
	 * Replaces the snapshot without comparing it or firing events, so listeners are not told and
	 * existing undo edits still hold the earlier snapshots.
	 */
	public final void getValuesFrom(HttpConnector connector) {
		data = new Data(
				connector.getHttpProperties(),
				connector.getSslVersion(),
				connector.getRequestHeaders());
	}
	
	/**
	 * Shows the snapshot, not the connector, so edits accepted since the last apply() appear in
	 * the panel.
	 */
	public final void display() {
		HttpPropertiesPanel panel = new HttpPropertiesPanel(
				data.props, data.sslVersion, data.requestHeaders);
		
		presentUi(panel);
	}
	
	/**
	 * Gives the panel an empty border when an overlay container is set.
	 */
	protected final void prepareUi(HttpPropertiesPanel panel) {
		if (overlayContainer != null) {
			panel.setBorder(Empty.border(10));
		}
	}
	
	/**
	 * The choice is made on every call, so the container must be set before display();
	 * LaunchPropertiesEditorAction sets it just before each display.
	 */
	protected final void presentUi(final HttpPropertiesPanel panel) {
		if (overlayContainer != null) {
			presentInOverlay(panel);
		} else {
			presentInDialog(panel);
		}
	}

	private void presentInOverlay(HttpPropertiesPanel panel) {
		overlay = createOverlay(panel);
		overlay.show(overlayContainer, getOverlayPositioner());
		
		// HttpPropertiesPanel sends this focus request to its first check box.
		panel.requestFocus();
	}

	private OverlayDecorator createOverlay(final HttpPropertiesPanel panel) {
		final OverlayDecorator decorator =
				new InputPanelOverlay(panel, getTitle()) {
			
			@Override
			protected void onOk() {
				// Only OK reaches updateProperties here, so dismissing the overlay any other way
				// leaves the snapshot unchanged.
				updateProperties(panel);
			}
			
			@Override
			protected void onHidden() {
				overlayRemoved();
			}
		};
		
		// Whether the overlay fades in follows the user's animation preference.
		decorator.setFadeIn(AnimationPreference.get());
		decorator.setAlpha(0.8f);
		decorator.setBlocking(true);
		decorator.useOkAndCancel();
		
		return decorator;
	}

	/**
	 * Subclasses can override this to place the overlay elsewhere; the default centres it.
	 */
	protected OverlayPositioner getOverlayPositioner() {
		return new OverlayCenterPositioner();
	}

	/**
	 * Only the overlay's onHidden hook calls this, so the dialog path never runs it.
	 */
	protected void overlayRemoved() {
		// defined by subclasses if necessary
	}
	
	private void presentInDialog(HttpPropertiesPanel panel) {
		InputPanelDialog dialog = new InputPanelDialog(
				UiUtils.getActiveWindow(), panel, getTitle()) {
			
			@Override
			protected boolean useScroll() {
				return false;
			}
		};

		dialog.pack();
		dialog.setOkButtonAsDefault();
		dialog.setResizable(false);
		dialog.manageLocation();
		dialog.setVisible(true);

		// Read once setVisible returns; only an OK press copies the panel's values into the
		// snapshot.
		if (dialog.wasOkPressed()) {
			updateProperties(panel);
		}
	}
	
	/**
	 * The panel returns trimmed headers, so "A: 1\n" typed over a stored "A: 1" compares equal and
	 * records no change.
	 */
	private void updateProperties(HttpPropertiesPanel panel) {
		Data newData = new Data(
				panel.getDefinedProperties(),
				panel.getSslVersion(),
				panel.getRequestHeaders());
		updateProperties(newData);
	}
	
	/**
	 * Nothing reaches the connector until this runs, and it fires no events.
	 */
	public final void apply() {
		connector.setHttpProperties(data.props);
		connector.setSslVersion(data.sslVersion);
		connector.setRequestHeaders(data.requestHeaders);
	}
	
	public final void addUndoRedoListener(UndoableEditListener l) {
		undoRedoListeners.add(l);
	}
	
	public final void removeUndoRedoListener(UndoableEditListener l) {
		undoRedoListeners.remove(l);
	}
	
	public final void addInputChangeListener(InputChangeListener l) {
		inputChangeListeners.add(l);
	}
	
	public final void removeInputChangeListener(InputChangeListener l) {
		inputChangeListeners.remove(l);
	}
	
	private void updateProperties(Data newData) {
		updateProperties(newData, true);
	}
	
	/**
	 * The old snapshot is kept because both events carry the old and new values. Equal snapshots
	 * fire nothing, so OK with no edits adds no undo step. sendUndoEvent is false only when
	 * UndoableEditImpl replays a state: input-change listeners still hear about it, but no new
	 * edit is recorded.
	 */
	private void updateProperties(Data newData, boolean sendUndoEvent) {
		Data oldData = data;
		data = newData;
		
		if (!data.equals(oldData)) {
			fireInputChanged(oldData, data);
			if (sendUndoEvent) {
				fireUndoableEdit(oldData, data);
			}
		}
	}
	
	private void fireInputChanged(Data oldData, Data newData) {
		InputChangeEvent event = new InputChangeEvent(this, this,
				"HttpProperties", oldData, newData);
		
		for (InputChangeListener l : inputChangeListeners) {
			l.inputChanged(event);
		}
	}
	
	private void fireUndoableEdit(Data oldData, Data newData) {
		// Each event carries one edit that holds references to both snapshots.
		UndoableEditEvent event = new UndoableEditEvent(this,
				new UndoableEditImpl(oldData, newData));
		
		for (UndoableEditListener l : undoRedoListeners) {
			l.undoableEditHappened(event);
		}
	}
	
	private static String getTitle() {
		return Strings.get("HttpPropertiesEditor.Title");
	}

	/**
	 * Value type whose equals decides, in updateProperties, whether anything changed; equals and
	 * hashCode cover the same three fields.
	 */
	private static final class Data {
		
		public final HttpProperties props;
		public final SslVersion sslVersion;
		public final String requestHeaders;
		
		public Data(HttpProperties props, SslVersion sslVersion, String requestHeaders) {
			this.props = props;
			this.sslVersion = sslVersion;
			
			// Null headers become "", so null and "" count as the same value and equals needs no
			// null check on this field.
			requestHeaders = requestHeaders != null ? requestHeaders : "";
			this.requestHeaders = requestHeaders;
		}
		
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			
			if (o instanceof Data) {
				Data data = (Data) o;
				
				// props must be non-null, since equals is called on it; sslVersion is compared by
				// identity as an enum constant.
				return
						props.equals(data.props) &&
						sslVersion == data.sslVersion &&
						requestHeaders.equals(data.requestHeaders);
			}
			
			return false;
		}
		
		public int hashCode() {
			return Objects.hashCode(new Object[] {props, sslVersion, requestHeaders});
		}
	}
	
	/**
	 * Inner class so that undo and redo act on the editor that fired the edit.
	 */
	private final class UndoableEditImpl extends AbstractUndoableEdit {
		
		private final Data oldProps;
		private final Data newProps;
		
		public UndoableEditImpl(Data oldData, Data newData) {
			this.oldProps = oldData;
			this.newProps = newData;
		}

		@Override
		public void redo() throws CannotRedoException {
			// super.redo() throws CannotRedoException when redo is not allowed, so the snapshot
			// changes only on a legal redo; undo below works the same way.
			super.redo();
			setProperties(newProps);
		}
		
		@Override
		public void undo() throws CannotUndoException {
			super.undo();
			setProperties(oldProps);
		}
		
		@Override
		public String getPresentationName() {
			return Strings.get("HttpPropertiesEditor.Edit");
		}
		
		private void setProperties(Data data) {
			updateProperties(data, false);
		}
	}
}
