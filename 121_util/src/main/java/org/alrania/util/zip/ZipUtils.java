/*
 * Static helpers for three jobs. They extract and build zip archives on disk, deflate bytes,
 * strings, readers and streams into zlib data that is often wrapped in chunked Base64 text, and
 * turn such data back into bytes, strings or files. The string helpers default to UTF-8 in both
 * directions, so deflateAndBase64EncodeString and base64DecodeAndInflateString form a round trip.
 * unZip checks each entry's resolved path against the target before writing, and zip walks a
 * directory tree and hands each file to ZipFileWriter. Archive failures surface as
 * KongaZipException wrapping the I/O cause.
 */
package org.alrania.util.zip;

import com.google.common.base.Charsets;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.alrania.io.KongaIoUtils;

public final class ZipUtils {
	
	/**
	 * Passes on absolute paths, so a relative File resolves against the working directory.
	 */
	public static void unZip(File srcFile, File targetDir) throws KongaZipException {
		unZip(srcFile.getAbsolutePath(), targetDir.getAbsolutePath());
	}
	
	/**
	 * Turns backslashes into forward slashes, so an entry named "a\b.txt" extracts into subfolder
	 * a instead of a file whose name contains a backslash.
	 */
	public static String getPlatformIndependentName(ZipEntry e) {
		return e.getName().replace('\\', '/');
	}
	/**
	 * Size in bytes of the copy buffers used when extracting, deflating and inflating.
	 */
	private static final int BUFFER_SIZE = 1024;

	private static final boolean DEBUG = false;
	
	/**
	 * Extracts every entry of srcFile below targetDir and creates targetDir when it is missing.
	 * Directory entries become folders. File entries are streamed into files, and FileOutputStream
	 * truncates a file that is already there.
	 */
	public static void unZip(String srcFile, String targetDir)
			throws KongaZipException {
		FileInputStream fis = null;
		ZipInputStream zis = null;
		try {
			try {
				fis = new FileInputStream(srcFile);
			} catch (FileNotFoundException e1) {
				throw new KongaZipException("Zip file (input) not found. "
						+ e1.getMessage(), e1);
			}

			File targetDirFile = new File(targetDir);
			if (targetDirFile.exists()) {
				if (targetDirFile.isDirectory()) {
					// fine
				} else {
					throw new KongaZipException("The base directory \""
							+ targetDirFile.getAbsolutePath()
							+ "\" is not a directory, it is a regular file.");
				}
			} else
				targetDirFile.mkdirs();
			// The result of mkdirs is not checked, but canWrite returns false for a path that does
			// not exist, so a directory that could not be created still stops here.
			if (!targetDirFile.canWrite()) {
				throw new KongaZipException("Cannot write to target directory \""
						+ targetDirFile.getAbsolutePath() + "\". ");
			}

			String targetBaseDir = targetDirFile.getAbsolutePath();

			// An absolute path is never empty, so charAt is in range. The trailing separator lets
			// entry names be appended directly, as "/tmp/out" plus "a/b.txt" gives
			// "/tmp/out/a/b.txt".
			char lastChar = targetBaseDir.charAt(targetBaseDir.length() - 1);
			if (lastChar != File.separatorChar) {
				targetBaseDir = targetBaseDir + File.separatorChar;
			}

			byte[] buffer = new byte[BUFFER_SIZE];
			int len = 0;
			ZipEntry entry = null;
			zis = new ZipInputStream(fis);
			entry = zis.getNextEntry();
			while (entry != null) {

				if (entry.isDirectory()) {
					File dummy = new File(targetBaseDir
							+ getPlatformIndependentName(entry));
					// Runs before mkdir, so an entry such as "../x/" is refused before any folder
					// is created outside the target.
					checkInsideTargetDir(dummy, targetDirFile, entry);
					if (dummy.exists()) {
						if (dummy.isDirectory()) {
							// The directory already exists, which is ok.
						} else {
							throw new KongaZipException(
									"A file already exists in the location where a directory must be created. The offending file is \""
											+ dummy.getAbsolutePath()
											+ "\".");
						}
					} else {
						// mkdir creates only the last level, so a directory entry whose parent
						// folder does not exist yet ends in KongaZipException.
						boolean created = dummy.mkdir();
						if (created == false) {
							throw new KongaZipException(
									"Could not create the folder "
											+ dummy.getAbsolutePath());
						}
					}
				} else {// is a file
					// create the directory structure of each file
					File targetEntryFile = new File(targetBaseDir + getPlatformIndependentName(entry));
					checkInsideTargetDir(targetEntryFile, targetDirFile, entry);
					File dummy = targetEntryFile.getParentFile();
					// A file entry can come without its directory entries, so any missing parent
					// folders are created here with mkdirs.
					if (!dummy.exists()) {
						boolean created = dummy.mkdirs();
						if (created == false) {
							throw new KongaZipException("Could not create the folder " + dummy.getAbsolutePath());
						}
					}
					FileOutputStream fos = new FileOutputStream(targetEntryFile);
					try {
						// ZipInputStream.read returns -1 at the end of the current entry, not of
						// the archive, so this loop copies exactly one entry.
						while ((len = zis.read(buffer, 0, BUFFER_SIZE)) > -1) {
							fos.write(buffer, 0, len);
						}
					} catch (FileNotFoundException e) {
						throw new KongaZipException("Could not find the path to write the unzipped file to. This is an internal bug. " + e.getMessage(), e);
					} catch (IOException e) {
						throw new KongaZipException("I/O Error while writing the unzipped file. " + e.getMessage(), e);
					}
					finally {
						KongaIoUtils.close(fos);
					}
				}
				zis.closeEntry();
				// getNextEntry returns null after the last entry, which ends the loop.
				entry = zis.getNextEntry();
			}
		} catch (IOException e) {
			// Also catches an IOException from opening an output file or resolving canonical
			// paths, so every such failure reaches the caller as KongaZipException.
			throw new KongaZipException("Failed to get the next zipped entry. " + e.getMessage(), e);
		} 
		finally {
			KongaIoUtils.close(zis);
			KongaIoUtils.close(fis);
		}
	}

	/**
	 * Rejects entries whose names resolve to a location outside the target directory.
	 */
	private static void checkInsideTargetDir(File file, File targetDirFile, ZipEntry entry)
			throws IOException, KongaZipException {
		// Canonical paths resolve ".." and symbolic links, so under /out the entry "a/../../x"
		// becomes /x and fails the prefix test.
		String base = targetDirFile.getCanonicalPath();
		// The added separator keeps /out2/x from passing as inside /out. It also refuses an entry
		// such as "./" that resolves to the target itself, because "/out" lacks the trailing
		// separator.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new KongaZipException("The zip entry \"" + entry.getName()
					+ "\" points outside the target directory.");
		}
	}
	
	public static void zip(File sourceDir, File destName) throws KongaZipException {
		zip(sourceDir.getAbsolutePath(), destName.getAbsolutePath());
	}

	/**
	 * Zips the files below the specified directory. Entry names are relative
	 * to the directory's parent, so they start with the directory's name.
	 */
	public static void zip(String sourceDirName, String destName)
			throws KongaZipException {
		ZipFileWriter zipWriter = new ZipFileWriter(destName);

		File serviceFolderFile = new File(sourceDirName);
		if (serviceFolderFile.exists()) {
			if (serviceFolderFile.isDirectory()) {
				try {
					// because addToZip(File, String, ZipFileWriter) starts
					// from the subdirectories of the zip parent,
					// we must include the directory itself
					String serviceParent = serviceFolderFile.getAbsoluteFile().getParentFile()
							.getCanonicalPath();
					File[] children = serviceFolderFile.listFiles();
					for (int i = 0; i < children.length; i++) {
						// Example: source /data/svc holding /data/svc/a/b.txt gives the entry name
						// "svc/a/b.txt", because the prefix removed is the parent /data.
						addToZip(children[i], serviceParent + "",
								zipWriter);
					}
					zipWriter.closeZipFile();
				} catch (FileNotFoundException e) {
					throw new KongaZipException(
							"Could not zip the a file. " + e.getMessage(), e);
				} catch (IOException e) {
					throw new KongaZipException(
							"I/O exception while zipping. " + e.getMessage(), e);
				}
			} else {
				throw new KongaZipException(
						"The source directory \""
								+ sourceDirName
								+ "\" is not a directory, it is a regular file.");
			}
		} else {
			throw new KongaZipException("The source directory \""
					+ sourceDirName + "\" does not exist.");
		}
	}

	private static void addToZip(File file, String parentPath,
			ZipFileWriter zipWriter) throws IOException {
		// Recurses through folders without adding entries for them, so empty folders do not appear
		// in the archive.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			for (int i = 0; i < children.length; i++) {
				addToZip(children[i], parentPath, zipWriter);
			}
		} else {
			// Canonical paths resolve symbolic links, so a linked file whose target lies outside
			// the parent folder fails the prefix test and is skipped.
			String canonicalPath = file.getCanonicalPath();
			// the entryName must be relative to the zip parent folder
			if (canonicalPath.startsWith(parentPath)) {
				// a root parent such as "/" already ends with the separator
				int prefixLength = parentPath.endsWith(File.separator)
						? parentPath.length() : parentPath.length() + 1;
				// Example: parent "/data" (length 5) gives prefix 6, turning "/data/svc/x" into
				// "svc/x"; the root parent "/" gives prefix 1.
				String entryName = canonicalPath.substring(prefixLength);
				zipWriter.add(canonicalPath, entryName);
			}
		}
	}
	
	/**
	 * Keeps only entries whose names end with endsWith, or every entry when endsWith is null. The
	 * ZipFile is closed before returning, so callers get names and sizes but must open the archive
	 * again to read contents.
	 */
	public static List<ZipEntry> getZipEntries(String zipFileName, String endsWith) throws IOException {
		List<ZipEntry> entries = new ArrayList<ZipEntry>();
		ZipFile zf = new ZipFile(zipFileName);
		
		try {
			Enumeration<? extends ZipEntry> zipEntries = zf.entries();
			while(zipEntries.hasMoreElements()) {
				ZipEntry e = zipEntries.nextElement();
				if(endsWith != null) {
					if(e.getName().endsWith(endsWith) == false) {
						continue;
					}
				}
				entries.add(e);
			}
		} finally {
			try {
				// A failure to close is printed rather than thrown, so the collected list is still
				// returned.
				zf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return entries;
	}
	
		
	public static byte[] deflateFileContents(String filename) throws IOException {
		return deflateFileContents(new File(filename));
	}
	
	
	public static byte[] deflateFileContents(File file) throws IOException {
		// deflateInputStream closes this stream once it has read it.
		InputStream in = new FileInputStream(file);
		return deflateInputStream(in);
	}


	/**
	 * May cause a spike in memory, since it keeps the entire deflated output in memory
	 */
	public static byte[] deflateInputStream(InputStream in) throws IOException {
		// Reads in to its end through a best-compression zlib deflater into memory and closes in
		// afterwards.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		DeflaterOutputStream zippedOut = new DeflaterOutputStream(baos, deflater);
		
		//deflate
		try {
			int len = 0;
			byte[] buffer = new byte[BUFFER_SIZE];
			while((len = in.read(buffer, 0, BUFFER_SIZE)) > -1) {
				zippedOut.write(buffer, 0, len);
			}
		}
		finally {
			KongaIoUtils.close(in);
			// Closing zippedOut finishes the deflater and writes the last block, so it has to
			// happen before toByteArray. A ByteArrayOutputStream still returns its bytes after
			// close.
			KongaIoUtils.close(zippedOut);
			KongaIoUtils.close(baos);
		}
		
		return baos.toByteArray();
	}
	
	
	/**
	 * Copies every character into a byte buffer first, with IOUtils.copy choosing the encoding,
	 * then deflates that copy, so the data is held in memory more than once.
	 */
	public static byte[] deflateReader(Reader reader) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		IOUtils.copy(reader, baos);
		return deflateInputStream(new ByteArrayInputStream(baos.toByteArray()));
	}
	
	
	public static String deflateAndBase64EncodeFileContents(String filename) throws IOException {
		return deflateAndBase64EncodeFileContents(new File(filename));
	}
	
	
	public static String deflateAndBase64EncodeFileContents(File file) throws IOException {
		byte[] deflated = deflateFileContents(file);
		return base64Encode(deflated);
	}
	
	
	private static String base64Encode(byte[] deflated) {
		// Chunked encoding splits the text into lines of at most 76 characters separated by CRLF.
		byte[] asciiBytes = Base64.encodeBase64Chunked(deflated);
		String encoded = new String(asciiBytes, Charsets.US_ASCII);
		return encoded;
	}
	
	private static byte[] base64Decode(String s) {
		// Base64 text is plain ASCII, so each character maps to exactly one byte.
		return Base64.decodeBase64(s.getBytes(Charsets.US_ASCII));
	}


	/**
	 * May cause a spike in memory, since it keeps the entire deflated output in memory
	 */
	public static String deflateAndBase64EncodeInputStream(InputStream in)
			throws IOException {
		byte[] deflated = deflateInputStream(in);
		return base64Encode(deflated);
	}
	
	
	public static String deflateAndBase64EncodeString(String string) throws IOException {
		// UTF-8 matches the default used by base64DecodeAndInflateString, so text encoded here
		// decodes back unchanged.
		return deflateAndBase64EncodeString(string, Charsets.UTF_8);
	}
	
	
	public static String deflateAndBase64EncodeString(String string, Charset charset)	throws IOException {
		byte[] bytes = string.getBytes(charset);
		return deflateAndBase64EncodeBytes(bytes);
	}
	
	public static String deflateAndBase64EncodeBytes(byte[] bytes) throws IOException {
		byte[] deflated = deflateTypes(bytes);
		return ZipUtils.base64Encode(deflated);
	}


	private static byte[] deflateTypes(byte[] bytes) throws IOException {
		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		DeflaterOutputStream out = new DeflaterOutputStream(sink, new Deflater(Deflater.BEST_COMPRESSION));
		try {
			out.write(bytes);
		}
		finally {
			// close, not flush, finishes the deflater, which writes the final block and the
			// checksum into sink before it is read.
			out.close();
		}
		
		return sink.toByteArray();
	}
	
	
	public static String base64DecodeAndInflateString(String s) throws DataFormatException {
		try {
			return base64DecodeAndInflateString(s, Charsets.UTF_8);
		}
		catch (UnsupportedEncodingException e) {
			// Rethrows the checked encoding exception unchecked, leaving DataFormatException as
			// the only declared failure.
			throw new RuntimeException(e);
		}
	}
	
	
	public static String base64DecodeAndInflateString(String s, Charset charset)
			throws DataFormatException, UnsupportedEncodingException {
		byte[] bytes = base64DecodeAndInflateStringAsBytes(s);
		return new String(bytes, charset);
	}
	

	public static byte[] base64DecodeAndInflateStringAsBytes(String s)
			throws DataFormatException {
		byte[] bytes = base64Decode(s);
		return inflate(bytes);
	}


	/**
	 * Hands the whole zlib input to one Inflater and collects output in 1024-byte chunks until
	 * inflate yields nothing more. Example: 3000 inflated bytes come out as 1024, 1024 and 952,
	 * and then 0 ends the loop. Malformed data raises DataFormatException.
	 */
	public static byte[] inflate(byte[] bytes) throws DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(bytes);
		inflater.finished();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int len;
		byte[] buffer = new byte[BUFFER_SIZE];
		while((len = inflater.inflate(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
	 
		return out.toByteArray();
	}
	
	
	public static void inflateToOutputStream(byte[] bytes, OutputStream out) throws IOException {
		// The caller closes out, as inflateToFile does.
		new InflaterOutputStream(out).write(bytes);
	}
	
	/**
	 * Opens a new InputStream in order to check if the file is zipped
	 * 
	 * @param f the file to check
	 * @return whether the file is likely zipped
	 */
	public static boolean isLikelyZipped(File f)  {
		FileInputStream fis = null;
		try {
			// Failures to open or read are printed and reported as false, so a missing file counts
			// as not zipped.
			fis = new FileInputStream(f);
			return isLikelyZipped(fis);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		finally {
			KongaIoUtils.close(fis);
		}
	}


	/**
	 * Determines whether the file is a zipped data, according to some magic bytes
	 */
	public static boolean isLikelyZipped(InputStream inputStream) {
		byte[] starting = new byte[3];
		try {
			// A single read call has to fill all three bytes; a shorter file or a short read gives
			// false.
			int numBytesRead = inputStream.read(starting);
			if(numBytesRead != starting.length) {
				return false;
			}
			return isLikelyZipped(starting);
		} catch(IOException e) {
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * Perform some basic heuristics
	 */
	public static boolean isLikelyZipped(byte[] starting) {
		// Looks for a zlib header: 0x78 followed by 0xDA, which Deflater.BEST_COMPRESSION writes,
		// or 0x9C, which the default level writes. Arrays shorter than three bytes give false.
		if(starting.length > 2) {
			return  
					starting[0] == 0x78
					&&
					( starting[1] == (byte)0xda 
					|| 
					starting[1] == (byte) 0x9c)
			;
		}
		return false;
	}

	
	/**
	 * Holds the decoded bytes in memory but inflates them straight into the file, without building
	 * the inflated bytes in memory first.
	 */
	public static void base64DecodeAndInflateToFile(String base64Encoded, File target) throws IOException {
		byte[] decoded = base64Decode(base64Encoded);
		inflateToFile(decoded, target);
	}
	
	public static void inflateToFile(byte[] data, File target) throws IOException {
		// FileOutputStream creates target or truncates it. The finally block closes the buffered
		// stream even when inflating fails, which flushes what was written.
		OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
		try {
			inflateToOutputStream(data, out);
		}
		finally {
			out.close();
		}
	}
	
	
	
	/**
	 * Prevents instances; every member is static.
	 */
	private ZipUtils() {}
}
