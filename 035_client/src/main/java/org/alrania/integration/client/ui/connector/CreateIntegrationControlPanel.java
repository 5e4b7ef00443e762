/*
 * Builds a titled panel with three action buttons that create an operation, a request or a
 * response, laid out in a row or a column. The constructor wraps each action in a button and makes
 * all three the same size once. The orientation is read only when decorate builds the component,
 * so it must be set before decorate to take effect.
 */
package org.alrania.integration.client.ui.connector;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.util.Orientation;
import org.alrania.ui.widget.button.KongaButton;

/**
 * Panel with buttons for creating new integration entities using a connector.
 */
public final class CreateIntegrationControlPanel implements UiProvider {
	
	private final Button createOperation;
	private final Button createRequest;
	private final Button createResponse;
	private Orientation orientation = Orientation.HORIZONTAL;

	public CreateIntegrationControlPanel(
			Action createOperationAction, Action createRequestAction, Action createResponseAction) 
	{
		createOperation = new Button(Preconditions.checkNotNull(createOperationAction, "createOperation"));
		createRequest = new Button(Preconditions.checkNotNull(createRequestAction, "createRequest"));
		createResponse = new Button(Preconditions.checkNotNull(createResponseAction, "createResponse"));
		
		// Equal sizing runs once, on the buttons' default sizes, before any layout asks for a
		// preferred size.
		forceSameSize(createOperation, createRequest, createResponse);
	}
	
	/**
	 * Stretches the buttons so that they are all of the same maximum size.
	 */
	private static void forceSameSize(Button ... buttons) {
		// The width and height maxima are taken separately, so buttons of 80x24 and 100x20 both
		// end up 100x24.
		Dimension maxSize = new Dimension(0, 0);
		
		for (Button button : buttons) {
			// This reads the default size rather than getPreferredSize, so an earlier override
			// cannot feed back into the maximum.
			Dimension defaultSize = button.getDefaultPreferredSize();
			maxSize.width = Math.max(maxSize.width, defaultSize.width);
			maxSize.height = Math.max(maxSize.height, defaultSize.height);
		}
		
		for (Button button : buttons) {
			button.overridePreferredSize(maxSize);
		}
	}
	
	/**
	 * Sets the orientation for this panel, that is, whether the panel is vertically or horizontally oriented.
	 * By default, the panel is horizontally oriented.
	 */
	public void setOrientation(Orientation orientation) {
		this.orientation = Preconditions.checkNotNull(orientation, "orientation");
	}

	@Override
	public void decorate(UiCanvas ui) {
		ui.display(doLayout());
	}
	
	private JComponent doLayout() {
		Border border = StyleSheet.getDefaultTitleBorder("Use in an Integration");
		
		// In the column layout the buttons stretch to the column width, and a horizontal separator
		// sets the operation button apart from the other two.
		if (orientation == Orientation.VERTICAL)
			return Vertical.column()
				.stretchHorizontally()
				.withInsets(4, 0, 4, 0)
				.of(
					createOperation,
					new JSeparator(),
					createRequest,
					createResponse)
				.withBorder(border)
				.nonOpaque()
				.invisible();
		
		// In the row layout a vertical separator plays the same role, with spacing of 10 between
		// the components.
		return Horizontal.box()
			.addAllWithSpace(10,
				new Component[]{createOperation, new JSeparator(SwingConstants.VERTICAL),
				createRequest, createResponse})
			.withBorder(border)
			.nonOpaque()
			.invisible();
	}
	
	@Override
	public void requestFocus() {
		createOperation.requestFocusInWindow();
	}
	
	private static class Button extends KongaButton {
		/**
		 * This stays null until overridePreferredSize is called, and while it is null the button
		 * reports its normal preferred size.
		 */
		private Dimension prefSize;
		
		public Button(Action action) {
			super(action);
			withMediumActionIcon();
		}
		
		public void overridePreferredSize(Dimension size) {
			// forceSameSize passes one shared Dimension to every button, so each button keeps its
			// own copy, and getPreferredSize hands out a fresh copy too.
			prefSize = new Dimension(size);
		}
		
		@Override
		public Dimension getPreferredSize() {
			if (prefSize == null)
				return super.getPreferredSize();
			
			return new Dimension(prefSize);
		}
		
		/**
		 * This bypasses the override so that sizing can still measure the button's natural size.
		 */
		public Dimension getDefaultPreferredSize() {
			return super.getPreferredSize();
		}
	}
}
