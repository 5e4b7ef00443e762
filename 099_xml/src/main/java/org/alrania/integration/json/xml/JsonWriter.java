/*
 * Writes JSON text piece by piece to a character stream, and leaves commas, nesting and the order
 * of members to the caller. open must be called once before any write method, and close releases
 * the stream so that open may be called again. Indentation is held as a value that is replaced on
 * each increase or decrease. Opening a group writes the bracket, a newline and the indentation of
 * the first member. Closing a group writes only the bracket. Scalars are formatted through
 * ScalarValueType, with a null type or value written as null.
 */
package org.alrania.integration.json.xml;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import org.alrania.io.Indentation;
import org.alrania.json.ScalarValueType;
import org.alrania.system.SystemUtils;

/**
 * Opens a {@link Writer} to a file (for writing) or receives a Writer as input,
 * then keeps track of which indentation to generate.
 *
 * <p>It generates all primitive types (null, scalar) and groups ([]/{}) of
 * JSON given the optional field name and type.
 *
 * <p>The check to ensure that the JSON written is valid is left to the user.
 */
final class JsonWriter implements Closeable
{
    private Writer writer;
    private Indentation indent;

    public void open(File file) throws IOException
    {
        // Defaults to UTF-8.
        open(file, Charsets.UTF_8);
    }

    public void open(File file, Charset charset) throws IOException
    {
        // Buffered output only reaches the file on flush or close.
        open(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), charset)));
    }

    public void open(Writer writer)
    {
        Preconditions.checkNotNull(writer, "writer");
        // A second open without close fails with IllegalStateException.
        checkNotOpen();
        this.writer = writer;
        indent = new Indentation();
    }

    private void checkNotOpen()
    {
        Preconditions.checkState(writer == null, "Already open");
    }

    @Override
    public void close() throws IOException
    {
        // Safe to call twice. The second call does nothing.
        if (writer != null)
        {
            writer.close();
            writer = null;
        }
    }

    public void newLine() throws IOException
    {
        writer.write(SystemUtils.LINE_SEPARATOR);
    }

    public void writeIndent() throws IOException
    {
        indent.writeTo(writer);
    }

    public void increaseIndent()
    {
        indent = indent.increase();
    }

    public void decreaseIndent()
    {
        indent = indent.decrease();
    }

    /**
     * At depth zero this writes "{", a line break, and then one level of indentation for the first
     * member.
     */
    public void openGroup(JsonGroup group) throws IOException
    {
        writer.write(group.open);
        newLine();
        increaseIndent();
        writeIndent();
    }

    /**
     * Indentation is left unchanged here, so the caller must decreaseIndent and write any newline
     * and indent before the bracket.
     */
    public void closeGroup(JsonGroup group) throws IOException
    {
        writer.write(group.close);
    }

    public void openFieldGroup(String field, JsonGroup group) throws IOException
    {
        openField(field);
        openGroup(group);
    }

    public void openField(String field) throws IOException
    {
        writer.write("\"" + field + "\": ");
    }

    /**
     * Writes the whole object on one line, for example {"f": null}.
     */
    public void writeNullObject(String field) throws IOException
    {
        writer.write(JsonGroup.OBJECT.open);
        writeNullField(field);
        closeGroup(JsonGroup.OBJECT);
    }

    public void writeScalarObject(String field, ScalarValueType type, String value) throws IOException
    {
        writer.write(JsonGroup.OBJECT.open);
        writeScalarField(field, type, value);
        closeGroup(JsonGroup.OBJECT);
    }

    public void writeNullField(String field) throws IOException
    {
        writer.write("\"" + field + "\": null");
    }

    public void writeScalarField(String field, ScalarValueType type, String value) throws IOException
    {
        String formattedValue = getScalarValueToOutput(type, value);
        writer.write("\"" + field + "\": " + formattedValue);
    }

    private String getScalarValueToOutput(ScalarValueType type, String value)
    {
        // A NULL type or a null value both give the literal null, whatever the type.
        return (type == ScalarValueType.NULL || value == null) ? "null" : type.format(value);
    }

    public void writeNullArrayItem() throws IOException
    {
        writer.write("null");
    }

    public void writeScalarArrayItem(ScalarValueType type, String value) throws IOException
    {
        String formattedValue = getScalarValueToOutput(type, value);
        writer.write(formattedValue);
    }

    /**
     * The next item starts on a new line at the current indentation.
     */
    public void insertFieldOrItemSeparator() throws IOException
    {
        writer.write(",");
        newLine();
        writeIndent();
    }
}
