/*
 * Guesses within a time limit whether a sample input is XML or JSON. guessFormat runs a parsing
 * task and a watchdog task on a two-thread pool. The parser tries XML and then JSON, opening the
 * input afresh from the supplier each time, and records its findings in volatile flags. If the
 * watchdog cancels first, the flags reached so far are returned; if parsing finishes first, the
 * watchdog is cancelled.
 */
package com.alrania.integration.client.ui.sfdc.wizard.file;

import com.google.common.base.Throwables;
import com.google.common.io.Closeables;
import com.google.common.io.InputSupplier;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.alrania.json.parser.StreamingJsonParser;
import org.alrania.system.thread.TimeDuration;
import org.alrania.xml.sax.SaxParsers;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class SampleFileFormatParser {

    private final InputSupplier<? extends InputStream> source;
    /**
     * Serves both as the watchdog's delay and as the longest wait for the pool to stop; set it
     * before calling guessFormat.
     */
    private TimeDuration timeout = new TimeDuration(2L, TimeUnit.SECONDS);

    public SampleFileFormatParser(InputSupplier<? extends InputStream> source) {
        this.source = source;
    }

    public void setTimeout(TimeDuration timeout) {
        this.timeout = timeout;
    }

    public SampleFileParseResult guessFormat() {
        final ParsingThread thread = new ParsingThread(source);
        // Two threads let the watchdog run alongside the parser; with one thread it would wait in
        // the queue until parsing ended and could never cut it short.
        final ExecutorService executor = Executors.newFixedThreadPool(2);
        try {
            Future<SampleFileParseResult> resultFuture = executor.submit(thread);
            Future<Void> interruptorFuture = executor.submit(new Interruptor(timeout, resultFuture));
            // Blocks until parsing ends or the watchdog cancels it. For a large XML file with the
            // two-second default: after two seconds the parse is cancelled with interruption, the
            // handler stops at its next callback, get throws CancellationException, and the flags
            // read below still say XML because startDocument already ran.
            SampleFileParseResult result = resultFuture.get();
            // Once a full result exists, the watchdog is cancelled, which interrupts the thread it
            // runs on.
            interruptorFuture.cancel(true);
            return result;
        } catch (ExecutionException e) {
            // A failure inside the parsing task is rethrown unwrapped, wrapped as unchecked only
            // if it was checked.
            throw Throwables.propagate(e.getCause());
        } catch (CancellationException e) {
            // ignore
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; the partial result is still returned.
            Thread.currentThread().interrupt();
        } finally {
            stopThreads(executor);
        }

        // the parsing was timed out or interrupted, so get its partial results
        return thread.getResult();
    }

    /**
     * shutdown lets running tasks finish, and the wait for that is capped by the timeout.
     */
    private void stopThreads(ExecutorService executor) {
        executor.shutdown();
        try {
            executor.awaitTermination(timeout.getValue(), timeout.getUnit());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static class ParsingThread implements Callable<SampleFileParseResult> {

        private final InputSupplier<? extends InputStream> source;
        private volatile boolean isXml;
        private volatile boolean isNotXml;
        private volatile boolean isJson;
        private volatile boolean isNotJson;

        public ParsingThread(InputSupplier<? extends InputStream> source) {
            this.source = source;
        }

        /**
         * XML is tried first, and a positive answer ends the run; JSON is tried only after that.
         * When neither reports its format, the result holds only the negative flags that were set,
         * for example isNotXml and isNotJson when both parsers failed.
         */
        @Override
        public SampleFileParseResult call() throws Exception {
            tryXml();
            if (isXml) {
                return SampleFileParseResult.definitelyXml();
            }
            tryJson();
            if (isJson) {
                return SampleFileParseResult.definitelyJson();
            }
            return getResult();
        }

        private void tryXml() {
            XmlParser xmlParser = new XmlParser(source);
            xmlParser.parse();
            isXml = xmlParser.isXml();
            isNotXml = xmlParser.isNotXml();
        }

        /**
         * An IOException while opening the JSON stream counts as not JSON; the parser is closed on
         * every path.
         */
        private void tryJson() {
            JsonParser jsonParser = null;
            try {
                jsonParser = new JsonParser(source);
                jsonParser.parse();
                isJson = jsonParser.isJson();
                isNotJson = jsonParser.isNotJson();
            } catch (IOException e) {
                e.printStackTrace();
                isNotJson = true;
            } finally {
                Closeables.closeQuietly(jsonParser);
            }
        }

        public SampleFileParseResult getResult() {
            return new SampleFileParseResult(isXml, isNotXml, isJson, isNotJson);
        }
    }

    /**
     * Sleeps for the timeout, then cancels the parse with interruption; both parsers notice by
     * checking the thread's interrupt flag.
     */
    private static class Interruptor implements Callable<Void> {

        private final TimeDuration timeout;
        private final Future<SampleFileParseResult> target;

        public Interruptor(TimeDuration timeout, Future<SampleFileParseResult> target) {
            this.timeout = timeout;
            this.target = target;
        }

        @Override
        public Void call() throws Exception {
            timeout.sleep();
            target.cancel(true);
            return null;
        }
    }

    private static class XmlParser {

        private final InputSupplier<? extends InputStream> source;
        private volatile boolean isXml;
        private volatile boolean isNotXml;

        public XmlParser(InputSupplier<? extends InputStream> source) {
            this.source = source;
        }

        /**
         * A SAX or I/O error means not XML and clears any isXml already set by startDocument; an
         * interrupt ends parsing but keeps what was found.
         */
        public void parse() {
            try {
                SaxParsers.parseInput(source, new Handler(), false);
            } catch (SAXException | IOException e) {
                isXml = false;
                isNotXml = true;
            } catch (ParsingInterruptedException e) {
                // stop gracefully
            }
        }

        public boolean isXml() {
            return isXml;
        }

        public boolean isNotXml() {
            return isNotXml;
        }

        /**
         * startDocument marks the input as XML; every element and text callback checks for
         * interruption, so a cancelled parse stops at the next callback.
         */
        private class Handler extends DefaultHandler {

            @Override
            public void startDocument() throws SAXException {
                isXml = true;
            }

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                checkInterrupted();
            }

            private void checkInterrupted() {
                if (Thread.currentThread().isInterrupted()) {
                    throw new ParsingInterruptedException();
                }
            }

            @Override
            public void endElement(String uri, String localName, String qName) throws SAXException {
                checkInterrupted();
            }

            @Override
            public void characters(char[] ch, int start, int length) throws SAXException {
                checkInterrupted();
            }
        }

        /**
         * Unchecked, so it can leave callbacks declared to throw only SAXException; parse catches
         * it.
         */
        private static class ParsingInterruptedException extends RuntimeException {}
    }

    private static class JsonParser implements Closeable {

        private final StreamingJsonParser impl;
        private volatile boolean isJson;
        private volatile boolean isNotJson;

        public JsonParser(InputSupplier<? extends InputStream> supplier) throws IOException {
            impl = new StreamingJsonParser(supplier);
        }

        /**
         * Reads tokens until the input ends or the thread is interrupted. Any token marks the
         * input as JSON, and any exception, even after many tokens, turns the verdict to not JSON;
         * an empty input yields no token and sets neither flag.
         */
        public void parse() {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    if (impl.nextToken() == null) {
                        break;
                    }
                    isJson = true;
                }
            } catch (Exception e) {
                isJson = false;
                isNotJson = true;
            }
        }

        public boolean isJson() {
            return isJson;
        }

        public boolean isNotJson() {
            return isNotJson;
        }

        @Override
        public void close() throws IOException {
            Closeables.closeQuietly(impl);
        }
    }
}
