package com.melvavio.neofp.service.id;

/**
 * ID创建器
 */
public interface IdCreator<T> {

	/**
	 * 创建一个ID
	 */
	T create();

	/**
	 * 创建多个ID
	 * @param amount 数量
	 * @return 创建的号码
	 */
	T[] create(int amount);

}
