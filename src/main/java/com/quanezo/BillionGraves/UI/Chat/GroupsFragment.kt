/*
 * Shows chat groups in a sectioned RecyclerView whose adapter calls back into this fragment, as
 * its header delegate, for section counts, titles and items, all read from the shared
 * ChatGroupCollection instance. The sections are search results (only when the collection has a
 * search and the search bar is visible), then my groups, then local groups (only when any exist).
 * sectionCount, getCount, getItem and setupSections must all apply that same order and the same
 * conditions. While started, the fragment listens to the collection and rebuilds the sections on
 * each change. Tapping a group opens a dialog to join or leave it, with a loading overlay shown
 * until the collection's callback returns.
 */
package com.quanezo.BillionGraves.UI.Chat

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanezo.BillionGraves.R
import com.quanezo.BillionGraves.collections.ChatGroupCollection
import com.quanezo.BillionGraves.collections.ObservableCollection
import com.quanezo.BillionGraves.models.ChatGroup
import com.quanezo.BillionGraves.util.CustomViewAdapterHeaderDelegate
import com.quanezo.BillionGraves.util.CustomViewRecyclerHeaderAdapter
import com.afollestad.materialdialogs.MaterialDialog

class GroupsFragment : Fragment(), ObservableCollection.ObservableCollectionListener, CustomViewAdapterHeaderDelegate<String, ChatGroup>, ChatGroupCollection.ChatGroupPopoverDelegate {

    companion object {
        fun newInstance(): GroupsFragment {
            return GroupsFragment()
        }
    }

    lateinit var search: View
    lateinit var searchText: EditText
    lateinit var mainView: View
    lateinit var list: RecyclerView
    lateinit var loading: View
    lateinit var loadingText: TextView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: CustomViewRecyclerHeaderAdapter<GroupView, ChatGroup, GroupHeader, String>
    /**
     * Section titles in display order. getSectionItem indexes this list directly, so it must be
     * rebuilt whenever search visibility, the search state or the local groups change, or titles
     * drift from the counts.
     */
    private var sections = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mainView = inflater.inflate(R.layout.groups_fragment, container, false)
        list = mainView.findViewById(R.id.list)
        loading = mainView.findViewById(R.id.loading)
        loadingText = mainView.findViewById(R.id.loadingText)
        search = mainView.findViewById(R.id.search)
        searchText = mainView.findViewById(R.id.searchText)
        // Runs before the adapter exists, using the search bar's visibility from the inflated
        // layout, which showSearchResults reads.
        setupSections()
        layoutManager = LinearLayoutManager(activity)
        adapter = CustomViewRecyclerHeaderAdapter(this, R.layout.group_view , R.layout.group_header, context)
        list.layoutManager = layoutManager
        list.adapter = adapter
        // Any editor action runs the search with the current text and hides the keyboard;
        // returning true consumes the action.
        searchText.setOnEditorActionListener { v, actionId, event ->
            ChatGroupCollection.instance.search(searchText.text.toString())
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(searchText.windowToken, 0)
            true
        }
        return mainView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Remove from the end so indices stay valid while items are removed
        for (i in menu.size() - 1 downTo 0) {
            menu.removeItem(menu.getItem(i).itemId)
        }
        // The loop above clears whatever items the menu already holds before this fragment's own
        // items are added.
        inflater.inflate(R.menu.groups_fragment, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.search)
            toggleShowSearch()
        // Toggling search does not consume the event; the result is always the superclass's.
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // onStop removes the listener, so changes made while stopped are not delivered; sections
        // and the list are therefore refreshed on each start.
        ChatGroupCollection.instance.addListener(this)
        setupSections()
        adapter.notifyDataSetChanged()
    }

    override fun onStop() {
        super.onStop()
        ChatGroupCollection.instance.removeListener(this)
    }


    /**
     * showSearchResults reads the bar's visibility, so sections must be rebuilt after flipping it.
     * Hiding the bar drops the search section even when the collection still holds a search.
     */
    fun toggleShowSearch() {
        if (showSearchResults())
            search.visibility = View.GONE
        else
            search.visibility = View.VISIBLE
        setupSections()
        adapter.notifyDataSetChanged()
    }

    fun showSearchResults(): Boolean {
        return search.visibility == View.VISIBLE
    }

    /**
     * One section for my groups, one more when local groups exist, and one more for search
     * results. For example, 3 local groups and a visible, active search give 3.
     */
    override fun sectionCount(): Int {
        var i = if (ChatGroupCollection.instance.localGroups.size > 0) {
            2
        } else {
            1
        }
        if (ChatGroupCollection.instance.hasSearch && showSearchResults())
            return i + 1
        return i
    }

    /**
     * The index mapping must mirror setupSections. With search shown, 0 is search results, 1 is my
     * groups and 2 is local; otherwise 0 is my groups and 1 is local. Any other index yields 0.
     */
    override fun getCount(sectionIndex: Int): Int {
        if (ChatGroupCollection.instance.hasSearch && showSearchResults()) {
            return if (sectionIndex == 0)
                ChatGroupCollection.instance.searchGroups.size
            else if (sectionIndex == 1)
                ChatGroupCollection.instance.size
            else if (sectionIndex == 2)
                ChatGroupCollection.instance.localGroups.size
            else
                0
        } else {
            return if (sectionIndex == 0)
                ChatGroupCollection.instance.size
            else if (sectionIndex == 1)
                ChatGroupCollection.instance.localGroups.size
            else
                0
        }
    }

    override fun getSectionItem(sectionIndex: Int): String {
        return sections[sectionIndex]
    }

    /**
     * Uses the same mapping as getCount, and unknown sections return null. index is expected to be
     * within the count getCount reported for that section.
     */
    override fun getItem(sectionIndex: Int, index: Int): ChatGroup? {
        if (ChatGroupCollection.instance.hasSearch && showSearchResults()) {
            return if (sectionIndex == 0)
                ChatGroupCollection.instance.searchGroups[index]
            else if (sectionIndex == 1)
                ChatGroupCollection.instance.get(index)
            else if (sectionIndex == 2)
                ChatGroupCollection.instance.localGroups[index]
            else
                null
        } else {
            return if (sectionIndex == 0)
                ChatGroupCollection.instance.get(index)
            else if (sectionIndex == 1)
                ChatGroupCollection.instance.localGroups[index]
            else
                null
        }
    }

    /**
     * Requires the fragment to be attached, since activity is asserted non-null. Membership
     * chooses both the button and the title: members get leave, others get join, and the confirm
     * button runs leaveGroup or joinGroup to match. The %s in the message text is replaced with
     * the group name.
     */
    override fun showPopover(group: ChatGroup) {
        MaterialDialog.Builder(activity!!)
                .backgroundColor(Color.WHITE)
                .contentColor(Color.DKGRAY)
                .titleColor(Color.DKGRAY)
                .positiveText(if (group.is_member) R.string.leave_group else R.string.join_group)
                .negativeText(R.string.cancel)
                .title(if (!group.is_member) R.string.join_group else R.string.leave_group)
                .content(getString(if (group.is_member) R.string.leave_group_text else R.string.join_group_text).replace("%s", group.name))
                .onPositive { dialog1, which ->
                    if (group.is_member)
                        leaveGroup(group)
                    else
                        joinGroup(group)
                }.show()
    }

    fun joinGroup(group: ChatGroup) {
        loading.visibility = View.VISIBLE
        loadingText.text = getString(R.string.joining_group).replace("%s", group.name)
        // The loading overlay stays up until the callback, which then hides it and marks the group
        // as selected, or shows a message when the join failed.
        ChatGroupCollection.instance.joinGroup(group, context) { e, user ->
            loading.visibility = View.GONE
            if (e == null)
                ChatGroupCollection.instance.selectedGroup = group
            else
                Toast.makeText(loading.context, R.string.unsuccessful_change, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The overlay is hidden when the callback returns, whatever its outcome.
     */
    fun leaveGroup(group: ChatGroup) {
        loading.visibility = View.VISIBLE
        loadingText.text = getString(R.string.leaving_group).replace("%s", group.name)
        ChatGroupCollection.instance.leaveGroup(group, context) { e, s ->
            loading.visibility = View.GONE
        }
    }

    /**
     * Called by the collection only while registered, between onStart and onStop.
     */
    override fun collectionChanged(collection: ObservableCollection?) {
        setupSections()
        adapter.notifyDataSetChanged()
    }

    /**
     * Builds a fresh list each time; its order must match getCount and getItem.
     */
    private fun setupSections() {
        sections = mutableListOf()
        if (ChatGroupCollection.instance.hasSearch && showSearchResults())
            sections.add(getString(R.string.search_groups))
        sections.add(getString(R.string.my_groups))
        if (ChatGroupCollection.instance.localGroups.size > 0)
            sections.add(getString(R.string.local_groups))
    }
}
