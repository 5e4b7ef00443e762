/*
 * Shows recent source files in a list, with an italic placeholder row when there are none. Lists
 * built with files get a popup menu and a default action that fires the final-selection monitor
 * only while a FileUi is selected, so the placeholder never counts as a choice. A delete action
 * set later is bound to the Delete key, offered in the popup and, if set before decorate, shown as
 * a button below the list. setFiles swaps the model but keeps the list built at construction, so a
 * list created empty stays without popup and default action.
 */
package org.alrania.integration.loadsource.client;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.ListModel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.loadsource.client.resources.LoadSourceResources;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.PopupMenuRequestHandler;
import org.alrania.ui.util.file.FileUi;
import org.alrania.ui.widget.list.ItalicTextListDecorator;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListUtils;
import org.alrania.ui.widget.popup.KongaPopupMenu;

final class SourceFileList implements UiProvider {

	private final KongaList list;
	/**
	 * Starts as a receiver that does nothing, so the default action can run safely before a
	 * monitor is set.
	 */
	private Receiver<Void> finalSelectionMonitor;
	private Action deleteAction;

	public SourceFileList(FileUi[] files) {
		ListModel model = createListModel(files);

		if (files == null || files.length <= 0) {
			list = createEmptyList(model);
		}
		else {
			list = createListWithFiles(model);
		}

		finalSelectionMonitor = NoReceiver.create();
	}

	private ListModel createListModel(FileUi[] files) {
		// Null and empty arrays both give a one-row model holding the placeholder message, so the
		// list is never blank.
		if (files == null || files.length == 0) {
			Font font = TextStyles.DefaultListText.getFont();
			String message = LoadSourceResources.getString("SourceDataFileProvider.NoFilesAvailable");
			Object listItem = new ItalicTextListDecorator(
						message,
						null,
						null,
						font);
			return ListUtils.createModel(listItem);
		}

		return ListUtils.createModel((Object[]) files);
	}

	private KongaList createListWithFiles(ListModel model) {
		KongaListFactory factory = getListFactory();

		factory.setPopupMenuRequestHandler(new PopupMenuRequestHandler() {
			public boolean popupMenuRequested(Component target, MouseEvent event) {
				// No menu appears until setDeleteAction has run; returning false leaves the mouse
				// event unhandled.
				if (deleteAction == null) return false;

				KongaPopupMenu menu = new KongaPopupMenu();
				menu.add(deleteAction);
				menu.show(target, event.getX(), event.getY());
				return true;
			}
		});

		KongaList list = factory.newList(model);
		list.setDefaultAction(new AbstractSelectionAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				if (getSelectedFile() != null) {
					finalSelectionMonitor.handle(null);
				}
			}
		});
		// Preselecting the first row lets the default action act at once on the most prominent
		// file.
		list.selectFirst();

		return list;
	}

	private KongaListFactory getListFactory() {
		KongaListFactory factory = ComponentFactories.newKongaListFactory();
		// Six rows are visible before the list needs to scroll.
		factory.setVisibleRowCount(6);
		return factory;
	}

	private KongaList createEmptyList(ListModel model) {
		return getListFactory().newList(model);
	}

	public void setFiles(FileUi[] files) {
		ListModel model = createListModel(files);

		list.setModel(model);
		list.selectFirst();
	}

	public void setFinalSelectionMonitor(Receiver<Void> monitor) {
		finalSelectionMonitor = monitor;
	}

	public void setDeleteAction(SelectionAction action) {
		// The action takes its selection from this list and is reached both from the Delete key
		// and from the popup menu.
		action.setSelectionSource(list);
		list.addKeyBinding(KeyUtils.DELETE, "delete", action);
		deleteAction = action;
	}

	public FileUi getSelectedFile() {
		Object selection = list.getSelection().head();
		// Only FileUi entries count, so the placeholder row or any other item yields null.
		return selection instanceof FileUi ? (FileUi) selection : null;
	}

	public void decorate(UiCanvas canvas) {
		BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 2);
		builder.center(list);

		// The button row exists only if a delete action was set before decorate runs.
		if (deleteAction != null) {
			builder.south(layoutControlPanel());
		}

		builder.decorate(canvas);
	}

	private BoxBuilder layoutControlPanel() {
		JButton button = new JButton(deleteAction);
		// Clearing the text leaves the button showing only what else the action supplies, pushed
		// to the right by the glue.
		button.setText("");

		return BoxBuilder.horizontal()
						.glue()
						.add(button);
	}

	public void requestFocus() {
		list.requestFocus();
	}
}
