/*
 * Holds a page file's id, name and size as strings. The paired getters and setters with different
 * capitalization read and write the same field, so either spelling works.
 */
package model;

/**
 * One page file of the graphic Quran as listed by the server's check_bytes reply.
 */
public class AudioBytes {
	private String id;
	private String filename;
	private String filesize;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }

	public String getFilename() { return filename; }
	public String getFileName() { return filename; }
	public void setFilename(String filename) { this.filename = filename; }
	public void setFileName(String filename) { this.filename = filename; }

	public String getFilesize() { return filesize; }
	public String getSize() { return filesize; }
	public void setFilesize(String filesize) { this.filesize = filesize; }
	public void setFileSize(String filesize) { this.filesize = filesize; }
}
