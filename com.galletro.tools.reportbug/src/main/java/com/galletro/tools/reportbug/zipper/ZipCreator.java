package com.galletro.tools.reportbug.zipper;

import com.galletro.tools.reportbug.Constants;
import com.galletro.tools.reportbug.model.Attachment;
import com.galletro.tools.reportbug.model.BugData;
import com.galletro.tools.reportbug.model.FileAttachment;
import com.galletro.tools.reportbug.model.ProductAttachment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Responsible for creating the bug report zip.
 *
 */
public class ZipCreator {

	private ZipOutputStream getZipOutputStream(File file) {
		ZipOutputStream zipOutputStream = null;
		try {
			zipOutputStream = new ZipOutputStream(new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			throw new UncheckedIOException(e);
		}
		return zipOutputStream;
	}
	/**
	 * Creates the actual zip and adds the attachments.
	 * @param bugData the bug data holding the attachments
	 * @param reportBugXMLFile the report xml to add
	 * @param saveFile the target zip, or null for a temporary file
	 * @return the zip file
	 * @throws UncheckedIOException when the zip or its report entry cannot be written
	 */
	public File createZip(BugData bugData, File reportBugXMLFile,File saveFile) {
		// Without a target, a temporary file is used, which is deleted when the JVM exits.
		if(saveFile == null){
			saveFile =  getTempFile();
		}

		ZipOutputStream zipOutputStream = null;
		try {
			zipOutputStream = getZipOutputStream(saveFile);
			List<Attachment> attachments = bugData.getAttachments();
			// Attachments are written before bugReport.xml. An attachment with that same entry
			// path makes the XML entry fail with a ZipException, which is thrown.
			addAttachmentsToZip(attachments,zipOutputStream);
			addReportXMLToZip(reportBugXMLFile, zipOutputStream);
		}finally {
			try {
				if (zipOutputStream != null){
					// Closing writes the zip's central directory. The returned file is a valid zip
					// only after this, so a failure here is thrown.
					zipOutputStream.close();
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		return saveFile;
	}

	/**
	 * Adds the created report xml into the zip.
	 * @param reportBugXMLFile the report xml to add
	 * @param zipOutputStream the zip to write to
	 */
	private void addReportXMLToZip(File reportBugXMLFile,
			ZipOutputStream zipOutputStream) {
		// The XML is read as UTF-8 and every line ending is rewritten to Constants.LINE_SEPARATOR,
		// including a final one after the last line.
		try(BufferedReader br =new BufferedReader(new InputStreamReader(new FileInputStream(reportBugXMLFile),StandardCharsets.UTF_8))){
			String line = null;
			StringBuilder sb = new StringBuilder("");
			while((line = br.readLine()) != null){
				sb.append(line)
					.append(Constants.LINE_SEPARATOR);
			}
			byte[] bytes = sb.toString().getBytes(StandardCharsets.UTF_8);
			createZipEntry(Constants.REPORT_BUG_XML_FILE_NAME, bytes, zipOutputStream);
		} catch (FileNotFoundException e) {
			throw new UncheckedIOException(e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Writes the given bytes as a single entry into the zip.
	 * @param reportBugXmlFileName the entry name
	 * @param bytes the entry content
	 * @param zipOutputStream the zip to write to
	 */
	private void createZipEntry(String reportBugXmlFileName, byte[] bytes,
			ZipOutputStream zipOutputStream) {

		ZipEntry zipEntry = new ZipEntry(reportBugXmlFileName);
		zipEntry.setMethod(ZipOutputStream.DEFLATED);
		try {
			// A failure here is thrown: a zip without the report is no report.
			zipOutputStream.putNextEntry(zipEntry);
			zipOutputStream.write(bytes);
			zipOutputStream.flush();
			zipOutputStream.closeEntry();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	private File getTempFile() {
		File file = null;
		try {
				file = File.createTempFile("BugReport", ".zip");
		}	catch (IOException e) {
			throw new UncheckedIOException(e);
		}		
		file.deleteOnExit();
		return file;
	}

	/**
	 * This is responsible for adding all attachments to the zip.
	 * @param attachments the attachments to add
	 * @param zipOutputStream the zip to write to
	 */
	private void addAttachmentsToZip(List<Attachment> attachments,
			ZipOutputStream zipOutputStream) {
		for(Attachment attachment : attachments){
			// Product attachments go in only when selected. File attachments always go in.
			if(attachment instanceof ProductAttachment){
				if(((ProductAttachment)attachment).isSelected()){
					createZipEntry(attachment,zipOutputStream);
				}
			}else if(attachment instanceof FileAttachment){
				FileAttachment pathAttachment = (FileAttachment) attachment;
				if(pathAttachment.isDirectory()){
					// A directory is walked from its own location, which also serves as the root
					// for the relative entry paths.
					createZipEntries(pathAttachment,new File(pathAttachment.getFileLocation()),zipOutputStream);
				}else{
					createZipEntry(pathAttachment, zipOutputStream);
				}
			}
		}
	}

	private void createZipEntries(FileAttachment pathAttachment, File parent,ZipOutputStream zipOutputStream) {
		String[] fileNames = parent.list();
		// A directory that cannot be listed adds nothing, as an unreadable file adds no content.
		if (fileNames == null) {
			return;
		}

		//Recursively call createZipEntries for directories,
		//create entries for files
		for (String name : fileNames) {
			File file = new File(parent, name);
			if (file.isDirectory()) {
				createZipEntries(pathAttachment, file, zipOutputStream);
			} else {
				//We have to create an zip entry here.
				File root = new File(pathAttachment.getFileLocation());
				//Take /parent/a and /root/parent. root is already a parent of parent. We need /a part
				//That is the relative path.
				String parentLoc = parent.toURI().toString();
				String rootLoc = root.toURI().toString();
				//Do (rootLoc.length() - 1) so that the relative path keeps its leading slash
				String relativePath = parentLoc.substring(rootLoc.length() - 1);
				// The entry path is the attachment's pathInZip followed by the relative path and
				// the file name, e.g. pathInZip + "/sub/a.txt".
				FileAttachment attachment = new FileAttachment(pathAttachment.getPathInZip()+relativePath+name,file.getAbsolutePath());
				createZipEntry(attachment, zipOutputStream);
			}
		}
	}
	private void createZipEntry(Attachment attachment, ZipOutputStream zipOutputStream) {

		ZipEntry zipEntry = new ZipEntry(attachment.getPathInZip());
		zipEntry.setMethod(ZipOutputStream.DEFLATED);
		try {
			zipOutputStream.putNextEntry(zipEntry);
			byte[] bytes = new byte[Constants.BYTE_READER_CHUNK_VALUE];
			// If opening or reading fails, the entry keeps the bytes written so far. closeEntry in
			// finally still ends it, so the next entry can be written; an opened attachment is
			// closed whatever happens.
			attachment.openStream();
			try {
				int readChunk = 0;
				while ((readChunk = attachment.readChunk(bytes)) != -1) {
					zipOutputStream.write(bytes, 0, readChunk);
				}
			} finally {
				attachment.closeStream();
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
	}

	/**
	 * Reads the whole file into one array sized from its length. Returns null on any failure.
	 */
	public byte[] getBytes(File zipFile) {
		try {
			try (FileInputStream fis= new FileInputStream(zipFile)) {
				long length = zipFile.length();
				byte[] bytes = new byte[(int) length];
				fis.readNBytes(bytes, 0, bytes.length);
				return bytes;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
