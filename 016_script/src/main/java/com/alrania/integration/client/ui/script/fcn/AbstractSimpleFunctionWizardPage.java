/*
 * Lays out the wizard page as a vertical split: on one side the subclass's input area above a
 * sectioned pane with documentation and, if given, a test section, and on the other the variable
 * selector. setInputArea must be called before focus is requested, because requestFocus uses the
 * input area directly. postDisplay focuses the input, then defers restoring the saved divider
 * position and expanding the source tree to a later event on the Swing event queue.
 */
package com.alrania.integration.client.ui.script.fcn;

import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.widget.HideableSplitPane;
import org.alrania.application.ui.widget.HtmlDisplayer;
import org.alrania.application.ui.widget.SectionedSplitPane;
import org.alrania.integration.client.ui.script.Icons;
import org.alrania.integration.data.script.Function;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.split.KongaSplitPane;
import org.alrania.util.preference.PreferencesKey;

public abstract class AbstractSimpleFunctionWizardPage implements SimpleFunctionWizardPage {

	private UiProvider inputArea;
	private final VariableSelector variableSelector;
	private final KongaSplitPane pageSplit;
	private final SectionedSplitPane fieldsAndDocumentationSplit;

	public AbstractSimpleFunctionWizardPage(Function function, VariableSelector variableSelector, UiProvider test) {
		this.variableSelector = variableSelector;
		this.fieldsAndDocumentationSplit = createFieldsAndDocumentationSplit(function, test);
		this.pageSplit = createEmptyPageSplit();
		// The fields and documentation part goes on the left and the variable selector on the
		// right.
		pageSplit.split(fieldsAndDocumentationSplit, variableSelector);
	}

	private static KongaSplitPane createEmptyPageSplit() {
		KongaSplitPane pageSplit = new KongaSplitPane(SwingConstants.VERTICAL);
		// The left side receives 75 percent of any extra space when the split is resized.
		pageSplit.setResizeWeight(0.75);
		pageSplit.setLeftPreferredSize(new Dimension(200, 200));
		pageSplit.setRightPreferredSize(new Dimension(200, 200));
		pageSplit.setOneTouchExpandable(true);
		return pageSplit;
	}

	private SectionedSplitPane createFieldsAndDocumentationSplit(Function function, UiProvider test) {
		HideableSplitPane fieldsAndDocumentationInternalSplit = new HideableSplitPane(
				JSplitPane.VERTICAL_SPLIT, 1);
		fieldsAndDocumentationInternalSplit.setResizeWeight(0.5);
		// A zero minimum size lets the bottom sections be shrunk away completely.
		fieldsAndDocumentationInternalSplit.setBottomMinimumSize(new Dimension(0, 0));
		fieldsAndDocumentationInternalSplit.setBottomPreferredSize(new Dimension(0, 200));

		SectionedSplitPane fieldsAndDocumentationSplit = new SectionedSplitPane(
				fieldsAndDocumentationInternalSplit);
		JComponent helpArea = layoutDocumentation(function);
		// Documentation is section 0 and the optional test section is section 1; showTestSection
		// depends on this order.
		fieldsAndDocumentationSplit.addSection(null, CommonIcons.HELP_16, helpArea).setToolTip("Documentation");
		if (test != null) {
			fieldsAndDocumentationSplit.addSection(null, Icons.TEST_ICON_16, test).setToolTip("Test");
		}
		fieldsAndDocumentationSplit.useSelectorIndexAsShortcut();

		fieldsAndDocumentationSplit.setOpaque(false);
		fieldsAndDocumentationSplit.setBackground(StyleSheet.GenericEditorPanelClass.getBackground());
		fieldsAndDocumentationSplit.setControlPanelBorder(Empty.border(4, 2, 4, 2));
		return fieldsAndDocumentationSplit;
	}

	private JComponent layoutDocumentation(Function function) {
		HtmlDisplayer documentationArea = new HtmlDisplayer();
		documentationArea.setText(function.getDocumentation());
		// Moves the caret to position 0 so the documentation is shown from its start.
		documentationArea.setCaretPosition(0);
		documentationArea.setPreferredSize(new Dimension(300, 300));
		return new JScrollPane(documentationArea);
	}

	public final void setInputArea(UiProvider area) {
		this.inputArea = area;
		// The input area becomes the top component of the inner split, above the documentation and
		// test sections.
		fieldsAndDocumentationSplit.getSplitPane().setTopComponent(inputArea);
	}

	public final void decorate(UiCanvas canvas) {
		JComponent all = BorderLayoutBuilder.fillWith(pageSplit);
		all.setBorder(Empty.border(0, 2, 0, 2));
		canvas.display(all);
	}

	public final void requestFocus() {
		inputArea.requestFocus();
	}

	public final void postDisplay() {
		requestFocus();

		// Runs after pending events on the Swing event queue; setting the divider earlier would
		// act before the split is shown.
		EventQueue.invokeLater(new Runnable () {

			public void run() {
				// The key uses the runtime subclass, so each kind of page keeps its own divider
				// position.
				PreferencesKey mainDividerKey = new PreferencesKey(AbstractSimpleFunctionWizardPage.this.getClass(),
						"Divider", null);
				pageSplit.setPreferenceStore(mainDividerKey, 0.65);
				variableSelector.expandSourceTree();
			}
		});
	}

	public final void showTestSection() {
		// The count is 2 only when a test section was added, so without one the call does nothing.
		if (fieldsAndDocumentationSplit.getSectionCount() == 2) {
			fieldsAndDocumentationSplit.showSection(1);
		}
	}
}
