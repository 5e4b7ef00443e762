/*
 * Swing panel that hosts a transformation's tree mapper beneath the name field and an invalid
 * mappings indicator. Undo and input change events are switched off at construction and switched
 * on only in treeMapperLoaded. That method also hands the tree mapper to the edit factory, checks
 * mappings and notifies the page. Applying the panel saves the maps, clears the mapper's dirty
 * flag and checks mappings again. display builds the layout and a focus order limited to the name
 * field, source tree and target tree.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoableEdit;

import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaDisplayer;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.grammar.CheckingException;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.focus.StaticFocusTraversalPolicy;

@SuppressWarnings("serial")
public final class TransformationPanel extends IntegrationEntityPanel {

	private final TransformationPage page;
	private final InvalidMappingsIndicator invalidMappingsIndicator;
	private final TreeMapper treeMapper;
	private final TreeMapperEditFactory editFactory;

	public TransformationPanel(
			TransformationPage page,
			MappingStructureFactory mappingStructureFactory,
			FormulaDisplayer formulaDisplayer,
			Action refreshAction) {
		super(page.getWindow(), page.getObject());

		this.page = page;
		// The edit factory is created before the tree mapper exists and receives it only in
		// treeMapperLoaded, so getEdit should not be relied on earlier.
		this.editFactory = new TreeMapperEditFactory(this);
		this.treeMapper = createTreeMapper(
				page.getObject(), mappingStructureFactory, formulaDisplayer);
		this.invalidMappingsIndicator = new InvalidMappingsIndicator(treeMapper);

		// Events stay off while the tree mapper loads, so loading does not fire undo edits or
		// input changes.
		setSendUndoEvents(false);
		setSendInputChangeEvents(false);
	}

	@Override
	public void dispose() {
		// The tree mapper is disposed before the superclass's own cleanup.
		treeMapper.dispose();

		super.dispose();
	}

	public TreeMapper getTreeMapper() {
		return treeMapper;
	}

	public TransformationPage getPage() {
		return page;
	}

	@Override
	public Transformation getDisplayedObject() {
		return (Transformation) super.getDisplayedObject();
	}

	@Override
	protected void applyOtherPropertiesThanTheName() {
		treeMapper.saveMaps();
		// The dirty flag is cleared only after saveMaps, so the mapper counts as clean once its
		// maps are saved.
		treeMapper.setDirty(false);

		lookForMissingRequiredMappingsAndMappingConflicts();
	}

	/**
	 * A CheckingException is ignored, so a failed check does not stop an apply or the load
	 * sequence.
	 */
	private void lookForMissingRequiredMappingsAndMappingConflicts() {
		try {
			treeMapper.lookForMissingRequiredMappingsAndMappingConflicts();
		} catch (CheckingException e) {
			// swallow
		}
	}

	public void treeMapperLoaded() {
		editFactory.setTreeMapper(treeMapper);

		lookForMissingRequiredMappingsAndMappingConflicts();
		applyFloatingWindowHack();

		setSendUndoEvents(true);
		setSendInputChangeEvents(true);

		// The page is told it is loaded last, after events are back on.
		page.pageIsLoaded();
	}

	public void undoableEditHappened() {
		// While sending is off, edits are dropped; a null edit from the factory is also skipped.
		if (isSendingUndoEvents()) {
			UndoableEdit edit = editFactory.getEdit();

			if (edit != null) {
				fireUndoableEditEvent(new UndoableEditEvent(this, edit));
			}
		}
	}

	public void inputChanged() {
		if (isSendingInputChangeEvents()) {
			fireInputChanged(this, "TreeMapper");
		}
	}

	public void startWait() {
		getUi().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void stopWait() {
		getUi().setCursor(Cursor.getDefaultCursor());
	}

	private TreeMapper createTreeMapper(
			Transformation transformation,
			MappingStructureFactory mappingStructureFactory,
			FormulaDisplayer formulaDisplayer) {
		TreeMapperContainerImpl container = new TreeMapperContainerImpl(
			this, mappingStructureFactory, formulaDisplayer);

		TreeMapper treeMapper = new TreeMapper(transformation, container);
		// A starting size of 700 by 800 is set before initComponentSize is called.
		treeMapper.setSize(700, 800);
		treeMapper.initComponentSize();

		return treeMapper;
	}

	@Override
	public void display() {
		layoutComponents();
		super.display();
	}

	private void layoutComponents() {
		setLayout(new BorderLayout());
		layoutNorthPanel();
		layoutTreeMapper();

		UiUtils.setOpaqueRecursivelySkipDefaults(getUi(), false);

		// Tab order cycles only through these three components, because the panel's root is made a
		// focus cycle root below.
		getUi().setFocusTraversalPolicy(new StaticFocusTraversalPolicy(new Component[] {
			getNameField().getInputComponent(),
			treeMapper.m_sourceTreeComponent,
			treeMapper.m_targetTreeComponent}));
		getUi().setFocusCycleRoot(true);
	}

	private void layoutNorthPanel() {
		Vertical.box()
			.leftAligned()
			.addAllWithSpace(10, new Object[] {getNameFieldLayout(), invalidMappingsIndicator})
			.deeplyNonOpaque()
			.addToParent(getUi(), BorderLayout.NORTH);
	}

	private void layoutTreeMapper() {
		add(treeMapper, BorderLayout.CENTER);
	}

	/**
	 * Hack that grows the enclosing internal frame, if any, by one pixel
	 * after a short delay so that it lays out its contents again.
	 */
	private void applyFloatingWindowHack() {
		DelayedJob.createAndSchedule(250, new Runnable() {

			@Override
			public void run() {
				// The frame is looked up when the delayed job runs, not when it is scheduled, so
				// it finds whatever frame holds the panel by then; for example, a width of 800
				// becomes 801.
				JInternalFrame ancestor = (JInternalFrame)
					SwingUtilities.getAncestorOfClass(
						JInternalFrame.class, getUi());

				if (ancestor != null) {
					Dimension size = ancestor.getSize();
					size.width++;
					ancestor.setSize(size);

					ancestor.revalidate();
					ancestor.repaint();
				}
			}
		});
	}
}
