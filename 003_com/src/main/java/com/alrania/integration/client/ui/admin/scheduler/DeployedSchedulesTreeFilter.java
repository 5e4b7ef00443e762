/*
 * Builds the filter control for the deployed-schedules tree: one checkbox plus a non-text filter
 * that keeps only nodes related to schedules. Ticking or clearing the checkbox calls update(), so
 * the tree is filtered again using the new checkbox state.
 */
package com.alrania.integration.client.ui.admin.scheduler;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

import javax.swing.JCheckBox;

import org.alrania.integration.client.ui.project.info.AbstractTreeFilterControl;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.tree.KongaTreeFilter;
import org.alrania.ui.widget.tree.KongaTreeNode;

final class DeployedSchedulesTreeFilter extends AbstractTreeFilterControl {

	/**
	 * Starts selected, so projects without schedules are hidden until the user clears it.
	 */
	private final JCheckBox hideProjectsSwitch = new KongaCheckBox("&Hide projects with no schedules",
			true);

	public DeployedSchedulesTreeFilter() {
		hideProjectsSwitch.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				update();
			}
		});
		setNonTextFilter(new Filter());
	}

	public void decorate(UiCanvas canvas) {
		canvas.display(hideProjectsSwitch);
	}

	public void requestFocus() {
		hideProjectsSwitch.requestFocusInWindow();
	}

	/**
	 * Keeps operation nodes only when they sit directly under a schedule, and folder nodes only
	 * when their item type is Schedule. While the checkbox is selected, it keeps project nodes
	 * only if they hold a schedule somewhere below. Every other node is kept.
	 */
	private class Filter implements KongaTreeFilter {

		public boolean apply(KongaTreeNode node) {
			Object object = node.getUserObject();
			if (object instanceof Operation) {
				return isParentSchedule(node);
			}
			if (object instanceof Folder) {
				return ((Folder)object).getItemType() == EntityType.Schedule;
			}
			if (object instanceof IntegrationProject && hideProjectsSwitch.isSelected()) {
				return hasSchedule(node);
			}
			return true;
		}

		private boolean isParentSchedule(KongaTreeNode node) {
			KongaTreeNode parent = node.getParent();
			return parent != null && parent.getUserObject() instanceof Schedule;
		}

		private boolean hasSchedule(KongaTreeNode project) {
			// Walks the project's subtree and returns true at the first node holding a Schedule. A
			// project without one is scanned in full and returns false.
			for (Iterator<?> i = project.depthFirstEnumeration().iterator(); i.hasNext();) {
				KongaTreeNode node = (KongaTreeNode)i.next();
				if (node.getUserObject() instanceof Schedule) {
					return true;
				}
			}
			return false;
		}
	}
}
