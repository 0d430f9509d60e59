package org.zenrenex.together.utils;

/**
 * Server addresses of the app's content.
 */
public final class Constants {

	/** Base URL of the species XML files; a file's name is appended. */
	public static final String XML_URL = "https://mobileapp.example/Android/xml/";

	/** The news feed of stories that StoryParser reads. */
	public static final String NEWS_FEED_URL = "http://mobileapp.example/Android/news/news_feed.xml";

	/** Where the last fetched news feed is kept, in the app's files folder. */
	public static final String NEWS_FEED_FILE = "news_feed.xml";
}
