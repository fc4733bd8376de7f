package com.vector.tool;

import java.util.HashMap;

/**
 * Values kept by one enum constant, which makes the map in its own constructor.
 */
public class CommonEnumArgs<K, V> extends HashMap<K, V> {
	private static final long serialVersionUID = 1L;
	private final Enum<?> owner;

	/**
	 * Called from the owning constant's constructor, which passes itself as owner.
	 */
	public CommonEnumArgs(Enum<?> owner) {
		this.owner = owner;
	}
}
