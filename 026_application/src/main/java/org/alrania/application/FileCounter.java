/*
 * Walks a folder tree from the path given as the first argument, counting folders, files and files
 * per recognized extension, and, since main turns line counting on, sorting each line of those
 * files into blank, comment, brace-only or other code. main submits a Worker to a single-thread
 * executor; the Worker recurses through subfolders and feeds each folder to one shared Count.
 * Meanwhile a Timer drives a Monitor that prints the running folder and file totals. Count's
 * methods are synchronized, so the two threads share it. When the walk ends, main prints the root
 * and the full report, then stops the executor and the timer.
 */
package org.alrania.application;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.io.Files;
import com.google.common.io.LineProcessor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.alrania.collections.Pair;
import org.alrania.io.Folder;

/**
 * Utility class to count the number of files by extension on a drive.
 */
public final class FileCounter {

	public static void main(String[] args) {
		if(args.length == 0)
			throw new RuntimeException("Please provide the path to the root folder as input.");

		// Asynchronous call
		ExecutorService exec = Executors.newSingleThreadExecutor();
		Timer timer = new Timer();
		try {
			Folder root = new Folder(args[0]);
			Worker worker = new Worker(root);
			worker.setCountLines(true);
			// The first report comes after 2.5 s and then every 2.5 s, on the timer's thread while
			// the walk runs on the executor's thread.
			timer.scheduleAtFixedRate(new Monitor(worker), 2500, 2500);
			Future<Count> futureCount = exec.submit(worker);
			// Blocks until the walk finishes; an IOException thrown during the walk arrives
			// wrapped in an ExecutionException.
			Count count = futureCount.get();
			System.out.println(root);
			System.out.println(count.fullReport());
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		} catch (ExecutionException ex) {
			ex.printStackTrace();
		}

		// Both must be stopped, because their threads are not daemon threads and would keep the
		// JVM running.
		exec.shutdown();
		timer.cancel();
	}

	private static class Monitor extends TimerTask {

		private final Worker worker;

		public Monitor(Worker worker) {
			this.worker = worker;
		}

		@Override
		public void run() {
			worker.shortReport();
		}
	}

	private static class Count {

		private int folderCount;
		private int fileCount;
		/**
		 * Only recognized extensions get entries, so files of other types add to fileCount but
		 * appear in neither map.
		 */
		private final Map<Extension, FileCount> fileCounts = Maps.newHashMap();
		private final Map<Extension, LineCount> lineCounts = Maps.newHashMap();
		public volatile boolean countLines;

		/**
		 * Synchronized against the report methods, so the monitor reads folderCount and fileCount
		 * as a pair. fileCount includes every non-folder file, recognized or not.
		 */
		public synchronized void update(Folder folder) throws IOException {
			folderCount++;
			File[] files = folder.listNonFolders();
			fileCount += files.length;

			for(File file: files) {
				Extension extension = Extension.fromFile(file);
				if(extension != null) {

					updateFileCount(extension);

					if(countLines) {
						updateLineCount(file, extension);
					}
				}
			}
		}

		private void updateFileCount(Extension extension) {
			FileCount fileCount = fileCounts.get(extension);
			// A new FileCount starts at 1, so the first file of an extension is counted by
			// creating the entry and each later file by increase().
			if(fileCount == null) {
				fileCounts.put(extension, new FileCount(extension));
			} else {
				fileCount.increase();
			}
		}

		private void updateLineCount(File file, Extension extension) throws IOException {
			LineCount lineCount = lineCounts.get(extension);
			if(lineCount == null) {
				lineCount = new LineCount(extension);
				lineCounts.put(extension, lineCount);
			}
			lineCount.add(file);
		}

		public synchronized String shortReport() {
			return String.format("%d folders, %d files", folderCount, fileCount);
		}

		/**
		 * With line counting on, rows go into an EnumMap, so they print in enum order (C++, C++
		 * Header, Java). Otherwise extensions are sorted by descending file count.
		 */
		public synchronized String fullReport() {
			if(countLines) {
				EnumMap<Extension, Pair<FileCount, LineCount>> rows = Maps.newEnumMap(Extension.class);
				for(FileCount fc : fileCounts.values()) {
					// A LineCount exists for each extension here, because update adds both entries
					// for every recognized file while countLines is on.
					LineCount lc = lineCounts.get(fc.getExtension());
					rows.put(fc.getExtension(), Pair.of(fc, lc));
				}
				return reportLineCounts(rows);

			} else {
				List<FileCount> sortedFileCounts = Lists.newArrayList(fileCounts.values());
				Collections.sort(sortedFileCounts);
				StringBuilder sb = new StringBuilder();
				sb.append("Folder count:\t").append(folderCount).append("\n");
				sb.append("File count:\t").append(fileCount).append("\n");
				sb.append(sortedFileCounts.size()).append(" unique file extensions:\n");
				for(FileCount fc : sortedFileCounts) {
					sb.append(fc).append("\n");
				}
				return sb.toString();
			}	
		}
	}

	private static class FileCount implements Comparable<FileCount> {

		private final Extension extension;
		private int count;

		public FileCount(Extension extension) {
			this.extension = extension;
			this.count = 1;
		}

		public int getCount() {
			return count;
		}

		public Extension getExtension() {
			return extension;
		}

		public void increase() {
			count++;
		}

		@Override
		public int compareTo(FileCount other) {
			// Subtracting in reverse puts larger counts first. For example, this=5 and other=2
			// give 2 - 5 = -3, so 5 sorts before 2.
			return other.count - this.count;
		}

		@Override
		public String toString() {
			return extension + "\t" + count;
		}
	}

	private static class LineCount {

		private final Extension extension;
		private int blank;
		private int comment;
		private int bracesOnly;
		private int other;

		public LineCount(Extension extension) {
			this.extension = extension;
		}

		public void add(File file) throws IOException {
			// Reads the file one line at a time in the platform default charset. The anonymous
			// processor holds the block-comment state, so that state is reset for each file.
			Files.readLines(file, Charset.defaultCharset(), new LineProcessor<Void>() {

				private boolean inBlockComment;

				@Override
				public Void getResult() {
					return null;
				}

				@Override
				public boolean processLine(String line) throws IOException {

					processLineImpl(line);
					return true; // continue
				}
								
				private void processLineImpl(String line) {	
					// Inside a block comment every line counts as a comment, including the line
					// that closes it.
					if(inBlockComment) {
						comment++;	
						if(line.contains("*/")) {
							inBlockComment = false;
						}
						return;
					}

					String trimmed = line.trim();

					if(trimmed.isEmpty()) {
						blank++;

					} else if(trimmed.startsWith("//")) {
						comment++;

					} else if(trimmed.contains("/*")) {
						if(isSingleLineBlockComment(trimmed)) {
							comment++;
							
						} else if(isEmbeddedBlockComment(trimmed)) {
							other++;

						} else {
							if(trimmed.startsWith("/*")) {
								comment++;
							} else {
								other++;
							}
							inBlockComment = true;
						}

					} else if(line.equals("{") || line.equals("}")) {
						bracesOnly++;

					} else {
						other++;
					}
				}

				private boolean isSingleLineBlockComment(String lineContainingBlockComment) {
					return lineContainingBlockComment.startsWith("/*") &&
						lineContainingBlockComment.endsWith("*/");
				}

				private boolean isEmbeddedBlockComment(String lineContainingBlockComment){
					int indexOfFirstCommentBegin = lineContainingBlockComment.indexOf("/*");
					assert indexOfFirstCommentBegin >= 0;
					int indexOfFirstCommentEnd = lineContainingBlockComment.indexOf("*/", indexOfFirstCommentBegin);
					// The search for the end marker starts at the first opening marker, so an end
					// marker found there means the comment closes on this line.
					return indexOfFirstCommentEnd > 0;
				}
			});
		}

		public int total() {
			return blank + comment + bracesOnly + other;
		}

		/**
		 * Code is brace-only lines plus other lines; blank and comment lines are left out.
		 */
		public int code() {
			return bracesOnly + other;
		}

		public int blank() {
			return blank;
		}

		public int comments() {
			return comment;
		}

		@Override
		public String toString() {
			return extension + "\t" + total();
		}
	}

	private static class Worker implements Callable<Count> {

		private final Count count;
		private final Folder root;

		public Worker(Folder root) {
			this.count = new Count();
			this.root = root;
		}

		public void setCountLines(boolean countLines) {
			count.countLines = countLines;
		}

		@Override
		public Count call() throws Exception {
			processFolder(root);
			return count;
		}

		private void processFolder(Folder folder) throws IOException {

			count.update(folder);

			// Depth-first: each folder is counted before its subfolders, and a folder named
			// exactly ".svn" is skipped along with everything below it.
			for(Folder f: folder.listSubFolders()) {
				if(!f.getName().equals(".svn")) { // skip over Subversion stuff
					processFolder(f);
				}
			}
		}

		public void shortReport() {
			System.out.println(count.shortReport());
		}
	}

	private enum Extension {

		CPP ("C++",        "cpp"),
		CPP_HEADER ("C++ Header", "h"),
		JAVA ("Java",       "java");

		private final String name;
		private final String ext;

		private Extension(String name, String ext) {
			this.name = name;
			this.ext = ext;
		}

		/**
		 * Compares the text after the last dot, case-sensitively. "Main.java" gives JAVA, while
		 * "Main.JAVA" or a name without a dot gives null.
		 */
		public static Extension fromFile(File file) {
			String extension = StringUtils.substringAfterLast(
					file.getName(),
					".");
			for(Extension e : Extension.values()) {
				if(e.ext.equals(extension)) {
					return e;
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private static String reportLineCounts(
			EnumMap<Extension, Pair<FileCount, LineCount>> rows) {

		// Each row is a left-aligned name 20 characters wide, followed by five right-aligned
		// columns 10 characters wide.
		final String fmt = "%-20s%10s%10s%10s%10s%10s";
		String columnNames = String.format(fmt, "Language", "files", "blank", "comment", "code", "total");

		StringBuilder sb = new StringBuilder(columnNames).append(SystemUtils.LINE_SEPARATOR);

		for(Pair<FileCount, LineCount> pair : rows.values()) {
			FileCount fileCount = pair.first;
			LineCount count = pair.second;
			
			sb.append(String.format(
					fmt,
					fileCount.getExtension(),
					formatCount(fileCount.getCount()),
					formatCount(count.blank()),
					formatCount(count.comments()),
					formatCount(count.code()),
					formatCount(count.total()))
			).append(SystemUtils.LINE_SEPARATOR);
		}

		return sb.toString();
	}

	private static String formatCount(long count) {
		// Uses the default locale's integer format, so large values may include grouping
		// separators.
		return NumberFormat.getIntegerInstance().format(count);
	}
}
