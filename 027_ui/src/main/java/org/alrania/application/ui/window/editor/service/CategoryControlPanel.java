/*
 * Shows one button per open editor category, followed by a button that opens the global editor
 * selector. The panel registers as the controller's view and as a model listener. Category events
 * create or dispose buttons and rebuild the panel in category order. Editor events only refresh
 * labels, the enabled state of each close-others action and the show-all button. Clicking a button
 * activates its category through the controller, its mouse listener handles hovering, and its
 * popup offers close and close-others. The panel must have a JComponent parent before categories
 * open, because rebuilding revalidates that parent.
 */
package org.alrania.application.ui.window.editor.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.SupportedLookAndFeel;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorCategory;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.ComponentPainters;
import org.alrania.ui.widget.panel.KongaPanel;

final class CategoryControlPanel extends AbstractCategoryControlView implements UiProvider {

	private final CategoryControlModel model;
	private final CategoryController controller;
	private final LinkedHashMap<EditorCategory, Button> categoryButtons;
	private final JComponent activeArea;
	private final JButton showAllEditorsButton;
	private final JPanel ui;
	
	public CategoryControlPanel(CategoryControlModel model,
			CategoryController controller, JComponent activeArea, boolean isTop) {
		super(model, isTop);
		this.model = model;
		this.controller = controller;
		this.activeArea = activeArea;
		this.categoryButtons = Maps.newLinkedHashMap();
		showAllEditorsButton = new JButton(new ShowAllEditorsAction(controller, isTop));
		// Hidden until the editor service reports an open editor; updateShowAllEditorsAction
		// toggles it.
		showAllEditorsButton.setVisible(false);
		showAllEditorsButton.setContentAreaFilled(false);
		ui = createEmptyUi(isTop);

		// The controller calls back through this view to open the global and per-category
		// selectors.
		controller.setView(this);
		model.addListener(new ModelListener());
		setGlobalEditorSelectorTrigger(showAllEditorsButton);
	}
	
	private JPanel createEmptyUi(boolean isTop) {
		KongaPanel panel = new KongaPanel(new CategoryPanelLayout());
		if (isTop) {
			panel.setPainter(ComponentPainters.verticalGradient(Color.LIGHT_GRAY, Colors.ALRANIA_BLUE));			
		}
		if (!SupportedLookAndFeel.CROSS_PLATFORM.isInstalled()) {
			panel.setBackground(Colors.ALRANIA_BLUE);
		}
		return panel;
	}
	
	@Override
	public void decorate(UiCanvas canvas) {
		canvas.display(ui);
	}
	
	@Override
	public void requestFocus() {
		// Insertion order makes this the earliest-opened category that is still open.
		List<Button> buttons = Lists.newArrayList(categoryButtons.values());
		if (!buttons.isEmpty()) {
			// by default, focus the first button
			buttons.get(0).button.requestFocusInWindow();
		}
	}
	
	@Override
	protected Component getCategoryComponent(EditorCategory category) {
		// Resolves only for categories the model has reported opened and not yet closed.
		return categoryButtons.get(category).button;
	}
	
	@Override
	protected Collection<Component> getAllCategoryComponents() {
		Collection<Component> components = Lists.newArrayList();
		for (Button button : categoryButtons.values()) {
			components.add(button.button);
		}
		return components;
	}
	
	@Override
	protected Component getActiveArea() {
		return activeArea;
	}
	
	/**
	 * Keeps a category's JButton together with its listeners and close-others action, so they can
	 * be refreshed and detached as one unit.
	 */
	private static class Button {
		private final EditorCategory category;
		public final JButton button;
		private final Action closeOthersAction;
		private final ButtonListener listener;
		
		public Button(EditorCategory category, CategoryController controller,
				Action closeAction, Action closeOthersAction) {
			this.category = category;
			this.closeOthersAction = closeOthersAction;
			button = createButton(closeAction);
			// Must be created before installPopupMenu, which reads listener.mouseHandler.
			listener = new ButtonListener(category, controller, button);
			installPopupMenu(controller, closeAction);
		}
		
		private JButton createButton(Action closeAction) {
			JButton button = new JButton();
			TextStyles.SmallListText.makeOver(new AbstractButton[] { button });
			// The icon replaces the initial text. updateButtonName later sets text on every
			// button, so icon buttons show the count and dirty marker beside the icon.
			if (category.icon != null) {
				button.setIcon(category.icon);
			} else {
				button.setText(category.name);
			}
			return button;
		}
		
		private void installPopupMenu(CategoryController controller,
				Action closeAction) {
			// Passing this button's mouse listener means hovering over it stays blocked while its
			// own menu is open.
			CategoryComponentPopupMenuFactory popupFactory = new CategoryComponentPopupMenuFactory(controller, listener.mouseHandler);
			JPopupMenu menu = popupFactory.createPopupMenu(closeAction, closeOthersAction);
			button.setComponentPopupMenu(menu);
		}
		
		public void dispose() {
			// Only detaches listeners; rebuild removes the JButton from the panel.
			listener.dispose();
		}
		
		public void update(CategoryControlModel model) {
			List<EditorCategory> categories = model.getCategories();
			updateButtonName(model);
			updateCloseOthersAction(categories);
		}
		
		public void updateButtonName(CategoryControlModel model) {
			String category = model.getCategoryDisplayName(this.category);
			button.setText(category);
		}
		
		private void updateCloseOthersAction(List<EditorCategory> categories) {
			// Enabled only when a second category is open: two categories enable it, one disables
			// it.
			boolean enabled = categories.size() > 1 ? true : false;
			closeOthersAction.setEnabled(enabled);
		}
		
		public void updateCloseOthersAction(CategoryControlModel model) {
			List<EditorCategory> categories = model.getCategories();
			updateCloseOthersAction(categories);
		}
	}
	
	private static class ButtonListener implements ActionListener {
		private final EditorCategory category;
		private final JButton button;
		private final CategoryController controller;
		public final CategoryComponentMouseListener mouseHandler;
		
		public ButtonListener(EditorCategory category, CategoryController controller, JButton button) {
			this.category = category;
			this.controller = controller;
			this.button = button;
			mouseHandler = new CategoryComponentMouseListener(category, controller);
			button.addMouseListener(mouseHandler);
			button.addActionListener(this);
		}
		
		public void dispose() {
			button.removeActionListener(this);
			button.removeMouseListener(mouseHandler);
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			controller.activateCategory(category);
		}
	}
	
	private static class ShowAllEditorsAction extends AbstractAction {
		private final CategoryController controller;
		
		public ShowAllEditorsAction(CategoryController controller, boolean isTop) {
			this.controller = controller;
			String iconName = isTop ? "ArrowUp.16" : "ArrowDown.16";
			// The arrow follows the panel position: up for a top panel, down otherwise.
			putValue(Action.SMALL_ICON, ApplicationResources.ICONS.getIcon(iconName));
			putValue(Action.SHORT_DESCRIPTION, "Show all open pages");
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			// Queues the selector to open after the current action event has finished on the event
			// thread.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					controller.openGlobalEditorSelector();
				}
			});
		}
	}
	
	private class ModelListener implements CategoryControlModelListener {
		
		@Override
		public void categoryOpened(EditorCategory category) {
			// The button is stored before rebuild, which lays out every stored button in map
			// order.
			Button button = createButton(category);
			categoryButtons.put(category, button);
			updateShowAllEditorsAction();
			rebuild();
		}
		
		private Button createButton(EditorCategory category) {
			Action closeAction = new CloseCategoryAction(category, controller);
			Action closeOthersAction = new CloseOtherCategoriesAction(category, controller);
			// The model already holds the new category, so for the first category the size is 1
			// and close-others starts disabled.
			closeOthersAction.setEnabled(model.getCategories().size() > 1);
			return new Button(category, controller, closeAction, closeOthersAction);
		}
		
		private void updateShowAllEditorsAction() {
			// Counts the editor service's editors, not the model's.
			boolean visible = model.getEditorService().getNumberOfEditors() > 0;
			showAllEditorsButton.setVisible(visible);
			
		}
		
		
		private void rebuild() {
			// Removes and re-adds every component so the panel order matches the map, with the
			// show-all button last. Every button's close-others state is refreshed because the
			// category count changed.
			ui.removeAll();
			for (Button button : categoryButtons.values()) {
				button.updateCloseOthersAction(model);
				ui.add(button.button);
			}
			ui.add(showAllEditorsButton);
			revalidate();
		}
		
		private void revalidate() {
			JComponent parent = (JComponent) ui.getParent();
			parent.revalidate();
			parent.repaint();
		}
		
		@Override
		public void editorOpened(EditorCategory category, Editor editor) {
			// categoryOpened has already run for a new category, so the button lookup succeeds.
			updateCategory(category);
			updateShowAllEditorsAction();
		}
		
		private void updateCategory(EditorCategory category) {
			Button button = categoryButtons.get(category);
			button.update(model);
		}
		
		@Override
		public void editorClosed(EditorCategory category, Editor editor) {
			// editorClosed fires before categoryClosed, so the button still exists here.
			updateCategory(category);
			updateShowAllEditorsAction();
		}
		
		@Override
		public void categoryClosed(EditorCategory category) {
			// Removed from the map before rebuild, so the rebuilt panel no longer contains it.
			Button button = categoryButtons.remove(category);
			button.dispose();
			updateShowAllEditorsAction();
			rebuild();
		}

		@Override
		public void editorPropertyChanged(EditorCategory category, Editor editor) {
			// A dirty change only affects the label's " *" suffix.
			categoryButtons.get(category).updateButtonName(model);
		}
	}
}
