/*
 * Supplies the item count and the items by position to the custom view adapters.
 */
package com.quanezo.BillionGraves.util;

public interface CustomViewAdapterDelegate<Item> {

	public int getCount();
	public Item getItem(int position);
	
}
