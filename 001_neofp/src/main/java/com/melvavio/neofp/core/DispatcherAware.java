/*
 * Lets an implementor receive a Dispatcher handed to it through injectDispatcher.
 */
package com.melvavio.neofp.core;

/**
 * 分发器自动注入
 * 
 *
 */
public interface DispatcherAware {
	void injectDispatcher(Dispatcher dispatcher);
}
