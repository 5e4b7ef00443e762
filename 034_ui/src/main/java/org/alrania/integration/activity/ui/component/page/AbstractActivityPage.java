package org.alrania.integration.activity.ui.component.page;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

import org.alrania.application.ui.help.HelpButtonResource;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.window.DisposableWindowElementResource;
import org.alrania.application.ui.window.editor.AbstractEditorBase;
import org.alrania.integration.activity.ActivitySubject;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.focus.FocusUtils;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.overlay.KongaLayeredPane;
import org.alrania.ui.widget.overlay.OverlayContainer;

/**
 * Base for a page showing one activity subject. The subclass's display panel is wrapped in a page
 * panel, which sits under an overlay container that also serves wait requests.
 */
public abstract class AbstractActivityPage extends AbstractEditorBase implements WaitService, ActivityPage
{

	private final ActivitySubject displayedObject;
	private JComponent pagePanel;
	private final KongaLayeredPane overlayContainer = new KongaLayeredPane();
	private JComponent displayPanel;

	private final PropertyChangeListener entityListener = new EntityListener();
	private Icon subjectIcon;
	/**
	 * Bindings are installed on the page panel when it is first built. They fire while focus is
	 * anywhere inside it.
	 */
	private final KeyBindingInstaller keyBindings = new KeyBindingInstaller(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

	/**
	 * @param pageTitle Title displayed in this page's tab.
	 * @param displayedObject The object corresponding to the content to be displayed.
	 */
	protected AbstractActivityPage(String pageTitle, ActivitySubject displayedObject)
	{
		super(pageTitle);

		this.displayedObject = displayedObject;
		// A null subject fails here with a NullPointerException, before any resource is
		// registered.
		this.displayedObject.addNameChangeListener(entityListener);
		// Registers the subject as a disposable resource of this page.
		addResource(new DisposableWindowElementResource(new Disposable[] {this.displayedObject}));
		// This calls the subclass's getMementoPathLeaf while the subclass is still being
		// constructed, so the subclass's own fields are not yet set.
		setMementoPath(constructMementoPath(displayedObject));
	}

	private String[] constructMementoPath(ActivitySubject subject)
	{
		String objPathId;
		// All server pages share the fixed "Server" segment. Operations, folders and projects use
		// their GUID, so each gets its own saved state. Any other type throws, so a new subject
		// type needs a case here.
		switch (subject.getId().getType())
		{
			case SERVER:
				objPathId = "Server";
				break;
			case OPERATION:
			case FOLDER:
			case PROJECT:
				objPathId = subject.getId().getGuid().toString();
				break;
			default:
				throw new RuntimeException("Unexpected subject type: " + subject.getId().getType());
		}

		// For example, an operation's page gives {guid, leaf}.
		return new String[] {objPathId, getMementoPathLeaf()};
	}

	/**
	 * Called to ask the page to retrieve the page contents. <b>This should be the last thing called
	 * on the page.</b>. This method should not assume it is on Event thread.
	 */
	@Override
	public abstract void retrieveRecords();

	/**
	 * Indicates the name of the displayed entity has changed.
	 */
	protected abstract void displayedEntityNameChanged();

	/**
	 * Runs from this class's constructor, so it must not depend on subclass instance fields.
	 */
	protected abstract String getMementoPathLeaf();

	/**
	 * Sets the displayPanel for this page. All components should be added to the display panel
	 * prior to {@link AbstractActivityPage#decorate(UiCanvas)} being called.
	 * 
	 * @param displayPanel The panel that contains the displayed content. <code>null</code> is NOT
	 *            acceptable.
	 */
	protected void setDisplayPanel(JComponent displayPanel)
	{
		// Must be called before decorate. Null throws NullPointerException.
		this.displayPanel = Preconditions.checkNotNull(displayPanel);
	}

	protected final void addKeyBinding(KeyStroke keyStroke, Action action)
	{
		Preconditions.checkNotNull(keyStroke);
		Preconditions.checkNotNull(action);
		keyBindings.addBinding(keyStroke, keyStroke, action);
	}

	/**
	 * Gets the background color to set on this page. This can be okay to override if you want to
	 * change the background color.
	 * 
	 * @return The background color to use for this page.
	 */
	protected Color getPageBackground()
	{
		return StyleSheet.GenericEditorPanelClass.getBackground();
	}

	/**
	 * Gets the border to set on this page. This can be okay to override if you want to change the
	 * border.
	 * 
	 * @return The border to use for this page.
	 */
	protected Border getPageBorder()
	{
		return StyleSheet.GenericEditorPanelClass.getBorder();
	}

	@Override
	public ActivitySubject getObject()
	{
		return displayedObject;
	}

	/**
	 * Safe to call again: the page panel is built only once and the same overlay container is
	 * displayed each time.
	 */
	public final void decorate(UiCanvas canvas)
	{
		createPagePanel();
		canvas.display(overlayContainer);
	}

	private void createPagePanel()
	{
		// Already built; building again would wrap the display panel a second time.
		if (pagePanel != null)
		{
			return;
		}

		// Throws IllegalStateException if setDisplayPanel was never called.
		Preconditions.checkState(displayPanel != null, "The display panel has not been added.");

		pagePanel = new BorderLayoutBuilder(displayPanel).container();
		StyleSheet.GenericEditorCanvas.makeOver(pagePanel);

		FocusUtils.makeComponentMouseFocusable(pagePanel);
		FocusUtils.makeComponentMouseFocusable(displayPanel);

		keyBindings.install(pagePanel);

		// The canvas shows the overlay container, not the page panel, so that wait overlays can
		// appear above the page.
		overlayContainer.setBaseComponent(pagePanel);
	}

	protected final JButton createHelpButton(String helpPageID)
	{
		return HelpButtonResource.forToolbar(this, helpPageID);
	}

	// ==============================================================
	// WaitService
	// ==============================================================

	public final WaitLock startWait()
	{
		// The wait indication is shown by the overlay container that covers this page.
		return overlayContainer.startWait();
	}

	public final WaitLock startWait(int thresholdMillis)
	{
		return overlayContainer.startWait(thresholdMillis);
	}

	public final OverlayContainer getOverlayContainer()
	{
		return overlayContainer;
	}

	/**
	 * Renders this page, at the specified size, as an image.
	 * 
	 * @param dimension The desired size for the rendering. At least one of width or height must be
	 *            greater than 0.
	 * @return An image containing a rendered representation of this page.
	 */
	public final Image render(Dimension dimension)
	{
		// One dimension may be zero or negative as long as the other is positive. Call this only
		// after decorate, because pagePanel is null until then. The source area is the page
		// panel's current size, with its origin at the top left.
		Preconditions.checkArgument(dimension.width > 0 || dimension.height > 0, "At least one of width or height must be > 0");
		return render(dimension, new Rectangle(0, 0, pagePanel.getWidth(), pagePanel.getHeight()), displayPanel);
	}

	@Override
	public final void setSubjectIcon(Icon icon)
	{
		// Null is allowed and clears the icon.
		subjectIcon = icon;
	}

	protected final Icon getSubjectIcon()
	{
		return subjectIcon;
	}

	private class EntityListener implements PropertyChangeListener
	{

		@Override
		public void propertyChange(PropertyChangeEvent event)
		{
			// Name changes may be reported from any thread, so the page update and the event are
			// moved onto the event thread.
			UiUtils.runOnEventThread(new Runnable() {
				@Override
				public void run()
				{
					displayedEntityNameChanged();
					// The old and new values differ so that a change is signalled. Listeners
					// should read the title again rather than rely on these values.
					firePropertyChange("title", "0", "1");
				}
			});
		}

	}

}
