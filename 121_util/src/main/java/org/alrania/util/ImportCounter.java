/*
 * Walks every .java file under a fixed root folder, counts the import lines in each file's header
 * and prints the files with the most imports. In run(), MatchingFilesProcessor hands each file
 * accepted by Filter to FileVisitor. FileVisitor has a Counter read that file and appends the
 * resulting ImportCount to the shared counts list. The list is then sorted in descending order of
 * count, and report() prints at most the first 100 entries.
 */
package org.alrania.util;

import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.google.common.io.LineProcessor;
import com.google.common.primitives.Ints;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.alrania.io.Folder;
import org.alrania.io.MatchingFilesProcessor;
import org.alrania.system.callback.Receiver;

/**
 * Counts import statements in code files under a certain root directory
 * (recursively).
 */
public final class ImportCounter {

    public static void main(final String[] args) {
        new ImportCounter().run();
    }

    private final List<ImportCount> counts = Lists.newArrayList();

    public void run() {
        final Folder root = new Folder("Z:\\jitterbit\\trunk\\public\\integration\\java");
        new MatchingFilesProcessor(new Filter(), new FileVisitor()).processRecursively(root);
        Collections.sort(counts);
        report();
    }

    private void report() {
        // print the 100 largest counts
        for (int i = 0; i < Math.min(100, counts.size()); ++i) {
            final ImportCount count = counts.get(i);
            // Each row holds the name left-aligned in 50 columns and the count right-aligned in 3.
            System.out.println(String.format("%-50s%3d", count.getName(), count.count));
        }
    }

    private class FileVisitor implements Receiver<File> {

        @Override
        public void handle(final File file) {
            try {
                final ImportCount count = new Counter(file).count();
                counts.add(count);
            } catch (final IOException ex) {
                // A file that cannot be read is skipped after its stack trace is printed, so one
                // bad file does not stop the whole run.
                ex.printStackTrace();
            }
        }
    }

    private static class ImportCount implements Comparable<ImportCount> {

        public final File file;
        public final int count;

        public ImportCount(final File file, final int count) {
            this.file  = file;
            this.count = count;
        }

        public String getName() {
            // Drops the last ".java" from the file name, so Parser.java prints as Parser.
            return StringUtils.substringBeforeLast(file.getName(), ".java");
        }

        @Override
        public int compareTo(final ImportCount o) {
            // Negating the comparison sorts larger counts first: for counts 7 and 3,
            // Ints.compare(7, 3) is 1, negated to -1, so the file with 7 comes before the one with
            // 3.
            return -1 * Ints.compare(count, o.count);
        }
    }

    private static class Counter {

        private final File file;
        /**
         * Accumulates over the lines of one file; a new Counter is made for each file, so totals
         * never mix between files.
         */
        private int count;

        public Counter(final File file) {
            this.file = file;
        }

        public ImportCount count() throws IOException {
            // the line processor counts the lines starting with "import "
            // and stops reading when the type declaration is reached
            return Files.readLines(file, Charset.defaultCharset(), new LineProcessor<ImportCount>() {

                @Override
                public boolean processLine(final String line) throws IOException {
                    // Lines are matched without trimming, so only unindented keywords end the scan
                    // and only imports starting at column zero are counted.
                    if (line.startsWith("/**")
                        || line.startsWith("public")
                        || line.startsWith("final")
                        || line.startsWith("class")
                        || line.startsWith("interface")) {

                        // no need to read further, class statement has been reached
                        return false;
                    }
                    if (line.startsWith("import ")) {
                        count++;
                    }
                    return true;
                }

                @Override
                public ImportCount getResult() {
                    return new ImportCount(file, count);
                }
            });
        }
    }

    private static class Filter implements FileFilter {

        @Override
        public boolean accept(final File file) {
            return file.isFile() && file.getName().endsWith(".java");
        }
    }
}
