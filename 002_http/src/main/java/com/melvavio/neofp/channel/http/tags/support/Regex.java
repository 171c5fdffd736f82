/*
 * Holds regex fragments that are concatenated into patterns for HTML tags, attributes and anchor
 * links; the GROUP constants index capturing groups in those patterns.
 */
package com.melvavio.neofp.channel.http.tags.support;

/**
 * 使用正则表达式解析HTML内容
 */
public final class Regex {

	private Regex() {
	}

	public static final String OR = "|";
	public static final String DOT = "\\.";
	public static final String WS = "\\s*";

	public static final String START_OF_TAG = "<";
	public static final String END_OF_TAG = "\\s*>";
	public static final String ALL_BUT_END_OF_TAG = "[^>]*";
	public static final String ALL_BUT_START_OF_TAG = "[^<]*";

	// group 0 represents all of the matched tag
	public static final int GROUP_ALL = 0;

	public static final int GROUP_FIRST = 1;

	// group2 is the body of tag
	public static final int GROUP_SECOND = 2;

	public static final int GROUP_THIRD = 3;

	public static final int GROUP_FOURTH = 4;

	public static final String SINGLE_QUOTED_ATTR = "'[^']*'";
	public static final String DOUBLE_QUOTED_ATTR = "\"[^\"]*\"";
	public static final String UNQUOTED_ATTR = "[-.:\\w]+";

	public static final String ATTR_VALUE = "(" + SINGLE_QUOTED_ATTR + OR
			+ DOUBLE_QUOTED_ATTR + OR + UNQUOTED_ATTR + ")";

	public static final String ATTR_NAME = "[a-zA-Z]+";
	public static final String TAG_NAME = "[a-zA-Z]+";
	public static final String ATTR = "\\s+" + ATTR_NAME + "\\s*=\\s*"
			+ ATTR_VALUE;

	public static final String TAG_START = START_OF_TAG + TAG_NAME + "(?:"
			+ ATTR + ")*" + END_OF_TAG;
	public static final String TAG_END = "</" + TAG_NAME + ">";
	public static final String TAG_BODY = "(.*?)";

	/**
	 * The only capturing groups are the one inside ATTR_VALUE, which keeps the last attribute
	 * value matched as group 1, and the lazy body as group 2, which stops at the first closing
	 * tag. For example, <b id=x>hi</b> gives x and hi.
	 */
	public static final String TAG = START_OF_TAG + TAG_NAME + "(?:" + ATTR
			+ ")*" + END_OF_TAG + "(.*?)" + TAG_END;

	public static final String TRIMMED_TEXT = "(?:\\s)*((?:\\S(?:.)*?\\S)|(?:\\S))?(?:\\s)*";

	/**
	 * Group 1 is the href value, quotes included; group 2 is the rest of the tag; group 3 is the
	 * text without surrounding whitespace. For example, <a href="/x" class=c> Go </a> gives "/x",
	 * " class=c" and Go.
	 */
	public static final String LINK = START_OF_TAG + "a href="
			+ ATTR_VALUE + "(" + ALL_BUT_END_OF_TAG + ")" + END_OF_TAG
			+ TRIMMED_TEXT + "</a>";

}
