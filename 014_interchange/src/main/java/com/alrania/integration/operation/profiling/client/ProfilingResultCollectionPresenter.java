/*
 * Turns profiling results into plain text and shows it in a read-only, monospaced text area inside
 * an info alert. createReport walks the results in order, names each operation through the lookup,
 * and adds its errors and warnings as indented sections. It then writes its timing tree with two
 * spaces per level. When no entry produced text, it falls back to a fixed message.
 */
package com.alrania.integration.operation.profiling.client;

import com.alrania.integration.operation.profiling.data.ProfilingResult;
import com.alrania.integration.operation.profiling.data.TimingData;

import java.awt.Font;
import java.util.Map;

import javax.swing.JTextArea;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.Alert;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;

/**
 * Shows the results of a profiling run in a dialog: for each operation its errors, its warnings
 * and its timing data, nested as the server reported it.
 */
public final class ProfilingResultCollectionPresenter {

    public void present(ProfilingResult[] results, IntegrationEntityLookup lookup) {
        JTextArea text = new JTextArea(createReport(results, lookup), 25, 80);
        text.setEditable(false);
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        // Puts the caret at the start so the view opens on the first line of the report.
        text.setCaretPosition(0);
        Alert.info(text, "Profiling Results");
    }

    /**
     * The report as text. Entries that could not be read (null) are left out; an operation that
     * the lookup does not know is named by its ID.
     */
    static String createReport(ProfilingResult[] results, IntegrationEntityLookup lookup) {
        StringBuilder report = new StringBuilder();
        for (ProfilingResult result : results) {
            if (result == null) {
                continue;
            }
            IntegrationEntity operation = lookup.getEntity(result.getOperationId());
            report.append("Operation: ")
                    .append(operation != null ? operation.getName() : String.valueOf(result.getOperationId()))
                    .append('\n');
            appendSection(report, "Errors", result.getErrors());
            appendSection(report, "Warnings", result.getWarnings());
            for (TimingData data : result.getTimingData()) {
                appendTimingData(report, data, 1);
            }
            report.append('\n');
        }
        // The builder is empty only when the array was empty or held nulls only; any non-null
        // result writes at least its Operation line.
        return report.length() == 0 ? "No profiling results were returned." : report.toString();
    }

    private static void appendSection(StringBuilder report, String title, String text) {
        // Null or blank text adds nothing, not even the title; otherwise the text is trimmed,
        // split on LF or CRLF, and each line is indented four spaces under a two-space title.
        if (StringUtils.isNotBlank(text)) {
            report.append("  ").append(title).append(":\n");
            for (String line : text.trim().split("\r?\n")) {
                report.append("    ").append(line).append('\n');
            }
        }
    }

    private static void appendTimingData(StringBuilder report, TimingData data, int depth) {
        // Depth 1 indents two spaces and depth 2 four, so top-level timing sits at the level of
        // the section titles; attributes follow the name as key=value pairs in the map's iteration
        // order.
        report.append(StringUtils.repeat("  ", depth)).append(data.getName());
        for (Map.Entry<String, String> attribute : data.getAttributes().entrySet()) {
            report.append(' ').append(attribute.getKey()).append('=').append(attribute.getValue());
        }
        report.append('\n');
        for (TimingData child : data.getChildren()) {
            // Each child is written right after its parent's line and one level deeper, so the
            // text follows a depth-first walk of the tree.
            appendTimingData(report, child, depth + 1);
        }
    }
}
