/*
 * Caches the projects returned by ProjectService.getMyProjects in a shared instance and notifies
 * listeners after each successful reload. A failed reload keeps the previous list and does not
 * notify.
 */
package com.quanezo.BillionGraves.collections

import com.quanezo.BillionGraves.App
import com.quanezo.BillionGraves.models.Collection
import com.quanezo.BillionGraves.models.Project
import com.quanezo.BillionGraves.services.ProjectService

class ProjectsCollection : ObservableCollection() {

    companion object{
        val instance = ProjectsCollection()
    }

    var projects: List<Project>? = null

    fun reload(){
        ProjectService.getMyProjects({e , projects ->
            if(e == null && projects != null){
                this.projects = projects
                notifyListeners()
            }
        }, App.app(), this)
    }

    fun countCollections(): Int{
        return collections().size
    }

    /**
     * Flattens each project's collections in project order into a new list on every call. Before
     * the first successful reload it returns an empty list, so countCollections gives 0.
     */
    fun collections(): List<Collection>{
        if(this.projects == null){ return ArrayList() }
        val result = ArrayList<Collection>()
        for (project in this.projects!!) {
            result.addAll(project.collections)
        }

        return result
    }
}
