package com.alrania.integration.client.ui.script.fcn;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.integration.client.ui.de.global.tree.DataElementsTreeWidget;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaBuilderSourceTree;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.SourceTreeLayout;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.integration.dataelement.GlobalDE;
import org.alrania.integration.dataelement.ui.DeTemplateTransferSupport;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.widget.split.KongaSplitPane;

/**
 * Control to select a variable from a tree (or two trees). This does not contain its input field.
 * To finish installing it into a field, see {@link #setSingleFieldReceiver(JTextComponent)}.
 */
public final class VariableSelector implements org.alrania.ui.UiProvider {

	/** The global data elements tree. Possibly null. */
	private final DataElementsTreeWidget globalDataElementsTree;

	/** The source data element tree. Possibly null. */
	private final SourceTreeLayout sourceTreeLayout;

	/**
	 * The receivers are read when a selection happens, so receivers set later through the setters
	 * also apply to trees that are already built. They start as NoReceiver, so a selection made
	 * before any receiver is set is dropped and does not hit a null reference.
	 */
	private Receiver<String> sourceDataElementReceiver;
	private Receiver<String> globalDataElementReceiver;

	public VariableSelector(GlobalDataElements dataElements, FormulaBuilderSourceTree formulaBuilderSourceTree) {
		// At least one tree must exist. decorate and requestFocus call the other tree without a
		// null check whenever one of them is null.
		Preconditions.checkArgument(dataElements != null || formulaBuilderSourceTree != null, "Both arguments cannot be null");
		this.globalDataElementsTree = createDataElementsTree(dataElements);
		this.sourceTreeLayout = layoutSourceTree(formulaBuilderSourceTree);
		this.sourceDataElementReceiver = (Receiver<String>) NoReceiver.create();
		this.globalDataElementReceiver = (Receiver<String>) NoReceiver.create();
	}

	/** @return the DataElementsTreeWidget, possibly null (when dataElements is null) */
	private DataElementsTreeWidget createDataElementsTree(GlobalDataElements dataElements) {
		if (dataElements == null) {
			return null;
		}
		DataElementsTreeWidget treeWidget = new DataElementsTreeWidget();
		treeWidget.setIncludeBuiltInDataElements(true);
		treeWidget.setVisibleRowCount(4);

		treeWidget.setDataElements(dataElements);

		treeWidget.setDefaultAction(new AbstractSingleObjectSelectionAction<String>(String.class) {
			@Override
			protected void run(String dataElementName, ActionEvent event) {
				// Reads the field when the action runs, so this picks up the latest receiver set
				// by setGlobalDataElementReceiver.
				globalDataElementReceiver.handle(dataElementName);
			}
		});
		return treeWidget;
	}

	/**
	 * @return the SourceTreeLayout, or null if sourceTree is null. Selected names are passed on to
	 * the current source data element receiver.
	 */
	private SourceTreeLayout layoutSourceTree(FormulaBuilderSourceTree sourceTree) {
		if (sourceTree == null) {
			return null;
		}

		Receiver<String> deNameReceiver = new Receiver<String>() {
			@Override
			public void handle(String name) {
				// Delegates to whatever receiver is current at the time of the call, not the one
				// present when the layout was built.
				sourceDataElementReceiver.handle(name);
			}
		};
		return new SourceTreeLayout(sourceTree, deNameReceiver);
	}

	public void setSourceDataElementReceiver(Receiver<String> receiver) {
		this.sourceDataElementReceiver = receiver;
	}

	public void setGlobalDataElementReceiver(Receiver<String> receiver) {
		this.globalDataElementReceiver = receiver;
	}

	/**
	 * Configures this widget to insert data elements into the given field.
	 * Source data element names are inserted as they are; global data elements
	 * are inserted in their script form.
	 */
	public void setSingleFieldReceiver(final JTextComponent field) {
		// Data elements dropped onto the field are also inserted, using the "$%s" template.
		DeTemplateTransferSupport.installDropHandler(field, "$%s");
		setSourceDataElementReceiver(new Receiver<String>() {
			@Override
			public void handle(String deName) {
				insertTextIntoField(field, deName);
			}
		});
		setGlobalDataElementReceiver(new Receiver<String>() {
			@Override
			public void handle(String deName) {
				insertTextIntoField(field, GlobalDE.forScript(deName));
			}
		});
	}

	/** Inserts the given text into the given field. */
	private void insertTextIntoField(final JTextComponent field, final String textToInsert) {
		// Focus is requested first and the insertion is queued on the event thread, so
		// replaceSelection runs after the focus events already pending are handled and the text
		// goes at the field's own selection.
		field.requestFocusInWindow();
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				field.replaceSelection(textToInsert);
			}
		});
	}

	/**
	 * Expands the source data element tree. If the source tree is null, this does nothing. See
	 * {@link SourceTreeLayout#expand()} for details.
	 */
	public void expandSourceTree() {
		if (sourceTreeLayout != null) {
			sourceTreeLayout.expand();
		}
	}

	/**
	 * Decorates the given canvas. If only the source tree is present, it is used. Same
	 * for the only global tree present. If both exist, a vertical split is used.
	 */
	@Override
	public void decorate(UiCanvas canvas) {
		// The constructor guarantees that both trees are never null, so exactly one of these
		// branches applies.
		if (sourceTreeLayout == null) {
			globalDataElementsTree.decorate(canvas);
		} else if (globalDataElementsTree == null) {
			sourceTreeLayout.decorate(canvas);
		} else {
			KongaSplitPane split = KongaSplitPane.verticalSplit(wrap(sourceTreeLayout), wrap(globalDataElementsTree));
			// A weight of 0.5 shares extra height equally between the source tree and the global
			// tree.
			split.setResizeWeight(0.5);
			canvas.display(split);
		}
	}

	/** Wraps the given provider in a container with the Editor Panel background. */
	private static JComponent wrap(UiProvider treePanelAndHeader) {
		BorderLayoutBuilder wrapper = new BorderLayoutBuilder(treePanelAndHeader);
		wrapper.withBackground(StyleSheet.GenericEditorPanelClass.getBackground());
		return wrapper.container();
	}

	@Override
	public void requestFocus() {
		// When both trees exist, the source tree gets focus.
		if (sourceTreeLayout != null) {
			sourceTreeLayout.requestFocus();
		} else {
			globalDataElementsTree.requestFocus();
		}
	}
}
