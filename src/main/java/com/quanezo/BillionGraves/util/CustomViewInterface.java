/*
 * Contract for row views: bind shows an item, and the list adapters call unbind before they rebind
 * a recycled view.
 */
package com.quanezo.BillionGraves.util;

public interface CustomViewInterface<Item> {
	void bind(Item realSpace);
	void unbind();
}
