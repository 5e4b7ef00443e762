/*
 * Builds the Spring application context from the XML files listed one per line in the classpath
 * resource Spring.config. The list is read as UTF-8 through FileNameCollector, logged, and then
 * handed to ClassPathXmlApplicationContext. Any failure along the way, including a missing
 * resource or a bad bean definition, is reported as a fatal configuration error.
 */
package org.alrania.integration.client.runtime;

import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.google.common.io.Resources;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.alrania.application.config.FatalConfigurationError;
import org.alrania.application.log.ApplicationLog;
import org.alrania.io.FilteredLineProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

final class SpringConfig {
    
    public static ApplicationContext loadContext() {
        try {
            String[] fileList = getFileList();
            
            log(fileList);
            
            // The constructor refreshes the context at once, so bean definition errors surface
            // here and reach the catch below; the files load in the listed order.
            return new ClassPathXmlApplicationContext(fileList);
        }
        catch (Exception e) {
            FatalConfigurationError.throwError(9, SpringConfig.class, e,
                                               "The Spring configuration is incorrect. Please contact Alrania Support.");
            return null;
        }
    }
    
    private static void log(String[] fileList) {
        ApplicationLog.getMainLogger().info("Loading the Spring application context from " + Arrays.toString(fileList));
    }
    
    /**
     * Get the list of configuration files to load.
     */
    private static String[] getFileList() throws IOException {
        return Resources.readLines(Resources.getResource("Spring.config"), Charsets.UTF_8, new FileNameCollector());
    }
    
    private static class FileNameCollector extends FilteredLineProcessor<String[]> {
    
        private final List<String> files = Lists.newArrayList();
        
        public FileNameCollector() {
            // Lines pass through the HASHMARK_COMMENT filter before handleAcceptedLine sees them.
            super(HASHMARK_COMMENT, true);
        }

        @Override
        public String[] getResult() {
            return files.toArray(new String[files.size()]); 
        }

        @Override
        protected boolean handleAcceptedLine(String line) throws IOException {
            files.add(line);
            return true;
        }
    }
    
    /**
     * Private, so the class cannot be instantiated and all use goes through loadContext.
     */
    private SpringConfig() {
    }
}
