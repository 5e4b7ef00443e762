/*
 * Creates a find action for a text component and makes the action's enabled state follow a
 * condition on that component's text.
 */
package org.alrania.integration.activity.ui.log;

import javax.swing.Action;
import javax.swing.text.JTextComponent;

import org.alrania.application.ui.text.editor.SearchableTextComponent;
import org.alrania.ui.text.ConditionalTextEnabler;
import org.alrania.ui.text.NonEmptyTextEnablerCondition;

final class FindInMessageSupport
{
	private final JTextComponent textComponent;
	private final Action action;

	public FindInMessageSupport(JTextComponent textComponent)
	{
		this.textComponent = textComponent;
		action = createAction(textComponent);
		// The action must be created before the enabler is installed, because the dependency is
		// registered on that action.
		installActionEnabler();
	}

	private void installActionEnabler()
	{
		ConditionalTextEnabler activator = ConditionalTextEnabler.install(textComponent);
		NonEmptyTextEnablerCondition condition = new NonEmptyTextEnablerCondition();
		// The enabler switches the action on and off as the component's text changes against this
		// condition.
		activator.addDependency(action, condition);
	}

	Action getFindAction()
	{
		return action;
	}

	private Action createAction(JTextComponent textComponent)
	{
		SearchableTextComponent searchableTextComponent = new SearchableTextComponent(textComponent,
				PackageResources.Displayer.FIND_TITLE, true);
		searchableTextComponent.setActionDescription(PackageResources.Displayer.FIND_TOOLTIP);
		return searchableTextComponent.getFindAction();
	}
}
