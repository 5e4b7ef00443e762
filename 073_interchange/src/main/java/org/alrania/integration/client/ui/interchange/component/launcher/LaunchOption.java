/*
 * One launcher tab: it supplies a name, icon and content, loads its project on demand, and is told
 * when it is shown, hibernated or woken.
 */
package org.alrania.integration.client.ui.interchange.component.launcher;

import javax.swing.Icon;

import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.UiProvider;

public interface LaunchOption extends UiProvider {
	
	String getName();
	
	Icon getIcon();
	
	IntegrationProject getProject() throws Exception;
	
	void hibernate();
	
	void wakeUp();
	
	void setContainer(LaunchOptionContainer container);
	
	void activated();
	
	boolean needsExternalScroll();
	
	boolean canBeDefaultChoice();
}
