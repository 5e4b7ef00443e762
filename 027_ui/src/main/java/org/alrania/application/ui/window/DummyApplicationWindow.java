/*
 * An ApplicationWindow that holds only a plain JFrame and a ViewManager that callers may set. All
 * other operations do nothing or return null. The exceptions are getActionDelegator, which builds
 * a fresh delegator, and startWait, which returns a lock whose release prints a line. There is no
 * shared state beyond the frame and the view manager.
 */
package org.alrania.application.ui.window;

import javax.swing.JFrame;
import javax.swing.KeyStroke;

import org.alrania.application.ui.action.delegator.ActionDelegator;
import org.alrania.application.ui.menu.MenuManager;
import org.alrania.application.ui.view.ViewManager;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.application.ui.window.toolbar.ToolBarManager;
import org.alrania.cli.ui.CommandConsole;
import org.alrania.ui.event.ApplicationMessageEvent;
import org.alrania.ui.wait.WaitLock;

public final class DummyApplicationWindow implements ApplicationWindow {

	/**
	 * Created once in the constructor and never configured or shown here, so getFrame hands every
	 * caller the same instance.
	 */
	private final JFrame frame;
	/**
	 * Stays null until setViewManager is called; getViewManager returns whatever was set last.
	 */
	private ViewManager viewManager;
	
	public DummyApplicationWindow() {
		frame = new JFrame();
	}
	
    @Override
    public JFrame getFrame() {
        return frame;
    }
    
    @Override
    public ActionDelegator getActionDelegator() {
        // A new delegator on each call, so state put on one returned instance is not seen by the
        // next caller.
        return new ActionDelegator();
    }

    @Override
	public void addFileDropHandler(WindowFileDropHandler handler) {
		
	}

	@Override
	public void addGlobalKeyDispatcher(KeyStroke key,
			WindowKeyDispatcher dispatcher) {
			
	}

	@Override
	public void displayContent(WindowSectionContentProvider winSecContProv,
			SectionPosition pos, WindowSectionContentUpdater updater,
			AddContentCallback callback) {
		
	}

	@Override
	public ActiveObjectService getActiveObjectService() {
		// Returns null, like the section, toolbar, menu, editor and console getters below.
		return null;
	}

	@Override
	public WindowSection getActiveWindowSection() {
		return null;
	}

	@Override
	public ToolBarManager getToolBarManager() {
		return null;
	}

	@Override
	public MenuManager getMenuManager() {
		return null;
	}

	@Override
	public EditorService getEditorService() {
		return null;
	}

	@Override
	public ViewManager getViewManager() {
		return viewManager;
	}

	public void setViewManager(ViewManager viewManager) {
		this.viewManager = viewManager;
	}

	@Override
	public WindowSection getWindowSection(SectionPosition sectionPosition) {
		return null;
	}

	@Override
	public void postApplicationMessageEvent(ApplicationMessageEvent e) {
		
	}

	@Override
	public void removeFileDropHandler(WindowFileDropHandler handler) {
		
	}

	@Override
	public void removeGlobalKeyDispatcher(KeyStroke key,
			WindowKeyDispatcher dispatcher) {
		
	}

	@Override
	public void setTitleAppendix(String appendix) {
		
	}

	@Override
	public WaitLock startWait() {
		// Each call yields a new stateless lock; release only prints "WindowWaitLock released" to
		// standard output, so releasing twice prints twice.
		return new WaitLock() {
			
			@Override
			public void release() {
				System.out.println("WindowWaitLock released");				
			}
		};
	}

	@Override
	public CommandConsole getCommandConsole() {
		return null;
	}

	@Override
	public WaitLock startWait(int numStarts) {
		// numStarts is ignored, so the result is the same as a plain startWait().
		return startWait();
	}
}
