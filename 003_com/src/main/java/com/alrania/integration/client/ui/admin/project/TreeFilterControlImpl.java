/*
 * Adds two check boxes, both ticked at first, that filter operations and schedules in the Project
 * Console tree. Each click rebuilds a filter from the current box states and hands it to the base
 * class as its non-text filter; with both boxes ticked that filter is null. For each unticked box,
 * one Rejector is wrapped in a composite filter. Rejector returns false for entity nodes of its
 * type and true for every other node.
 */
package com.alrania.integration.client.ui.admin.project;

import com.google.common.collect.Lists;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;

import org.alrania.integration.client.ui.project.info.AbstractTreeFilterControl;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.widget.tree.KongaTreeCompositeFilter;
import org.alrania.ui.widget.tree.KongaTreeFilter;
import org.alrania.ui.widget.tree.KongaTreeNode;

public final class TreeFilterControlImpl extends AbstractTreeFilterControl {

	private final JCheckBox operationChoice;
	private final JCheckBox scheduleChoice;

	public TreeFilterControlImpl() {
		operationChoice = new JCheckBox(EnterpriseAdminResources.getString("ProjectConsole.TreeFilter.Operations"), true);
		scheduleChoice = new JCheckBox(EnterpriseAdminResources.getString("ProjectConsole.TreeFilter.Schedules"), true);

		SwitchListener listener = new SwitchListener();
		operationChoice.addActionListener(listener);
		scheduleChoice.addActionListener(listener);

		// Applied once at construction; both boxes start ticked, so this first call sets null.
		setNonTextFilter(getFilter());
	}

	@Override
	public void decorate(UiCanvas c) {
		BoxBuilder builder = BoxBuilder.horizontal();
		builder.addAllWithSpace(5, new Component[] { operationChoice, scheduleChoice });

		builder.decorate(c);
	}

	@Override
	public void requestFocus() {
		operationChoice.requestFocusInWindow();
	}

	private KongaTreeFilter getFilter() {
		List<KongaTreeFilter> rejectors = Lists.newArrayList();
		// For example, if only schedules are unticked, the list holds one schedule Rejector, which
		// is wrapped in a composite filter.
		if (!operationChoice.isSelected()) {
			rejectors.add(new Rejector(EntityType.Operation));
		}
		if (!scheduleChoice.isSelected()) {
			rejectors.add(new Rejector(EntityType.Schedule));
		}
		return rejectors.isEmpty() ? null : new KongaTreeCompositeFilter(rejectors);
	}

	private class SwitchListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			setNonTextFilter(getFilter());
		}
	}

	private static class Rejector implements KongaTreeFilter {

		private final EntityType type;

		public Rejector(EntityType type) {
			this.type = type;
		}

		@Override
		public boolean apply(KongaTreeNode node) {
			Object userObject = node.getUserObject();
			// Nodes whose user object is not an entity always return true.
			return userObject instanceof IntegrationEntity
					? EntityUtils.getItemType((IntegrationEntity) userObject) != type
					: true;
		}
	}
}
