/*
 * Previews the start of a text file in a JTextArea, reading it on a background worker and posting
 * the result on success. doInBackground reads lines in the chosen charset until the line limit is
 * reached and appends a "..." marker when it stops there, and onSuccess replaces the text area's
 * contents with those lines. Settings are volatile because they are set on one thread and read on
 * the worker thread when doInBackground runs.
 */
package org.alrania.application.ui.widget;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.google.common.io.LineProcessor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import javax.swing.JTextArea;

import org.alrania.application.ui.job.KongaSwingWorker;

public final class FileContentDisplayer extends KongaSwingWorker<List<String>, Void> {
    private final File file;
    private final JTextArea textArea;
    
    /**
     * Read once to size the line buffer and again on every processed line.
     */
    private volatile int numberOfLinesToDisplay = 5;
    private volatile Charset charset = Charset.defaultCharset();
    
    public FileContentDisplayer(File file, JTextArea textArea) {
        this.file = Preconditions.checkNotNull(file, "file");
        this.textArea = Preconditions.checkNotNull(textArea, "textArea");
    }
    
    public void setCharsetName(Charset charset) {
        this.charset = Preconditions.checkNotNull(charset);
    }
    
    public void setNumberOfLinesToDisplay(int numberOfLinesToDisplay) {
        Preconditions.checkArgument(
                this.numberOfLinesToDisplay > 0,
                "numberOfLinesToDisplay must be > 0 (was " + this.numberOfLinesToDisplay + ")");
        this.numberOfLinesToDisplay = numberOfLinesToDisplay;
    }
    
    @Override
    protected List<String> doInBackground() throws Exception {
        return Files.readLines(file, charset, new LineProcessor<List<String>>() {
            // Capacity is the limit plus one slot for the "..." marker.
            private final List<String> lines = Lists.newArrayListWithExpectedSize(numberOfLinesToDisplay + 1);
            
            @Override
            public boolean processLine(String line) throws IOException {
                // Checking cancellation per line lets a cancelled worker stop reading a large file
                // early; returning false ends Files.readLines.
                if (isCancelled()) {
                    return false;
                }
                lines.add(line);
                // For example, with a limit of 5 and a 10-line file the result holds 5 lines
                // followed by "...", six entries in all; a 3-line file yields just its 3 lines.
                if (lines.size() == numberOfLinesToDisplay) {
                    lines.add("...");
                    return false;
                }
                return true;
            }
            
            @Override
            public List<String> getResult() {
                return lines;
            }
        });
    }

    @Override
    protected void onSuccess(List<String> lines) {
        // Cancellation can arrive after the background read finished, so it is checked again
        // before the text area is touched.
        if (isCancelled()) {
            return;
        }
        textArea.setText("");
        for (String line : lines) {
            textArea.append(line);
            textArea.append("\n");
        }
        // Returning the caret to the start keeps the view on the first line after the appends.
        textArea.setCaretPosition(0);
    }
}
