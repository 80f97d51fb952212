@file:JvmName("LocationsCollectionAdapterKt")

package com.quanezo.BillionGraves.UI.Cemetery

import android.content.Context
import android.widget.AdapterView

import com.quanezo.BillionGraves.collections.LocationsCollection

/**
 * Adapter bound to the country list and the selected country of the shared LocationsCollection.
 */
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
                // indexOf gives -1 when no country is set or it is absent, so this yields 0. A
                // country at index 2 yields 3.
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
                // Same offset as for countries: no state gives 0, and the first state gives 1.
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
        // Names are mapped on every read, so the list mirrors the current cemeteries and may
        // contain nulls.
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
                // The name is looked up in the mapped list, so selection must be one of those
                // names. With duplicate names the first matching cemetery is chosen.
                LocationsCollection.collection().cemetery = LocationsCollection.collection().cemeteries[items.indexOf(selection)]
            }
        }

        override val selectedIndex: Int
            get()
            {
                // No cemetery gives 0, and the first cemetery gives 1.
                return LocationsCollection.collection().cemeteries.indexOf(LocationsCollection.collection().cemetery).plus(1)
            }

    }, listener, context)
}
