/*
 * Builds a framed overlay panel: an optional caption with title and toolbar, the content on its
 * own background, and action buttons either in the caption or below the content. The panel is laid
 * out once, on the first get(), so setters that shape the layout must run before that call or
 * before show. show adds the panel to an OverlayContainer, optionally fades it in, enables OK and
 * Cancel, and sets shortcuts and the default button. hide optionally fades out, then removes the
 * panel, calls onHidden and restores focus.
 */
package org.alrania.ui.widget.overlay;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.alrania.ui.Empty;
import org.alrania.ui.UIManager2;
import org.alrania.ui.UiProvider;
import org.alrania.ui.event.ActionListeners;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.ButtonOrder;
import org.alrania.ui.util.OkAndCancelShortCutsInstaller;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.KongaPanel;
import org.alrania.ui.widget.panel.KongaPanelAlphaAnimator;

/**
 * Creates an overlay panel with a title in a corner, tool bar and additional content.
 * 
 */
public class OverlayDecorator {

	public static enum ButtonPlacement {
		/** On the right of an overlay's title */
		TOOLBAR,
		/** On a separate panel at the overlay's bottom with other content */
		DIALOG
	}

	private final JComponent content;
	private String title;
	private JLabel titleLabel;
	private TextStyle titleStyle;
	/**
	 * Root of the layout. It carries the alpha used when painting the overlay.
	 */
	private final Background background;
	/**
	 * The current fade animation. It is stopped before a new one starts, so a fade-in and a
	 * fade-out never run at the same time.
	 */
	private KongaPanelAlphaAnimator fader;
	private boolean fadeIn;
	private boolean fadeOut;

	private final BorderLayoutBuilder layout;
	private boolean layedOut;
	/**
	 * Not null while the overlay is shown. show uses it to detach from a previous container, and
	 * hideImpl uses it to decide whether there is anything to remove.
	 */
	private OverlayContainer container;
	private Action okAction;
	private Action cancelAction;
	private boolean useOkAndCancel;
	private boolean closeOnly;
	private boolean okAsDefault;

	/**
	 * Insertion order gives the button order. Because it is a set, an action added twice appears
	 * only once.
	 */
	private final LinkedHashSet<Action> actions;
	private ButtonPlacement buttonPlacement;

	private Icon titleIcon;

	private JComponent focusReceiverWhenClosed;

	private final ActionListeners okListeners;

	public OverlayDecorator(UiProvider content, String title) {
		this(wrap(content), title);
	}

	/**
	 * The OK and Cancel actions start disabled and are enabled in show. The root is made focusable
	 * so the overlay itself can hold focus.
	 */
	public OverlayDecorator(JComponent content, String title) {
		this.content = content;
		this.title = title;
		this.background = new Background();
		this.layout = BorderLayoutBuilder.from(background);
		this.layout.container().setFocusable(true);
		this.buttonPlacement = ButtonPlacement.DIALOG;
		this.okAction = new OkAction();
		this.cancelAction = new CancelAction();
		this.actions = Sets.newLinkedHashSet();
		this.okListeners = new ActionListeners();
	}

	public final void show(OverlayContainer container, OverlayPositioner positioner) {
		// Showing again, even in the same container, first removes the panel without calling
		// onHidden.
		if (this.container != null) {
			this.container.removeOverlay(get());
		}
		this.container = container;
		container.addOverlay(get(), positioner);
		// With fade-in, onDisplayed is called when the animation ends, not at the end of this
		// method.
		if (fadeIn) {
			fadeIn();
		}

		okAction.setEnabled(true);
		cancelAction.setEnabled(true);

		// Close-only mode sets okAsDefault, so its Close button becomes the default. Without
		// either mode, OK is the default button only if requested, and no shortcuts are installed.
		if (useOkAndCancel || closeOnly) {
			installOkAndCancelShortCuts(okAction, cancelAction);
			UiUtils.makeDefaultButton(get(), okAsDefault ? okAction : cancelAction);
		} else if (okAsDefault) {
			UiUtils.makeDefaultButton(get(), okAction);
		}

		if (!fadeIn) {
			onDisplayed();
		}
	}
	
	protected void onDisplayed() {
	}

	/**
	 * Lays the panel out on the first call only. Later changes to actions, placement, title icon
	 * or title style are not reflected.
	 */
	public final JComponent get() {
		if (!layedOut) {
			layoutOverlay();
			layedOut = true;
		}
		return layout.container();
	}

	/**
	 * An action already put into the button set by useOkAndCancel or useCloseOnly stays there.
	 * Only show and the shortcut installer use the new one.
	 */
	public final void setOkAction(Action okAction) {
		this.okAction = okAction;
	}

	public final void setCancelAction(Action cancelAction) {
		this.cancelAction = cancelAction;
	}

	public final void setFocusCycleRoot(boolean focusCycleRoot) {
		layout.container().setFocusCycleRoot(focusCycleRoot);
	}

	/**
	 * Blocks everything below with this overlay.<br/>
	 * Also makes it a focus cycle root (keeps TAB traversal within the overlay).
	 */
	public final void setBlocking(boolean blocking) {
		// Passing false clears the property but leaves the focus cycle root as it was.
		layout.container().putClientProperty(OverlayContainer.BLOCKING_PROPERTY, blocking);
		if (blocking) {
			setFocusCycleRoot(blocking);
		}
	}

	public final void setFillHorizontally(boolean fillHorizontally) {
		layout.container().putClientProperty(OverlayContainer.FILL_HORIZONTALLY_PROPERTY, fillHorizontally);
	}

	public final void setResizable(boolean resizable) {
		layout.container().putClientProperty(OverlayContainer.RESIZABLE, resizable);
	}

	public final void setFillVertically(boolean fillVertically) {
		layout.container().putClientProperty(OverlayContainer.FILL_VERTICALLY_PROPERTY, fillVertically);
	}

	public final void setFillOut() {
		setFillHorizontally(true);
		setFillVertically(true);
	}

	/**
	 * Only takes effect when Background paints. A value below 1 also makes the end of a fade-in
	 * repaint the parent.
	 */
	public final void setAlpha(float finalAlpha) {
		this.background.finalAlpha = finalAlpha;
	}
	
	public final void setFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}
	
	public final void setFadeOut(boolean fadeOut) {
		this.fadeOut = fadeOut;
	}

	public final void setFocusReceiverWhenClosed(JComponent focusReceiverWhenClosed) {
		this.focusReceiverWhenClosed = focusReceiverWhenClosed;
	}

	public void installOkAndCancelShortCuts() {
		installOkAndCancelShortCuts(okAction, cancelAction);
	}

	public final void installOkAndCancelShortCuts(Action okAction, Action cancelAction) {
		new OkAndCancelShortCutsInstaller(layout.container(), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).install(okAction, cancelAction);
	}

	/**
	 * Replaces every action, including those added by useOkAndCancel or useCloseOnly.
	 */
	public final void setActions(Action... actions) {
		this.actions.clear();
		for (Action action : actions)
			this.actions.add(action);
	}

	public final void setTitle(String title) {
		this.title = title;
		// Before layout there is no label yet. The stored title is used when the caption is built.
		if (titleLabel != null)
			titleLabel.setText(title);
	}

	public final void setTitleIcon(Icon titleIcon) {
		this.titleIcon = titleIcon;
	}

	public final void setTitleStyle(TextStyle titleStyle) {
		this.titleStyle = titleStyle;
	}

	public final void setButtonPlacement(ButtonPlacement buttonPlacement) {
		this.buttonPlacement = buttonPlacement;
	}

	public final void installKeyBinding(KeyStroke keyStroke, Object key, Action action) {
		layout.container().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, key);
		layout.container().getActionMap().put(key, action);
	}

	public final Action getOkAction() {
		return okAction;
	}

	public final Action getCancelAction() {
		return cancelAction;
	}

	/**
	 * Adds OK and Cancel in the order chosen by ButtonOrder, after any actions already present.
	 */
	public final void useOkAndCancel() {
		this.useOkAndCancel = true;
		this.okAsDefault = true;

		ImmutableList<Action> list = ButtonOrder.okAndCancelOrder(okAction, cancelAction);
		this.actions.addAll(list);
	}

	public final void setOkAsDefault(boolean okAsDefault) {
		this.okAsDefault = okAsDefault;
	}

	public final void addOkListener(ActionListener listener) {
		this.okListeners.add(listener);
	}

	public final void removeOkListener(ActionListener listener) {
		this.okListeners.remove(listener);
	}

	/**
	 * Renames whichever OK action is current at this moment, so call setOkAction first if it is
	 * being replaced.
	 */
	public final void useCloseOnly() {
		this.closeOnly = true;
		this.useOkAndCancel = false;
		this.okAction.putValue(Action.NAME, "Close");
		this.okAsDefault = true;
		this.actions.add(okAction);
	}

	public final void hide() {
		// With fade-out, removal happens when the animation ends.
		if (fadeOut) {
			fadeOut();
		} else {
			hideImpl();
		}
	}

	private void hideImpl() {
		// The null check makes a second hide after removal do nothing.
		if (container != null) {
			container.removeOverlay(get());
			container = null;
			onHidden();
			restoreFocus();
		}
	}

	protected void onOk() {
	}

	protected void onCancel() {
	}

	protected void onHidden() {
	}

	private void fadeIn() {
		if (fader != null) {
			fader.stop();
		}
		fader = new KongaPanelAlphaAnimator(background, new TimingTargetAdapter() {
			@Override
			public void end() {
				if (background.finalAlpha < 1) {
					background.getParent().repaint();
				}
				onDisplayed();
			}
		});
		// Fade-in uses 0.3 acceleration and 0.2 deceleration. Fade-out reverses these values.
		fader.setAcceleration(0.3f);
		fader.setDeceleration(0.2f);
		fader.show();
	}

	private void fadeOut() {
		if (fader != null) {
			fader.stop();
		}
		fader = new KongaPanelAlphaAnimator(background, new TimingTargetAdapter() {
			@Override
			public void end() {
				hideImpl();
			}
		});
		fader.setAcceleration(0.2f);
		fader.setDeceleration(0.3f);
		fader.hide();
	}

	private void layoutOverlay() {
		layoutCaption();

		BorderLayoutBuilder contentLayout = new BorderLayoutBuilder();

		JComponent center = createCenter(content);
		contentLayout.center(center);

		layoutSouthPart(contentLayout);

		contentLayout
				.nonOpaque()
				.withBorder(new LineBorder(getInnerBorderColor()));

		// Nesting: the background holds the caption to the north and, in the centre, a bordered
		// content panel that holds the content and the optional button row to the south.
		layout.center(contentLayout);
		layout
				.withBackground(getBackgroundColor())
				.withBorder(new BorderBuilder()
						.rounded(24, 24, 8, getOuterBorderColor())
						.empty(10));
	}

	private void layoutCaption() {
		if (title != null || needsToolbar()) {
			titleLabel = createCaption(title);
			JComponent wrap;
			if (needsToolbar()) {
				BoxBuilder captionLayout = BoxBuilder.horizontal();
				captionLayout
						.add(titleLabel)
						.glue()
						.add(createToolbar());
				wrap = captionLayout.deeplyNonOpaque().container();
			} else {
				wrap = titleLabel;
			}
			wrap.setBorder(Empty.border(0, 0, 10, 0));
			layout.north(wrap);
		}
	}

	private boolean needsToolbar() {
		// actions is never null, so placement alone decides. A toolbar is built even when the set
		// is empty.
		return actions != null && buttonPlacement == ButtonPlacement.TOOLBAR;
	}

	private JComponent createToolbar() {
		Grid grid = Grid.oneRow(10).of(actions);
		return new BorderLayoutBuilder().east(grid).nonOpaque().container();
	}

	private JComponent createCenter(JComponent content) {
		JComponent center = BorderLayoutBuilder.fillWith(content);
		// Everything inside is made transparent first. Then only the wrapper is painted, in the
		// content colour, so the whole content shows one background.
		UiUtils.setOpaqueRecursivelySkipDefaults(center, false);

		center.setOpaque(true);
		center.setBackground(getContentBackgroundColor());
		
		return center;
	}

	/**
	 * Adds a panel with the buttons at the bottom.<br/>
	 * The panel's background is identical with background color of the dialog's content
	 */
	private void layoutSouthPart(BorderLayoutBuilder contentLayout) {
		// DIALOG is the default placement, so the bottom row is added even with no actions.
		if (actions != null && buttonPlacement == ButtonPlacement.DIALOG) {
			Grid grid = Grid.oneRow(10).of(actions).nonOpaque();
			BorderLayoutBuilder layout = new BorderLayoutBuilder().east(grid).withBorder(Empty.border(10, 0, 10, 10)).withBackground(getContentBackgroundColor());
			contentLayout.south(layout);
		}
	}

	private JLabel createCaption(String title) {
		if (title == null) {
			return null;
		}
		KongaLabel label = getTitleStyle().makeLabel(title).makeBold();
		label.setIcon(titleIcon);
		label.setForeground(getForegroundColor());
		return label;
	}

	private TextStyle getTitleStyle() {
		if (titleStyle != null) {
			return titleStyle;
		}
		// Uses the look-and-feel caption style if one is registered, otherwise a style taken from
		// a plain JLabel.
		TextStyle style = (TextStyle) UIManager.get("konga.overlaydecorator.caption-style");
		if (style == null) {
			style = new TextStyle(new JLabel());
		}
		return style;
	}

	private void restoreFocus() {
		// Deferred to the event queue, so the focus request comes after the removal is processed.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (focusReceiverWhenClosed != null) {
					focusReceiverWhenClosed.requestFocusInWindow();
				}
			}
		});
	}

	private static Color getForegroundColor() {
		return UIManager2.getColor("konga.overlaydecorator.foreground", Color.BLACK);
	}

	private static Color getBackgroundColor() {
		return UIManager2.getColor("konga.overlaydecorator.background", UIManager.getColor("Panel.background"));
	}

	private static Color getContentBackgroundColor() {
		return UIManager2.getColor("konga.overlaydecorator.content.background", Color.WHITE);
	}

	private static Color getOuterBorderColor() {
		return UIManager2.getColor("konga.overlaydecorator.outerborder", Color.BLACK);
	}

	private static Color getInnerBorderColor() {
		return UIManager2.getColor("konga.overlaydecorator.innerborder", Color.GRAY);
	}

	private static JComponent wrap(UiProvider content) {
		return new BorderLayoutBuilder(content).container();
	}

	private static class Background extends KongaPanel {

		public float finalAlpha = 1.0f;

		@Override
		protected void paintComponent(Graphics g) {
			if (finalAlpha < 1.0f) {
				Graphics2D g2 = (Graphics2D) g;
				Composite c = g2.getComposite();
				// The previous composite is restored after painting, so the alpha affects only
				// this panel's own background.
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, finalAlpha));
				super.paintComponent(g);
				g2.setComposite(c);
			} else {
				super.paintComponent(g);
			}
		}
	}

	private class OkAction extends AbstractAction {

		public OkAction() {
			super("OK");
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The overlay is hidden before onOk and the listeners run. With fade-out it is still
			// visible while they run. Without fade-out, hideImpl has already called onHidden.
			hide();
			onOk();
			okListeners.call().actionPerformed(e);
		}
	}

	private class CancelAction extends AbstractAction {

		public CancelAction() {
			super("Cancel");
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The same order as OK: hide first, then the onCancel hook.
			hide();
			onCancel();
		}
	}
}
