/*
 * An observable collection that adds no members of its own.
 */
package com.quanezo.BillionGraves.collections;

public class VideoCollection extends ObservableCollection {

}
