/*
 * Action with no behaviour; a flag fixed at construction tells the placeholder instance apart from
 * the plain empty one.
 */
package com.melvavio.neofp.core;

/**
 * 空动作
 * 
 *
 */
public final class EmptyAction implements Action {
	/**
	 * 是否占位
	 */
	private boolean placeHolder;
	
	public boolean isPlaceHolder() {
		return placeHolder;
	}
	
	public EmptyAction(boolean placeHolder) {
		this.placeHolder = placeHolder;
	}
}
