package com.quanezo.BillionGraves.UI.Cemetery

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

import com.quanezo.BillionGraves.collections.LocationsCollection
import com.quanezo.BillionGraves.collections.ObservableCollection

/**
 * Spinner adapter whose items, selection and index mapping come from a
 * LocationCollectionAdapterInterface. It refreshes whenever LocationsCollection reports a change.
 */
class LocationsCollectionAdapter : ArrayAdapter<String>, ObservableCollection.ObservableCollectionListener, AdapterView.OnItemSelectedListener
{
    interface LocationCollectionAdapterInterface
    {
        val items: List<String?>

        fun setSelection(selection: String?)

        val selectedIndex: Int
    }

    val adapterInterface: LocationCollectionAdapterInterface
    val listener: AdapterView.OnItemSelectedListener

    var acceptInput: Boolean = false

    var spinner: Spinner? = null
        set(value)
        {
            field = value

            if (value != null)
            {
                // A touch marks later selections as made by the user. Returning false leaves the
                // spinner's own touch handling intact.
                value.setOnTouchListener()
                { _, _ ->
                    acceptInput = true
                    false
                }
            }
        }

    val TAG = "LocationsCollection"

    constructor(adapterInterface: LocationCollectionAdapterInterface, listener: AdapterView.OnItemSelectedListener, context: Context) : super(context, android.R.layout.simple_spinner_item)
    {
        this.adapterInterface = adapterInterface
        this.listener = listener

        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        LocationsCollection.collection().addListener(this)
    }

    override fun getCount(): Int
    {
        return adapterInterface.items.count()
    }

    override fun getItem(position: Int): String?
    {
        // An empty list or an out-of-range position yields an empty string instead of throwing.
        return if (adapterInterface.items.isEmpty() || position >= adapterInterface.items.count()) "" else adapterInterface.items[position]
    }

    override fun getItemId(position: Int): Long
    {
        // The id is the hash of the item text, and a null item maps to 0. Equal names therefore
        // share an id.
        return getItem(position)?.hashCode()?.toLong() ?: 0
    }

    override fun collectionChanged(collection: ObservableCollection?)
    {
        if (count > 0)
        {
            val selectedIndex = adapterInterface.selectedIndex

            if (selectedIndex >= 0)
            {
                // Until the spinner is touched, acceptInput is false, so this programmatic
                // selection is only forwarded and is not written back to the collection.
                spinner?.setSelection(selectedIndex)
            }

            notifyDataSetChanged()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
    {
        if (!acceptInput)
        {
            listener.onItemSelected(parent, view, position, id)
            return
        }

        if (position == -1)
        {
            adapterInterface.setSelection(null)
        }
        else
        {
            adapterInterface.setSelection(getItem(position))
        }

        listener.onItemSelected(parent, view, position, id)
    }
}
