/*
 * Holds an immutable choice of SOAP message tracing: off, to the console, or to a file, created
 * only through the three factories. applyTo copies the choice into a ConnectorConfig, and toString
 * describes it.
 */
package org.alrania.integration.salesforce.wsdl.partner.wsc;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.sforce.ws.ConnectorConfig;

import java.io.File;
import java.io.FileNotFoundException;

public final class TraceSettings {

    private final boolean trace;
    private final Optional<File> traceFile;

    public static TraceSettings noTracing() {
        return new TraceSettings(false, Optional.<File>absent()); 
    }

    public static TraceSettings toConsole() {
        return new TraceSettings(true, Optional.<File>absent());
    }

    public static TraceSettings toFile(File traceFile) {
        return new TraceSettings(true, Optional.of(traceFile));
    }

    private TraceSettings(boolean trace, Optional<File> maybeTraceFile) {
        this.trace = trace;
        // The factories always pass an Optional; when tracing is on, an absent file is the console
        // case, as toString reports.
        this.traceFile = Preconditions.checkNotNull(maybeTraceFile);
    }

    public void applyTo(ConnectorConfig config) {
        try {
            config.setTraceMessage(trace);
            // Only a present file changes the config's trace file; otherwise the config keeps
            // whatever trace file it already had.
            if (traceFile.isPresent()) {
                config.setTraceFile(traceFile.get().getAbsolutePath());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        if (trace) {
            return traceFile.isPresent() ?
                    "Trace to file " + traceFile.get() :
                    "Trace to console";
        }
        return "No tracing";
    }
}
