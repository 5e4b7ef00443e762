/*
 * Serves as the type-and-format definer, with two pairs of mutually exclusive radio buttons:
 * structure type (simple or complex) and segment format (delimited or fixed width). Each action
 * event on a pair pushes the current choice into the shared NewTextDocumentModel, which drives the
 * enabling of the page's create actions. On apply it writes a numeric doc type derived from both
 * selections to the entity without a change notice. The data loader client shows only the format
 * pair, so simple text stays selected.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JRadioButton;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.structure.text.SegmentType;
import org.alrania.integration.data.structure.text.TextStructureType;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaRadioButton;

final class TypeAndFormatDefinitionPanel extends TextDocumentDefiner {

	private static final ResourceBundle resources = TextDocumentPage
			.getResources();

	/**
	 * Shared with the enclosing panel; this class only writes structure and segment types to it.
	 */
	private final NewTextDocumentModel model;

	// Document type options.
	private final JRadioButton flatOption;
	private final JRadioButton complexOption;

	// Document format options.
	private final JRadioButton fixedOption;
	private final JRadioButton delimitedOption;

	public TypeAndFormatDefinitionPanel(NewTextDocumentModel model) {
		this.model = model;

		// Simple and delimited start selected, but the model is not updated here, so it keeps its
		// own initial values until a button fires.
		flatOption = new KongaRadioButton(
				resources.getString("Label.SimpleTextOption"), true);

		complexOption = new KongaRadioButton(
				resources.getString("Label.ComplexTextOption"), false);

		ButtonUtils.makeMutuallyExclusive(new AbstractButton[] { flatOption, complexOption });

		delimitedOption = new KongaRadioButton(
				resources.getString("Label.CharacterOption"), true);

		fixedOption = new KongaRadioButton(
				resources.getString("Label.FixedWidthOption"), false);

		ButtonUtils.makeMutuallyExclusive(new AbstractButton[] { delimitedOption, fixedOption });

		listenToTypeOptions();
		listenToFormatOptions();

		layoutComponents();
	}

	private void listenToTypeOptions() {
		final ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs on action events only; a programmatic setSelected fires none, so the model
				// would not follow it.
				updateModelStructureType();
			}
		};
		ButtonUtils.addActionListener(listener, new AbstractButton[] { flatOption, complexOption });
	}

	private void updateModelStructureType() {
		final TextStructureType newType = (flatOption.isSelected() ? TextStructureType.SIMPLE
				: TextStructureType.COMPLEX);
		model.setTextStructureType(newType);
	}

	private void listenToFormatOptions() {
		final ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateModelSegmentType();
			}
		};
		ButtonUtils.addActionListener(listener, new AbstractButton[] { delimitedOption, fixedOption });
	}

	private void updateModelSegmentType() {
		final SegmentType newType = (delimitedOption.isSelected() ? SegmentType.DELIMITED
				: SegmentType.FIXED_FIELD);
		model.setSegmentType(newType);
	}

	public boolean isSimpleText() {
		return flatOption.isSelected();
	}

	public boolean isFixedWidth() {
		return fixedOption.isSelected();
	}

	private void layoutComponents() {
		final BorderLayoutBuilder panel = BorderLayoutBuilder.from(getUi());
		// The type pair is not laid out, so flatOption stays selected and only doc types 1 or 2
		// can result.
		if (ClientInfo.isDataLoader()) {
			panel.center(layoutFormatPanel());
		} else {
			// Type and format panels sit side by side in one row with a 10 pixel gap.
			panel.center(Grid.oneRow(10).of(new Object[] { layoutDocumentTypePanel(),
					layoutFormatPanel() }));
		}
	}

	private Container layoutDocumentTypePanel() {
		final Box panel = Box.createVerticalBox();
		panel.setBorder(StyleSheet
				.getDefaultTitleBorder(resources.getString("Title.DocumentType")));
		panel.add(flatOption);
		panel.add(Box.createVerticalStrut(10));
		panel.add(complexOption);
		return panel;
	}

	private Container layoutFormatPanel() {
		final Box panel = Box.createVerticalBox();
		panel.setBorder(StyleSheet
				.getDefaultTitleBorder(resources.getString("Title.DocumentFormat")));
		panel.add(delimitedOption);
		panel.add(Box.createVerticalStrut(10));
		panel.add(fixedOption);
		return panel;
	}

	@Override
	public void stopEditing() {
	}

	@Override
	public void applyToTextDocument(TextDocument entity) {
		// Without notice: the page rebuilds its definers on a structure notice, and the structure
		// definer that applies after this one would then be skipped.
		entity.setDocType(getDefinedDocType(), false);
	}

	// Doc type codes: 1 simple fixed, 2 simple delimited, 3 complex fixed, 4 complex delimited.
	private int getDefinedDocType() {
		// For example, complex plus fixed width: isSimpleText is false and isFixedWidth is true,
		// giving 3.
		if (isSimpleText()) {
			return (isFixedWidth() ? 1 : 2);
		}
		return (isFixedWidth() ? 3 : 4);
	}

}
