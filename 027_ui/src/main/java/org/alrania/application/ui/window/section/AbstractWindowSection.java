/*
 * Base for window sections, holding the parent ApplicationWindow and a WindowSectionListeners
 * registry. Subclasses report changes through the protected fire methods. Each one wraps this
 * section, plus the affected content where there is one, in a WindowSectionEvent and invokes the
 * matching method on the listener-typed object returned by sectionListeners.call(). The default
 * ensureVisible only fires a visibility request and leaves the work to listeners.
 */
package org.alrania.application.ui.window.section;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.event.WindowSectionEvent;
import org.alrania.application.ui.window.event.WindowSectionListener;
import org.alrania.application.ui.window.event.WindowSectionListeners;

public abstract class AbstractWindowSection implements WindowSection {
	
	private final ApplicationWindow window;
	private final WindowSectionListeners sectionListeners;

	public AbstractWindowSection(ApplicationWindow window) {
		this.window = window;
		this.sectionListeners = new WindowSectionListeners();
	}
	
	@Override
	public final ApplicationWindow getWindow() {
		return window;
	}
	
	@Override
	public void ensureVisible() {
		fireEnureVisibleRequested();
	}
	
	@Override
	public final void addWindowSectionListener(WindowSectionListener listener) {
		sectionListeners.add(listener);
	}
	
	@Override
	public final void removeWindowSectionListener(WindowSectionListener listener) {
		sectionListeners.remove(listener);
	}
	
	protected final void fireEnureVisibleRequested() {
		sectionListeners.call().ensureVisibleRequested(new WindowSectionEvent(this));
	}
	
	protected final void fireContentAdded(WindowSectionContent content) {
		sectionListeners.call().contentAdded(new WindowSectionEvent(this, content));
	}
	
	protected final void fireContentRemoved(WindowSectionContent content) {
		sectionListeners.call().contentRemoved(new WindowSectionEvent(this, content));
	}
	
	/**
	 * newActiveContent may be null, which is why MultiContentWindowSection's listener checks it
	 * before asking isDetachable.
	 */
	protected final void fireActiveContentChanged(WindowSectionContent newActiveContent) {
		sectionListeners.call().activeContentChanged(new WindowSectionEvent(this, newActiveContent));
	}
}
