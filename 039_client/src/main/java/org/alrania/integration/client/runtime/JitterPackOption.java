/*
 * Command-line option with short name jp and long name jitterpak. It checks that its argument
 * names an existing regular file and hands that file to the shared FileInputArgumentHandler, which
 * imports it later. An invalid path fails option parsing with a CommandLineOptionException.
 */
package org.alrania.integration.client.runtime;

import java.io.File;

import org.alrania.application.commandline.CommandLineOption;
import org.alrania.application.commandline.CommandLineOptionException;
import org.alrania.application.log.ApplicationLog;

public final class JitterPackOption implements CommandLineOption {
    
    private final FileInputArgumentHandler handler;
    
    public JitterPackOption(FileInputArgumentHandler handler) {
        this.handler = handler;
    }
    
    @Override public String getDescription() 
    {
       return "path to a Jitterpak to import";
    }
    @Override public String getName() 
    { 
      return "jp";
    }
    @Override public String getLongName() 
    { 
      return "jitterpak";
    }
    @Override public boolean hasArgument() { return true; }
    @Override public boolean isRequired() { return false; }
    
    @Override
    public void handleArgument(String arg) throws CommandLineOptionException {
        // A null or empty argument is silently ignored and leaves the handler untouched.
        if (arg != null && arg.length() != 0) {
            File file = new File(arg);
            
            // A directory or a missing path fails here. For example, jp with argument foo, where
            // foo is a folder, gives "Invalid value of the command line argument -jp: foo. The
            // specified file does not exist or is not a file."
            if (file.exists() && file.isFile()) {
                ApplicationLog.getMainLogger().info("Asking the ClientPlatform to "
                                                    + "handle Jitterpak: " + file.getAbsolutePath());
                
                handler.setJitterpackToImport(file);
            }
            else {
                CommandLineOptionException e =
                        new CommandLineOptionException("Invalid value of the command line argument -"
                                                       + getName() + ": " + arg + ". The specified file does not exist or is not a file.",
                                                       false);
                
                ApplicationLog.getMainLogger().throwing(getClass().getName(), "handleArgument", e);
                
                throw e;
            }
        }
    }
}
