package org.alrania.application.ui.viewer.error.log;

import org.alrania.application.ui.window.WindowSection;

public abstract class ErrorLogViewFactory {

	/**
	 * This method builds a new instance of the view.
	 * @return the new instance
	 */
	public abstract ErrorLogView create(WindowSection section);

	/**
	 * Creates a new instance of the view factory.
	 * The view factory can be used to create an instance of the view.
	 * @return a new view factory
	 */
	public static ErrorLogViewFactory newInstance() {
		// Each call to create returns a new view. The factory itself holds no state.
		return new ErrorLogViewFactory() {

			@Override
			public ErrorLogView create(WindowSection section) {
				return new ErrorLogViewImpl(section);
			}
			
		};
	}

}
