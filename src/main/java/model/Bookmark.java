package model;

/**
 * A bookmarked page of the graphic Quran, 1-based.
 */
public class Bookmark {
	private int page;

	public int getPage() { return page; }
	public void setPage(int page) { this.page = page; }
}
