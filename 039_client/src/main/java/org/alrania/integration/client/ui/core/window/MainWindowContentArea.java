/*
 * Builds the main window's central area from three nested split panes: the west/center split is
 * the root, its right side holds a vertical split whose top is the center/east split. Each outer
 * side is a small canvas decorated by the matching window section, and the center section also
 * receives the editor content with a wait indicator. One listener on every section shows a split's
 * divider when its side gains content, hides it when the side has no active content left, and
 * reveals the side on request. decorate(JFrame) places the tree in the frame, and the command
 * console is added to or removed from the south of a border layout wrapper.
 */
package org.alrania.integration.client.ui.core.window;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.alrania.application.ui.widget.HideableSplitPane;
import org.alrania.application.ui.window.AddContentWaitIndicator;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.EditorServiceWindowContent;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.event.WindowSectionEvent;
import org.alrania.application.ui.window.event.WindowSectionListener;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.layout.BorderLayoutBuilder;

final class MainWindowContentArea {
	
	/**
	 * Divider width in pixels shared by all three splits.
	 */
	private static final int DIVIDER_SIZE = 8;
	
	private final MainWindow appWin;
	
	private final BorderLayoutBuilder layout;
	
	/**
	 * westCenterSplit is the root of the tree and is what decorate puts in the layout center; the
	 * other two are nested inside it.
	 */
	private HideableSplitPane westCenterSplit;
	private HideableSplitPane centerEastSplit;
	private HideableSplitPane northSouthSplit;
	
	/**
	 * Starts false, so decorate adds the console only if it was made visible before the frame was
	 * decorated.
	 */
	private boolean commandConsoleVisible;
	
	public MainWindowContentArea(MainWindow appWin) {

		this.appWin = appWin;
		
		layout = new BorderLayoutBuilder();
		createSplits(appWin);
		registerListener();
	}
	
	/**
	 * Order matters: the north/south split uses centerEastSplit as its top and is set into
	 * westCenterSplit, so both must exist before it is created.
	 */
	private void createSplits(MainWindow appWin) {
		
		createWestCenterSplit(appWin);
		createCenterEastSplit(appWin);
		createNorthSouthSplit(appWin);
	}
	
	private void createWestCenterSplit(MainWindow appWin) {
		
		// The west divider starts shown, while the east and south dividers start hidden until
		// their sections get content.
		westCenterSplit = createSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
										  -1,
										  false);
		JComponent content = createSplitPaneCanvas();
		appWin.getWindowSection(ApplicationWindow.WEST).decorate(content);
		westCenterSplit.setLeftComponent(content);
	}
	
	private void createCenterEastSplit(MainWindow appWin) {
		
		centerEastSplit = createSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
										  1,
										  true);
		centerEastSplit.setBorder(null);
		
		JComponent center = createSplitPaneCanvas();
		WindowSection section = appWin.getWindowSection(ApplicationWindow.CENTER);
		section.decorate(center);
		
		EditorServiceWindowContent contentWithWaitIndication = 
				new EditorServiceWindowContent(section, appWin.getEditorService());
		AddContentWaitIndicator indicator = new AddContentWaitIndicator(appWin);
		
		// The center section gets the editor content at once, paired with a wait indicator for the
		// application window.
		section.addContent(contentWithWaitIndication, indicator);
		
		JComponent right = createSplitPaneCanvas();
		appWin.getWindowSection(ApplicationWindow.EAST).decorate(right);
		centerEastSplit.setRightComponent(right);
		centerEastSplit.setLeftComponent(center);
	}
	
	private void createNorthSouthSplit(MainWindow appWin) {
		
		northSouthSplit = createSplitPane(JSplitPane.VERTICAL_SPLIT, 
										  1,
										  true);
		northSouthSplit.setBorder(null);
		northSouthSplit.setTopComponent(centerEastSplit);
		JComponent content = createSplitPaneCanvas();
		appWin.getWindowSection(ApplicationWindow.SOUTH).decorate(content);
		northSouthSplit.setBottomComponent(content);
		westCenterSplit.setRightComponent(northSouthSplit);
	}
	
	// To ensure it can for sure be hidden.
	private static JComponent createSplitPaneCanvas() {
		
		JPanel panel = new JPanel();
		
		panel.setMinimumSize(new Dimension(1, 1));
		
		return panel;
	}
	
	/**
	 * Every split is one-touch expandable with the shared divider size; only the initial hidden
	 * state differs between callers.
	 */
	private static HideableSplitPane createSplitPane(int type, int resizeWeight, boolean dividerHidden) {
		
		HideableSplitPane sp = new HideableSplitPane(type, resizeWeight);
		sp.setOneTouchExpandable(true);
		sp.setDividerSize(DIVIDER_SIZE);
		sp.setDividerHidden(dividerHidden);
		
		return sp;
	}
	
	private void registerListener() {
		
		Listener listener = new Listener();
		// A single listener serves all sections; events from positions other than WEST, SOUTH and
		// EAST fall through to the default cases and do nothing.
		for (ApplicationWindow.SectionPosition sp : ApplicationWindow.SectionPosition.values()) {
			appWin.getWindowSection(sp).addWindowSectionListener(listener);
		}
	}
	
	/**
	 * Returns early when nothing changes, so the console is never added twice or removed when
	 * absent. The root pane is validated and repainted so the layout reflects the change, and the
	 * flag is set last.
	 */
	public void setCommandConsoleVisible(boolean visible) {
		
		if (visible == commandConsoleVisible) {
			return;
		}
		if (visible) {
			layout.south(appWin.getCommandConsole());
		}
		else {
			layout.removeSouth();
		}
		appWin.getFrame().getRootPane().validate();
		appWin.getFrame().getRootPane().repaint();
		commandConsoleVisible = visible;
	}
	
	public boolean isCommandConsoleVisible() {
		
		return commandConsoleVisible;
	}
	
	/**
	 * Meant to run once; the caller guards it with its own flag. The divider location is taken
	 * from the frame size at the time of the call.
	 */
	public void decorate(JFrame frame) {
		
		int loc = getInitialWestCenterSplitLocation(frame);
		westCenterSplit.setDividerLocation(loc);
		layout.center(westCenterSplit);
		if (commandConsoleVisible) {
			layout.south(appWin.getCommandConsole());
		}
		frame.getContentPane().add(layout.container(), BorderLayout.CENTER);
	}
	
	/**
	 * For example, a frame 1600 pixels wide gives 320, one 1000 wide gives 200 and thus 250, and a
	 * frame not yet sized gives 250.
	 */
	private int getInitialWestCenterSplitLocation(JFrame frame) {
		
		int loc = 0;
		
		// A fifth of the frame width, but at least 250 pixels.
		Dimension size = frame.getSize();
		if (size != null) {
			loc = size.width / 5;
		}
		
		return Math.max(loc, 250);
	}
	
	private class Listener extends WindowSectionListener.Adapter {

		public void contentAdded(WindowSectionEvent e) {
			
			// A null position means the event came from a section the window cannot place, so it
			// is ignored.
			ApplicationWindow.SectionPosition sp = appWin.getSectionPosition(e.getSource());
			if (sp == null) {
				return;
			}
			switch (sp) {
			
			case WEST:
				westCenterSplit.setDividerHidden(false);
				break;
				
			case SOUTH:
				northSouthSplit.setDividerHidden(false);
				break;
				
			case EAST:
				centerEastSplit.setDividerHidden(false);
				break;
			
			default:
				break;
			}
		}
		
		public void contentRemoved(WindowSectionEvent e) {
			
			WindowSection ws = e.getSource();
			// Removing one of several contents keeps the divider; it is hidden only once the
			// section shows nothing.
			if (ws.getActiveContent() != null) {
				// The section still shows some content; keep the divider.
				return;
			}
			
			ApplicationWindow.SectionPosition sp = appWin.getSectionPosition(ws);
			if (sp == null) {
				return;
			}
			switch (sp) {
			
			case WEST:
				westCenterSplit.setDividerHidden(true);
				break;
				
			case SOUTH:
				northSouthSplit.setDividerHidden(true);
				break;
				
			case EAST:
				centerEastSplit.setDividerHidden(true);
				break;
				
			default:
				break;
			}
		}
		
		public void ensureVisibleRequested(WindowSectionEvent e) {
			
			// Maps the requesting section to the split that holds it.
			ApplicationWindow.SectionPosition sp = appWin.getSectionPosition(e.getSource());
			if (sp == null) {
				return;
			}
			switch (sp) {
			
			case WEST:
				ensureSectionVisible(westCenterSplit);
				break;
				
			case SOUTH:
				ensureSectionVisible(northSouthSplit);
				break;
				
			case EAST:
				ensureSectionVisible(centerEastSplit);
				break;
			
			default:
				break;
			}
		}

		private void ensureSectionVisible(HideableSplitPane sp) {
			
			// A hidden divider is shown first; only if it was already shown are both sides forced
			// into view.
			if (sp.isDividerHidden()) {
				sp.setDividerHidden(false);
			}
			else {
				// The west/center split may not have a size yet, so it is
				// retried until it has been laid out.
				if (sp == westCenterSplit) {
					new WestCenterSplitLocationHack(sp).ensureBothComponentsVisible();
				}
				else {
					sp.ensureBothComponentsVisible();
				}
			}
		}
	}
	
	/**
	 * Retries making both sides of a split visible until the pane has a nonzero size. A new
	 * instance, with its own counter, is created for each request.
	 */
	private static class WestCenterSplitLocationHack {
		
		private final HideableSplitPane pane;
		private int tries;
		
		public WestCenterSplitLocationHack(HideableSplitPane pane) {
			
			this.pane = pane;
		}
		
		public void ensureBothComponentsVisible() {
			
			if (pane.getWidth() == 0 || pane.getHeight() == 0) {
				// Up to 10 retries are posted to the event queue, each after the events already
				// queued.
				if (tries < 10) {
					++tries;
					EventQueue.invokeLater(new Runnable() {

						public void run() {
							
							ensureBothComponentsVisible();
						}
					});
					return;
				}
				
				// After 10 tries the pane still has no size, so one last attempt runs after a
				// delay of 100, whatever the size by then.
				DelayedJob.createAndSchedule(100, new Runnable() {

					public void run() {

						pane.ensureBothComponentsVisible();
					}
				});
			}
			else {
				pane.ensureBothComponentsVisible();
			}
		}
	}
}
