/*
 * Holds a collection id, title and count; as a plain class, it compares by reference.
 */
package com.quanezo.BillionGraves.models

class CollectionFromImages(
    val collection_id: String,
    val title: String,
    val count: Int
)
