/*
 * Factory that adapts a Condition into a Filter. Its accept returns the condition's check result
 * for each element.
 */
package com.melvavio.neofp.service.event;

import com.melvavio.neofp.util.condition.Condition;

public class Filters {

	private static class CondFilter<E> implements Filter<E> {

		private Condition cond;

		CondFilter(Condition cond) {
			this.cond = cond;
		}

		public boolean accept(E element) {
			return cond.check(element);
		}
	}

	/**
	 * 由条件创建Filter
	 * 
	 * @param <E> 元素类型
	 * @param cond 条件
	 * @return 过滤器
	 */
	static public <E> Filter<E> cond(Condition cond) {
		return new CondFilter<E>(cond);
	}

}
