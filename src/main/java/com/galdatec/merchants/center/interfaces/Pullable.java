package com.galdatec.merchants.center.interfaces;

/**
 * This interface is for ScrollView,ListView, or GridView styles of scrolling in
 * any direction.
 * 
 */
public interface Pullable {
	/**
	 * The abstract modifier is redundant, because interface methods are already public and
	 * abstract.
	 */
	abstract boolean canPullDown();

	abstract boolean canPullUp();
}
