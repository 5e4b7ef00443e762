/*
 * Asks a TestActionsFactory for the three test actions of a page and keeps, in that order, only
 * the ones the factory supplies. The list is fixed at construction and can be iterated or added to
 * the page as page actions.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;

import org.alrania.application.ui.action.ApplicationAction;

final class TestActions {
	private final ImmutableList<ApplicationAction> actions;
	
	public TestActions(TransformationPage page, TestActionsFactory factory) {
		List<Optional<ApplicationAction>> optionalActions = Arrays.asList(
			factory.newLoadSourceAction(page),
			factory.newTestTransformationAction(page),
			factory.newTestOperationAction(page)
		);
		// With TestActionsFactory.NONE, every Optional is absent, so the list is empty and isEmpty
		// returns true.
		Iterable<ApplicationAction> presentActions = Optional.presentInstances(optionalActions);
		this.actions = ImmutableList.copyOf(presentActions);
	}
	
	public boolean isEmpty() {
		return actions.isEmpty();
	}
	
	public Iterable<ApplicationAction> getAll() {
		return actions;
	}
	
	public void addPageActions(TransformationPage page) {
		ApplicationAction[] array = new ApplicationAction[actions.size()];
		array = actions.toArray(array);
		page.addPageActions(array);
	}
}
