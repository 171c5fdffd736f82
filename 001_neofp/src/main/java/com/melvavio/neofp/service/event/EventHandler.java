/*
 * Callback whose onEvent receives one event of the bus's type.
 */
package com.melvavio.neofp.service.event;

public interface EventHandler<E extends Event> {

	void onEvent(E event);

}
