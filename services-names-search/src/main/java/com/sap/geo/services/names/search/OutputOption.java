/*
 * Key type for the properties of a matching feature. The five constants are distinct anonymous
 * instances with no overrides, so each equals only itself; NameOutputOption and ParentOutputOption
 * compare by value instead.
 */
package com.sap.geo.services.names.search;

public interface OutputOption {

	public static final OutputOption FEATURE_IDENTIFIER = new OutputOption() {};
	public static final OutputOption	PARENT_FEATURE_IDENTIFIER = new OutputOption() {};
	public static final OutputOption ADMINLEVEL = new OutputOption() {};
	public static final OutputOption SCORE = new OutputOption() {};
	public static final OutputOption MATCHED_NAME = new OutputOption() {};

	
	/**
	 * Redeclaring these in an interface does not force implementers to override them, since every
	 * class inherits them from Object.
	 */
	public abstract boolean equals(Object obj);
	public abstract int hashCode();
}
