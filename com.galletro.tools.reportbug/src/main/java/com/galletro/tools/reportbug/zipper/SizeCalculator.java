package com.galletro.tools.reportbug.zipper;

import com.galletro.tools.reportbug.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SizeCalculator {


	/**
	 * For a file this is the compressed size of a temporary zip. For a directory it is the sum of
	 * the raw file lengths, with nothing compressed.
	 */
	public static long calculateSize(File file) {
		long size = 0;
		if(file.isDirectory()){
		   size  = getFolderSize(file);
		}else{
			try (InputStream in = new FileInputStream(file)) {
				size = calculateSize(file.getName(), in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return size;
	}

	/**
	 * Recursive sum of the uncompressed lengths of all files below the directory.
	 */
	private static long getFolderSize(File file) {
		long size = 0;
		File[] children = file.listFiles();
		// A directory that cannot be listed counts for nothing.
		if (children == null) {
			return size;
		}
		for (File child : children) {	
			if(child.isDirectory()){
				 size = size + getFolderSize(child);
			}else{
				size += child.length();
			}
		}

		return size;
	}

	/**
	 * Returns the length of the temporary zip, headers included, and deletes it. If reading fails
	 * partway, the size covers only what was written.
	 */
	public static long calculateSize(String fileName,InputStream in) {
		File saveFile = getTempFile(fileName);
		ZipOutputStream zipOutputStream = null;
		ZipEntry zipEntry = null;
		try {
			zipOutputStream = getZipOutputStream(saveFile);
			zipEntry = new ZipEntry(fileName);
			zipEntry.setMethod(ZipOutputStream.DEFLATED);
		
			try {
				zipOutputStream.putNextEntry(zipEntry);
				byte[] bytes = new byte[Constants.BYTE_READER_CHUNK_VALUE];
				int readChunk = 0;
				while ((readChunk = in.read(bytes, 0, bytes.length)) != -1) {
					zipOutputStream.write(bytes, 0, readChunk);
				}
			}catch (Exception e) {
				//Just close the entry. We couldn't write the entry.
			} finally{
				try {
					zipOutputStream.closeEntry();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} finally {
			try {
				if (zipOutputStream != null){
					zipOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		long length = saveFile.length();
		saveFile.delete();
		return length;
	}

	private static File getTempFile(String fileName) {
		File file = null;
		try {
			// createTempFile throws IllegalArgumentException for a prefix shorter than three
			// characters, so a short file name gets one in front.
			file = File.createTempFile("size-" + fileName, ".zip");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// calculateSize deletes the temporary zip; failing that, it goes when the JVM exits.
		file.deleteOnExit();
		return file;
	}

	private static ZipOutputStream getZipOutputStream(File file) {
		ZipOutputStream zipOutputStream = null;
		try {
			zipOutputStream = new ZipOutputStream(new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			throw new UncheckedIOException(e);
		}
		return zipOutputStream;
	}

}
