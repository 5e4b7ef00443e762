/*
 * Decides whether a delete may go ahead when other entities depend on the ones being removed.
 * isGreenLighted returns true at once when no collected dependency passes the visibility filter;
 * otherwise it builds a Question through UiThreadSupplier and returns the user's yes/no answer.
 * Question fills its list from the dependant objects in Dependencies, grouped under bold plural
 * headings by entity type, and records whether any dependant will itself be deleted; that flag
 * must be set before the caption is built. EntityListItem marks such dependants with a delete icon
 * and red text, and ListRenderer indents entity rows below their headings.
 */
package org.alrania.integration.client.ui.interchange.delete;

import com.google.common.base.Supplier;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;

import org.alrania.application.ui.ask.Answer;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityTypeAndNameSorter;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.uidelegate.entity.list.IntegrationEntityListDecorator;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.graphics.IconRow;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.decorator.DefaultListDecorRenderer;
import org.alrania.ui.widget.list.BoldTextListDecorator;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;

/**
 * Asks the user whether entities should be deleted even if there are other
 * items that will be affected.
 */
public final class AffectedDependenciesConfirmer
{
	/**
	 * Supplies both the emptiness test and the dependants, with their delete status, shown in the
	 * dialog.
	 */
	private final Dependencies dependencies;
	
	public AffectedDependenciesConfirmer(Dependencies dependencies)
	{
		this.dependencies = dependencies;
	}
	
	/**
	 * Returns <code>true</code> if either there are no dependencies, or the
	 * user has given permission to delete the entities.
	 */
	public boolean isGreenLighted(EntityFilter isVisibleEntity)
	{
		// If every dependency fails the filter, no dialog appears, even though hidden dependants
		// still exist.
		if (dependencies.isEmpty(isVisibleEntity))
			return true;
		
		return UiThreadSupplier.call(new Supplier<Boolean>() {
			public Boolean get() {
				return new Question().ask().isYes();
			}
		});
	}
	
	private class Question implements UiProvider
	{
		private final BorderLayoutBuilder layout;
		/**
		 * Set only as a side effect of getListModel and read afterwards by addCaption.
		 */
		private boolean atLeastOneDependantWillBeDeleted;
		
		public Question()
		{
			layout = new BorderLayoutBuilder(0, 5);
			
			// The list must be created before addCaption runs, because building its model sets
			// atLeastOneDependantWillBeDeleted; swapping the order would always show the plain
			// caption.
			KongaList list = createList();
			layout.center(list);
			
			addCaption();
			addQuestion();
		}
		
		private KongaList createList()
		{
			ListModel listModel = getListModel();
			
			KongaListFactory factory = ComponentFactories.newKongaListFactory();
			factory.setCellRenderer(new ListRenderer());
			factory.setPrototypeValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
			
			return factory.newList(listModel);
		}
		
		/**
		 * Entity types are compared by reference, so headings depend on the sorted input keeping
		 * each type in one run. For example, sorted entities A and B of one type and C of another
		 * give: "<plural>:" heading, A, B, a " " spacer, "<plural>:" heading, C.
		 */
		private ListModel getListModel()
		{
			DefaultListModel model = new DefaultListModel();
			
			Font font = TextStyles.DefaultListText.getFont();
			EntityType lastEntityType = null;
			boolean firstItem = true;
			
			for (IntegrationEntity entity : getEntitiesToDisplay())
			{
				if (entity.getEntityType() != lastEntityType)
				{
					if (!firstItem)
						model.addElement(" "); // adds a space between items of different types
					
					lastEntityType = entity.getEntityType();
					String pluralName = lastEntityType.getPlural() + ":";
					model.addElement(new BoldTextListDecorator(pluralName, font));
				}
				
				// Scans every dependency for this entity, so one dependency that is marked strong
				// is enough to show it in red.
				boolean willBeDeleted = dependencies.willBeDeleted(entity);
				model.addElement(new EntityListItem(entity, willBeDeleted));
				
				if (willBeDeleted)
					atLeastOneDependantWillBeDeleted = true;
				
				firstItem = false;
			}
			
			return model;
		}
		
		/**
		 * Sorting first and then copying into a LinkedHashSet keeps the sorted order and the first
		 * occurrence of each entity; Dependencies may hold the same entity more than once.
		 */
		private Collection<IntegrationEntity> getEntitiesToDisplay()
		{
			List<IntegrationEntity> list = dependencies.getDependantObjects();
			Collections.sort(list, new EntityTypeAndNameSorter());
			
			// need to ensure that duplicate items are removed
			return new LinkedHashSet<IntegrationEntity>(list);
		}
		
		private void addCaption()
		{
			JLabel caption = new JLabel("The following items will be affected, since they use one or more of the deleted items.");
			
			// Stacks the red warning under the caption, with a 5 pixel gap below the pair.
			if (atLeastOneDependantWillBeDeleted)
			{
				JLabel label = TextStyles.DefaultBold.makeLabel("Items in RED will also be deleted.");
				label.setForeground(Color.RED);
				
				OneColumnPanel panel = new OneColumnPanel().withInsets(0, 0, 5, 0).of(caption, label);
				layout.north(panel);
			}
			else
			{
				layout.north(caption);
			}
		}
		
		private void addQuestion()
		{
			layout.south("Do you want to continue?");
		}
		
		public void decorate(UiCanvas canvas)
		{
			layout.decorate(canvas);
		}
		
		public void requestFocus()
		{
			// do nothing
		}
		
		public Answer ask()
		{
			return Ask.yesOrNo(this, "Dependent Objects");
		}
	}
	
	/**
	 * Headings and spacer strings stay flush left, while entity rows are indented by 5 pixels on
	 * the left.
	 */
	private static class ListRenderer extends DefaultListDecorRenderer
	{
		@Override
		public Component getListCellRendererComponent(
				JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus)
		{
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			if (value instanceof EntityListItem)
				setBorder(Empty.border(0, 5, 0, 0));
			
			return this;
		}
	}
	
	private static class EntityListItem extends IntegrationEntityListDecorator
	{
		private static final Icon DELETE_ICON = CommonIcons.DELETE_16;
		/**
		 * The blank icon has the delete icon's size, so entity icons and names line up whether or
		 * not a row is marked.
		 */
		private static final Icon EMPTY_ICON = Empty.icon(
				DELETE_ICON.getIconWidth(),
				DELETE_ICON.getIconHeight());
		
		private final boolean willBeDeleted;
		
		public EntityListItem(IntegrationEntity entity, boolean willBeDeleted)
		{
			super(entity);
			this.willBeDeleted = willBeDeleted;
		}
		
		@Override
		protected Icon getIcon()
		{
			// Each row shows the delete icon or a blank slot first, then the entity's own icon, 5
			// pixels apart.
			Icon icon = willBeDeleted ? DELETE_ICON : EMPTY_ICON;
			Icon icon2 = super.getIcon();
			
			IconRow row = new IconRow(icon, icon2);
			row.setIconGap(5);
			
			return row;
		}
		
		@Override
		public Color getTextColor()
		{
			// Red matches the caption's "Items in RED will also be deleted" warning.
			return willBeDeleted ? Color.RED : super.getTextColor();
		}
	}
}
