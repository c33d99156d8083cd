/*
 * Holds one shared promo record: a title, an image address and a link address. Callers read or
 * replace it through the single static instance, and each field stays null until setPromo is first
 * called.
 */
package promo;

/**
 * The promoted app that the player shows in its banner.
 */
public class AppPromoConfig {
	private static final AppPromoConfig instance = new AppPromoConfig();
	private String title;
	private String imageUrl;
	private String linkUrl;

	public static AppPromoConfig getInstance() {
		return instance;
	}

	public void setPromo(String title, String imageUrl, String linkUrl) {
		this.title = title;
		this.imageUrl = imageUrl;
		this.linkUrl = linkUrl;
	}

	public String getTitle() { return title; }
	public String getImageUrl() { return imageUrl; }
	public String getLinkUrl() { return linkUrl; }
}
