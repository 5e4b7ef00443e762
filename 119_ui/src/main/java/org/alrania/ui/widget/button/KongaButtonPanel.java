package org.alrania.ui.widget.button;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.widget.DefaultComponentAction;

/**
 * The <code>KongaButtonPanel</code> class provides a platform-independent mechanism for managing
 * buttons that are to be placed in dialog boxes or panels to allow the end-user to perform common
 * operations.
 * 
 * Customize the Subclass to implement the appropriate button functionality by overriding these
 * protected methods: onOK, onCancel, onApply, onYes, onNo, onClose, onReset, onStart and onStop.
 * The default implementation does nothing.
 * 
 * <pre>
 * KongaButtonPanel p = new KongaButtonPanel(new KongaButtonPanel.Button[] { KongaButtonPanel.OK,
 * 		KongaButtonPanel.APPLY, KongaButtonPanel.CLOSE }, 5)
 * {
 * 	protected void onOK()
 * 	{
 * 		// do something...
 * 	}
 * 
 * 	protected void onApply()
 * 	{
 * 	}
 * 
 * 	protected void onClose()
 * 	{
 * 	}
 * };
 * </pre>
 */
public abstract class KongaButtonPanel extends JPanel
{
	public static final Button OK = Button.OK;
	public static final Button CANCEL = Button.CANCEL;
	public static final Button APPLY = Button.APPLY;
	public static final Button YES = Button.YES;
	public static final Button NO = Button.NO;
	public static final Button CLOSE = Button.CLOSE;
	public static final Button RESET = Button.RESET;
	public static final Button START = Button.START;
	public static final Button STOP = Button.STOP;

	/**
	 * Keyed by button type. If a type appears twice in the array, both buttons are shown, but
	 * getButton returns only the one created last.
	 */
	private final Map<Button, JButton> mapButtons = Maps.newHashMap();
	/**
	 * Every button's getPreferredSize returns this same Dimension object, so all buttons share one
	 * size. It is null until setButtonsSizes runs.
	 */
	private Dimension buttonSize; // buttons must have the same size

	/**
	 * Constructs a <code>KongaButtonPanel</code> with specified <code>buttons</code> and
	 * <code>space</code>. This contructor is equivalent to
	 * KongaButtonPanel(<code>buttons</code>, BoxLayout.LINE_AXIS, -1, -1, <code>space</code>)
	 * 
	 * @param buttons
	 *            - the types of buttons to be displayed (not null)
	 * @param space
	 *            - the visual space between the buttons (space >= 0)
	 * @throws NullPointerException
	 *             if <code>buttons</code> is <code>null</code>
	 * @throws IllegalArgumentException
	 *             if <code>buttons</code> has zero length
	 * @throws IllegalArgumentException
	 *             if <code>space</code> < 0 and <code>buttons.length</code> > 1
	 */
	public KongaButtonPanel(Button[] buttons, int space)
	{
		// Margins of -1 put glue at both ends of the row, which centres the buttons along the line
		// axis.
		this(buttons, BoxLayout.LINE_AXIS, -1, -1, space);
	}

	/**
	 * Constructs a <code>KongaButtonPanel</code> with specified <code>buttons</code>,
	 * <code>orientation</code>, <code>leadingMargin</code>, <code>trailingMargin</code> and
	 * <code>space</code>.
	 * 
	 * @param buttons
	 *            - the types of buttons to be displayed (not null)
	 * @param orientation
	 *            - the axis of the boxlayout (one of BoxLayout.PAGE_AXIS or BoxLayout.LINE_AXIS)
	 * @param leadingMargin
	 * 			  - the space between the border of the panel and the first component
	 * @param trailingMargin
	 * 			  - the space between the border of the panel and the last component
	 * @param space
	 *            - the visual space between the buttons (space >= 0)
	 * @throws NullPointerException
	 *             if <code>buttons</code> is <code>null</code>
	 * @throws IllegalArgumentException
	 *             if <code>buttons</code> has zero length
	 * @throws IllegalArgumentException
	 *             if <code>space</code> < 0 and <code>buttons.length</code> > 1
	 * @throws IllegalArgumentException
	 *             if <code>orientation</code> is not BoxLayout.PAGE_AXIS or BoxLayout.LINE_AXIS
	 */
	public KongaButtonPanel(Button[] buttons, int orientation, int leadingMargin, int trailingMargin, int space)
	{
		// Runs before any button is created, so invalid input throws before the panel is partly
		// built.
		checkArguments(buttons, orientation, space);
		initUI(buttons, orientation, leadingMargin, trailingMargin, space);
	}

	/**
	 * The buttons must exist before setButtonsSizes, which reads their font and labels. Sizing
	 * must also finish before they are added, since their preferred size returns buttonSize.
	 */
	private void initUI(Button[] buttons, int orientation, int leadingMargin, int trailingMargin, int space)
	{
		JButton[] createdButtons = new JButton[buttons.length];

		for (int i = 0; i < buttons.length; i++)
		{
			JButton button = buttons[i].create(this);
			createdButtons[i] = button;
			mapButtons.put(buttons[i], button);
		}

		setButtonsSizes(createdButtons);

		setLayout(new BoxLayout(this, orientation));
		
		addMargin(orientation, leadingMargin);
		
		for (int i = 0; i < createdButtons.length; i++)
		{
			// Space goes only between buttons. With a single button it is never used, which is why
			// checkArguments accepts a negative space in that case.
			if (i > 0)
				addStruts(orientation, space);
			add(createdButtons[i]);
		}
		
		addMargin(orientation, trailingMargin);
	}
	
	/**
	 * A positive size adds a fixed strut, a negative size adds glue that absorbs the spare room,
	 * and zero adds nothing.
	 */
	private void addMargin(int orientation, int size)
	{
		if (size > 0)
			addStruts(orientation, size);
		else if (size < 0)
			addGlue(orientation);
	}

	private void addGlue(int orientation)
	{
		// Any orientation other than LINE_AXIS gets vertical glue. checkArguments limits the value
		// to LINE_AXIS or PAGE_AXIS.
		add(orientation == BoxLayout.LINE_AXIS ? Box.createHorizontalGlue() : Box.createVerticalGlue());
	}

	private void addStruts(int orientation, int size)
	{
		add(orientation == BoxLayout.LINE_AXIS ? Box.createHorizontalStrut(size) : Box.createVerticalStrut(size));
	}

	/**
	 * Width is the widest label in the first button's font plus 40 pixels of padding. For example,
	 * labels 22 and 38 pixels wide give 78. buttons[0] always exists because empty arrays are
	 * rejected. Height is the preferred height of a plain one-letter JButton, so every button
	 * matches the look-and-feel default.
	 */
	private void setButtonsSizes(JButton[] buttons)
	{
		FontMetrics fontMetrics = getFontMetrics(buttons[0].getFont());

		int width = 0;
		for (int i = 0; i < buttons.length; i++)
			width = Math.max(width, fontMetrics.stringWidth(buttons[i].getText()));
		width += 40;

		int height = new JButton("X").getPreferredSize().height;

		buttonSize = new Dimension(width, height);
	}

	/**
	 * Returns null for a type that was not passed to the constructor.
	 */
	public final JButton getButton(Button button)
	{
		return mapButtons.get(button);
	}

	@SuppressWarnings("unused")
	protected void onOK()
	{
	}

	@SuppressWarnings("unused")
	protected void onCancel()
	{
	}

	@SuppressWarnings("unused")
	protected void onApply()
	{
	}

	@SuppressWarnings("unused")
	protected void onYes()
	{
	}

	@SuppressWarnings("unused")
	protected void onNo()
	{
	}

	@SuppressWarnings("unused")
	protected void onClose()
	{
	}

	@SuppressWarnings("unused")
	protected void onReset()
	{
	}

	@SuppressWarnings("unused")
	protected void onStart()
	{
	}

	@SuppressWarnings("unused")
	protected void onStop()
	{
	}

	/**
	 * A negative space is rejected only when there is more than one button.
	 */
	private void checkArguments(Button[] buttons, int orientation, int space)
	{
		Preconditions.checkNotNull(buttons, "buttons");
		Preconditions.checkArgument(buttons.length > 0, "buttons cannot have zero length");
		Preconditions.checkArgument(orientation == BoxLayout.PAGE_AXIS || orientation == BoxLayout.LINE_AXIS,
				"Invalid orientation (" + orientation + "). Valid values are: " + BoxLayout.PAGE_AXIS
						+ " (BoxLayout.PAGE_AXIS) and " + BoxLayout.LINE_AXIS + " (BoxLayout.LINE_AXIS).");
		Preconditions.checkArgument(space >= 0 || buttons.length == 1,
				"space can't be < 0 (space = " + space);
	}

	/**
	 * The constructor is private, so the only instances are the nested constants. Each one maps a
	 * click to exactly one on* hook of the panel.
	 */
	public static abstract class Button
	{
		private final String text;

		private Button(String text)
		{
			this.text = text;
		}

		/**
		 * The preferredSize override returns the owning panel's shared size rather than the size
		 * computed from the button's own label.
		 */
		private final JButton create(final KongaButtonPanel pnl)
		{
			JButton button = new JButton(text) {
				@Override
				public Dimension getPreferredSize()
				{
					return pnl.buttonSize;
				}
			};
			button.addActionListener(getButtonListener(pnl));
			// The bound action calls doClick, so the key path fires the same action listeners as a
			// mouse click.
			installKeyBindings(button);
			return button;
		}

		private void installKeyBindings(final JButton btn)
		{
			DefaultComponentAction.bind(btn, new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e)
				{
					btn.doClick();
				}
			});
		}
		
		protected abstract ActionListener getButtonListener(KongaButtonPanel pnl);

		/**
		 * The label is read from UiResourceBundle once, when Button is initialised, and shared by
		 * every panel.
		 */
		private static final Button OK = new Button(UiResourceBundle.getString("OK")) {
			@Override
			protected ActionListener getButtonListener(final KongaButtonPanel pnl)
			{
				return new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e)
					{
						pnl.onOK();
					}
				};
			}
		};

		private static final Button CANCEL = new Button(UiResourceBundle.getString("Cancel")) {
			@Override
			protected ActionListener getButtonListener(final KongaButtonPanel pnl)
			{
				return new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e)
					{
						pnl.onCancel();
					}
				};
			}
		};

		private static final Button APPLY = new Button(UiResourceBundle.getString("Apply")) {
			@Override
			protected ActionListener getButtonListener(final KongaButtonPanel pnl)
			{
				return new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e)
					{
						pnl.onApply();
					}
				};
			}
		};

		private static final Button YES = new Button(UiResourceBundle.getString("Yes")) {
			@Override
			protected ActionListener getButtonListener(final KongaButtonPanel pnl)
			{
				return new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e)
					{
						pnl.onYes();
					}
				};
			}
		};

		private static final Button NO = new Button(UiResourceBundle.getString("No")) {
			@Override
			protected ActionListener getButtonListener(final KongaButtonPanel pnl)
			{
				return new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e)
					{
						pnl.onNo();
					}
				};
			}
		};

		private static final Button CLOSE = new Button(UiResourceBundle.getString("Close")) {
			@Override
			protected ActionListener getButtonListener(final KongaButtonPanel pnl)
			{
				return new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e)
					{
						pnl.onClose();
					}
				};
			}
		};

		private static final Button RESET = new Button(UiResourceBundle.getString("Reset")) {
			@Override
			protected ActionListener getButtonListener(final KongaButtonPanel pnl)
			{
				return new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e)
					{
						pnl.onReset();
					}
				};
			}
		};

		private static final Button START = new Button(UiResourceBundle.getString("Start")) {
			@Override
			protected ActionListener getButtonListener(final KongaButtonPanel pnl)
			{
				return new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e)
					{
						pnl.onStart();
					}
				};
			}
		};

		private static final Button STOP = new Button(UiResourceBundle.getString("Stop")) {
			@Override
			protected ActionListener getButtonListener(final KongaButtonPanel pnl)
			{
				return new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e)
					{
						pnl.onStop();
					}
				};
			}
		};
	}
}
