/*
 * Base for map conditions: beforeChecked rejects anything that is not a Map, then doCheck hands
 * the map to checkMap.
 */
package com.melvavio.neofp.util.condition;

import java.util.Map;

public abstract class AbstractMapCondition extends AbstractCondition {

	@Override
	protected void beforeChecked(Object object) {
		super.beforeChecked(object);
		if (!(object instanceof Map)) {
			throw new IllegalArgumentException(getClass().getName()
					+ " can only check map");
		}
	}

	protected abstract boolean checkMap(Map<String, ?> map);

	@SuppressWarnings("unchecked")
	@Override
	protected final boolean doCheck(Object object) {
		// Key types are not checked, so a map with non-String keys still reaches checkMap.
		return checkMap((Map<String, Object>) object);
	}

}
