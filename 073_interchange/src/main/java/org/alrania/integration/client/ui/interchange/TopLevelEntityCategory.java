/*
 * Provides the shared base for categories shown at the top of the content viewer, in the
 * new-entity menu and on the toolbar. Each category has a required name and icon provider, and the
 * rest of its behaviour is derived from the subclass's type list. Drop strategies and the button
 * grid are both built by looking up each type's EntityConfig in the lookup passed in. Two
 * ready-made icon providers cover categories with blank placeholder icons or with no icons at all.
 * ButtonGrid renders a category as a titled column of new-entity buttons.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.client.ui.entity.ProjectItemTransform;
import org.alrania.integration.client.ui.entity.tree.ProjectTreeFragmentCreator;
import org.alrania.integration.client.ui.interchange.component.menu.NewEntityMenuEntry;
import org.alrania.integration.client.ui.interchange.component.toolbar.NewEntityToolBarEntry;
import org.alrania.integration.client.ui.interchange.component.tree.ProjectItemTransformDrop;
import org.alrania.integration.client.ui.interchange.component.tree.TreeDropStrategy;
import org.alrania.integration.client.ui.interchange.content.ContentViewerCategory;
import org.alrania.integration.client.ui.interchange.entity.EntityConfig;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.tree.KongaTreeNode;

public abstract class TopLevelEntityCategory implements
	ContentViewerCategory, NewEntityMenuEntry, NewEntityToolBarEntry {

	private final String name;
	private final IconProvider iconProvider;

	public TopLevelEntityCategory(String name, IconProvider iconProvider) {
		// A null name or icon provider fails here with a NullPointerException instead of failing
		// later during rendering.
		this.name = Preconditions.checkNotNull(name);
		this.iconProvider = Preconditions.checkNotNull(iconProvider);
	}

	@Override
	public final String getName() { return name; }

	@Override
	public final Icon getIcon(EntityIcons.Size size, EntityIcons.Category category) {
		return iconProvider.getIcon(size, category);
	}

	@Override
	public abstract ImmutableList<EntityType> getTypes();

	@Override
	public final List<TreeDropStrategy> getTreeDropStrategies(EntityConfigLookup entityConfigs) {
		// Creates one drop strategy per transform generator, ordered by type and then by
		// generator. A type with no generators adds nothing, and the list is built anew on each
		// call.
		List<TreeDropStrategy> strategies = Lists.newArrayList();

		for (EntityType type : getTypes()) {
			EntityConfig config = entityConfigs.getEntityConfig(type);

			for (ProjectItemTransform transform : config.getTransformGenerators()) {
				strategies.add(new ProjectItemTransformDrop(transform));
			}
		}

		return strategies;
	}

	@Override
	public String toString() { return getName(); }

	public final ButtonGrid toButtonGrid(EntityConfigLookup entityConfigs) {
		return new ButtonGrid(this, entityConfigs);
	}

	// Used for category objects that correspond to a single entity type
	protected final KongaTreeNode createRootFolderNode(
		IntegrationProject project, EntityType type) {

		// Builds a whole tree model for the project and type and keeps only its root node.
		return ProjectTreeFragmentCreator.createTreeModel(project, type).getRoot();
	}

	public static interface IconProvider {
		Icon getIcon(EntityIcons.Size size, EntityIcons.Category category);
	}

	/**
	 * Answers every size and category with that size's empty icon instead of null.
	 */
	public static final IconProvider EMPTY_ICONS = new IconProvider() {
		@Override
		public Icon getIcon(EntityIcons.Size size, EntityIcons.Category category) {
			return size.emptyIcon();
		}
	};

	/**
	 * Returns null for every request, so callers get no icon at all.
	 */
	public static final IconProvider NO_ICONS = new IconProvider() {
		@Override
		public Icon getIcon(EntityIcons.Size size, EntityIcons.Category category) {
			return null;
		}
	};

	/**
	 * Captures the category's name, large icon, title label and buttons once at construction, so
	 * later changes to the category are not reflected here.
	 */
	public static final class ButtonGrid implements UiProvider {
		private final String name;
		private final Icon icon;
		private final JLabel titleLabel;
		private final ImmutableList<KongaButton> buttons;

		public ButtonGrid(TopLevelEntityCategory category, final EntityConfigLookup entityConfigs) {
			this.name = category.getName();
			this.icon = category.getIcon(EntityIcons.Size.LARGE, EntityIcons.Category.VALID);
			this.titleLabel = getTitleLabel(this.name);

			// Creates one leading-aligned button per type, in type order, each bound to that
			// type's newEntityAction.
			this.buttons = FluentIterable.from(category.getTypes())
				.transform(new Function<EntityType, KongaButton>() {
					@Override
					public KongaButton apply(EntityType type) {
						Action action = entityConfigs.getEntityConfig(type).newEntityAction();
						KongaButton button = new KongaButton(action)
							.withMediumActionIcon();
						button.setHorizontalAlignment(SwingConstants.LEADING);

						// Only the button text is shortened; the action's own name stays as it is.
						// An action named "New Mapping" shows as "Mapping", and a name without the
						// exact prefix is kept unchanged.
						String updatedName = (String)action.getValue(Action.NAME);
						String oldPrefix = "New ";
						if (updatedName.startsWith(oldPrefix)) {
							updatedName = updatedName.substring(oldPrefix.length());
							button.setText(updatedName);
						}
						return button;
					}
				})
				.toImmutableList();
		}

		private static JLabel getTitleLabel(String name) {
			return WizardStyleSheet.MEDIUM_CAPTION_STYLE.makeLabel(name)
				.withBorder(Empty.border(0, 16, 4, 0));
		}

		public String getName() { return name; }

		public Icon getIcon() { return icon; }

		@Override
		public void decorate(UiCanvas canvas) {

			// Stacks the buttons in a single column inside an untitled border, filling the
			// available width.
			OneColumnPanel buttonPanel = new OneColumnPanel()
				.withInsets(0, 0, 10, 0)
				.withBorder(new TitledBorder(""))
				.setWeightX(1)
				.setFill(GridBagLayoutPanel.Fill.BOTH)
				.addAll(buttons);

			Vertical.borderLayout()
				.of(titleLabel, Vertical.Anchor.north(buttonPanel))
				.withBackground(Colors.NEUTRAL_BACKGROUND)
				.decorate(canvas);
		}

		@Override
		public void requestFocus() { buttons.get(0).requestFocusInWindow(); }

		public void addActionListener(ActionListener listener) {
			ButtonUtils.addActionListener(listener, buttons);
		}
	}
}
