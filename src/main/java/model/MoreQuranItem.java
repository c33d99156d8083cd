package model;

/**
 * One row of the More Qurans list: a title and an icon resource.
 */
public class MoreQuranItem {
	private String title;
	private int icon;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public int getIconResId() { return icon; }
	public void setIcon(int icon) { this.icon = icon; }
}
