package org.alrania.integration.client.ui.script.builder;

import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.HtmlDisplayer;
import org.alrania.integration.data.script.Function;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Flow;

/**
 * Shows the function name as a header above its scrollable HTML documentation.
 */
public class FunctionHelpLayout implements UiProvider {
	private final JEditorPane displayer;
	private final JLabel header;
	private Dimension preferredSize;

	public FunctionHelpLayout(Function function) { 
		this.header = TextStyles.DefaultBoldLarger.makeLabel(function.getName());
		this.displayer = new HtmlDisplayer();

		// Kept for the scroll pane around the editor pane, so the content itself can grow past
		// this.
		setPreferredSize(new Dimension(400, 400));
		this.displayer.setText(
			new FunctionHelpHtml(function).getFullDocumentation());
		this.displayer.setCaretPosition(0); // put scrollbar at top 
	}

	@Override
	public void decorate(UiCanvas canvas) {
		BorderLayoutBuilder b = new BorderLayoutBuilder();
		
		b.north(Flow.leading()
				.add(this.header)
				.container());

		JScrollPane scroller = new JScrollPane(this.displayer);
		scroller.setPreferredSize(this.preferredSize);
		
		// Replaces the step the editor pane would supply, so each arrow or wheel step scrolls 10
		// pixels.
		int unitIncrement = 10;
		scroller.getVerticalScrollBar().setUnitIncrement(unitIncrement);
		scroller.getHorizontalScrollBar().setUnitIncrement(unitIncrement);
		
		b.center(scroller);
		
		b.decorate(canvas);
	}

	@Override
	public void requestFocus() {
		this.displayer.requestFocusInWindow();
	}

	/**
	 * Applies to the scroll pane around the HTML pane only, not to the header.
	 */
	public void setPreferredSize(Dimension dimension) {
		this.preferredSize = dimension;
	}
}
