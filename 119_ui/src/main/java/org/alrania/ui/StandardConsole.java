/*
 * Redirects System.out and System.err into a read-only styled text pane, where error output shows
 * in red. install saves the current streams and swaps in PrintStreams over an inner Stream. That
 * Stream appends each write to the pane with the "out" or "err" style and, in TAP_IN mode, also
 * copies it to the saved stream. dispose puts the saved streams back, so it restores nothing
 * unless install ran first.
 */
package org.alrania.ui;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import org.alrania.system.Disposable;
import org.alrania.ui.util.FontUtils;
import org.alrania.ui.widget.text.KongaTextPane;

public class StandardConsole implements UiProvider, Disposable
{
    //--------------------------------------------------------------------------
    // Class: Mode
    //--------------------------------------------------------------------------

    public enum Mode
    {
        /**
         * Writes go only to the pane; the previous stream receives nothing.
         */
        REPLACE,
        /**
         * Writes go to the pane and are also forwarded to the stream that was in place at install.
         */
        TAP_IN
    }

    //--------------------------------------------------------------------------
    // Implementation
    //--------------------------------------------------------------------------

    public static final Mode REPLACE = Mode.REPLACE;
    /**
     * Aliases of the enum values, used by the mode comparisons in installStdOut and installStdErr.
     */
    public static final Mode TAP_IN = Mode.TAP_IN;
    private final Mode mode;
    private final JTextPane textPane;
    /**
     * Streams in place before install; they stay null until install runs.
     */
    private PrintStream savedOut;
    private PrintStream savedErr;

    public StandardConsole(Mode mode)
    {
        if (mode == null) {
            throw new NullPointerException("mode");
        }
        this.mode = mode;
        textPane = createTextPane();
    }

    private JTextPane createTextPane()
    {
        JTextPane pane = new KongaTextPane();
        pane.setEditable(false);
        // Font candidates are handed to FontUtils in order, at 12 points and plain weight.
        Font font = FontUtils.getMatchingFont(new String[] {"Courier New", "Courier"}, 12, Font.PLAIN);
        pane.setFont(font);
        (new StyledDocumentDefiner()).addStylesToDocument(pane.getStyledDocument());
        return pane;
    }

    public void install()
    {
        installStdOut();
        installStdErr();
    }

    private void installStdOut()
    {
        savedOut = System.out;
        // REPLACE passes a null tap, which Stream treats as no forwarding; TAP_IN forwards to the
        // stream just saved.
        PrintStream tap = mode == REPLACE ? null : savedOut;
        Stream stream = new Stream("out", tap);
        System.setOut(new PrintStream(stream));
    }

    private void installStdErr()
    {
        savedErr = System.err;
        PrintStream tap = mode == REPLACE ? null : savedErr;
        Stream stream = new Stream("err", tap);
        System.setErr(new PrintStream(stream));
    }

    @Override
    public void dispose()
    {
        // The null checks make dispose a no-op when install never ran.
        if (savedOut != null) {
            System.setOut(savedOut);
        }
        if (savedErr != null) {
            System.setErr(savedErr);
        }
    }

    public void clear()
    {
        textPane.setText("");
    }

    @Override
    public void decorate(UiCanvas canvas)
    {
        // A new scroll pane is made on each call, and a Swing component has only one parent, so
        // decorating again moves the text pane into the newest scroll pane.
        JScrollPane scrollPane = new JScrollPane(textPane);
        canvas.display(scrollPane);
    }

    @Override
    public void requestFocus()
    {
        textPane.requestFocusInWindow();
    }

    private void insertText(String text, String style)
    {
        // Inserts at the current length, so output keeps the order in which writes arrive. The
        // style name must be one registered by StyledDocumentDefiner, "out" or "err".
        StyledDocument styledDocument = textPane.getStyledDocument();
        try {
            styledDocument.insertString(
                styledDocument.getLength(),
                text,
                styledDocument.getStyle(style));
        } catch (BadLocationException ex) {}
    }

    //--------------------------------------------------------------------------
    // Class: Stream
    //--------------------------------------------------------------------------

    private class Stream extends FilterOutputStream
    {
        private final String style;
        private final PrintStream other;

        public Stream(String style, PrintStream other)
        {
            // The ByteArrayOutputStream only satisfies the FilterOutputStream constructor; all
            // three write overrides bypass it.
            super(new ByteArrayOutputStream());
            this.style = style;
            this.other = other;
        }

        @Override
        public void write(byte[] bytes, int offset, int length)
        {
            if (other != null) {
                other.write(bytes, offset, length);
            }
            // Bytes are decoded with the platform default charset, and each call becomes one
            // inserted chunk.
            String text = new String(bytes, offset, length);
            insertText(text, style);
        }

        @Override
        public void write(byte[] bytes) throws IOException
        {
            if (other != null) {
                other.write(bytes);
            }
            String text = new String(bytes);
            insertText(text, style);
        }

        @Override
        public void write(int v)
        {
            if (other != null) {
                other.write(v);
            }
            // The low 16 bits of the int become a single character.
            String text = new String(new char[] {(char)v});
            insertText(text, style);
        }
    }

    //--------------------------------------------------------------------------
    // Class: StyledDocumentDefiner
    //--------------------------------------------------------------------------

    private static final class StyledDocumentDefiner
    {
        public static final String OUT = "out";
        public static final String ERR = "err";

        /**
         * "out" takes the default style's attributes, and "err" is a child of the default style
         * with a red foreground, so the two differ only in color.
         */
        public void addStylesToDocument(StyledDocument document)
        {
            StyleContext styleContext = StyleContext.getDefaultStyleContext();
            Style defaultStyle = styleContext.getStyle(StyleContext.DEFAULT_STYLE);
            document.addStyle(OUT, defaultStyle);
            Style style = document.addStyle(ERR, defaultStyle);
            StyleConstants.setForeground(style, Color.RED);
        }

        private StyledDocumentDefiner() {}
    }
}
