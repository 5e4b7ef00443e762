package org.alrania.ui.dialog;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.undo.UndoRedoController;
import org.alrania.ui.util.ButtonOrder;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.wait.WindowWaitService;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.text.undo.TextUndoRedoControllerFactory;

/**
 * An extension of JDialog to make creating quality dialogs easier.
 * 
 * To use this class as a dialog you usually create a class extending it, where you build the UI
 * for your dialog in the constructor.
 * 
 * Some sequence to keep in mind:
 * 		- When creating the dialog, the construction of the UI should follow this pattern:
 *          - Call methods to create the controls you want (createOKButton(), createApplyButton(),
 *         	  getButtonPanel(), etc.)
 * 			- Construct the rest of the UI components here
 * 		    - Lay out all your components
 *          - Once you are finished with the UI, call {@link #standardLayout(BorderLayoutBuilder, ButtonMode)} at the end of your constructor)
 *          - Only after you call that method, you may install listeners to behavior code
 *         	  (using {@link #getOkActionListener()}, or by overriding workers, etc.)
 *          - Similarly, call {@link #getOKButton()} or {@link #getContinueButton()} from other dialogs only after calling {@link #standardLayout(BorderLayoutBuilder, ButtonMode)}.
 */
public class KongaDialog extends JDialog implements WaitService {

    /**
     * These are the only ButtonMode instances, because its constructor is private; that is why
     * callers such as UiProviderDialogDisplayer can compare modes with ==.
     */
    public static final ButtonMode OK_ONLY = ButtonMode.OK_ONLY_IMPL;
    public static final ButtonMode OK_CANCEL = ButtonMode.OK_CANCEL_IMPL;
    public static final ButtonMode OK_CANCEL_APPLY = ButtonMode.OK_CANCEL_APPLY_IMPL;
    public static final ButtonMode CONTINUE_CANCEL = ButtonMode.CONTINUE_CANCEL_IMPL;
    public static final ButtonMode CLOSE_ONLY = ButtonMode.CLOSE_ONLY_IMPL;
    public static final ButtonMode CANCEL_ONLY = ButtonMode.CANCEL_ONLY_IMPL;
    
    /**
     * Possible combinations of application-level buttons to display on dialogs.
     */
    public static abstract class ButtonMode {
        
        /**
         * A private constructor limits subclasses to the nested constants below.
         */
        private ButtonMode() { }
        
        /**
         * Get the buttons to display for the specific dialog.
         * 
         * @param dialog   The dialog to create the button for.
         * @return The buttons to display.
         */
        abstract List<JButton> getButtons(KongaDialog dialog);
        
        /**
         * Each mode builds fresh buttons through the dialog's create methods, which also store
         * them in the dialog's button fields, so a second call replaces the buttons the getters
         * return.
         */
        private static final ButtonMode OK_ONLY_IMPL = new ButtonMode() {
            @Override
            List<JButton> getButtons(KongaDialog dialog) {
                return Collections.singletonList(dialog.createOKButton());
            }
        };
        
        private static final ButtonMode OK_CANCEL_IMPL = new ButtonMode() {
            @Override
            List<JButton> getButtons(KongaDialog dialog) {
                return ButtonOrder.okAndCancelOrder(dialog.createOKButton(), dialog.createCancelButton());
            }
        };
        
        private static final ButtonMode CONTINUE_CANCEL_IMPL = new ButtonMode() {
            @Override
            List<JButton> getButtons(KongaDialog dialog) {
                return ButtonOrder.okAndCancelOrder(dialog.createContinueButton(), dialog.createCancelButton());
            }
        };
        
        private static final ButtonMode OK_CANCEL_APPLY_IMPL = new ButtonMode() {
            @Override
            List<JButton> getButtons(KongaDialog dialog) {
                return ButtonOrder.okCancelAndApplyOrder(dialog.createOKButton(), dialog.createCancelButton(), dialog.createApplyButton());
            }
        };
    	
        private static final ButtonMode CLOSE_ONLY_IMPL = new ButtonMode() {
            @Override
            List<JButton> getButtons(KongaDialog dialog) {
                return Collections.singletonList(dialog.createCloseButton());
            }
        };
        
        private static final ButtonMode CANCEL_ONLY_IMPL = new ButtonMode() {
            @Override
            List<JButton> getButtons(KongaDialog dialog) {
                return Collections.singletonList(dialog.createCancelButton());
            }
        };
    }
    
    // Buttons
    private JButton okButton;
    private JButton cancelButton;
    private JButton applyButton;
    private JButton continueButton;
    private JButton closeButton;    
    /**
     * Computed once in init and shared by every fixed-size button this dialog creates.
     */
    private Dimension buttonSize;
    
    // The dialog state.
    private boolean okWasPressed;
    /**
     * Set by Cancel and Escape; only setWasCancelled clears it, so it stays true if a hidden
     * dialog is shown again.
     */
    private boolean wasCancelled;
    private boolean noWasPressed;
    private Object focusedComponent; // The component we want to focus when the dialog is opened.
    //whether or not all buttons on this dialog will have the same dimensions
    private boolean fixedButtonSize = true;
    //we need to know if we should cancel automatically when ESC is pressed
    private boolean cancelOnEsc = false;
    
    /** the action name we bind to the esc key to prevent closing in case of open
     * child windows (e.g. a color chooser) */
    private static final String ESCAPE_ACTION = "pressed_escape";
    
    //wait service tracking to disable the dialog when work is in progress
    private WaitService waitService;
    
    //should the dialog be disposed when it is closed?
    private boolean disposeWhenClosed;
    
    //conditions that should be met before allowing a click on Ok
    private List<Supplier<Boolean>> okConditions;
    
    /**
     * Shared by all dialogs, which is why every dialog removes itself on close and again on
     * dispose.
     */
    private static final DialogLocationManager locationManager = new DialogLocationManager();
        
    public KongaDialog(final String title) {
    	this((Frame)null, title, false);
    }
    
    public KongaDialog(final Frame parent, final String title) {
    	this(parent, title, false);
    }
    
    public KongaDialog(final String title, final boolean modal) {
    	this((Frame)null, title, modal);
    }
    
    public KongaDialog(final Frame parent, final String title, final boolean modal) {
        // With no parent, a new JFrame that is never shown becomes the owner, so this dialog
        // always has a Frame owner.
        super(parent != null ? parent : new JFrame(), title, modal);
        init();
    }

    public KongaDialog(final Dialog parent, final String title, final Image icon, final boolean modal) {
        super(parent, title, modal);
        init();
    }

   /**
    * Creates an application-modal dialog with the specified title and owner Window.
    * @param owner the owner of the dialog
    * @param title the title of the dialog
    */
   public KongaDialog(final Window owner, final String title)
   {
	   this(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
   }

   /**
    * Creates a dialog with the specified title, owner Window and modality.
	* @param owner the owner Window from which the dialog is displayed or null if this dialog has no owner
	* @param title the title of the dialog or null if this dialog has no title
	* @param modalityType the modality type for this dialog
	*/
   public KongaDialog(final Window owner, final String title, final Dialog.ModalityType modalityType) 
   {
       super(owner, title, modalityType);
       init();
   }

   /**
    * Creates a dialog with the specified title, owner Window, modality and
    * <code>graphicsConfiguration</code>.
    * @param owner the owner <code>Window</code> from which the dialog is displayed or
    * <code>null</code> if this dialog has no owner
    * @param title the title of the dialog or <code>null</code> if
    *        this dialog has no title
    * @param modalityType the modal type for this dialog
    * @param gc the <code>GraphicsConfiguration</code> of
    *           the target screen device the dialog is to be
    *           located on. If <code>gc</code> is
    * <code>null</code>, the dialog takes on the
    * <code>GraphicsConfiguration</code> of its owner, or, if the
    *            dialog is un-owned, of the default
    * <code>GraphicsConfiguration</code> of the default screen
    *            device
    */
   public KongaDialog(final Window owner, final String title, final Dialog.ModalityType modalityType, final GraphicsConfiguration gc)
   {
       super(owner, title, modalityType, gc);
       init();
   }

    public final void setFocusedComponent(final JComponent c) {
    	focusedComponent = c;
    }

    public final void setFocusedComponent(final UiProvider c) {
    	focusedComponent = c;
    }
    
	public final void manageLocation() {
	    // The dialog is registered before its initial location is applied, and setInitialLocation
	    // receives only the dialog.
	    locationManager.manageDialog(this, (String) null);
	    
		locationManager.setInitialLocation(this);
	}
	
    public final void manageLocation(final Class<?> cls) {
        locationManager.manageDialog(this, cls);
        
        locationManager.setInitialLocation(this);
    }
	
	/**
	 * @param fixedButtonSize Whether to use fixed button size.
	 * 
	 * Fixed button sizes are used by default.
	 * When this is called with value of 'false', the button sizes may differ according to the button labels.
	 */
	public final void setFixedButtonSize(final boolean fixedButtonSize) {
		// Affects only buttons created after this call; buttonSize is computed in init either way.
		this.fixedButtonSize = fixedButtonSize;
	}
	
	/**
	 * Set the default button in the dialog, given an action.
	 * 
	 * For the default button to be functional, this method should be called
	 * after all relevant buttons have been created and laid out.
	 * 
	 * @param defaultAction The action of the button to make the default button.
	 */
	public final void setDefaultButton(final Action defaultAction) {
		// The button is looked up in the current content pane, so a button not yet laid out will
		// not be found.
		final JButton defaultButton = ButtonUtils.findButtonForAction(defaultAction, getContentPane());
		
		getRootPane().setDefaultButton(defaultButton);
	}

	/**
	 * Enable undo actions for text components in the dialog.
	 * 
	 * @param undoFactory  The factory for creating undo controllers for text components.
	 * @return  The undo controller for the dialog's text components.
	 */
	public UndoRedoController enableUndoRedoForTextComponents(final TextUndoRedoControllerFactory undoFactory) {	
			return DialogUtils.enableUndoRedoForTextComponents(this, undoFactory);
	}
	
	private void init() {
		// A copy-on-write list lets a condition add or remove conditions while askOkConditions
		// iterates, without a ConcurrentModificationException; the running loop keeps its
		// snapshot.
		okConditions = new CopyOnWriteArrayList<Supplier<Boolean>>();
		disposeWhenClosed = true;
	    // Closing from the title bar goes straight to onDialogClose, so neither okWasPressed nor
	    // wasCancelled is set on that path.
	    addWindowListener(new WindowAdapter() {
	        @Override
	        public void windowClosing(final WindowEvent e) {
	            onDialogClose();
	        }
	        
	        @Override
	        public void windowOpened(final WindowEvent e) {
	        	onDialogOpened();
	        }
	    });
	    // This runs inside the constructor, before subclass fields are assigned, so an override
	    // must not depend on them.
	    waitService = createWaitService();
	    // cancelOnEsc starts false, so this call passes the equality check and binds Escape.
	    setCancelOnEscape(true);
	    // Must run before any create...Button call, because createStandardButtonImpl reads
	    // buttonSize.
	    setButtonDimensions();
	}
	
    public final void setDisposeWhenClosed(final boolean disposeWhenClosed) {
    	this.disposeWhenClosed = disposeWhenClosed;
    }
    
    /**
     * @param cancelOnEscape Should the dialog automatically cancel
     * when the user presses ESC? (default: true)
     */
    public final void setCancelOnEscape(final boolean cancelOnEscape) {
    	// Rebinding is skipped when the value is unchanged.
    	if (cancelOnEscape == cancelOnEsc) {
    		return;
    	}
    	this.cancelOnEsc = cancelOnEscape;
    	
    	if (cancelOnEscape) {
    		bindEscape();
    	} else {
    		unbindEscape();
    	}
    }
    
    @SuppressWarnings("serial")
    private void bindEscape() {
    	// WHEN_IN_FOCUSED_WINDOW fires the binding wherever the focus is inside this dialog.
    	getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
    	  	.put(KeyUtils.ESCAPE, ESCAPE_ACTION);
    	getRootPane().getActionMap().put(ESCAPE_ACTION, new AbstractAction() {
    		@Override
    		public void actionPerformed(final ActionEvent e) {
    			//if the dialog has child windows open, we do not do anything
    			for (Window w : Window.getWindows()) {
    				final Window owner = w.getOwner();
    				// Only windows whose direct owner is this dialog are checked; one that is
    				// visible makes Escape do nothing.
    				if (owner == KongaDialog.this && w.isVisible()) {
    					return;
    				}
    			}
    			//We are only allowed to handle escape if no other window is open
    			//--> Cancel the dialog
    			onCancel();
    		}
    	});
    }
    
    private void unbindEscape() {
    	getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(KeyUtils.ESCAPE);
    	getRootPane().getActionMap().remove(ESCAPE_ACTION);
    }
    
	public boolean wasOkPressed() {
    	return okWasPressed;
    }

	protected final void setWasOkPressed(final boolean pressed) {
	    this.okWasPressed = pressed;
	}

	public boolean wasCancelled() {
	    return wasCancelled;
	}

	protected final void setWasCancelled(final boolean cancelled) {
	    this.wasCancelled = cancelled;
	}

	public boolean wasNoPressed() {
	    return noWasPressed;
	}
	
	@Override
	public WaitLock startWait() {
		return waitService.startWait();
	}
	
	@Override
	public WaitLock startWait(final int depth) {
		return waitService.startWait(depth);
	}
	
	/**
	 * Called from the constructor through init; see the note there on subclass fields.
	 */
	protected WaitService createWaitService() {
		return new WindowWaitService(this);
	}
	
	public JButton getOKButton() {
		return okButton;
	}
	
	public JButton getContinueButton() {
		return continueButton;
	}
	
	public JButton getCancelButton() {
		return cancelButton;
	}
	
	public JButton getApplyButton() {
		return applyButton;
	}
	
	public JButton getCloseButton() {
		return closeButton;
	}
	
	public JButton createOKButton() {
        // Each call creates a new button and overwrites okButton, so getOKButton returns the most
        // recent one.
        okButton = createStandardButtonImpl(new AbstractAction(getOkButtonText()) {
            @Override
            public void actionPerformed(final ActionEvent e) {
            	onOk();
            }
        });
		return okButton;
	}
	
	/**
	 * @return The text of the OK button.
	 */
	protected String getOkButtonText() {
	    // Used only for the OK button's label; the other labels come straight from the resource
	    // bundle.
	    return UiResourceBundle.getString("OK");
	}
	
	public JButton createContinueButton() {
        continueButton = createStandardButtonImpl(new AbstractAction(UiResourceBundle.getString("Continue")) {
            @Override
            public void actionPerformed(final ActionEvent e) {
                onContinue();
            }
        });
		return continueButton;
	}

	public JButton createCancelButton() {
        cancelButton = createStandardButtonImpl(new AbstractAction(UiResourceBundle.getString("Cancel")) {
            @Override
            public void actionPerformed(final ActionEvent e) {
                onCancel();
            }
        });
		return cancelButton;
	}
	
	public JButton createApplyButton() {
        applyButton = createStandardButtonImpl(new AbstractAction(UiResourceBundle.getString("Apply")) {
            @Override
            public void actionPerformed(final ActionEvent e) {
                onApply();
            }
        });
		return applyButton;
	}
	
	public JButton createCloseButton() {
	    closeButton = createStandardButtonImpl(new AbstractAction(UiResourceBundle.getString("Close")) {
	        @Override
	        public void actionPerformed(final ActionEvent e) {
	            onClose();
	        }
	    });
		return closeButton;
	}
	
	/**
	 * Creates a button that either has the fixed button size or its natural size,
	 * according to {@link #fixedButtonSize}
	 */
	private JButton createStandardButtonImpl(final Action action) {
		// Fixed-size buttons all report the same preferred size; otherwise the label decides the
		// width.
		return this.fixedButtonSize ? getButton(action, buttonSize) : new KongaButton(action);
	}
	
    protected void onDialogClose() {
    	// Deregistration happens on both paths, before hiding or disposing.
    	removeFromLocationManager();
    	
    	// With disposeWhenClosed false, the dialog is only hidden and can be shown again with its
    	// state intact.
    	if (disposeWhenClosed) {
    		dispose();
    	} else {
    		setVisible(false);
    	}
    }
    
    public final void removeFromLocationManager() {
    	locationManager.removeDialog(this);
    }

    protected void onDialogOpened() {
    	// Focus is requested only after the window opens; a null focusedComponent matches neither
    	// branch and nothing happens.
    	if (focusedComponent instanceof JComponent) {
    		((JComponent)focusedComponent).requestFocusInWindow();
    	} else if (focusedComponent instanceof UiProvider) {
    		((UiProvider)focusedComponent).requestFocus();
    	}
    }
    
    /**
     * The Ok button was pressed by the user.
     * Asks the Ok conditions and, if all of them are met, closes the dialog.
     */
    protected void onOk() {
    	// If any condition fails, the dialog stays open and okWasPressed is left unchanged.
    	if (!askOkConditions()) {
    		return;
    	}
    	
        okWasPressed = true;
        onDialogClose();
    }
    
    protected final boolean askOkConditions() {
    	// Conditions are asked in the order they were added, and the first false answer stops the
    	// loop, so later conditions are not asked. An empty list allows Ok.
    	for (Supplier<Boolean> s : okConditions) {
    		if (!s.get()) {
    			return false;
    		}
    	}
    	return true;
    }
    
    /**
     * The Continue button was pressed by the user.
     * When the user presses Continue, an action is performed and the dialog is closed.
     * In case of failure, the dialog shouldn't be closed.
     */
    protected void onContinue() {
    	// By default, Continue behaves exactly like Ok, including the Ok conditions and
    	// okWasPressed.
    	onOk();
    }
    
    /**
     * The cancel button was pressed by the user.
     */
    protected void onCancel() {
        // Clearing okWasPressed means a Cancel after a failed or earlier Ok still reads as not OK.
        wasCancelled = true;
        okWasPressed = false;
        onDialogClose();
    }

    /**
     * 'Apply' was pressed by the user.
     * By default this behaves like Ok.
     */
    protected void onApply() {
    	// By default, Apply also closes the dialog; subclasses override this to apply without
    	// closing.
    	onOk();
    }
    
    /**
     * The close button was pressed by the user.
     */
    protected void onClose() {
        // Close clears okWasPressed but leaves wasCancelled untouched.
        okWasPressed = false;
        onDialogClose();
    }
    
    /**
     * Get a panel of buttons, with a single gap between them and a default padding.
     * 
     * @param buttonSet The ButtonMode to use.
     * @param minGap    The minimum size between components in the panel.
     */
    public JPanel getButtonPanel(final ButtonMode buttonSet, final int minGap) {
    	// padLeft -1 puts glue before the buttons and padRight 0 adds nothing after them, so the
    	// row is right-aligned.
    	return getButtonPanel(buttonSet, -1, minGap, 0);
    }

    /**
     * Use this method to get a button row panel of a specific button arrangement.
     * 
     * @param mode      The button arrangement to use.
     * @param padLeft   The left padding (or -1 for glue)
     * @param minGapM   The minimum size between the buttons.
     * @param padRight  The right padding (or -1 for glue)
     */
    public JPanel getButtonPanel(final ButtonMode mode, final int padLeft, final int minGapM, final int padRight) {
    	final List<JButton> buttons = mode.getButtons(this);
    	return getButtonPanel(buttons, padLeft, minGapM, padRight);
    }
    
    /**
     * The public button panel getter accepting a list of buttons that should be placed in it.
     * 
     * The buttons will be laid out in the order in which they appear in 'buttons'.
     * Their order should be LTR, i.e., the first button in the list will appear to the left
     * of the second button and so.
     * 
     * @param buttons The buttons to place in the panel (ordered LTR)
     * @param padLeft The padding to add before the first button. If negative, use glue.
     * @param minGap The minimum size between adjacent buttons
     * @param padRight The padding to add after the last button. If negative, use glue.
     */
    public JPanel getButtonPanel(final List<? extends JButton> buttons, final int padLeft, final int minGap, final int padRight) {
    	// A negative pad adds glue, zero adds nothing, and a positive pad adds a strut of that
    	// many pixels; negative pads on both sides center the buttons.
    	final BoxBuilder buttonPanelBuilder = BoxBuilder.horizontal();
    	
    	// Glue, strut or nothing at the beginning of the panel?
    	if (padLeft < 0) {
    		buttonPanelBuilder.glue();
    	} else if (padLeft > 0) {
    		buttonPanelBuilder.strut(padLeft);
    	}
    	
		// Add the buttons with some gap between them.
    	buttonPanelBuilder.addAllWithSpace(minGap, buttons);
    	
    	// Glue, strut or nothing at the end of the button panel?
    	if (padRight < 0) {
    		buttonPanelBuilder.glue();
    	} else if (padRight > 0) {
    		buttonPanelBuilder.strut(padRight);
    	}
    	
    	return buttonPanelBuilder.container();
    }
    
    /**
     * Returns a button panel built from the list of buttons with the given settings.
     * 
     * @see #getButtonPanel(List, int, int, int)
     */
    public JPanel getButtonPanel(final JButton[] buttons, final int padLeft, final int minGap, final int padRight) {
    	// The array is wrapped as a list without copying it.
    	return getButtonPanel(Arrays.asList(buttons), padLeft, minGap, padRight);
    }
    
	/**
	 * Calculates the locale-specific buttons sizes
	 */
	private void setButtonDimensions() {
		final JButton testButton = new JButton("X");
		final FontMetrics fontMetrics = getFontMetrics(testButton.getFont());
		final String apply = UiResourceBundle.getString("Apply");
		final String cancel = UiResourceBundle.getString("Cancel");
		final String btnContinue = UiResourceBundle.getString("Continue");
		
		// Example: if the widest of the Continue, Apply and Cancel labels measures 52 pixels,
		// every fixed button is 92 pixels wide. The height is the preferred height of a one-letter
		// button in the same font.
		final int additionalWidth = 40; // 40 pixel width for the horizontal padding
		final int width = additionalWidth + Math.max(fontMetrics.stringWidth(btnContinue), Math.max(fontMetrics.stringWidth(apply),	fontMetrics.stringWidth(cancel)));
		final int height = testButton.getPreferredSize().height;
		buttonSize = new Dimension(width, height);
	}
	
    /**
     * Get a button with a fixed dimension.
     */
    private static JButton getButton(final Action action, final Dimension d) {
        // The size is fixed regardless of label or font changes made after creation.
        return new KongaButton(action) {
            @Override
            public Dimension getPreferredSize() {
                return d;
            }
        };
    }
    
    /**
     * This method schedules this dialog to be shown at the end of the Swing event queue.
     * It can be used to show this dialog while another dialog is still being shown.
     */
    public void showLater() {
    	// setVisible runs after the current event finishes, so the caller returns first even when
    	// this dialog is modal.
    	EventQueue.invokeLater(new Runnable() {
    		@Override
			public void run() {
    	    	setVisible(true);	
			}    		
    	});
    }
    
    public void setOkButtonAsDefault() {
        // Before createOKButton has run this passes null, which leaves the root pane without a
        // default button.
        getRootPane().setDefaultButton(getOKButton());
    }
    
    public void setContinueButtonAsDefault() {
        getRootPane().setDefaultButton(getContinueButton());
    }
    
    public void setCloseButtonAsDefault() {
        getRootPane().setDefaultButton(getCloseButton());
    }
    
    /**
     * Use standard layout for this dialog. Use content as dialog content.
     * The dialog is packed at the end.
     * 
     * @param content The panel with the main content of the dialog.
     * @param mode  The button mode used to form the button panel.
     */
    @SuppressWarnings("deprecation")
    public final BorderLayoutBuilder standardLayout(final JComponent content, final ButtonMode mode) {
    	BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 20);
    	layout.center(content);
    	return standardLayout(layout, mode);
    }

    /**
     * Use standard layout for this dialog. Use content as dialog content.
     * The dialog is packed at the end.
     * 
     * @param content The panel with the main content of the dialog.
     * @param mode The button arrangement used to form the button panel.
     */
    @SuppressWarnings("deprecation")
    public final BorderLayoutBuilder standardLayout(final UiProvider content, final ButtonMode mode) {
    	BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 20);
    	layout.center(content);
    	return standardLayout(layout, mode);
    }

    /**
     * Use standard layout for this dialog.
     * The dialog is packed at the end.
     * 
     * @param layout The layout with the main content of the dialog.
     * @param mode  The button mode to form the button panel, or null for no buttons.
     */
    public final BorderLayoutBuilder standardLayout(final BorderLayoutBuilder layout, final ButtonMode mode) {
    	// A null mode creates no buttons, so the button getters stay null and getOkActionListener
    	// fails its check.
    	if (mode != null) {
    		layout.south(getButtonPanel(mode, 10));
        }
    	// The border is applied after the buttons are added so that it surrounds them as well.
    	layout.withBorder(Empty.border(10));
    	layout.asContentPaneFor(this);
    	
    	// Packing last sizes the dialog to the completed layout, buttons included.
    	pack();
    	return layout;
    }
    
    /**
     * Actionlistener to execute the okButton ONLY if it is enabled.
     * If enabled, {@link KongaDialog#onOk()} method is called.
     * 
     * This method is only callable after calling {@link #standardLayout(BorderLayoutBuilder, ButtonMode)}.
     */
    public final ActionListener getOkActionListener() {
    	// Presence is checked when the listener is requested; the listener itself looks up the
    	// button again at event time.
    	Preconditions.checkState(getOKButton() != null, "This dialog does not have an OK button.");
    	return new ActionListener() {
    	    @Override
    		public void actionPerformed(final ActionEvent e) {
    			// A disabled OK button blocks this path too, for example an Enter key handler in a
    			// text field.
    			if (getOKButton().isEnabled()) {
    			    KongaDialog.this.onOk();
            }
    		}
    	};
    }
    
    /**
     * Allow a condition to be checked before pressing Ok.
     * When Ok is pressed, all conditions in the list are asked,
     * and pressing Ok is only actually allowed if all conditions 
     * answer success.
     */
    public final void addOkCondition(final Supplier<Boolean> okCondition) {
    	// Conditions can be added while the dialog is open; the next Ok press sees them.
    	okConditions.add(okCondition);
    }
    
    public final void removeOkConditin(final Supplier<Boolean> okCondition) {
    	okConditions.remove(okCondition);
    }
    
    @Override
    public final void dispose() {
        // Order: deregister, run the subclass hook, then release native resources.
        removeFromLocationManager();
        doAdditionalWorkOnDispose();
        super.dispose();
    }
    
    /**
     * Override this method in order to perform additional work when the dialog is disposed.
     */
    protected void doAdditionalWorkOnDispose() {
    }

    
}
