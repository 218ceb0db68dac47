/*
 * Holds one news item as six strings: id, image source, publish date, click count, content and
 * title.
 */
package com.garraren.eneity;

public class NewsInfo {
	private String newsId;
	private String imageSrc;
	/**
	 * Date and click count are plain strings, so sorting by date or by count needs the caller to
	 * parse them first.
	 */
	private String pubdate;
	private String click;
	/**
	 * Content is stored as given, with no length limit or markup handling.
	 */
	private String content;
	private String title;

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getImageSrc() {
		return imageSrc;
	}

	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
