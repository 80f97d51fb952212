/*
 * Holds a project with its location, member, image and record counts, coordinates, permissions and
 * the collections it contains. Equality and hashing use project_id only, so two Project objects
 * with the same id match even when their names, counts or nested collections differ.
 */
package com.quanezo.BillionGraves.models

class Project(
    val project_id: String,
    val slug: String,
    val name: String,
    val desc: String,
    val country: String,
    val state: String,
    val county: String,
    val city: String,
    val can_pay_members: Boolean,
    val num_users: Int,
    val num_images: Int,
    val num_records: Int,
    val media_src: String,
    val media_src_thumb: String,
    val lat: Double,
    val lon: Double,
    val can_add_collections: Boolean,
    val collections: Array<Collection>
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as Project

        if (project_id != other.project_id) return false

        return true
    }

    override fun hashCode(): Int {
        return project_id.hashCode()
    }

}
