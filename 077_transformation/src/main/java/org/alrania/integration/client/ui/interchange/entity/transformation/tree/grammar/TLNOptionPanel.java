/*
 * Builds a small option panel for one folder node in the mapping tree, offering three mutually
 * exclusive actions: toggle the folder's precondition, remove the folder, or create more folders.
 * The number-of-folders field is enabled only while the create option is selected. Every edit is
 * filtered to an optional leading underscore plus digits. Radio selections and text edits update a
 * validity flag through setValid, which subclasses can override. Callers show the panel via
 * decorate and then call apply to perform the chosen action on the node.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.grammar;

import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaRadioButton;
import org.alrania.ui.widget.text.KongaTextField;

public class TLNOptionPanel implements UiProvider, ItemListener {
	private final TreeComponent tree;
	private final Node tlnNode;
	private JRadioButton addMapSelector, deleteSelector, addConditionSelector;
	private KongaTextField numberOfFoldersField;
	private JComponent numberOfFoldersFieldBox;
	/**
	 * The last field text that passed the character filter; it starts empty and is written back
	 * when a rejected character is typed.
	 */
	private String saved = "";
	/**
	 * Starts false and becomes true only when a radio button is selected, so an OK control tied to
	 * it starts disabled.
	 */
	private boolean valid;

	public TLNOptionPanel(TreeComponent tree, Node tlnNode) {
		this.tree = tree;
		this.tlnNode = tlnNode;
		createComponents();
		setInitialState();
	}

	/**
	 * Runs the selected action and then refreshes the node's tree; with the create option selected
	 * but an invalid count, no branch matches and only the refresh happens.
	 */
	public final void apply() {
		if (isValid() && addMapSelector.isSelected()) {
			int nodeNumber = new Integer(numberOfFoldersField.getText())
					.intValue();
			// New folders are numbered on from the highest existing one: if the last is 3 and the
			// field holds 2, mappings 4 and 5 are inserted.
			int multipleMappingStart = tlnNode.findLastMultipleMapping(-1)
					.getMultipleMappingNumber();
			// Create additional folders after the last existing one.
			for (int i = 1; i <= nodeNumber; i++)
				tlnNode.insertMultipleMapping(multipleMappingStart + i);
		} else if (deleteSelector.isSelected()) {
			if (tlnNode.isMultipleMap())
				tlnNode.deleteMultipleMapped();
		} else if (addConditionSelector.isSelected()) {
			// The same button toggles the condition, and its caption was chosen in
			// createRadioButtons from the state at construction.
			if (tlnNode.hasPrecondition())
				tlnNode.deletePreCondition();
			else
				tree.insertPreconditionNode(tlnNode);
		}
		if (tlnNode != null)
			tlnNode.getTreeComponent().refresh();
	}

	/** Only valid in {@link #addMapSelector} case */
	public final boolean isValid() {
		return this.valid;
	}

	/**
	 * The overridable hook every validity change goes through, so a subclass can keep an OK button
	 * in step with it.
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public final void decorate(UiCanvas canvas) {
		BorderLayoutBuilder canvasPanel = new BorderLayoutBuilder(0, 10);
		canvasPanel.north(getCaption()).center(getOptions());
		canvasPanel.decorate(canvas);
	}

	public final void requestFocus() {
		addMapSelector.requestFocus();
	}

	private void createComponents() {
		createRadioButtons();
		createTextField();
	}

	private void createRadioButtons() {
		String text1;
		if (tlnNode.hasPrecondition())
			text1 = "&Disable condition on current folder";
		else
			text1 = "&Enable condition on current folder";
		addConditionSelector = new KongaRadioButton(text1);
		deleteSelector = new KongaRadioButton("&Remove current folder");
		// Removing is offered only for a node that is already a multiple mapping.
		deleteSelector.setEnabled(tlnNode.isMultipleMap());
		addMapSelector = new KongaRadioButton("&Create additional folders");
		ButtonUtils.makeMutuallyExclusive(addConditionSelector,
				deleteSelector, addMapSelector);
		ButtonUtils.addItemListener(this, addConditionSelector,
				deleteSelector, addMapSelector);
	}

	private void createTextField() {
		this.numberOfFoldersField = new KongaTextField(5);
		numberOfFoldersField.setSelectAllWhenFocused(true);
		numberOfFoldersField.getDocument().addDocumentListener(
				new DocumentContentChangeListener() {
					public void contentChanged(DocumentEvent e) {
						textValueChanged();
					}
				});
		this.numberOfFoldersFieldBox = getTextFieldBox();
	}

	private JComponent getTextFieldBox() {
		Box box = Box.createHorizontalBox();
		box.add(new JLabel("Number of folders to create: "));
		box.add(numberOfFoldersField);
		return box;
	}

	/**
	 * For a node that is not a loop node the create option keeps its default enabled state.
	 */
	private void setInitialState() {
		// disabled if both the source and the target trees are flat
		if (tlnNode.isLoopNode()) {
			if (tlnNode.getTreeMapper().m_targetTreeComponent.m_flat
					&& tlnNode.getTreeMapper().m_sourceTreeComponent.m_flat)
				addMapSelector.setEnabled(false);
			else
				addMapSelector.setEnabled(true);
		}
		// The count field stays disabled until itemStateChanged enables it for the create option.
		UiUtils.setEnabledRecursively(numberOfFoldersFieldBox, false);
	}

	private JComponent getCaption() {
		JLabel label = TextStyles.InfoTextHeader
				.makeLabel("Multiple Folder Options:");
		label.setIcon(ApplicationResources.getIcon("FolderOpened.16"));
		return label;
	}

	private UiProvider getOptions() {
		OneColumnPanel panel = new OneColumnPanel();
		panel.withInsets(0, 0, 10, 0);
		panel.add(addConditionSelector);
		panel.add(deleteSelector);
		panel.add(addMapSelector);
		// Indents the count box by a fixed amount plus the radio button's icon-text gap, which
		// lines it up under the button captions.
		panel.withInsets(0, 22 + addMapSelector.getIconTextGap(), 5, 5);
		panel.add(numberOfFoldersFieldBox);
		return panel;
	}

	/**
	 * Any of the three buttons first resets the field to read-only and marks the panel valid,
	 * because only the create option needs a count.
	 */
	public final void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();
		if (source == addMapSelector || source == deleteSelector
				|| source == addConditionSelector) {
			numberOfFoldersField.setEditable(false);
			setValid(true);
			boolean focusable = false;
			if (source == addMapSelector) {
				// Setting the text fires the document listener, so textValueChanged runs, keeps
				// the panel valid and stores "1" as the saved text.
				numberOfFoldersField.setText("1");
				numberOfFoldersField.setEditable(true);
				focusable = true;
				// Focus is requested later so it happens after the current selection event has
				// been processed.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						numberOfFoldersField.requestFocusInWindow();
					}
				});
			} else if (source == deleteSelector) {

			}
			UiUtils.setEnabledRecursively(numberOfFoldersFieldBox, focusable);
		}
	}

	// _ is allowed only if it's the 1st char
	private void textValueChanged() {
		String newtext_ = numberOfFoldersField.getText();
		// Validity and the character filter are separate checks: "_5" passes the filter and is
		// kept but cannot be parsed, so the panel becomes invalid; empty text is also kept and
		// invalid.
		setValid(isParsableInt(newtext_));
		char first = 0;
		int i = 0;
		int l = newtext_.length();
		if (l > 0)
			first = newtext_.charAt(0);
		if (first == '_')
			i += 1;
		for (; i < l; i++) {
			char c = newtext_.charAt(i);
			if (!Character.isDigit(c))
				break;
		}
		// The document cannot be changed from inside its own listener, so the restore is queued;
		// for example, typing "12a" over saved "12" puts "12" back.
		if (i < l) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					restoreSavedString();
				}
			});
		} else {
			saved = newtext_;
		}
	}

	/**
	 * A long digit string that overflows int is rejected here, so it stays in the field but leaves
	 * the panel invalid.
	 */
	private static boolean isParsableInt(String text) {
		try {
			Integer.parseInt(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void restoreSavedString() {
		numberOfFoldersField.setText(saved);
		// Puts the caret back at the end after the restored text replaces the rejected edit.
		numberOfFoldersField.setCaretPosition(saved.length());
	}
}
