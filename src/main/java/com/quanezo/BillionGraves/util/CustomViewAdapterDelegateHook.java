/*
 * Optional delegate extra: CustomViewAdapter calls populateView after binding each row.
 */
package com.quanezo.BillionGraves.util;

public interface CustomViewAdapterDelegateHook<Item, CustomView> {

	public void populateView(Item item, CustomView customView);
}
