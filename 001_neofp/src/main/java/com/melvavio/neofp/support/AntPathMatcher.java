package com.melvavio.neofp.support;

/**
 * Spring's Ant-style path matcher behind the project's PathMatcher interface.
 */
public class AntPathMatcher extends org.springframework.util.AntPathMatcher implements PathMatcher {

}
