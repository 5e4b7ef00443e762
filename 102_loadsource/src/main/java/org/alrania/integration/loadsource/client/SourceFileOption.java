/*
 * A file input option that can report a final selection and says whether the chosen file belongs
 * in the project.
 */
package org.alrania.integration.loadsource.client;

import java.io.File;

import org.alrania.system.callback.Receiver;
import org.alrania.ui.util.option.InputOption;

public interface SourceFileOption extends InputOption<File> {

	void setFinalSelectionMonitor(Receiver<Void> monitor);

	boolean includeSelectionInProject();

}
