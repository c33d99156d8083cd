package model;

/**
 * One qari as stored in qari_info. The name is also the reciter's local audio folder (getId);
 * the link is its folder on the server.
 */
public class Reciter {
	private String name;
	private String link;
	private String key;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getId() { return name; }

	public String getLink() { return link; }
	public void setLink(String link) { this.link = link; }
	public String getFolderName() { return link; }
	public String getFolder() { return link; }

	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
}
