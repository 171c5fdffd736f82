/*
 * Single predicate method telling whether the given element is accepted.
 */
package com.melvavio.neofp.service.event;

public interface Filter<E> {

	boolean accept(E e);

}
