/*
 * Shows a three-column status bar: the script status message with an icon, the mode selector, and
 * the caret's row and column. The status comes from a ScriptBuilderModel through a listener for
 * the "Status" property, and row and column are refreshed on each caret move. Both the caret
 * listener registration and the row and column updates are queued on the event dispatch thread,
 * and decorate lays out the labels.
 */
package org.alrania.integration.client.ui.script.builder;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.data.script.ScriptStatus;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.util.string.StringLimiter;

/**
 * Status panel for the Formula Builder.
 */
public final class ExpressionAreaStatusPanel implements UiProvider {

	private final ExpressionArea area;
	private final ScriptModeSelector modeSelector;
	/**
	 * Replaced through setModel, which moves modelListener from the old model to the new one.
	 */
	private ScriptBuilderModel model;
	private PropertyChangeListener modelListener;
	
	private final JLabel statusLabel;
	private final JLabel rowNumber;
	private final JLabel columnNumber;
	
	public ExpressionAreaStatusPanel(ExpressionArea area, ScriptModeSelector modeSelector) {
		this.area = area;
		this.modeSelector = modeSelector;
		// Labels start with one space and carry fixed tooltips; row and column use a monospaced
		// style so their width stays steady.
		this.statusLabel = createLabel("Shows script status", null);
		this.rowNumber = createLabel("Shows the row number of the current location", TextStyles.DefaultMonoSpaced);
		this.columnNumber = createLabel("Shows the column number of the current location", TextStyles.DefaultMonoSpaced);
		// The caret listener is added later on the event dispatch thread, after the constructor
		// has returned.
		register();
	}
	
	public void setModel(ScriptBuilderModel model) {
		// The listener is detached from a previous model, or created on the first call when there
		// is none. A null model shows ScriptStatus.NONE.
		if(this.model != null) {
			this.model.removePropertyChangeListener(modelListener);
		} else {
			modelListener = new ModelListener();
		}
		
		if(model != null) {
			model.addPropertyChangeListener(modelListener);
			updateStatus(model.getStatus());
		} else {
			updateStatus(ScriptStatus.NONE);
		}
		
		// Assigned last, because ModelListener reads this.model when the status changes.
		this.model = model;
	}
	
	private void register() {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				area.getTextPane().addCaretListener(new CaretListener() {
					@Override
					public void caretUpdate(CaretEvent e) {
						updateRowAndColumnNumbers();
					}
				});
			}
		});
	}

	@Override
	public void decorate(UiCanvas canvas) {
		NColumnPanel panel = new NColumnPanel(3).withBorder(new BorderBuilder().etched().empty(2, 0, 2, 0));
		// The middle column, the mode selector, takes all extra width, and the outer columns keep
		// their preferred size.
		panel.setWeights(0, 1.0, 0.0);
		panel.setVGap(0);
		panel.setFill(0, GridBagLayoutPanel.Fill.HORIZONTAL);
		panel.setAnchors(GridBagLayoutPanel.Anchor.WEST, GridBagLayoutPanel.Anchor.EAST, GridBagLayoutPanel.Anchor.EAST);
		panel
			.add(statusLabel)
			.add(modeSelector)
			.add(layoutRowAndColumnLabels());
		panel.decorate(canvas);
	}

	private Object layoutRowAndColumnLabels() {
		return Horizontal.box().of(rowNumber, " : ", columnNumber).strut(10);
	}

	@Override
	public void requestFocus() {
		// nothing
	}
	
	public void updateStatus(ScriptStatus status) {
		String message = status.getMessage();
		// For example, a message "a\nb" shows "a  b" in the label, cut to 150 characters by the
		// limiter, and "<html>a<br>b</html>" as the tooltip.
		String singleLine = message.replace("\n", "  ");
		StringLimiter limiter = new StringLimiter(singleLine);
		statusLabel.setText(limiter.getLimitedString(150));

		String htmlLines = message.replace("\n", "<br>");
		// An empty message clears the tooltip instead of showing empty HTML.
		statusLabel.setToolTipText(message.isEmpty()? null : "<html>" + htmlLines + "</html>");
		statusLabel.setIcon(getIcon(status));
		
	}

	private static Icon getIcon(ScriptStatus status) {
		// VALID shows no icon, INVALID an error icon and WARNING a warning icon; any other state
		// throws.
		switch (status.getState()) {
		case VALID:
			return null;
		case INVALID:
			return CommonIcons.ERROR_16;
		case WARNING:
			return CommonIcons.WARNING_16;
		}
		throw new IllegalStateException("Unexpected ScriptStatus.State: " + status.getState());
	}
	
	/**
	 * Updates the row and column labels later on the event dispatch thread.
	 */
	public void updateRowAndColumnNumbers() {
		// Queued so that the labels read the area's row and column when the event runs, not when
		// the caret event fired.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				updateRowAndColumnLabels(area.getCurrentRow(), area.getCurrentColumn());
			}
		});
	}
	
	private void updateRowAndColumnLabels(int row, int column) {
		// Row is left-padded to 4 and column right-padded to 3; for example row 7 and column 12
		// show as "   7" and "12 ".
		rowNumber.setText(StringUtils.leftPad(String.valueOf(row), 4, ' '));
		columnNumber.setText(StringUtils.rightPad(String.valueOf(column), 3, ' '));
	}
	
	private static JLabel createLabel(String toolTip, TextStyle textStyle) {
		JLabel label = new JLabel(" ");
		label.setToolTipText(toolTip);
		if(textStyle != null) textStyle.makeOver(label);
		return label;
	}
	
	private class ModelListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Other property names are ignored.
			if("Status".equals(evt.getPropertyName())) {
				updateStatus(model.getStatus());
			}
		}
	}
}
