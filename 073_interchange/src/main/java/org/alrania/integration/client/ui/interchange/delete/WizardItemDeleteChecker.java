/*
 * Finds Salesforce wizard objects that would be left unused when wizard entities are deleted, and
 * asks whether to delete them too. The constructor gathers the implementing items of every
 * SalesforceWizardEntity in the delete set, then drops those already being deleted and those that
 * are not Salesforce wizard objects. isGreenlighted treats an implementing item as orphaned when
 * every entity that depends on it, directly or transitively through ProjectDependencies, is being
 * deleted or is itself an implementing item. Visible orphans are shown in a sorted yes/no/cancel
 * dialog, and the resulting orphan set is kept for getOrphansToDelete.
 */
package org.alrania.integration.client.ui.interchange.delete;

import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import javax.swing.JLabel;

import org.alrania.application.ui.ask.Answer;
import org.alrania.application.ui.ask.Ask;
import org.alrania.collections.Iterables2;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.ui.entity.IntegrationEntityList;
import org.alrania.integration.data.entity.EntityTypeAndNameSorter;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceUtils;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.project.ProjectDependencies;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.layout.BorderLayoutBuilder;

public final class WizardItemDeleteChecker
{
	private final Set<IntegrationEntity> willBeDeleted;
	private final Set<IntegrationEntity> wizardsToBeDeleted;
	/**
	 * Candidate orphans, fixed at construction; each isGreenlighted call re-checks them against
	 * the current dependencies.
	 */
	private final Set<IntegrationEntity> allImplementingItems;
	private final ProjectDependencies projectDependencies;
	
	/**
	 * Null until isGreenlighted has run once.
	 */
	private Set<IntegrationEntity> orphansToDelete;
	
	public WizardItemDeleteChecker(Set<IntegrationEntity> willBeDeleted, ProjectDependencies projectDependencies)
	{
		this.willBeDeleted = willBeDeleted;
		this.projectDependencies = projectDependencies;
		
		wizardsToBeDeleted = Sets.newHashSet();
		allImplementingItems = Sets.newHashSet();
		
		for (IntegrationEntity entity : willBeDeleted)
		{
			if (entity instanceof SalesforceWizardEntity)
			{
				wizardsToBeDeleted.add(entity);
				WizardItemBrowser browser = new WizardItemBrowser((SalesforceWizardEntity)entity);
				allImplementingItems.addAll(browser.getAllImplementingItems());
			}
		}
		
		// Items already being deleted are removed first, so they can never be reported as orphans.
		allImplementingItems.removeAll(willBeDeleted);
		Iterables2.removeIfNot(allImplementingItems, new Predicate<IntegrationEntity>() {
			public boolean apply(IntegrationEntity entity) {
				return SalesforceUtils.isSalesforceWizardObject(entity);
			}
		});
	}
	
	/**
	 * Returns the set of entities that was determined by the most recent call
	 * of {@link #isGreenlighted(EntityFilter)}.
	 */
	public Set<IntegrationEntity> getOrphansToDelete()
	{
		return orphansToDelete;
	}
	
	public boolean isGreenlighted(EntityFilter isVisibleEntity)
	{
		Set<IntegrationEntity> orphans = collectOrphanedImplementingItems();
		
		if (orphans.isEmpty())
		{
			orphansToDelete = Sets.newHashSet();
			return true;
		}
		
		List<IntegrationEntity> visibleOrphans = visibleOrphans(orphans, isVisibleEntity);
		
		// When every orphan is hidden by the filter, they are all deleted without asking.
		if (visibleOrphans.isEmpty())
		{
			orphansToDelete = orphans;
			return true;
		}
		
		Answer answer = askUserForPermission(visibleOrphans);
		
		if (answer.isYes())
		{
			orphansToDelete = orphans;
			return true;
		}
		else
		{
			orphansToDelete = Sets.newHashSet();
			// "No" keeps the orphans but still lets the main delete go ahead; only Cancel returns
			// false.
			return !answer.isCancel();
		}
	}
	
	private Set<IntegrationEntity> collectOrphanedImplementingItems()
	{
		Set<IntegrationEntity> orphans = Sets.newHashSet();
		
		for (IntegrationEntity implementingItem : allImplementingItems)
		{
			Set<IntegrationEntity> allDependingItems = collectDependingItems(implementingItem);
			
			allDependingItems.removeAll(willBeDeleted);
			// Dependants that are other implementing items are ignored. For example, if item X is
			// used only by implementing item Y, and Y only by a deleted wizard, then X's
			// dependants reduce to nothing and X is an orphan.
			allDependingItems.removeAll(allImplementingItems);
			
			if (allDependingItems.isEmpty())
				orphans.add(implementingItem);
		}
		
		return orphans;
	}

	private Set<IntegrationEntity> collectDependingItems(IntegrationEntity itemToDelete)
	{
		Set<IntegrationEntity> dependingEntitySet = Sets.newHashSet();
		collectDependingItems(itemToDelete, dependingEntitySet);

		return dependingEntitySet;
	}

	/**
	 * Recursively collects all entities that directly or indirectly depend on
	 * <code>itemToDelete</code>.
	 * 
	 * @param itemToDelete
	 *            entity being deleted
	 * @param isDependant
	 *            receives all entities that depend on <code>itemToDelete</code>
	 */
	private void collectDependingItems(IntegrationEntity itemToDelete, Set<IntegrationEntity> isDependant)
	{
		for (IntegrationEntity other : projectDependencies.getDependingObjects(itemToDelete))
		{
			// The add check expands each entity only once, which stops endless recursion on cyclic
			// dependencies.
			if (isDependant.add(other))
				collectDependingItems(other, isDependant);
		}
	}
	
	private List<IntegrationEntity> visibleOrphans(Set<IntegrationEntity> orphans, EntityFilter isVisibleEntity)
	{
		return Iterables2.sortedCopy(
				Iterables.filter(orphans, isVisibleEntity),
				new EntityTypeAndNameSorter());
	}
	
	private Answer askUserForPermission(final List<IntegrationEntity> visibleOrphans)
	{
		// A data loader client gets no dialog and is treated as having answered yes, so its
		// orphans are deleted.
		if (ClientInfo.isDataLoader())
			return Answer.AFFIRMATIVE;
		
		return UiThreadSupplier.call(new Supplier<Answer>() {
			public Answer get() {
				return new Question(visibleOrphans).ask();
			}
		});
	}
	
	private static class Question implements UiProvider
	{
		private final IntegrationEntityList list;
		
		public Question(List<IntegrationEntity> list)
		{
			this.list = new IntegrationEntityList(list);
		}
		
		public void decorate(UiCanvas canvas)
		{
			BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 5).withBorder(Empty.border(10));
			
			JLabel label = new JLabel("The following Salesforce wizard objects will no longer be used:");
			label.setIcon(EntityIcons.getSalesforceWizardIcon());
			
			builder.north(label).center(list).south("Do you want to delete them as well?");
			builder.decorate(canvas);
		}
		
		public void requestFocus()
		{
			// Gives focus to the orphan list.
			list.requestFocus();
		}
		
		public Answer ask()
		{
			// The dialog offers three answers, which isGreenlighted maps to delete the orphans,
			// keep them, or abort.
			return Ask.yesNoOrCancel(this, "Delete Wizard Items?");
		}
	}
}
