package org.alrania.application.ui.widget;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Ints;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.util.Iterator;
import java.util.concurrent.Callable;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.JWindow;
import javax.swing.event.DocumentEvent;

import org.alrania.application.ui.job.Computation;
import org.alrania.system.ArgCheck;
import org.alrania.system.callback.Receiver;
import org.alrania.system.thread.Runnables;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionListeners;
import org.alrania.ui.text.contentassist.AutoCompleter;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.widget.ComponentDropDownWindow;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.ui.widget.OutsideWindowMouseClickListener;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.list.FilteredKongaList;
import org.alrania.ui.widget.list.FilteredListModel;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListFilter;
import org.alrania.ui.widget.list.ListItemAppearance;
import org.alrania.ui.widget.list.ListSelectionMode;
import org.alrania.ui.widget.list.ListUtils;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.ui.widget.window.WindowEscapeCloser;

/**
 * A combination of a non-editable text field and a button that opens a 
 * filterable list popup, from which a user can select a single object.
 * <p>
 * If a lookup function for the text values is provided, the field is made 
 * editable and typed text is looked up to determine the selected value.
 * <p>
 * A "selection event" is triggered when the selected object changes, as opposed
 * to every key stroke when the text field content changes. Adding a 
 * {@code FocusListener} to the underlying components should cover the latter 
 * use case.
 * 
 * @param <T> Type of object selected in the list.
 */
public final class FilteredListPopupSelector<T> implements UiProvider {
  
  /**
   * Convenience builder method.
   */
  public static <E> Builder<E> builder(Class<E> valueClass) {
    return new Builder<E>(valueClass);
  }
  
  /**
   * Allows the selector to be populated not only from fixed, pre-computed 
   * values, but also lazily, for example in a background thread.
   */
  private static interface ListPopulator<T> {
    
    /**
     * Populates the given list. The provided {@code Runnable} must be 
     * executed once the list has been populated; it enables the selector's 
     * drop-down button.
     */
    void populate(FilteredKongaList list, Runnable runWhenReady);
  }
  
  /**
   * Class token that the list's default action uses to type the selected list object.
   */
  private final Class<T> valueClass;
  private final ListPopulator<T> listPopulator;
  private final Runnable runWhenReady;
  private final Function<? super T, String> displayNameFunction;
  
  private final KongaTextField textField = new KongaTextField();
  
  private final FilteredKongaList list;
  private final ListItemAppearance listItemAppearance;
  
  private final OpenListAction openListAction = new OpenListAction();
  private final KongaButton openListButton = new KongaButton(openListAction);
  
  /**
   * Non-null only while the popup is open. Cleared by doWindowClosedCleanup so that the popup's
   * other close paths see it as already closed.
   */
  private JWindow listWindow;
  private MouseCloser mouseCloser;
  
  /**
   * A null value means nothing is selected. Events fire only when this value changes, not on every
   * key stroke.
   */
  private T selectedValue;
  /**
   * While true, text written to the field is not passed to the manual-entry lookup. This keeps
   * programmatic text and wait messages from being read back as a selection.
   */
  private boolean blockDocumentEvents;
  
  private final SelectionListeners selectionListeners = new SelectionListeners();
  
  private FilteredListPopupSelector(Class<T> valueClass, 
      ListPopulator<T> listPopulator, 
      Function<? super T, String> displayNameFunction, 
      @Nullable String label, ListItemAppearance listItemAppearance, 
      Runnable runWhenReady) {
    this.valueClass = valueClass;
    this.listPopulator = listPopulator;
    this.displayNameFunction = displayNameFunction;
    this.runWhenReady = runWhenReady;
    this.listItemAppearance = listItemAppearance;
    
    // createList reads valueClass and listItemAppearance, so it must run after they are assigned
    // above.
    list = createList();
    
    configureTextField(label);
  }
  
  private FilteredKongaList createList() {
    KongaListFactory listFactory = ComponentFactories.newKongaListFactory();
    listFactory.setVisibleRowCount(12);
    listFactory.setSelectionMode(ListSelectionMode.SINGLE_SELECTION);
    listItemAppearance.configure(listFactory);

    return FilteredKongaList.builder(listFactory)
      .withFilterFunction(new FilterFunction())
      .withFilterLabel("Filter: ")
      .withDefaultAction(new SelectAction(valueClass))
      .buildWithFilterAbove();
  }
  
  private void configureTextField(@Nullable String label) {
    // The field stays read-only unless the builder later calls enableManualEntry.
    textField.setEditable(false);
    textField.setLabel(label);
    // Alt+Down opens the popup from the keyboard, just as the button does.
    ActionKeyBinding.install(openListAction, textField, KeyUtils.getAltDown(java.awt.event.KeyEvent.VK_DOWN));
  }
  
  /**
   * Returns the selected value, or {@code null} if there is no such value.
   */
  public T getSelectedItem() {
    return selectedValue;
  }
  
  /**
   * Marks the given value as selected and shows its display name in the text 
   * field. Fires a selection event if the value does not equal the currently 
   * selected value.
   */
  public void setSelectedValue(@Nullable T value) {
    setSelectedValue(value, true);
  }

  private void setSelectedValue(@Nullable T value, boolean updateDocument) {
    // Objects.equal accepts nulls. Re-selecting the current value, including null over null,
    // changes nothing and fires no event.
    if (Objects.equal(selectedValue, value)) {
      return;
    }
    
    selectedValue = value;
    
    // The document listener passes false here because the field already holds the typed text.
    // Swing also throws IllegalStateException if a document is modified from inside its own
    // listener notification.
    if (updateDocument) {
      // Block the document listener so the manual entry lookup is not triggered
      String s = value == null ? "" : displayNameFunction.apply(value);
      blockDocumentEvents = true;
      textField.setText(s);
      blockDocumentEvents = false;
    }
    
    fireSelectionEvent(value);
  }
  
  private void fireSelectionEvent(T value) {
    // A null value is reported as an empty selection rather than a selection containing null.
    OrderedSelection selection = value == null ? OrderedSelection.EMPTY : 
      SelectionFactory.newOrderedSelection(value);
    selectionListeners.call().selectionChanged(new SelectionChangedEvent(this, selection));
  }
  
  /**
   * With manual entry enabled and no wait message showing, this text is looked up and may change
   * or clear the selection. Without manual entry it changes only the text.
   */
  public void setTextValue(String s) {
    textField.setText(s);
  }
  
  public String getTextValue() {
    return textField.getText();
  }
  
  public void addSelectionListener(SelectionListener listener) {
    selectionListeners.add(listener);
  }

  public void removeSelectionListener(SelectionListener listener) {
    selectionListeners.remove(listener);
  }
  
  public void addFocusListener(FocusListener listener) {
    textField.addFocusListener(listener);
    openListButton.addFocusListener(listener);
  }
  
  public void removeFocusListener(FocusListener listener) {
    textField.removeFocusListener(listener);
    openListButton.removeFocusListener(listener);
  }
  
  public void setEnabled(boolean enabled) {
    textField.setEnabled(enabled);
    // The action ANDs this with its ready flag, so the button stays disabled until the list has
    // been populated.
    openListAction.setEnabled(enabled);
  }
  
  /**
   * Shows the given message greyed out in the text field with a wait cursor, 
   * which will usually provide an informative "progress" status message to a 
   * user. The returned {@code WaitLock} must be released once the computation 
   * has finished or failed since the UI can not otherwise be restored.
   */
  public WaitLock showWaitMessage(String s) {
    // Events stay blocked until the lock is released, so the wait text is never looked up as a
    // value.
    blockDocumentEvents = true;
    textField.setForeground(Color.GRAY);
    textField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    textField.setText(s);
    final boolean wasEditable = textField.isEditable();
    return new WaitLock() {
      private boolean released;
      
      @Override
      public synchronized void release() {
        if (released) {
          return;
        }
        released = true;
        // The text is cleared while events are still blocked, so the empty string is not looked up
        // and the selection is left alone.
        textField.setText("");
        textField.setForeground(Color.BLACK);
        blockDocumentEvents = false;
        textField.setCursor(Cursor.getDefaultCursor());
        textField.setEditable(wasEditable);
      }
    };
  }
  
  /**
   * Sets the width of the text field.
   */
  public void setFieldWidth(Size.Columns width) {
    textField.setColumns(width);
  }
  
  @Override
  public void decorate(UiCanvas canvas) {
    Horizontal.box().bottomAligned().addAllWithSpace(5, textField.asUiProvider(), openListButton).decorate(canvas);
  }
  
  @Override
  public void requestFocus() {
    textField.requestFocusInWindow();
  }
  
  private void enableManualEntry(
      final Function<String, T> valueLookup, 
      @Nullable AutoCompleter autoCompleter) {
    
    textField.setEditable(true);
    textField.getDocument().addDocumentListener(new DocumentContentChangeListener() {
      @Override
      public void contentChanged(DocumentEvent event) {
        if (blockDocumentEvents) {
          return;
        }
        
        // Surrounding whitespace is trimmed before lookup. A null result from the lookup clears
        // the selection.
        String s = textField.getText().trim();
        T value = valueLookup.apply(s);
        // Passing false keeps the typed text as it is instead of replacing it with the display
        // name.
        setSelectedValue(value, false);
      }
    });
    
    if (autoCompleter != null) {
      autoCompleter.install(textField);
    }
  }
  
  private void populateList() {
    // With a value producer this runnable runs later, once the background computation delivers the
    // model. Until then the button stays disabled.
    listPopulator.populate(list, new Runnable() {
      @Override
      public void run() {
        openListAction.setReady();
        runWhenReady.run();
      }
    });
  }
  
  /**
   * Starts disabled. setEnabled(true) has no effect until setReady has been called.
   */
  private class OpenListAction extends AbstractAction {
    private UiProvider ui;
    private boolean ready;
    
    public OpenListAction() {
      super("Select...");
      setEnabled(false);
    }
    
    public void setReady() {
      ready = true;
      setEnabled(textField.isEnabled());
    }
    
    @Override
    public void setEnabled(boolean b) {
      super.setEnabled(ready && b);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
      // Opening is deferred to a later event, and the enabled state is checked again then, since
      // it may have changed in between.
      EventQueue.invokeLater(new Runnable() {
        @Override
        public void run() {
          if (isEnabled()) {
            select();
          }
        }
      });
    }
    
    private void select() {
      // The bordered container around the list is built once and reused for every opening of the
      // popup.
      createUiIfNecessary();
      
      ComponentDropDownWindow dropDown = new ComponentDropDownWindow(textField, ui) {
        @Override 
        protected void onWindowOpened() {
          // The first row is selected and focus is moved to the list, so the arrow keys and Enter
          // work as soon as the popup appears.
          list.selectFirst();
          listWindow.toFront();
          listWindow.requestFocus();
          list.requestFocus();
        }
      };
      // The popup matches the width of the text field it drops down from.
      dropDown.setTrackWidthOfOwner(true);
      
      listWindow = dropDown.buildWindow();
      listWindow.setFocusableWindowState(true);
      // Each opening gets its own outside-click listener. Cleanup disposes it so that listeners do
      // not build up across openings.
      mouseCloser = new MouseCloser(listWindow);
      
      bindEscape();
      
      listWindow.setVisible(true);
    }
    
    private void createUiIfNecessary() {
      if (ui == null) {
        ui = new BorderLayoutBuilder()
          .withBorder(new BorderBuilder().line().empty(4))
          .center(list);
      }
    }
    
    private void bindEscape() {
      // Closing with Escape runs the same cleanup as the other close paths.
      WindowEscapeCloser.bind(listWindow).addRunToJobOnClose(new Runnable() {
        @Override
        public void run() {
          doWindowClosedCleanup();
        }
      });
    }
  }
  
  private class MouseCloser extends OutsideWindowMouseClickListener {
    public MouseCloser(JWindow window) {
      super(window);
      setDisposeOnOutsideClick(true);
    }
    
    @Override
    protected void onOutsideClick() {
      // The window may already be closed by a selection or by Escape. Cleanup has then set the
      // field to null.
      if (listWindow != null) {
        listWindow.dispose();
        doWindowClosedCleanup();
      }
    }
  }
  
  /**
   * Safe to call more than once: the second call finds both fields null.
   */
  private void doWindowClosedCleanup() {
    if (mouseCloser != null) {
      mouseCloser.dispose();
      mouseCloser = null;
    }
    listWindow = null;
  }
  
  private class SelectAction extends AbstractSingleObjectSelectionAction<T> {
    public SelectAction(Class<T> objectClass) {
      super(objectClass);
    }
    
    @Override
    protected void run(T value, ActionEvent event) {
      // The popup is closed before the selection is applied. setSelectedValue writes the display
      // name with document events blocked.
      if (listWindow != null) {
        listWindow.dispose();
        doWindowClosedCleanup();
      }
      setSelectedValue(value);
    }
  }
  
  private class FilterFunction implements Function<String, ListFilter> {
    @Override
    public ListFilter apply(String filterString) {
      // Empty filter text produces no filter at all. Whitespace-only text is not empty: it becomes
      // an exact match on "", which matches only items with an empty display value.
      boolean noFilter = filterString.isEmpty();
      if (noFilter) {
        return null;
      }
      
      FilterString string = new FilterString(filterString);
      return new Filter(string);
    }
  }
  
  private static class FilterString {
    private final boolean exactMatch;
    private final String text;
    
    public FilterString(String text) {
      // Trailing whitespace is enough to treat the filter as an exact filter 
      // rather than a simple "contains" filter
      exactMatch = text.endsWith(" ");
      this.text = text.trim().toLowerCase();
    }
    
    public boolean matches(String value) {
      return exactMatch ? 
        value.equalsIgnoreCase(text) : 
        value.toLowerCase().contains(text);
    }
  }
  
  private class Filter implements ListFilter {
    private final FilterString filterString;
    
    public Filter(FilterString filterString) {
      this.filterString = filterString;
    }
    
    @Override 
    public boolean test(Object value) {
      // Matching uses the list appearance's display value, not displayNameFunction, so the two may
      // differ.
      String displayValue = listItemAppearance.getDisplayValue(value);
      return filterString.matches(displayValue);
    }
  }
  
  /**
   * The values producer runs in a background computation. runWhenReady runs only after the model
   * has been set on the list.
   */
  private static final class BackgroundThreadListPopulator<T> implements ListPopulator<T> {
    private final Callable<FilteredListModel> producer;
    
    public BackgroundThreadListPopulator(final Callable<? extends Iterable<T>> valuesProducer) {
      producer = new Callable<FilteredListModel>() {
        @Override
        public FilteredListModel call() throws Exception {
          Iterable<? extends T> items = valuesProducer.call();
          return new FilteredListModel(ListUtils.createModel(items));
        }
      };
    }
    
    @Override
    public void populate(final FilteredKongaList list, final Runnable runWhenReady) {
      Receiver<FilteredListModel> modelReceiver = new Receiver<FilteredListModel>() {
        @Override
        public void handle(FilteredListModel model) {
          list.setModel(model);
          runWhenReady.run();
        }
      };
      Computation.create(producer, modelReceiver).swingWorkerBuilder().buildAndExecute();
    }
  }
  
  /**
   * Implements Iterable so that the builder can walk the fixed values to derive the field width.
   */
  private static final class FixedValuesListPopulator<T> implements ListPopulator<T>, Iterable<T> {
    private final Iterable<T> values;
    
    public FixedValuesListPopulator(Iterable<T> values) {
      this.values = values;
    }
    
    @Override
    public void populate(FilteredKongaList list, Runnable runWhenReady) {
      // Runs synchronously, so with fixed values the button is ready and runWhenReady has already
      // run before build() returns.
      FilteredListModel model = new FilteredListModel(ListUtils.createModel(values));
      list.setModel(model);
      runWhenReady.run();
    }

    @Override
    public Iterator<T> iterator() {
      return values.iterator();
    }
  }
  
  /**
   * Builder class used to ease the creation of a {@code FilteredListPopupSelector}.
   * A number of fluent methods is provided to configure different aspects such 
   * as the mode of operation (fixed value or manual entry) or whether it makes 
   * sense to derive the field width from the contained values.
   * @param <E> The type of values to construct a list popup selector on.
   */
  public static final class Builder<E> {
    private final Class<E> valueClass;
    
    private ListPopulator<E> listPopulator;
    private Function<? super E, String> displayNameFunction = Functions.toStringFunction();
    
    @Nullable private Function<String, E> valueLookup;
    @Nullable private AutoCompleter autoCompleter;
    @Nullable private String fieldLabel;
    private ListItemAppearance listAppearance = new ListItemAppearance();
    private Runnable runWhenReady = Runnables.NO_OP;
    
    private boolean deriveFieldWidthFromValues;
    /**
     * Non-null exactly when deriveFieldWidthFromValues is true.
     */
    private Size.Columns maxDerivedWidth; // set <=> deriveFieldWidthFromValues
    
    public Builder(Class<E> valueClass) {
      this.valueClass = Preconditions.checkNotNull(valueClass);
    }
    
    public Builder<E> withValues(Iterable<E> values) {
      // withValues and withValueProducer overwrite each other; the last call wins.
      listPopulator = new FixedValuesListPopulator<E>(values);
      return this;
    }
    
    public Builder<E> withValueProducer(Callable<? extends Iterable<E>> producer) {
      listPopulator = new BackgroundThreadListPopulator<E>(producer);
      return this;
    }
    
    public Builder<E> withDisplayNameFunction(Function<? super E, String> function) {
      this.displayNameFunction = Preconditions.checkNotNull(function);
      return this;
    }
    
    public Builder<E> withManualEntry(Function<String, E> valueLookup) {
      this.valueLookup = Preconditions.checkNotNull(valueLookup);
      // Calling this overload after the two-argument one discards the earlier auto-completer.
      this.autoCompleter = null;
      return this;
    }
    
    public Builder<E> withManualEntry(Function<String, E> valueLookup, AutoCompleter autoCompleter) {
      this.valueLookup = Preconditions.checkNotNull(valueLookup);
      this.autoCompleter = Preconditions.checkNotNull(autoCompleter);
      return this;
    }
    
    public Builder<E> withFieldLabel(String label) {
      this.fieldLabel = ArgCheck.checkNotEmpty(label);
      return this;
    }
    
    public Builder<E> withListAppearance(ListItemAppearance appearance) {
      this.listAppearance = Preconditions.checkNotNull(appearance);
      return this;
    }
    
    public Builder<E> runWhenReady(Runnable runnable) {
      this.runWhenReady = Preconditions.checkNotNull(runnable);
      return this;
    }
    
    /**
     * Indicates that the field width will be calculated based on the character 
     * length of the largest value. Only applies when fixed values are given 
     * via {@link #withValues}.
     * 
     * @param maxWidth Upper bound on the field width.
     */
    public Builder<E> deriveFieldWidthFromValues(Size.Columns maxWidth) {
      this.maxDerivedWidth = Preconditions.checkNotNull(maxWidth);
      this.deriveFieldWidthFromValues = true;
      return this;
    }
    
    public FilteredListPopupSelector<E> build() {
      Preconditions.checkState(listPopulator != null, 
          "No values have been provided. Please use " + 
          "withValues or withValueProducer before building the selector.");
      
      FilteredListPopupSelector<E> selector = new FilteredListPopupSelector<E>(valueClass, 
        listPopulator, 
        displayNameFunction, 
        fieldLabel, listAppearance, runWhenReady);
      
      // The user's runWhenReady can therefore run inside build(), before manual entry is enabled.
      selector.populateList();
      
      if (valueLookup != null) {
        selector.enableManualEntry(valueLookup, autoCompleter);
      }
      
      // The derive-width setting is ignored when a value producer is used, because its values are
      // not known yet.
      if (listPopulator instanceof FixedValuesListPopulator && deriveFieldWidthFromValues) {
        Size.Columns width = deriveFieldWidth();
        selector.setFieldWidth(width);
      }
      
      return selector;
    }
    
    private Size.Columns deriveFieldWidth() {
      // The width is at least 10 columns and at most maxDerivedWidth. Example: a longest name of
      // 25 with a maximum of 20 gives 20; a longest name of 4 gives 10.
      int maxLength = 10;
      Iterable<? extends E> values = ((FixedValuesListPopulator<E>)listPopulator);
      for (E value : values) {
        @SuppressWarnings("unchecked")
        Function<E, String> stringify = (Function<E, String>)displayNameFunction;
        String s = stringify.apply(value);
        maxLength = Ints.max(maxLength, s.length());
      }
      return Ordering.natural().min(Size.Columns.of(maxLength), maxDerivedWidth);
    }
  }
}
