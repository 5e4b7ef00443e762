package org.alrania.ui.event;

import java.awt.ActiveEvent;

/**
 * ApplicationMessageEvent represents a message in the Application that needs to be delivered to the User. This includes
 * information messages, attention or error messages. The message also includes message specific data, such as the
 * original generator of the message, the text, or how long the message should stay on the display, if at all. Typically
 * a ApplicationMessageEvent is posted to an event queue, which in turn is read by a dedicated ApplicationMessage
 * handler.
 */

public class ApplicationMessageEvent extends KongaAWTEvent implements ActiveEvent {

	//=============
	//  Constants
	//=============
	
	public static final LifeTime LIFETIME_INDEFINITE = new LifeTime(Long.MAX_VALUE);

	/**
	 * This field indicates how long the message should be stay on the display. A special 'magic-number' value of -1
	 * means that the lifetime of this message is dependant on the handler (no recommendation).
	 */
	public static final LifeTime LIFETIME_HANDLER_DEPENDANT = new LifeTime(-1);

	/**
	 * Identifies this object as an information message to the user.
	 */
	public static final int INFORMATION_MESSAGE = 0;

	/**
	 * Identifies this object as a warning message to the user.
	 */
	public static final int WARNING_MESSAGE = 1;

	/**
	 * Identifies this object as a message which needs the users attention.
	 */
	public static final int ATTENTION_MESSAGE = 2;

	/**
	 * Identifies this object either as a error message or an message of a critical or serious nature.
	 */
	public static final int ERROR_MESSAGE = 3;

	//===========
	//  Statics
	//===========
	
	/**
	 * This is the actuall message poster to use, ie this object posts the messages.
	 */
	private static ApplicationMessagePoster s_msgPoster = new EventQueueApplicationMessagePoster();

	/**
	 * This is the lock used to synchronized the setting and use of the s_msgPoster object.
	 */
	private final static Object s_postLock = new Object();

	//============
	//  Instance
	//============
	
	/**
	 * The actual text message of the event.
	 */
	private String m_message;

	/**
	 * Indicator describing what type of message this ApplicationMessageEvent object represents.
	 */
	private int m_messageType;

	/**
	 * Indicator describing how long this message should remain on the display.
	 */
	private LifeTime m_messageLifeTime;

	//==============
	//  Constructor
	//==============

	/**
	 * Creates an ApplicationMessageEvent object with the specified source and message. The object defaults to posting
	 * an INFORMATION_MESSAGE with a HANDLER_DEPENDANT lifetime.
	 *
	 * @param	source	the source of the message
	 * @param	message	the message
	 *
	 * @see INFORMATION_MESSAGE
	 * @see LIFETIME_HANDLER_DEPENDANT
	 */
	public ApplicationMessageEvent(Object source, String message) {
		// Every shorter constructor funnels into the four-argument one, so each instance gets the
		// same type check and null defaults.
		this(source, message, INFORMATION_MESSAGE);
	}

	/**
	 * Creates an ApplicationMessageEvent object with the specified source, message and magest type. The object
	 * defaults to posting a HANDLER_DEPENDANT lifetime.
	 *
	 * @param	source		the source of the message
	 * @param	message		the message
	 * @param	messagetype	the magnitude of the message
	 *
	 * @see INFORMATION_MESSAGE
	 * @see WARNING_MESSAGE
	 * @see ATTENTION_MESSAGE
	 * @see ERROR_MESSAGE
	 */
	public ApplicationMessageEvent(Object source, String message, int messagetype) {
		this(source, message, messagetype, LIFETIME_HANDLER_DEPENDANT);
	}

	/**
	 * Creates an ApplicationMessageEvent object with the specified source, message, magnitude and lifetime.
	 *
	 * @param	source		the source of the message
	 * @param	message		the message
	 * @param	messagetype	the magnitude of the message
	 * @param	lifetime	how long this message is going to be on the display as a lifetime object
	 *
	 * @see INFORMATION_MESSAGE
	 * @see WARNING_MESSAGE
	 * @see ATTENTION_MESSAGE
	 * @see ERROR_MESSAGE
	 * @see LIFETIME_HANDLER_DEPENDANT
	 */
	public ApplicationMessageEvent(Object source, String message, int messagetype, LifeTime lifetime) {
		// The ID lets the AWT event queue carry this event without it being mistaken for a
		// built-in AWT event.
		super(source, KongaAWTEvent.APPLICATION_MESSAGE_EVENT_ID);
		// default to empty string if the message is null
		if (message == null) {
			message = "";
		}
		// From here on m_message is never null, so handlers can use getMessage without a null
		// check.
		m_message = message;
		// Only the four declared type constants are kept. Any other value, for example 7 or -1, is
		// stored as INFORMATION_MESSAGE, so getMessageType always returns a value from 0 to 3.
		switch (messagetype) {
		case WARNING_MESSAGE:
		case INFORMATION_MESSAGE:
		case ERROR_MESSAGE:
		case ATTENTION_MESSAGE:
			m_messageType = messagetype;
			break;

		default:
			m_messageType = INFORMATION_MESSAGE;
			break;
		}
		
		// Goes through setLifeTime so a null lifetime gets the same handler-dependent default here
		// as in a later call.
		setLifeTime(lifetime);
	}

	//================
	//  Object methods
	//================

	/**
	 * Returns the actual message text.
	 *
	 * @return	the actual message
	 */
	public String getMessage() {
		return m_message;
	}

	/**
	 * Returns the magnitude of the message.
	 *
	 * @return	the magnitude of the message
	 *
	 * @see INFORMATION_MESSAGE
	 * @see WARNING_MESSAGE
	 * @see ATTENTION_MESSAGE
	 * @see ERROR_MESSAGE
	 */
	public int getMessageType() {
		return m_messageType;
	}

	/**
	 * Never returns null, because both the constructor and setLifeTime replace null with
	 * LIFETIME_HANDLER_DEPENDANT.
	 */
	public LifeTime getLifeTime() {
		return m_messageLifeTime;
	}
	
	/**
	 * Null means "no recommendation" and is stored as LIFETIME_HANDLER_DEPENDANT, the same default
	 * the constructors use.
	 */
	public void setLifeTime(LifeTime lifetime) {
		if (lifetime == null) { 
			lifetime = LIFETIME_HANDLER_DEPENDANT;
		}
		m_messageLifeTime = lifetime;
	}
	
	/**
	 * Dispatch does nothing in this class
	 *
	 * @see java.awt.ActiveEvent
	 *
	 */
	public void dispatch() {
	}

	//===========================
	//  Statically linked methods
	//===========================


	/**
	 * Registers a new ApplicationMessagePoster used by the postMessage() method. Specifying null will stop
	 * message posting.
	 *
	 * @param	poster	the class implementing the ApplicationMessagePoster interface
	 */
	public static void setMessagePoster(ApplicationMessagePoster poster) {
		// The assignment takes the same lock that postMessage holds while it calls the poster, so
		// a swap waits for any post in progress to finish. Setting null stops further posting.
		synchronized (s_postLock) {
			s_msgPoster = poster;
		}
	}

	/**
	 * Post the ApplicationMessageEvent object. This is also a Statically linked method.
	 *
	 * @param	msg	the application message event to post
	 */
	public static void postMessage(ApplicationMessageEvent msg) {
		// first, let's make sure we have everything we need to post this event
		if (ApplicationMessageEvent.s_msgPoster != null && msg != null) {
			// The poster is called while the class-wide lock is held, so posts from different
			// threads run one at a time and a slow poster delays every other caller. A null
			// message is ignored without error. With the default poster the event goes onto the
			// system event queue, where its empty dispatch method is what runs.
			synchronized (s_postLock) {
				// once we have the necessary components, we post this event
				s_msgPoster.postMessage(msg);
			}
		}
	}

	
	//=====
	//  Information message methods
	
	/**
	 * Posts a message of type INFORMATION_MESSAGE
	 * 
	 * @param source A reference to the control that is Posting this message, aka the sender.
	 * @param message A string representing the message that we are sending.
	 * @param lifetime How long to display the message on the screen
	 *
	 * @see INFORMATION_MESSAGE
	 */
	public static void postInformationMessage(Object source, String message, LifeTime lifetime) {
		// The convenience methods build and post in one step. A null message is posted as an empty
		// string, and a null lifetime as handler-dependent.
		ApplicationMessageEvent.postMessage(new ApplicationMessageEvent(source, message, ApplicationMessageEvent.INFORMATION_MESSAGE, lifetime));
	}
	
	/**
	 * Posts a message of type INFORMATION_MESSAGE but defaults the lifetime
	 * 
	 * @param source A reference to the control that is Posting this message, aka the sender.
	 * @param message A string representing the message that we are sending.
	 *
	 * @see INFORMATION_MESSAGE
	 */
	public static void postInformationMessage(Object source, String message) {
		// Passing LIFETIME_HANDLER_DEPENDANT has the same effect as passing null to the
		// three-argument overload.
		postInformationMessage(source, message, LIFETIME_HANDLER_DEPENDANT);
	}
	

	//=====
	//  Warning message methods
	
	/**
	 * Posts a message of type WARNING_MESSAGE.
	 * 
	 * @param source A reference to the control that is Posting this message, aka the sender.
	 * @param message A string representing the message that we are sending.
	 * @param lifetime How long to display the message on the screen
	 *
	 * @see WARNING_MESSAGE
	 */
	public static void postWarningMessage(Object source, String message, LifeTime lifetime) {
		ApplicationMessageEvent.postMessage(new ApplicationMessageEvent(source, message, ApplicationMessageEvent.WARNING_MESSAGE, lifetime));
	}

	
	/**
	 * Posts a message of type WARNING_MESSAGE but defaults the lifetime.
	 * 
	 * @param source A reference to the control that is Posting this message, aka the sender.
	 * @param message A string representing the message that we are sending.
	 *
	 * @see WARNING_MESSAGE
	 */
	public static void postWarningMessage(Object source, String message) {
		postWarningMessage(source, message, LIFETIME_HANDLER_DEPENDANT);
	}

	
	//=====
	//  Error message methods
	
	/**
	 * Posts a message of type ERROR_MESSAGE.
	 * 
	 * @param source A reference to the control that is Posting this message, aka the sender.
	 * @param message A string representing the message that we are sending.
	 * @param lifetime How long to display the message on the screen
	 *
	 * @see ERROR_MESSAGE
	 */
	public static void postErrorMessage(Object source, String message, LifeTime lifetime) {
		ApplicationMessageEvent.postMessage(new ApplicationMessageEvent(source, message, ApplicationMessageEvent.ERROR_MESSAGE, lifetime));
	}

	
	/**
	 * Posts a message of type ERROR_MESSAGE but defaults the lifetime.
	 * 
	 * @param source A reference to the control that is Posting this message, aka the sender.
	 * @param message A string representing the message that we are sending.
	 *
	 * @see ERROR_MESSAGE
	 */
	public static void postErrorMessage(Object source, String message) {
		postErrorMessage(source, message, LIFETIME_HANDLER_DEPENDANT);
	}

	
	//=====
	//  Attention message methods
	
	/**
	 * Posts a message of type ATTENTION_MESSAGE.
	 * 
	 * @param source A reference to the control that is Posting this message, aka the sender.
	 * @param message A string representing the message that we are sending.
	 * @param lifetime How long to display the message on the screen
	 *
	 * @see ATTENTION_MESSAGE
	 */
	public static void postAttentionMessage(Object source, String message, LifeTime lifetime) {
		ApplicationMessageEvent.postMessage(new ApplicationMessageEvent(source, message, ApplicationMessageEvent.ATTENTION_MESSAGE, lifetime));
	}

	/**
	 * Posts a message of type ATTENTION_MESSAGE but defaults the lifetime.
	 * 
	 * @param source A reference to the control that is Posting this message, aka the sender.
	 * @param message A string representing the message that we are sending.
	 *
	 * @see ATTENTION_MESSAGE
	 */
	public static void postAttentionMessage(Object source, String message) {
		postAttentionMessage(source, message, LIFETIME_HANDLER_DEPENDANT);
	}

	
	/**
	 * LifeTime is a really a wrapper for a single long to indicate the lifetime that a particular message should be displayed.
	 */
	
	public static class LifeTime {
		
		/**
		 * Value that represents how long the message should be displayed.
		 */
		private long m_lMilliSeconds;
		
		/**
		 * LifeTime objects should stipulate how many milliseconds the event should be displayed.
		 * 
		 * @param lMilliSeconds The number of milli seconds that the message should be displayed.
		 */
		public LifeTime(long lMilliSeconds) {
			// No range check is made: any long is kept, including -1 for
			// LIFETIME_HANDLER_DEPENDANT and Long.MAX_VALUE for LIFETIME_INDEFINITE. Interpreting
			// the value is left to the handler.
			m_lMilliSeconds = lMilliSeconds;
		}
		
		/**
		 * Returns the value that represents how long the message should be displayed.
		 * 
		 * @return Long representing the period of time the message should be displayed.
		 */
		public long getMilliSeconds() {
			// LifeTime does not override equals, so new LifeTime(-1) is not equal to
			// LIFETIME_HANDLER_DEPENDANT. Compare getMilliSeconds values, or use the shared
			// constants themselves.
			return m_lMilliSeconds;
		}
	}
}
