package com.melvavio.neofp.support;

import java.util.Comparator;
import java.util.Map;

/**
 * 路径匹配对象
 */
public interface PathMatcher {

	/**
	 * 判断字符串是否是路径匹配规则，" * "和" ? "通配符，或者 URI 模板变量 ({ X})
	 * @param path 用于检查的字符串
	 * @return 是否是匹配规则
	 */
	boolean isPattern(String path);

	/**
	 * 判断给定路径是否与给定模型匹配
	 * @param pattern 路径模型
	 * @param path 要测试的路径
	 * @return 是否匹配
	 */
	boolean match(String pattern, String path);

	/**
	 * 判断给定路径是否与给定模型的起始部分匹配
	 * @param pattern 路径模型
	 * @param path 要测试的路径
	 * @return 是否匹配
	 */
	boolean matchStart(String pattern, String path);

	/** 给定一个模型,抽取其中的模型路径 */
	String extractPathWithinPattern(String pattern, String path);

	/** 给定一个模型, 抽取其中的 URI 模板变量. */
	Map<String, String> extractUriTemplateVariables(String pattern, String path);

	/** 给定一个路径, 返回用于比较模型的比较器. */
	Comparator<String> getPatternComparator(String path);

	/** 给定两个模型拼接它们 */
	String combine(String pattern1, String pattern2);

}
