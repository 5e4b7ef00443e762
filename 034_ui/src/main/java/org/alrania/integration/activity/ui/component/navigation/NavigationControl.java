package org.alrania.integration.activity.ui.component.navigation;

import com.google.common.collect.Maps;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.activity.ActivitySubject;
import org.alrania.ui.Empty;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;

/**
 * Manages navigation controls (such as a refresh button).
 * Call {@link #getDisplayer()} to obtain a UI appropriate for display.
 * Controls can be added via {@link #addControl(JComponent, int)}, which
 * imposes an order to the visual arrangement of controls.
 */
public abstract class NavigationControl {

	/**
	 * Pixels between controls, used until setControlGap changes it.
	 */
	public static final int DEFAULT_CONTROL_GAP = 10;

	/**
	 * Keys sorted ascending give the left-to-right order of controls. Each key holds at most one
	 * component, so reusing a key replaces the component stored there.
	 */
	private final TreeMap<Integer, JComponent> controls = Maps.newTreeMap();
	private boolean isEnabled = true;
	private int controlGap = DEFAULT_CONTROL_GAP;

	private final BoxBuilder displayer;
	private final RefreshAction refreshAction = new RefreshAction();

	/**
	 * The secondary title, which is displayed to the right of {@link #getTitle()}.
	 */
	private final JLabel subTitleLabel;
	
	private Icon subjectIcon;

	public NavigationControl() {
		// Defaults: a 25 px strut at MIN_VALUE is leftmost, refresh sits at 0, and setCloseAction
		// uses MAX_VALUE. Adding a control at any of these keys replaces the default.
		this.addSpace(25, Integer.MIN_VALUE);
		this.addControl(new KongaButton(refreshAction), 0);
		
		// layoutTitle calls the abstract getTitle() from this constructor, so a subclass override
		// runs before the subclass's own fields are initialized. subTitleLabel must exist before
		// layoutTitle adds it.
		displayer = createDisplayerComponent();
		subTitleLabel = new JLabel(" ");
		layoutTitle(displayer);
	}
	
	/**
	 * The icon to display next to the subject label.
	 */
	public final void setSubjectIcon(Icon subjectIcon) {
		this.subjectIcon = subjectIcon;
		// Applied at once, even when no subject is displayed. setDisplayedSubject(null) clears it
		// again.
		this.subTitleLabel.setIcon(subjectIcon);
	}

	/**
	 * Inserts empty space into the navigation control layout.
	 * 
	 * @param space
	 *            the space to add (in pixels).
	 * 
	 * @param position
	 *            the position in the layout where the space should be
	 *            inserted. Note this parameter does not specify
	 *            absolute insertion index position. Rather, it specifies
	 *            an arbitrary integer value in the range
	 *            [Integer.MIN_VALUE, Integer.MAX_VALUE], whose relation
	 *            to other inserted components implies a specific ordering.
	 *            Adding at an already used position replaces the
	 *            component previously stored there.
	 * 
	 */
	public final void addSpace(int space, int position) {
		// Zero or negative space is ignored. The cast holds because Box.createHorizontalStrut
		// returns a Box.Filler, which is a JComponent.
		if (space > 0)
			controls.put(position, (JComponent) Box.createHorizontalStrut(space));
	}
	
	/**
	 * The refresh action. {@link #onRecordsRequested()} is called when the
	 * refresh runs. This action is added to the control toolbar by default.
	 */
	public final Action getRefreshAction() {
		return refreshAction;
	}
	
	private BoxBuilder createDisplayerComponent() {
		return Horizontal.box().withBorder(Empty.border(0, 5, 0, 2));
	}

	private void layoutTitle(BoxBuilder b) {
		KongaLabel titleLabel = TextStyles.GenericEditorTitleMain.makeLabel(getTitle());
		b.addAllWithSpace(5, new Component[] {titleLabel, subTitleLabel});
	}

	public final void setCloseAction(Action action) {
		addControl(createToolBarButton(action), Integer.MAX_VALUE);
	}

	/**
	 * Callback executed when records are requested.
	 * 
	 * It can be requested by:
	 *   - Pressing the toolbar refresh button.
	 *   - Running the refresh action programatically.
	 */
	public abstract void onRecordsRequested();

	/**
	 * The title displayed by the navigation control.
	 */
	public abstract String getTitle();

	/**
	 * Sets the subject to be displayed by the toolbar.
	 * 
	 * The secondary title shows the name of the provided subject.
	 */
	public final void setDisplayedSubject(ActivitySubject subject) {
		if (subject == null) {
			subTitleLabel.setIcon(null);
			subTitleLabel.setText(" "); // a single space preserves the row height.
		} else {
			subTitleLabel.setIcon(subjectIcon);
			subTitleLabel.setText(subject.getName());
		}
	}

	/**
	 * Sets whether or not the navigation control is enabled.
	 * 
	 * This setting does not affect the enabled state of
	 * individually added components; the caller must
	 * disable them separately.
	 */
	public void setEnabled(boolean isEnabled) {
		// Does nothing when the state is unchanged. Only the refresh action is toggled.
		if (isEnabled == this.isEnabled)
			return;
		refreshAction.setEnabled(isEnabled);
		this.isEnabled = isEnabled;
	}

	/**
	 * Return whether or not the navigation control is enabled.
	 */
	public final boolean isEnabled() {
		return isEnabled;
	}

	/**
	 * Sets the gap, in pixels, between each added control.
	 */
	public final void setControlGap(int controlGap) {
		// Negative gaps are clamped to 0. The gap takes effect at the next getDisplayer() call.
		this.controlGap = Math.max(controlGap, 0);
	}

	/**
	 * Inserts a control into the navigation control.
	 * 
	 * Components are laid out in the order defined by their
	 * position parameters.
	 * 
	 * @param component
	 *            the component to add. Specifying a null
	 *            component is a no-op.
	 * 
	 * @param position
	 *            the position in the layout where the component should be
	 *            inserted. Note this parameter does not specify
	 *            absolute insertion index position. Rather, it specifies
	 *            an arbitrary integer value in the range
	 *            [Integer.MIN_VALUE, Integer.MAX_VALUE], whose relation
	 *            to other inserted components implies a specific ordering.
	 *            Adding at an already used position replaces the
	 *            component previously stored there.
	 */
	public final void addControl(JComponent component, int position) {
		// A null component is ignored, so any existing entry at that position is kept.
		if (component != null)
			controls.put(position, component);
	}

	/**
	 * Inserts a control into the navigation control.
	 * 
	 * Components are laid out in the order defined by their
	 * position parameters.
	 * 
	 * Considers the state of the supplied action when
	 * rendering the UI.
	 * 
	 * @param action
	 *            The action associated with the component. Provides
	 *            properties such as the visual representation and
	 *            enabled state.
	 * 
	 * @param position
	 *            the position in the layout where the component should be
	 *            inserted. Note this parameter does not specify
	 *            absolute insertion index position. Rather, it specifies
	 *            an arbitrary integer value in the range
	 *            [Integer.MIN_VALUE, Integer.MAX_VALUE], whose relation
	 *            to other inserted components implies a specific ordering.
	 *            Adding at an already used position replaces the
	 *            component previously stored there.
	 */
	public final void addControl(Action action, int position) {
		addControl(new KongaButton(action), position);
	}
	
	/**
	 * Fetches a UI appropriate for display.
	 * 
	 * @return A UI appropriate for display
	 * based on the current state of the control.
	 */
	public final JComponent getDisplayer() {
		// Controls are placed into the builder only here, so add them before calling this.
		displayer.container().removeAll();
		layoutTitle(displayer);
		layoutControls(displayer);
		displayer.container().revalidate();
		displayer.container().repaint();
		UiUtils.setPanelBackgrounds(displayer.container(), Colors.LIGHT_BLUE_BACKGROUND);
		return displayer.container();
	}
	
	private void layoutControls(BoxBuilder b) {
		// The glue pushes the controls to the right edge, after the title labels.
		b.glue();
		b.addAllWithSpace(controlGap, controls.values());
	}
	
	protected static final JButton createToolBarButton(Action action) {
		return KongaButton.forToolbar(action);
	}
	
	private class RefreshAction extends AbstractAction {

		public RefreshAction() {
			ActionDecorators.REFRESH.decorate(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The callback runs later on the event dispatch thread.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					onRecordsRequested();
				}
			});
		}
	}
}
