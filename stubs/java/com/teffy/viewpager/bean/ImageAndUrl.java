// Stand-in for the teffy viewpager library's ImageAndUrl: an advert's image URL and its link.
package com.teffy.viewpager.bean;

public class ImageAndUrl {
	private String imageurl;
	private String url;

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
