/*
 * Migrates mappings from a page's transformation to another transformation the user picks. execute
 * defers to the event queue. The page saves and then runs a callback that opens a selection
 * dialog. The dialog offers a tree of the project's transformations with the page's own
 * transformation filtered out. Only when the user picks one does the tree mapper's migration run
 * with it.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.integration.client.ui.entity.selector.EntitySelector;
import org.alrania.integration.client.ui.entity.selector.EntitySelectorDialog;
import org.alrania.integration.client.ui.entity.selector.EntityTreeSelector;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.string.StringMatchers;
import org.alrania.ui.widget.tree.LeafDisplayNameFilterFunction;

public final class MigrateTransformationAction extends AbstractApplicationAction {

	public static final String ID = "action.ic.tx.Migrate";

	private final TransformationPage page;

	public MigrateTransformationAction(TransformationPage page) {
		super(ID, TransformationActionDictionary.DICTIONARY);
		this.page = page;
	}

	@Override
	public void execute(final ActionEvent ev) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				startMigration();
			}
		});
	}
	
	private void startMigration() {
		page.saveAndRun(new Runnable() {
			public void run() {
				// The dialog opens inside the save callback, so the choice is made after the page
				// has been saved.
				Transformation secondTrans = getSecondTransformation(page.getObject());
				// A null result means no transformation was chosen, and no migration happens.
				if (secondTrans != null) {
					page.getTreeMapper().migration(secondTrans);
				}
			}
		});
	}

	/**
	 * Requests user to select second Transformation for migration.
	 */
	private Transformation getSecondTransformation(IntegrationEntity activeTf) {
		EntitySelector<Transformation> selector = createSelector(activeTf);
		// The window's frame is passed as the dialog's parent, with the given title and a null
		// last argument.
		return EntitySelectorDialog.selectOne(selector,
                page.getWindow().getFrame(),
				"Select a Transformation",
                (String) null);
	}
	

	private EntitySelector<Transformation> createSelector(final IntegrationEntity activeTf) {
		// The tree lists Transformation entities from the project that owns the active
		// transformation.
		EntityTreeSelector selector = EntityTreeSelector
				.newTree(ProjectUtils.getProject(activeTf), Transformation.class);

		selector.setFilter(new EntityFilter() {
			@Override
			public boolean apply(IntegrationEntity entity) {
				// Reference comparison, so only the page's own object is excluded; every other
				// transformation in the project stays selectable.
				return (entity != activeTf);
			}
		});
		selector.setToolbarTitle("Select the transformation to which the mappings will be exported:    ");
		// Leaves are matched when their display name contains the typed text, ignoring case.
		selector.setTreeFilterFunction(new LeafDisplayNameFilterFunction(
                StringMatchers.CONTAINS_IGNORE_CASE,
                true));
		// Switched on so the toolbar configured above is shown with the tree.
		selector.setIncludeToolbar(true);

		return selector;
	}
}
