/*
 * Asks the user, in a dialog listing the given dirty editors, whether to save all of them, none,
 * or cancel, and hands back the editors to save. collect shows the dialog and reads the result
 * right after setVisible returns, so it relies on the dialog being modal. The button listeners
 * fill in the result before the dialog closes. wasCancelled tells cancel apart from save none,
 * since both yield an empty array.
 */
package org.alrania.application.ui.window.editor.service;

import com.google.common.collect.ImmutableList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorListWidget;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.ButtonOrder;
import org.alrania.ui.widget.button.KongaButton;

public final class SaveDirtyEditorsPrompter implements EditorsToSaveCollector
{
	private final Ui ui;

	public SaveDirtyEditorsPrompter(
			final ApplicationWindow ownerWindow,
			final Collection<Editor> dirtyEditors)
	{
		ui = new Ui(ownerWindow.getFrame(), dirtyEditors);
	}

	/**
	 * Returns every editor for Save All and an empty array for Save None or Cancel; the array
	 * stays null if the dialog closes without any of the three buttons being pressed.
	 */
	public Editor[] collect()
	{
		ui.setVisible(true);
		return ui.getEditorsToSave();
	}

	public boolean wasCancelled()
	{
		return ui.wasCancelled();
	}

	private static class Ui extends KongaDialog
	{
		private final EditorListWidget list;
		private final JComponent buttons;

		private final Collection<Editor> editors;

		/**
		 * Set only by the button listeners; null until one of them runs.
		 */
		private Editor[] editorsToSave;

		public Ui(JFrame owner, Collection<Editor> editors)
		{
			super(owner, PackageResources.SavePrompt.TITLE, true);

			this.editors = editors;

			list = new EditorListWidget(editors);
			buttons = createButtons();

			layoutComponents();

			pack();
			manageLocation(SaveDirtyEditorsPrompter.class);
		}

		public Editor[] getEditorsToSave()
		{
			return editorsToSave;
		}

		private JComponent createButtons()
		{
			final JButton saveButton = getSaveAllButton();
			final JButton saveNoneButton = getSaveNoneButton();
			final JButton cancelButton = getCancelSaveButton();

			// The three buttons are passed by role (default action, cancel, no action), and the
			// row lays them out in the order of the returned list.
			ImmutableList<JButton> buttons =
					ButtonOrder.defaultActionCancelAndNoAction(
							saveButton, cancelButton, saveNoneButton);

			return Horizontal.box()
					.withEmptyBorder(10, 0, 10, 0)
					.glue()
					.strut(60)
					.addAllWithSpace(10, buttons)
					.container();
		}

		private JButton getSaveAllButton()
		{
			final JButton saveAllButton = new KongaButton(PackageResources.SavePrompt.SAVE_ALL);
			saveAllButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent arg0)
				{
					// Copies the editors into a correctly sized array at the moment of the click.
					editorsToSave = editors.toArray(new Editor[editors.size()]);
					onOk();
				}
			});

			// Makes Save All the root pane's default button, so Enter picks it.
			getRootPane().setDefaultButton(saveAllButton);

			return saveAllButton;
		}

		private JButton getSaveNoneButton()
		{
			final JButton saveNoneButton = new KongaButton(PackageResources.SavePrompt.SAVE_NONE);
			saveNoneButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					editorsToSave = new Editor[0];
					onOk();
				}
			});

			return saveNoneButton;
		}

		private JButton getCancelSaveButton()
		{
			final JButton cancelButton = new KongaButton(PackageResources.SavePrompt.CANCEL);
			cancelButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Set to empty here too, so a caller that never checks wasCancelled saves
					// nothing.
					editorsToSave = new Editor[0];
					onCancel();
				}
			});

			return cancelButton;
		}

		private void layoutComponents()
		{
			final BorderLayoutBuilder builder = new BorderLayoutBuilder(list);
			builder.north(PackageResources.SavePrompt.CAPTION)
					.south(buttons)
					.withEmptyBorder(10);
			builder.asContentPaneFor(this);
		}
	}
}
