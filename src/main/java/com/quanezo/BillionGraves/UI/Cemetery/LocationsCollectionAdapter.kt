/*
 * Backs location Spinners with string lists read live from the shared LocationsCollection. Each
 * factory function supplies a small object that reads one level's list (country, state, county or
 * cemetery), writes that level's selection, and reports the current selection as list position
 * plus one. When the collection notifies a change, the adapter moves its spinner to that index and
 * refreshes. A user pick writes back into the collection only after the spinner has been touched;
 * every pick is forwarded to the caller's listener either way.
 */
package com.quanezo.BillionGraves.UI.Cemetery

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

import com.quanezo.BillionGraves.collections.LocationsCollection
import com.quanezo.BillionGraves.collections.ObservableCollection

class LocationsCollectionAdapter : ArrayAdapter<String>, ObservableCollection.ObservableCollectionListener, AdapterView.OnItemSelectedListener
{
    // Supplies the adapter's items, stores a picked value and reports the index the spinner should
    // show.
    interface LocationCollectionAdapterInterface
    {
        val items: List<String?>

        fun setSelection(selection: String?)

        val selectedIndex: Int
    }

    val adapterInterface: LocationCollectionAdapterInterface
    val listener: AdapterView.OnItemSelectedListener

    // Becomes true on the first touch of the spinner and is not reset here. It stops selections
    // made in code, such as setSelection in collectionChanged, from being written back to the
    // collection.
    var acceptInput: Boolean = false

    var spinner: Spinner? = null
        set(value)
        {
            field = value

            if (value != null)
            {
                // The listener returns false so the touch is not consumed and the spinner still
                // opens normally.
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

        // Registers with the shared collection so collectionChanged runs when its data changes;
        // nothing in this class unregisters.
        LocationsCollection.collection().addListener(this)
    }

    override fun getCount(): Int
    {
        // Reads the live list on every call instead of the ArrayAdapter's own storage, which stays
        // empty.
        return adapterInterface.items.count()
    }

    override fun getItem(position: Int): String?
    {
        // An empty list or an out-of-range position returns an empty string rather than throwing.
        return if (adapterInterface.items.isEmpty() || position >= adapterInterface.items.count()) "" else adapterInterface.items[position]
    }

    override fun getItemId(position: Int): Long
    {
        // The id is the string's hash, or 0 for a null item, so equal names share an id.
        return getItem(position)?.hashCode()?.toLong() ?: 0
    }

    // Does nothing while the list is empty; otherwise it moves the spinner to the collection's
    // selection and redraws the rows.
    override fun collectionChanged(collection: ObservableCollection?)
    {
        if (count > 0)
        {
            val selectedIndex = adapterInterface.selectedIndex

            if (selectedIndex >= 0)
            {
                spinner?.setSelection(selectedIndex)
            }

            notifyDataSetChanged()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
    {
        // Before any touch, the event is only forwarded and the collection is left unchanged.
        if (!acceptInput)
        {
            listener.onItemSelected(parent, view, position, id)
            return
        }

        // A position of -1 clears the stored selection by passing null.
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

fun getCountryAdapter(listener: AdapterView.OnItemSelectedListener, context: Context) : LocationsCollectionAdapter
{
    return LocationsCollectionAdapter(object : LocationsCollectionAdapter.LocationCollectionAdapterInterface
    {
        override val items: List<String>
            get() = LocationsCollection.collection().countries

        override fun setSelection(selection: String?)
        {
            LocationsCollection.collection().country = selection
        }

        override val selectedIndex: Int
            get()
            {
                // indexOf gives -1 when the stored country is missing, so this returns 0; a
                // country at position 2 returns 3.
                return LocationsCollection.collection().countries.indexOf(LocationsCollection.collection().country).plus(1)
            }

    }, listener, context)
}

fun getStateAdapter(listener: AdapterView.OnItemSelectedListener, context: Context) : LocationsCollectionAdapter
{
    return LocationsCollectionAdapter(object : LocationsCollectionAdapter.LocationCollectionAdapterInterface
    {
        override val items: List<String>
            get() = LocationsCollection.collection().states

        override fun setSelection(selection: String?)
        {
            LocationsCollection.collection().state = selection
        }

        override val selectedIndex: Int
            get()
            {
                return LocationsCollection.collection().states.indexOf(LocationsCollection.collection().state).plus(1)
            }

    }, listener, context)
}

fun getCountyAdapter(listener: AdapterView.OnItemSelectedListener, context: Context) : LocationsCollectionAdapter
{
    return LocationsCollectionAdapter(object : LocationsCollectionAdapter.LocationCollectionAdapterInterface
    {
        override val items: List<String>
            get() = LocationsCollection.collection().counties

        override fun setSelection(selection: String?)
        {
            LocationsCollection.collection().county = selection
        }

        override val selectedIndex: Int
            get()
            {
                return LocationsCollection.collection().counties.indexOf(LocationsCollection.collection().county).plus(1)
            }

    }, listener, context)
}

fun getCemeteriesAdapter(listener: AdapterView.OnItemSelectedListener, context: Context) : LocationsCollectionAdapter
{
    return LocationsCollectionAdapter(object : LocationsCollectionAdapter.LocationCollectionAdapterInterface
    {
        // Lists cemetery names in the same order as the cemeteries list, so positions match
        // between the two lists.
        override val items: List<String?>
            get() = LocationsCollection.collection().cemeteries.map()
            {
                it.cemeteryName
            }

        override fun setSelection(selection: String?)
        {
            if (selection == null)
            {
                LocationsCollection.collection().cemetery = null
            }
            else
            {
                // Finds the picked name's position and stores the cemetery at that position; with
                // duplicate names, the first match wins.
                LocationsCollection.collection().cemetery = LocationsCollection.collection().cemeteries[items.indexOf(selection)]
            }
        }

        override val selectedIndex: Int
            get()
            {
                // Looks up the cemetery object itself, not its name, then adds one as the other
                // factories do.
                return LocationsCollection.collection().cemeteries.indexOf(LocationsCollection.collection().cemetery).plus(1)
            }

    }, listener, context)
}
