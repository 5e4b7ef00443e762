/*
 * Tree node that wraps a Swing Action as its user object. Its display name is read from the
 * action's NAME, parsed through the mnemonic factory with only the text kept, while the icon and
 * tooltip are read from the action on every call.
 */
package org.alrania.ui.widget.tree;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

import org.alrania.ui.resources.UiResourceBundle;

public final class ActionNode extends DefaultKongaTreeNode {
	
	private String name;
	private boolean useIcon = true;
	private boolean renderItalic;

	public ActionNode(KongaTreeNode parent, Action action) {
		super(parent, action, false);
		// The name is computed once here, so later changes to the action's NAME never reach the
		// node; only setName replaces it.
		name = UiResourceBundle.MNEMONIC_FACTORY.fromString((String) action.getValue(Action.NAME)).getText();
	}

	public Action getAction() {
		return getUserObject();
	}

	@Override
	public Action getUserObject() {
		return (Action) super.getUserObject();
	}

	@Override
	public String getDisplayName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns this action's icon.
	 *
	 * @return Action's small icon, or <code>null</code> if icons are not used.
	 */
	@Override
	public Icon getNodeIcon(NodeStatus status) {
		if (!useIcon) return null;
		return (Icon) getAction().getValue(Action.SMALL_ICON);
	}

	public void triggerActionIfEnabled(ActionEvent e) {
		final Action action = getAction();
		// A disabled action is quietly ignored, so callers need not check its enabled state before
		// forwarding an event.
		if (action.isEnabled()) {
			action.actionPerformed(e);
		}
	}

	public String getToolTip() {
		return (String) getAction().getValue(Action.SHORT_DESCRIPTION);
	}

	public void setUseIcon(boolean useIcon) {
		this.useIcon = useIcon;
	}

	public boolean isRenderItalic() {
		return renderItalic;
	}

	public void setRenderItalic(boolean renderItalic) {
		this.renderItalic = renderItalic;
	}
}
