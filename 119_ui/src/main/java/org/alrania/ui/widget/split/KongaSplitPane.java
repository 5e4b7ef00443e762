package org.alrania.ui.widget.split;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.jdesktop.animation.timing.interpolation.PropertySetter;
import org.alrania.ui.UiProvider;
import org.alrania.ui.canvas.SplitPaneCanvas;
import org.alrania.ui.util.KeyUtils;
import org.alrania.util.preference.KongaPreferences;
import org.alrania.util.preference.PreferencesKey;

/**
 * Split pane component. Supports both vertical and horizontal splitting.
 * Can animate the one-touch buttons that do open/close/maximize
 * actions.<br/><br/>
 *
 * Preferences can be stored for the location of the split:
 *
 * <ul>
 *   <li>Location divider ratio (default 0.5)</li>
 *   <li>Maximized (default <code>false</code>)</li>
 *   <li>Minimized (default <code>false</code>)</li>
 * </ul>
 */
public class KongaSplitPane extends JSplitPane {

  /* Static */

  private static final String MINIMIZED_KEY = "minimized";
  private static final String MAXIMIZED_KEY = "maximized";
  /**
   * Location is stored as a ratio of the baseline, not in pixels, so it survives size changes.
   */
  private static final String LOCATION_KEY = "location";


  /* Fields */

  private boolean minimized;
  private boolean maximized;

  /**
   * A null prefs means no state is read or stored.
   */
  private KongaPreferences prefs;
  private Listener prefListener;

  private boolean animationEnabled;
  /**
   * Set by the wrapped one-touch buttons just before their original listeners run. It is cleared
   * only when an animation ends.
   */
  private boolean isProcessingOneTouch;
  private boolean animating;

  /**
   * These sizes apply only to components set after the size setter is called; a component already
   * in place is not changed. The component must be non-null when a size is set.
   */
  private Dimension leftPrefSize;
  private Dimension rightPrefSize;

  private Dimension leftMinSize;
  private Dimension rightMinSize;


  /* Creator */

  /**
   * Creates a new vertical split pane <code>KongaSplitPane</code>.
   *
   * @param top contents of the top pane
   * @param bottom contents of the bottom pane
   */
  public static KongaSplitPane verticalSplit(UiProvider top,
      UiProvider bottom) {
    KongaSplitPane pane = new KongaSplitPane(VERTICAL_SPLIT);
    pane.split(top, bottom);
    return pane;
  }


  /**
   * Creates a new vertical split pane <code>KongaSplitPane</code>.
   *
   * @param top contents of the top pane
   * @param bottom contents of the bottom pane
   */
  public static KongaSplitPane verticalSplit(JComponent top,
      JComponent bottom) {
    KongaSplitPane pane = new KongaSplitPane(VERTICAL_SPLIT);
    pane.split(top, bottom);
    return pane;
  }


  /**
   * Creates a new horizontal split pane <code>KongaSplitPane</code>.
   *
   * @param left  contents of the left pane
   * @param right contents of the right pane
   */
  public static KongaSplitPane horizontalSplit(UiProvider left,
      UiProvider right) {
    KongaSplitPane pane = new KongaSplitPane(HORIZONTAL_SPLIT);
    pane.split(left, right);
    return pane;
  }


  /**
   * Creates a new horizontal split pane <code>KongaSplitPane</code>.
   *
   * @param left  contents of the left pane
   * @param right contents of the right pane
   */
  public static KongaSplitPane horizontalSplit(JComponent left,
      JComponent right) {
    KongaSplitPane pane = new KongaSplitPane(HORIZONTAL_SPLIT);
    pane.split(left, right);
    return pane;
  }


  /* Creators (overriding constructors emulated) */

  /**
   * Creates a new split pane <code>KongaSplitPane</code> with no
   * child components.
   */
  public KongaSplitPane() {
    // Runs after the superclass constructor so the UI and its divider already exist.
    init();
  }


  /**
   * Creates a split pane <code>KongaSplitPane</code> with the specified
   * orientation, continuous layout and children components.
   */
  public KongaSplitPane(
      int newOrientation, boolean newContinuousLayout,
      Component newLeftComponent, Component newRightComponent) {
    super(newOrientation, newContinuousLayout,
      newLeftComponent, newRightComponent);
    init();
  }


  /**
   * Creates a split pane <code>KongaSplitPane</code> with the specified
   * orientation, continuous layout and children components.
   */
  public KongaSplitPane(int newOrientation, boolean newContinuousLayout,
      UiProvider newLeftComponent, UiProvider newRightComponent) {
    super(newOrientation, newContinuousLayout);
    setLeftComponent(newLeftComponent);
    setRightComponent(newRightComponent);
    init();
  }


  /**
   * Creates a split pane <code>KongaSplitPane</code> with the specifed
   * orientation and with continuous layout.
   */
  public KongaSplitPane(int newOrientation,boolean newContinuousLayout) {
    super(newOrientation, newContinuousLayout);
    init();
  }


  /**
   * Creates a new split pane <code>KongaSplitPane</code> with
   * the given children components.
   */
  public KongaSplitPane(
      int newOrientation, Component newLeftComponent,
      Component newRightComponent) {
    super(newOrientation, newLeftComponent, newRightComponent);
    init();
  }


  /**
   * Creates a new split pane <code>KongaSplitPane</code> with
   * the given children components.
   */
  public KongaSplitPane(
      int newOrientation, UiProvider newLeftComponent,
      UiProvider newRightComponent) {
    super(newOrientation);
    setLeftComponent(newLeftComponent);
    setRightComponent(newRightComponent);
    init();
  }


  /**
   * Creates a new split pane <code>KongaSplitPane</code> with the
   * specified orientation.
   */
  public KongaSplitPane(int newOrientation) {
    super(newOrientation);
    init();
  }


  /** Initializes the pane. */
  private void init() {
    setupOneTouchAnimation();
    removeUnwantedShortcuts();
  }


  /* Access */

  /**
   * Sets the UI state provider for the box on top of a vertical split.
   * @param provider UI state provider
   */
  public void setTopComponent(UiProvider provider) {
    provider.decorate(SplitPaneCanvas.top(this));
  }


  /**
   * Sets the UI state provider for the box at the bottom of a vertical split.
   * @param provider UI state provider
   */
  public void setBottomComponent(UiProvider provider) {
    provider.decorate(SplitPaneCanvas.bottom(this));
  }


  /**
   * Sets the UI state provider for the box at the left of the divider
   * of a horizontal split or for the box on top of a vertical split.
   * @param provider UI state provider
   */
  public void setLeftComponent(UiProvider provider) {
    provider.decorate(SplitPaneCanvas.left(this));
  }


  @Override public void setLeftComponent(Component comp) {
    if(leftMinSize != null)
      comp.setMinimumSize(leftMinSize);
    if(leftPrefSize != null)
      comp.setPreferredSize(leftPrefSize);
    super.setLeftComponent(comp);
  }


  /**
   * Sets the UI state provider for the box at the right of the divider
   * of a horizontal split or for the box at the bottom of a vertical split.
   * @param provider UI state provider
   */
  public void setRightComponent(UiProvider provider) {
    provider.decorate(SplitPaneCanvas.right(this));
  }


  @Override public void setRightComponent(Component comp) {
    if(rightMinSize != null)
      comp.setMinimumSize(rightMinSize);
    if(rightPrefSize != null)
      comp.setPreferredSize(rightPrefSize);
    super.setRightComponent(comp);
  }


  /* Split with two components */

  /** Splits the view into top and bottom components. */
  public void split(Component top, Component bottom) {
    setLeftComponent(top);
    setRightComponent(bottom);
  }


  /** Splits the view into left and right components. */
  public void split(UiProvider left, UiProvider right) {
    setLeftComponent(left);
    setRightComponent(right);
  }


  /** Sets the preferred size of the top component. */
  public void setTopPreferredSize(Dimension d) {
    setLeftPreferredSize(d);
  }


  /** Sets the preferred size of the left component. */
  public void setLeftPreferredSize(Dimension d) {
    // Copied so that later changes to the caller's Dimension do not affect components set
    // afterwards.
    leftPrefSize = defensiveCopy(d);
  }


  private static Dimension defensiveCopy(Dimension d) {
    return d == null ? null : new Dimension(d);
  }


  /** Sets the preferred size of the bottom component. */
  public void setBottomPreferredSize(Dimension d) {
    setRightPreferredSize(d);
  }


  /** Sets the preferred size of the right component. */
  public void setRightPreferredSize(Dimension d) {
    rightPrefSize = defensiveCopy(d);
  }


  /** Sets the minimum size of the top component. */
  public void setTopMinimumSize(Dimension d) {
    setLeftMinimumSize(d);
  }


  /** Sets the minimum size of the left component. */
  public void setLeftMinimumSize(Dimension d) {
    leftMinSize = defensiveCopy(d);
  }


  /** Sets the minimum size of the bottom component. */
  public void setBottomMinimumSize(Dimension d) {
    setRightMinimumSize(d);
  }


  /** Sets the minimum size of the right component. */
  public void setRightMinimumSize(Dimension d) {
    rightMinSize = defensiveCopy(d);
  }


  /**
   * Sets the preference store identified by the given key for
   * storing the location of the split, with a default location
   * of 0.5 meaning that the divider is centered.
   */
  public void setPreferenceStore(PreferencesKey key) {
    setPreferenceStore(key, 0.5);
  }


  /**
   * Sets the preference store identified by the given key for
   * storing the location of the split, with the given default
   * location as a ratio of the split.
   */
  public void setPreferenceStore(PreferencesKey key,
      double defaultLocationRatio) {
    // Repeated calls reuse one listener. A null key clears the store and detaches the listener.
    if(key != null) {
      prefs = KongaPreferences.getPreferences(key);
      if(prefListener == null) {
        prefListener = new Listener();
        addPropertyChangeListener(DIVIDER_LOCATION_PROPERTY, prefListener);
      }
      // The listener is already attached here, so divider moves made while restoring are written
      // back unless setPreferencesListenerBlocked(true) is in effect.
      updateStateFromPrefs(defaultLocationRatio);
    }
    else {
      prefs = null;
      if(prefListener != null) {
        removePropertyChangeListener(DIVIDER_LOCATION_PROPERTY, prefListener);
        prefListener = null;
      }
    }
  }


  protected final void updateStateFromPrefs(
      double defaultLocationRatio) {
    if(prefs == null)
      return;
    // If both flags were stored as true, minimized wins.
    minimized = prefs.getBoolean(MINIMIZED_KEY, false);
    maximized = prefs.getBoolean(MAXIMIZED_KEY, false);
    if(minimized)
      setMinimizedState();
    else if(maximized)
      setMaximizedState();
    else {
      double location = prefs.getDouble(LOCATION_KEY, defaultLocationRatio);
      // A negative ratio leaves the divider where it is. Stored ratios are capped at 1.0, and
      // JSplitPane.setDividerLocation(double) accepts only 0..1. A baseline of 1 or less means the
      // pane has no usable size yet, so the call is retried later.
      if(location >= 0) {
        if(getLocationRatioBaseLine() > 1)
          setDividerLocation(location);
        else
          tryToSetPropertionalDividerLocation(location, 1);
      }
    }
  }


  private void setMinimizedState() {
    // Position 0 pushes the divider to the start. The UI is then asked to keep the collapsed side
    // hidden.
    setDividerLocation(0);
    if(ui instanceof BasicSplitPaneUI)
      doSplitPaneUiHack((BasicSplitPaneUI) ui);
  }


  private void setMaximizedState() {
    // Integer.MAX_VALUE pushes the divider as far as the UI allows.
    setDividerLocation(Integer.MAX_VALUE);
    if(ui instanceof BasicSplitPaneUI)
      doSplitPaneUiHack((BasicSplitPaneUI) ui);
  }


  /**
   * Reflectively calls setKeepHidden(true), which BasicSplitPaneUI does not expose publicly. If
   * the call fails for any reason, the exception is dropped and only the divider position stays.
   */
  private void doSplitPaneUiHack(BasicSplitPaneUI ui) {
    try {
      final Method m =
        BasicSplitPaneUI.class
          .getDeclaredMethod("setKeepHidden", boolean.class);
      m.setAccessible(true);
      m.invoke(ui, Boolean.TRUE);
    }
    catch(Exception e) {
    }
  }


  @Override public void setDividerLocation(int location) {
    // Only one-touch moves animate. While animating, the animator's own calls come back here and
    // go straight to super instead of starting a nested animation.
    if(isAnimationEnabled() && isProcessingOneTouch && !animating)
      startAnimation(location);
    else
      super.setDividerLocation(location);
  }


  /** Turns on/off location animation type. */
  public void setAnimationEnabled(boolean newAnimationEnabled) {
    animationEnabled = newAnimationEnabled;
  }


  /** Returns whether location animation type is turned on. */
  public boolean isAnimationEnabled() {
    return animationEnabled;
  }


  /** Sets the location with a ratio. */
  public void setProportionalDividerLocation(double ratio) {
    tryToSetPropertionalDividerLocation(ratio, 1);
  }


  /**
   * Sets the location with a ratio. Retries setting the location in
   * the event queue until the count reaches 10 if the base line is
   * unavailable.
   */
  public void tryToSetPropertionalDividerLocation(
      final double loc, int count) {
    // Even with a usable baseline the location is set later on the event queue. Starting from
    // count 1 this makes at most 10 attempts, then gives up without notice.
    if(getLocationRatioBaseLine() > 1)
      EventQueue.invokeLater(new Runnable() {
        @Override public void run() {
          setDividerLocation(loc);
        }
      });
    else if(count < 10) {
      final int newCount = count + 1;
      EventQueue.invokeLater(new Runnable() {
        @Override public void run() {
          tryToSetPropertionalDividerLocation(loc, newCount);
        }
      });
    }
  }


  /** Returns the location as a ratio. */
  public double getProportionalDividerLocation() {
    // Example: height 410, divider 10, baseline 400, location 100 gives 0.25. Capped at 1.0
    // because a maximized divider can sit past the baseline.
    return Math.min(
      1.0 * getDividerLocation() / getLocationRatioBaseLine(), 1.0);
  }


  private int getLocationRatioBaseLine() {
    int baseLine;
    if(getOrientation() == VERTICAL_SPLIT)
      baseLine = getHeight() - getDividerSize();
    else
      baseLine = getWidth() - getDividerSize();
    // A floor of 1 avoids dividing by zero or by a negative value before layout.
    return Math.max(baseLine, 1);
  }


  /* Support for one-touch button animations */

  protected final void setupOneTouchAnimation() {
    // Requires a BasicSplitPaneUI; any other UI delegate makes this cast throw ClassCastException.
    // The container listener below also configures one-touch buttons the divider adds later.
    BasicSplitPaneUI ui = (BasicSplitPaneUI) getUI();
    BasicSplitPaneDivider divider = ui.getDivider();
    for(Component comp : divider.getComponents()) {
      if(comp instanceof JButton)
        configureOneTouchButton((JButton) comp);
    }
    divider.addContainerListener(new ContainerAdapter() {
      @Override public void componentAdded(ContainerEvent e) {
        Component comp = e.getChild();
        if(comp instanceof JButton)
          configureOneTouchButton((JButton) comp);
      }
    });
  }


  private void configureOneTouchButton(JButton oneTouchButton) {
    // Swap the code of the current action listener with our own
    // in order to change the setDividerLocation() behavior
    ActionListener[] listeners =
      oneTouchButton.getActionListeners();
    // The original listeners are replayed from one wrapper, so the flag is set before any of them
    // calls setDividerLocation.
    for(ActionListener listener : listeners)
      oneTouchButton.removeActionListener(listener);
    oneTouchButton.addActionListener(new ActionListener() {
      @Override public void actionPerformed(ActionEvent e) {
        isProcessingOneTouch = true;
        for(ActionListener listener : listeners)
          listener.actionPerformed(e);
      }
    });
  }


  private void startAnimation(final int location) {
    animating = true;
    final int currentLocation = getDividerLocation();
    // Animation lasts 250 ms with a 15 ms resolution. It spends 30% of that time accelerating and
    // 20% decelerating.
    Animator animator = new Animator(250);
    animator.setResolution(15);
    animator.setAcceleration(0.3f);
    animator.setDeceleration(0.2f);
    // Drives the "dividerLocation" property from the current position to the target through
    // setDividerLocation.
    animator.addTarget(new PropertySetter(
      KongaSplitPane.this,
      "dividerLocation",
      location));
    animator.addTarget(
      new TimingTargetAdapter() {
        @Override public void end() {
          animating = false;
          isProcessingOneTouch = false;
          // Each animation step records the previous step as the last divider location. Resetting
          // it to the start position keeps it usable for the next one-touch move.
          setLastDividerLocation(currentLocation);
        }
      });
    animator.start();
  }


  /* Removal of unwanted shortcuts */

  private void removeUnwantedShortcuts() {
    // Unbinds F6 and F8 from the split pane.
    InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    for(KeyStroke ks : new KeyStroke[] { KeyUtils.F6, KeyUtils.F8 })
      inputMap.put(ks, null);
  }


  @Override protected boolean processKeyBinding(KeyStroke ks,
      KeyEvent e, int condition, boolean pressed) {
    // Refused even if the UI binds them again. Returning false leaves the key unconsumed for other
    // components up the hierarchy.
    if(ks.equals(KeyUtils.F6) || ks.equals(KeyUtils.F8))
      return false;
    return super.processKeyBinding(ks, e, condition, pressed);
  }


  /* Helpers */

  protected void storeCurrentStateInPreferences() {
    if(prefs == null)
      return;
    prefs.putBoolean(MINIMIZED_KEY, minimized);
    prefs.putBoolean(MAXIMIZED_KEY, maximized);
    // Saved as a ratio, so on small panes it is rounded against the 1-pixel baseline floor.
    prefs.putDouble(LOCATION_KEY, getProportionalDividerLocation());
  }


  protected final void setPreferencesListenerBlocked(boolean newBlocked) {
    // Has no effect until a preference store has been set.
    if(prefListener != null)
      prefListener.blocked = newBlocked;
  }


  /* For cleaner initializing code */

  public KongaSplitPane withDividerSize(int newWidth) {
    setDividerSize(newWidth);
    return this;
  }


  public KongaSplitPane withResizeWeight(double newResizeWeight) {
    setResizeWeight(newResizeWeight);
    return this;
  }


  /* Inner class */

  private class Listener implements PropertyChangeListener {

    /**
     * While true, divider changes neither update the flags nor reach the preferences.
     */
    public boolean blocked;

    @Override public void propertyChange(PropertyChangeEvent e) {
      if(blocked)
        return;
      int loc = getDividerLocation();
      // Positions outside the UI's allowed range count as minimized or maximized. This matches the
      // 0 and Integer.MAX_VALUE placements used on restore.
      if(loc < getMinimumDividerLocation()) {
        minimized = true;
        maximized = false;
      }
      else if(loc > getMaximumDividerLocation()) {
        minimized = false;
        maximized = true;
      }
      else {
        minimized = false;
        maximized = false;
      }
      // Runs on every divider change, including each animation step.
      storeCurrentStateInPreferences();
    }

  }
}
