/*
 * Describes sectioned data: the number of sections, each section's header item, and the items in
 * each section.
 */
package com.quanezo.BillionGraves.util;

public interface CustomViewAdapterHeaderDelegate<HeaderItem, Item> {

    int sectionCount();
    HeaderItem getSectionItem(int section);
    int getCount(int section);
    Item getItem(int section, int position);
}
