/*
 * Asks the user in a Swing frame where the application directory should be, with the default
 * location already filled in, and blocks the calling thread until that frame closes. getDirectory
 * queues the frame's construction onto the event dispatch thread, then waits on a one-count latch
 * that the frame's windowClosed listener releases. OK checks the typed path and accepts an
 * existing directory or creates a missing one; it disposes the frame only once a directory is
 * accepted. Cancel and the close button dispose the frame without setting one. Browse fills the
 * text field from a directory-only file chooser.
 */
package org.alrania.integration.client.ui.core.appdir;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.CountDownLatch;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.ApplicationFileChooserFactory;
import org.alrania.integration.client.runtime.appdir.DefaultLocation;
import org.alrania.system.SystemUtils;
import org.alrania.ui.Empty;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.button.KongaButtonPanel;
import org.alrania.ui.widget.text.KongaTextField;

final class AppDirLocationFrame {

	private final JFrame frame = new JFrame(PackageResources.LocationFrame.TITLE);
	private JLabel caption;
	private JTextField textField;
	private JButton browseButton;
	private KongaButtonPanel buttonPanel;
	/**
	 * Set only by an accepted OK, and read by getDirectory after the latch is released; it stays
	 * null after Cancel or a close.
	 */
	private File directory;
	/**
	 * Created on the first Browse, starting in whatever path the text field holds at that moment;
	 * later browses reuse it and its last folder.
	 */
	private JFileChooser fileChooser;
	
	private AppDirLocationFrame(final CountDownLatch latch) {
		createComponents();
		layoutComponents();
		// Disposing on close is what fires windowClosed; a frame that only hid would never release
		// the latch, and getDirectory would wait forever.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			
			@Override
			public void windowClosed(WindowEvent e) {	
				latch.countDown();
			}
		});
	}

	/**
	 * Must not be called on the event dispatch thread. The frame is built there through
	 * invokeLater, so waiting on the latch from that thread would never return. Returns the
	 * accepted directory, or null after Cancel, a close or an interrupt.
	 */
	static File getDirectory() {
		
		final CountDownLatch latch = new CountDownLatch(1);
		// A one-element array lets the runnable hand the frame back to this thread; reading it
		// after await is ordered by the latch's countDown.
		final AppDirLocationFrame[] holder = new AppDirLocationFrame[1];
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				
				AppDirLocationFrame f = new AppDirLocationFrame(latch);
				holder[0] = f;
				f.frame.pack();
				f.frame.setResizable(false);
				f.frame.setLocationRelativeTo(null);
				f.frame.setVisible(true);
				f.frame.toFront();
			}
		});
		try {
			
			// Released by windowClosed, which fires once OK, Cancel or the close button disposes
			// the frame.
			latch.await();
		} catch (InterruptedException ie) {
			
			// Restores the interrupt flag for the caller; the frame may still be open, so the
			// result read below is normally null.
			Thread.currentThread().interrupt();
			ie.printStackTrace();
		}
		return holder[0] != null ? holder[0].directory : null;
	}
	
	private void createComponents() {
		
		caption = TextStyles.LargeInfoText.makeLabel(PackageResources.LocationFrame.CAPTION);
		textField = new KongaTextField(DefaultLocation.LOCATION.getAbsolutePath(), 35);
		browseButton = new KongaButton(new BrowseAction());
		buttonPanel = new Buttons(); 
	}
	
	private void layoutComponents() {
		
		Insets insets = new Insets(10, 5, 10, 5);
		BorderBuilder border = new BorderBuilder()
			.empty(10).etched().empty(5);
		new TwoColumnPanel()
			.withBorder(border).withLeftInsets(insets).withRightInsets(insets)
			.addRow(caption)
			.addRow(textField, browseButton)
			.addToParent(frame.getContentPane(), BorderLayout.CENTER);
		buttonPanel.setBorder(Empty.border(10, 10, 10, 10));
		frame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Enter anywhere in the frame triggers OK, the same as clicking it.
		frame.getRootPane().setDefaultButton(buttonPanel.getButton(KongaButtonPanel.OK));
	}
	
	private static JFileChooser createFileChooser(String initialDirectoryPath) {
		
		JFileChooser fc = ApplicationFileChooserFactory
			.getFactory().newFileChooser(new File(initialDirectoryPath));
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return fc;
	}
	
	private class BrowseAction extends AbstractAction {
		
		public BrowseAction() {
			super(PackageResources.LocationFrame.Browse.LABEL, PackageResources.LocationFrame.Browse.ICON);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			
			if (fileChooser == null)
				fileChooser = createFileChooser(textField.getText());
			int choice = fileChooser.showOpenDialog(frame.getRootPane());
			if (choice == JFileChooser.APPROVE_OPTION) {
				File dir = fileChooser.getSelectedFile();
				// A null selection falls back to the user's home directory instead of leaving the
				// field unchanged.
				textField.setText(dir == null ? SystemUtils.USER_HOME.getAbsolutePath() : dir.getAbsolutePath());
			}
		}
	}
	
	private class Buttons extends KongaButtonPanel {
				
		public Buttons() {
			super(new Button[] { OK, CANCEL }, 2, -1, 0, 10);
		}
	
		@Override
		protected void onCancel() {
			super.onCancel();
			frame.dispose();
		}
		
		@Override
		protected void onOK() {
			
			super.onOK();
			// Cleared first, so any rejected path leaves the result null; each check below shows
			// its own error dialog before it fails.
			directory = null;
			String path = textField.getText().trim();
			if (isValidPath(path)) {
				File f = new File(path);
				// For example, a path naming an existing directory is taken as it is, a path
				// naming an existing file is rejected with an error, and a path that does not
				// exist goes to mkdirs.
				if (isExistingDirectory(f)) {
					
					directory = f;
				} else if (!isExistingFile(f)) {
					
					if (createDirectory(f))
						directory = f;
				}
			}
			// After any rejection the frame stays open, so the user can correct the path and press
			// OK again.
			if (directory != null)
				frame.dispose();
		}
		
		private boolean isValidPath(String path) {
			
			if (path.length() == 0) {
				JOptionPane.showMessageDialog(frame, 
					PackageResources.LocationFrame.EMPTY_PATH, PackageResources.LocationFrame.ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		}
		
		private boolean isExistingFile(File path) {
			
			if (path.exists() && path.isFile()) {
				JOptionPane.showMessageDialog(frame, 
					PackageResources.LocationFrame.getFileIsPathMessage(path), 
					PackageResources.LocationFrame.ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
				return true;
			}
			return false;
		}
		
		private boolean isExistingDirectory(File path) {
			return path.exists() && path.isDirectory();
		}
		
		private boolean createDirectory(File path) {
			
			// mkdirs also creates any missing parent folders; a false result shows the error and
			// keeps the frame open.
			if (!path.mkdirs()) {
				JOptionPane.showMessageDialog(frame, 
					PackageResources.LocationFrame.getFailedToCreatePathMessage(path), 
						PackageResources.LocationFrame.ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		}
	}
}
