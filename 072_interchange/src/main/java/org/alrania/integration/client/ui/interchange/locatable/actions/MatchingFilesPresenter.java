/*
 * Shows the files matched by a successful connection test. The constructor builds one inner Ui: a
 * caption above a list of file names. Both show methods place that same Ui on the event thread.
 * showInDialog puts it in a KongaDialog with only an OK button. showInOverlay puts it in a
 * blocking overlay centred in a given container. An empty file list yields a placeholder row and a
 * no-files caption instead of file entries.
 */
package org.alrania.integration.client.ui.interchange.locatable.actions;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.datalocation.connection.MatchingFileList;
import org.alrania.integration.client.ui.interchange.location.resources.LocationResources;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.KongaListModel;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;

final class MatchingFilesPresenter {

	/**
	 * Built eagerly in the constructor, so the list and caption exist before either show method is
	 * called.
	 */
	private final Ui ui;
	
	
	public MatchingFilesPresenter(MatchingFileList fileList) {
		this.ui = new Ui(fileList);
	}
	
	
	public void showInDialog(final Window parent) {
		// runOnEventThread lets callers use this from any thread; the dialog is created and shown
		// on the event thread.
		UiUtils.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				final KongaDialog dialog = new KongaDialog(parent, LocationResources
						.getString("Connection.Success.Title"));
				dialog.standardLayout(ui, KongaDialog.OK_ONLY);
				dialog.setOkButtonAsDefault();
				// A 300 by 300 minimum keeps a short list from shrinking the dialog to almost
				// nothing.
				dialog.setMinimumSize(new Dimension(300, 300));
				// Passing null centres the dialog on the screen rather than over the parent
				// window.
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
			}
		});
	}
	
	
	public void showInOverlay(final OverlayContainer overlayContainer) {
		UiUtils.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				// fillWith wraps the Ui in a component so it can carry a 10-pixel empty border
				// inside the overlay.
				final JComponent contents = BorderLayoutBuilder.fillWith(ui);
				contents.setBorder(Empty.border(10));
				
				final OverlayDecorator decorator = new OverlayDecorator(contents,
						LocationResources.getString("Connection.Success.Title"));
				// The overlay is drawn at 0.8 alpha with only a close control and is marked
				// blocking before being centred in the container.
				decorator.setAlpha(0.8f);
				decorator.useCloseOnly();
				decorator.setBlocking(true);
				decorator.show(overlayContainer, new OverlayCenterPositioner());
			}
		});
	}
	
	
	/**
	 * UiProvider that holds the caption and list laid out by one BorderLayoutBuilder. decorate
	 * delegates to that layout, and focus requests go to the list.
	 */
	private static class Ui implements UiProvider {
		private final KongaList fileList;
		private final BorderLayoutBuilder layout;
		
		
		public Ui(MatchingFileList fileList) {
			this.fileList = createList(fileList);
			this.layout = new BorderLayoutBuilder(0, 3);
			String caption = getCaption(fileList);
			// The caption goes in the north slot and the list fills the centre.
			this.layout.north(caption);
			this.layout.center(this.fileList);
		}
		
		
		private static KongaList createList(MatchingFileList fileList) {
			final KongaListFactory listFactory = ComponentFactories.newKongaListFactory();
			final KongaListModel model = new KongaListModel();
			
			// An empty list gets a single resource string as its only row, rather than a FileItem.
			// The user still sees a message inside the list.
			if(fileList.size() == 0) {
				model.addElement(LocationResources.getString("Connection.MatchingFiles.NoFiles"));
			}
			else {
				for(String fileName : fileList.getFileNames()) {
					model.addElement(new FileItem(fileName));
				}
			}
			return listFactory.newList(model);
		}
		
		
		private static String getCaption(MatchingFileList fileList) {
			// The caption depends on the count. 0 gives the no-files text and 1 gives the one-file
			// text. A larger count, for example 5, gives ManyFiles formatted with 5.
			switch(fileList.size()) {
			case 0:
				return LocationResources.getString("Connection.Caption.NoFiles");
			case 1:
				return LocationResources.getString("Connection.Caption.OneFile");
			default:
				return LocationResources.format("Connection.Caption.ManyFiles", fileList.size());
			}
		}
		
		
		@Override
		public void decorate(UiCanvas canvas) {
			this.layout.decorate(canvas);
		}
		
		
		@Override
		public void requestFocus() {
			// Focus requests for the whole Ui are forwarded to the list component.
			this.fileList.requestFocus();
		}
		
		
		/**
		 * List entry that draws a shared text-file icon beside the file name whatever the
		 * selection state. toString returns the name, so string-based uses of the model see the
		 * file name.
		 */
		private static class FileItem implements ListDecorator {
			/**
			 * Loaded once for the class and shared by every FileItem.
			 */
			private static final Icon ICON = ApplicationResources.ICONS
					.getIcon("TextFile.16");
			
			
			private final String name;
			
			
			public FileItem(String name) {
				this.name = name;
			}
			
			
			@Override
			public void decorate(ListDecor decor, boolean selected) {
				decor.setIcon(ICON);
				decor.setText(this.name);
			}
			
			
			@Override
			public String toString() {
				return this.name;
			}
		}
	}
	
}
