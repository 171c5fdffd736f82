/*
 * Rewrites a context's data map in place so that each value described by a FieldSet becomes its
 * String form. format starts at the root map, and formatFieldSet checks the shape: a List for many
 * sets, a Map otherwise. formatList handles each row, and formatMap walks the set's items,
 * recursing into nested sets and converting plain fields through formatField. In strict mode, keys
 * the set does not declare are removed from the map.
 */
package com.melvavio.neofp.service.dict.impl;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.Field;
import com.melvavio.neofp.core.FieldSet;
import com.melvavio.neofp.core.Item;
import com.melvavio.neofp.service.dict.Formation;
import com.melvavio.neofp.util.Conversion;
import com.melvavio.neofp.util.ConversionException;

import java.lang.reflect.Array;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultFormation implements Formation {
	/**
	 * When true, undeclared keys are dropped from many-row, cascade and top-level maps.
	 */
	private final boolean strict;
	private final boolean disableFormat;

	public DefaultFormation(boolean strict, boolean disableFormat) {
		this.strict = strict;
		this.disableFormat = disableFormat;
	}

	public void format(Context ctx, FieldSet set) throws ConversionException {
		formatFieldSet(set, ctx.getDataMapDirectly(), true);
	}

	/**
	 * A null value means the section is absent, and it is skipped without error; top is true only
	 * for the root map passed from format.
	 */
	protected void formatFieldSet(FieldSet fields, Object obj, boolean top) {
		if (obj == null)
			return;
		if (fields.isMany()) {
			if (!(obj instanceof List)) {
				throw new IllegalArgumentException("FieldSet[many=true] required List");
			}
			formatList(fields, (List) obj);
		} else {
			if (!(obj instanceof Map)) {
				throw new IllegalArgumentException("FieldSet[many=false] required Map");
			}
			formatMap(fields, (Map<String, Object>) obj, top);
		}
	}

	protected void formatList(FieldSet fields, List<?> list) {
		for (Object obj : list) {
			if (!(obj instanceof Map)) {
				throw new IllegalArgumentException("FieldSet[many=true] required Map for every row");
			}
			formatMap(fields, (Map<String, Object>) obj, false);
		}
	}

	protected void formatMap(FieldSet fields, Map<String, Object> map, boolean top) {
		Set<String> defined = new HashSet<String>();
		for (Map.Entry<String, Item> entry : fields.getItems().entrySet()) {
			if (entry.getValue() instanceof FieldSet) {
				FieldSet fs = (FieldSet) entry.getValue();
				Object child = null;
				// Many and cascade sets live under their own key. Any other nested set is
				// flattened and reads this same map, so all its item keys count as declared here.
				// Example: a plain nested set with items a and b formats map.a and map.b directly,
				// and strict mode keeps both keys.
				if (fs.isMany() || fs.isCascade()) {
					child = map.get(entry.getKey());
					defined.add(entry.getKey());
				} else {
					child = map;
					defined.addAll(fs.getItems().keySet());
				}
				formatFieldSet(fs, child, false);
			} else {
				Object value = map.get(entry.getKey());
				defined.add(entry.getKey());
				formatField((Field) entry.getValue(), value, map);
			}
		}
		if (strict) {
			if (fields.isMany() || fields.isCascade() || top) {
				//多集合，嵌套集合或顶级根集合，执行strict
				map.keySet().retainAll(defined);
			}
		}
	}

	/**
	 * Type matching uses exact class equality, so a subclass of the field type is rejected. When
	 * formatting is enabled, the converted text replaces the original value under the field's
	 * name, and an array becomes a String[] of the same length.
	 */
	protected void formatField(Field<?> field, Object obj, Map<String, Object> map) {
		if (obj == null)
			return;

		if (obj.getClass().isArray()) {
			int len = Array.getLength(obj);
			String[] formatted = new String[len];
			for (int i = 0; i < len; i++) {
				Object element = Array.get(obj, i);
				if (element.getClass() != field.getType()) {
					throw new IllegalArgumentException(new StringBuilder("Field[").append(field.getName())
							.append("] required ").append(field.getType()).toString());
				}
				if (disableFormat) {
					return;
				}
				String text = (field.getFormat() == null ? (String) Conversion.DEFAULT.convert(element,
						String.class) : (String) Conversion.DEFAULT.convert(element,
						String.class, field.getFormat()));
				formatted[i] = text;
			}
			map.put(field.getName(), formatted);
		} else {
			if (obj.getClass() != field.getType()) {
				throw new IllegalArgumentException(new StringBuilder("Field[").append(field.getName())
						.append("] required ").append(field.getType()).toString());
			}
			// With formatting disabled, the type check still runs but the value stays as it was.
			if (disableFormat) {
				return;
			}
			String text = (field.getFormat() == null ? (String) Conversion.DEFAULT.convert(obj, String.class)
					: (String) Conversion.DEFAULT.convert(obj, String.class, field.getFormat()));
			map.put(field.getName(), text);
		}
	}
}
