/*
 * Builds the action panel of the project console: the download action plus the configured console
 * actions, grouped by category. The constructor turns each configuration's category id into a
 * Category constant; a configuration whose lookup throws is logged and skipped. decorate chooses a
 * layout by the number of distinct categories. With none, only the download action is shown; with
 * one, a single column holds the download action and that category's actions. With more, a row of
 * toggle buttons switches a card panel between per-category columns of buttons.
 */
package org.alrania.integration.client.ui.project.info;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.client.ui.project.info.ProjectConsoleAction.Category;
import org.alrania.integration.client.ui.project.info.resources.ProjectInfoUiResources;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.system.EnumWithIdLookup;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.CardPanel;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.CaptionTitlePanel;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class ActionControlPanel implements UiProvider {

    private final Action downloadAction;

    /**
     * ArrayListMultimap keeps each category's actions in configuration order, and its keySet gives
     * the distinct categories that decorate counts.
     */
    private final Multimap<ProjectConsoleAction.Category, Action> consoleActions;

    public ActionControlPanel(Action downloadAction, Iterable<ProjectConsoleAction> configs) {

        this.downloadAction = downloadAction;
        this.consoleActions = ArrayListMultimap.create();

        for (ProjectConsoleAction cfg : configs) {
            try {
                // A failed lookup is caught per configuration, so one bad category id drops only
                // its own action and the rest still load.
                ProjectConsoleAction.Category category = EnumWithIdLookup.lookup(Category.class, cfg.getCategory());
                consoleActions.put(category, cfg.getAction());
            }
            catch (RuntimeException e) {
                ErrorLog.log(ActionControlPanel.class, "Invalid action category in the Project Console configuration: " + cfg.getCategory(), e);
            }
        }
    }

    @Override
    public void decorate(UiCanvas canvas) {

        // For example, configurations in the PROJECT and OPERATION categories give two keys, which
        // selects the toggle layout.
        int numCategories = consoleActions.keySet().size();

        if (numCategories == 0) {
            new NoCategoryLayout().decorate(canvas);
        }
        else if (numCategories == 1) {
            // The key set is copied into a list only to take its single element.
            Category category = Lists.newArrayList(consoleActions.keySet()).get(0);
            new OneCategoryLayout(category).decorate(canvas);
        }
        else {
            new MultiCategoryToggleLayout().decorate(canvas);
        }
    }

    @Override
    public void requestFocus() {
        /* Do nothing. */
    }

    private class NoCategoryLayout {

        private final JComponent ui;

        public NoCategoryLayout() {

            // The component is built once, when the layout is created, and decorate only displays
            // it.
            ui = InvisiblePanel.of(downloadAction);
        }

        public void decorate(UiCanvas canvas) {

            canvas.display(ui);
        }
    }

    private class OneCategoryLayout {

        private final Grid grid;

        public OneCategoryLayout(Category onlyCategory) {

            grid = Grid.oneColumn(10);
            grid.add(downloadAction);
            for (Action action : consoleActions.get(onlyCategory)) {
                grid.addAll(action);
            }
            grid.deeplyNonOpaque();
        }

        public void decorate(UiCanvas canvas) {

            canvas.display(InvisiblePanel.of(grid));
        }
    }

    /**
     * Also serves as the action listener of its own toggle buttons, showing the card whose name
     * matches the pressed button's action command.
     */
    private class MultiCategoryToggleLayout implements ActionListener {

        private final List<JToggleButton> activators;
        private final CardPanel cards;

        public MultiCategoryToggleLayout() {

            activators = Lists.newArrayList();
            cards = new CardPanel();

            List<Category> categories = Lists.newArrayList(consoleActions.keySet());
            // Enum constants sort by declaration order, so the buttons and cards appear in the
            // same order whatever order the configuration lists them in.
            Collections.sort(categories);

            for (Category category : categories) {
                JToggleButton activator = createActivator(category);
                JComponent card = createCategoryCard(category);
                // The card is registered under the category id, the same string that
                // createActivator sets as the button's action command, which is how
                // actionPerformed finds it.
                cards.add(card, category.getId());
                activators.add(activator);
            }

            ButtonUtils.makeMutuallyExclusive(activators);
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            cards.show(e.getActionCommand());
        }

        public void decorate(UiCanvas canvas) {

            // doClick fires actionPerformed on the first category's button, so its card is shown
            // before the panel is displayed. The list is never empty here, because this layout is
            // used only for two or more categories.
            activators.get(0).doClick();
            canvas.display(doLayout());
        }

        private JComponent doLayout() {

            OneColumnPanel panel = new OneColumnPanel();
            panel.withInsets(0, 0, 10, 0);
            panel.setWeightX(1.0);
            panel.add(InvisiblePanel.of(downloadAction));
            panel.add(new CaptionTitlePanel(caption("ProjectConsole.Activator.Caption"), 20));
            panel.add(Grid.oneRow(10).of(activators).withBorder(Empty.border(0, 0, 8, 0)));
            panel.add(caption("ProjectConsole.Actions"));
            panel.add(cards);
            return panel.invisible();
        }

        private JLabel caption(String key) {

            return WizardStyleSheet.SMALL_CAPTION_STYLE.makeLabel(
                    ProjectInfoUiResources.getString(key));
        }

        private JToggleButton createActivator(Category category) {

            JToggleButton toggleButton = new JToggleButton(getActivatorText(category), getIcon(category));
            toggleButton.setHorizontalTextPosition(SwingConstants.CENTER); // icon above text
            toggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
            TextStyles.DefaultTextSmall.makeOver(toggleButton);
            toggleButton.setActionCommand(category.getId());
            toggleButton.addActionListener(this);
            return toggleButton;
        }

        private JComponent createCategoryCard(Category category) {

            Grid actions = Grid.oneColumn(10);
            for (Action action : consoleActions.get(category)) {
                KongaButton button = new KongaButton(action);
                button.setHorizontalAlignment(SwingConstants.LEADING);
                button.setUseMediumActionIcon(true);
                actions.add(button);
            }
            return InvisiblePanel.of(actions);
        }

        private String getActivatorText(Category category) {

            // The resource key uses the enum's name, for example
            // "ProjectConsole.Activator.OPERATION", while cards are keyed by getId.
            String key = "ProjectConsole.Activator." + category.name();
            return ProjectInfoUiResources.getString(key);
        }

        private Icon getIcon(Category category) {

            EntityType entityType;
            // Only PROJECT, OPERATION and SCHEDULE have icons; any other category throws while the
            // toggle layout is built.
            switch (category) {
            case PROJECT:
                entityType = EntityType.Project;
                break;
            case OPERATION:
                entityType = EntityType.Operation;
                break;
            case SCHEDULE:
                entityType = EntityType.Schedule;
                break;
            default:
                throw new RuntimeException("Unexpected category: " + category);
            }

            return EntityIcons.forType(entityType).getIcon(EntityIcons.Category.VALID, EntityIcons.Size.LARGE);
        }
    }
}
