/*
 * Fragment that lists the image types a user can pick: headstones, cemetery gates, then the
 * project collections held by ProjectsCollection.instance. onCreateView inflates the layout and
 * gives a CustomViewRecyclerAdapter the collection_list_item row layout with this fragment as
 * delegate, so the adapter takes its data from getCount and getItem. Each row is a
 * CollectionListItem, which starts the picked collection's camera screen itself.
 */
package com.quanezo.BillionGraves.UI.Home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quanezo.BillionGraves.R
import com.quanezo.BillionGraves.collections.ProjectsCollection
import com.quanezo.BillionGraves.models.CemeteryGatesCollection
import com.quanezo.BillionGraves.models.Collection
import com.quanezo.BillionGraves.models.HeadstoneCollection
import com.quanezo.BillionGraves.util.CustomViewAdapterDelegate
import com.quanezo.BillionGraves.util.CustomViewRecyclerAdapter

class ImageTypePickerFragment : Fragment(), CustomViewAdapterDelegate<Collection> {

    lateinit var mainView: View

    lateinit var list: RecyclerView

    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: CustomViewRecyclerAdapter<CollectionListItem, Collection>

    companion object {
        // The arguments start as an empty Bundle, and the fragment reads none of them.
        fun newInstance(): ImageTypePickerFragment {
            val fragment = ImageTypePickerFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mainView = inflater.inflate(R.layout.image_type_picker_fragment, container, false)

        list = mainView.findViewById(R.id.list)

        layoutManager = LinearLayoutManager(activity)
        adapter = CustomViewRecyclerAdapter(R.layout.collection_list_item, this, activity)

        list.layoutManager = layoutManager
        list.adapter = adapter

        return mainView
    }

    // Two fixed entries (headstones, cemetery gates) precede the project collections
    override fun getCount(): Int {
        return ProjectsCollection.instance.countCollections() + 2
    }

    override fun getItem(index: Int): Collection {
        return when(index) {
            0 -> {
                // A new instance is built on each call, so asking twice for the same row gives two
                // different objects.
                HeadstoneCollection()
            }
            1 -> {
                CemeteryGatesCollection()
            }
            else -> {
                // Indexes from 2 up map to project collections shifted by the two fixed entries:
                // index 2 gives collections()[0] and index 4 gives collections()[2].
                ProjectsCollection.instance.collections()[index - 2]
            }
        }
    }
}
