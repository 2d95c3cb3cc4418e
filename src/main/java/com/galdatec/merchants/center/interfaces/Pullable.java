package com.galdatec.merchants.center.interfaces;

/**
 * This interface is for ScrollView,ListView, or GridView styles of scrolling in
 * any direction.
 * 
 */
public interface Pullable {
	boolean canPullDown();

	boolean canPullUp();
}
