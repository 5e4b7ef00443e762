package com.alrania.integration.license.client.ui;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.alrania.ui.Empty;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.text.KongaTextArea;

public final class CaptionArea implements UiProvider {

	private final KongaTextArea textArea;



	public CaptionArea(String text) {
		// The defaults are 2 rows by 50 columns.
		this(text, 2, 50);
	}

	public CaptionArea(String text, int rows, int columns) {
		textArea = KongaTextArea.viewer(text, Size.rows(rows), Size.columns(columns));

		// we want it to look like a label, not a text area

		JPanel dummyPanel = new JPanel();
		// A plain Color, unlike a UIResource one, is not replaced when the look and feel
		// reinstalls defaults.
		Color bg = new Color(dummyPanel.getBackground().getRGB()); // a plain copy of the panel's background color
		textArea.setBackground(bg);
		textArea.setBorder(Empty.border());
	}

	/** Set the background color of this caption area. */
	public void setBackgroundColor(Color color) {
		textArea.setBackground(color);
	}



	@Override
	public void decorate(UiCanvas canvas) {
		// The scroll pane's border is removed too, so no frame appears around the text.
		JScrollPane pane = new JScrollPane(textArea);
		pane.setBorder(Empty.border());

		canvas.display(pane);
	}

	@Override
	public void requestFocus() {
		textArea.requestFocusInWindow();
	}

}
