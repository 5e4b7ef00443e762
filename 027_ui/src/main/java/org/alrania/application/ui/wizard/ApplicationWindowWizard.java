package org.alrania.application.ui.wizard;

import com.google.common.base.Preconditions;

import org.alrania.application.ui.window.ApplicationWindow;

/**
 * A wizard customized for use with {@link ApplicationWindow}.
 *
 * @param <T>		the model type for the wizard
 */
public abstract class ApplicationWindowWizard<T> extends Wizard<T> {

	private final ApplicationWindow			appWin;

	protected ApplicationWindowWizard(final ApplicationWindow appWin) {
		super();

		this.appWin = Preconditions.checkNotNull(appWin, "appWin");
		// The window itself is installed as the wizard's wait service.
		setWaitService(appWin);
	}
	
	public final ApplicationWindow getWindow() {
		return appWin;
	}

}
