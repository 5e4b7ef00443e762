/*
 * Holds a chosen sample file together with its charset, its length when captured, and up to a set
 * number of its first lines. create reads those lines through a builder that stops early and
 * records whether the whole file fit. The lines feed previews and header guesses, while
 * asTextStructure, read and asInputSupplier go back to the file on disk.
 */
package com.alrania.integration.client.ui.sfdc.wizard.file;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.google.common.io.InputSupplier;
import com.google.common.io.LineProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.text.FieldDelimiter;
import org.alrania.integration.data.structure.text.FlatTextFileStructureFactory;
import org.alrania.integration.data.structure.text.InvalidTemplateException;
import org.alrania.integration.data.structure.text.Prototype;
import org.alrania.system.ArgCheck;
import org.alrania.system.SystemUtils;

/**
 * Container for sample source files, showing their contents in text form.
 */
public final class SampleFile {

    private final File file;
    private final Charset charset;
    private final ImmutableList<String> top;
    /**
     * True when every line of the file is in top; false when reading stopped at the line limit.
     */
    private final boolean complete;
    /**
     * File length taken when the object is made; only isLikelySameAs uses it.
     */
    private final long size;

    /**
     * Keeps at most 10 lines, the number the confirmation caption mentions.
     */
    public static SampleFile create(File file, Charset charset) throws IOException {
        return create(file, charset, 10);
    }

    public static SampleFile create(File file, Charset charset, int maxNumberOfLines) throws IOException {
        ArgCheck.checkPositive(maxNumberOfLines, "maxNumberOfLines");
        return new SampleFileBuilder(file, charset, maxNumberOfLines).build();
    }

    /**
     * Uses the platform default charset, so the same bytes may decode differently on another
     * machine.
     */
    public SampleFile(File source, List<String> sample, boolean isComplete) {
        this(source, Charset.defaultCharset(), sample, isComplete);
    }

    public SampleFile(File source, Charset charset, List<String> sample, boolean isComplete) {
        this.file = Preconditions.checkNotNull(source);
        this.charset = Preconditions.checkNotNull(charset);
        // The copy keeps later changes to the caller's list, such as the builder's, out of this
        // object.
        this.top = ImmutableList.copyOf(sample);
        this.complete = isComplete;
        size = source.length();
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * The structure comes from the file on disk in this charset, not from the stored lines, and
     * numeric column types are not inferred.
     */
    public SimpleTextStructure asTextStructure(Prototype prototype, FieldDelimiter delimiter)
        throws IOException, InvalidTemplateException {
        return new FlatTextFileStructureFactory()
                .withCharset(charset)
                .withPrototype(prototype)
                .withDelimiter(delimiter)
                .doNotInferNumericTypes()
                .createStructure(file);
    }

    public File asFile() {
        return file;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    /**
     * Lowercased so "Data.CSV" gives "csv"; a name with no dot gives an empty string.
     */
    public String getExtension() {
        return Files.getFileExtension(file.getName()).toLowerCase();
    }

    /**
     * Joins the stored lines with the platform line separator and adds none after the last; an
     * empty sample gives an empty string.
     */
    public String getTopOfFile() {
        StringBuilder buffer = new StringBuilder();
        for (String line : top) {
            if (buffer.length() > 0) {
                buffer.append(SystemUtils.LINE_SEPARATOR);
            }
            buffer.append(line);
        }
        return buffer.toString();
    }

    /**
     * A header is assumed whenever the first line has any non-blank text; an empty file has none.
     */
    public boolean hasHeader() {
        return !isEmpty() && !firstLine().isEmpty();
    }

    private String firstLine() {
        return top.get(0).trim();
    }

    /**
     * Returns null for an empty file. Otherwise it splits the first line on commas and trims each
     * part, so " id, name ,x" gives [id, name, x]; split drops trailing empty fields, so "a,b,"
     * gives [a, b].
     */
    public List<String> getHeader() {
        if (isEmpty()) {
            return null;
        }
        List<String> cols = Lists.newArrayList();
        for (String each : firstLine().split(",")) {
            cols.add(each.trim());
        }
        return cols;
    }

    public boolean isEmpty() {
        return top.isEmpty();
    }

    /**
     * The caller owns the returned reader and must close it.
     */
    public InputStreamReader read() throws IOException {
        return new InputStreamReader(new FileInputStream(file), charset);
    }

    public InputSupplier<FileInputStream> asInputSupplier() {
        return Files.newInputStreamSupplier(file);
    }

    public Charset getCharset() {
        return charset;
    }

    /**
     * The same path and the same length count as likely the same file; contents are not compared.
     */
    public boolean isLikelySameAs(SampleFile other) {
        return size == other.size && file.equals(other.file);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).addValue(file.getAbsolutePath()).toString();
    }

    /**
     * Collects lines for create; top and complete are shared with the line processor below and are
     * read once reading ends.
     */
    private static class SampleFileBuilder {

        private final File file;
        private final Charset charset;
        private final int maxNumberOfLines;
        private final List<String> top = Lists.newArrayList();
        private boolean complete = true;

        public SampleFileBuilder(File file, Charset charset, int maxNumberOfLines) {
            this.file = file;
            this.charset = charset;
            this.maxNumberOfLines = maxNumberOfLines;
        }

        public SampleFile build() throws IOException {
            return Files.readLines(file, charset, new LineProcessor<SampleFile>() {

                @Override
                public SampleFile getResult() {
                    return new SampleFile(file, charset, top, complete);
                }

                // Returning false stops reading. With a limit of 10, a 10-line file adds every
                // line and stays complete; in an 11-line file the 11th line finds 10 stored, marks
                // the sample incomplete and ends the read without being stored.
                @Override
                public boolean processLine(String line) {
                    if (top.size() >= maxNumberOfLines) {
                        complete = false;
                        return false;
                    }
                    top.add(line);
                    return true;
                }
            });
        }
    }
}
