/*
 * Holds one promoted app's row; the getters expose appName, imagePath and linkMoreApp under other
 * names.
 */
package model;

/**
 * One row of promoted_apps.
 */
public class PromotedApp {
	private int id;
	private String appName;
	private String packageName;
	private String appType;
	private int priority;
	private String imagePath;
	private String linkMoreApp;

	public void setId(int id) { this.id = id; }
	public void setAppName(String appName) { this.appName = appName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public void setAppType(String appType) { this.appType = appType; }
	public void setPriority(int priority) { this.priority = priority; }
	public void setImagePath(String imagePath) { this.imagePath = imagePath; }
	public void setLinkMoreApp(String linkMoreApp) { this.linkMoreApp = linkMoreApp; }

	/**
	 * appType is parsed on every call, so "2" gives 2, while a null or non-numeric value throws
	 * NumberFormatException.
	 */
	public int getType() { return Integer.parseInt(appType); }
	public String getTitle() { return appName; }
	public String getImageFile() { return imagePath; }
	/**
	 * Returns linkMoreApp, not imagePath.
	 */
	public String getImageUrl() { return linkMoreApp; }
}
