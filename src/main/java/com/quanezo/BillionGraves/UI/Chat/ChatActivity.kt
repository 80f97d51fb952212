/*
 * Shows the chat screen by mirroring the selected group and selected message of the shared
 * ChatGroupCollection singleton as fragments in R.id.fragmentLayout. collectionChanged is the
 * entry point: onCreate calls it once, and the collection calls it while the activity is between
 * onStart and onStop. It assigns selectedGroup and selectedThread, and their setters swap the
 * fragments. A group replaces the root fragment, while a thread or the groups list is pushed onto
 * the back stack with slide animations. Returning to the root clears the collection's selected
 * message and restores the group title, and onCreate also registers the Firebase push token with
 * ChatService.
 */
package com.quanezo.BillionGraves.UI.Chat

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import com.google.firebase.iid.FirebaseInstanceId
import com.quanezo.BillionGraves.R
import com.quanezo.BillionGraves.UI.ToolbarActivity
import com.quanezo.BillionGraves.collections.ChatGroupCollection
import com.quanezo.BillionGraves.collections.ObservableCollection
import com.quanezo.BillionGraves.models.ChatGroup
import com.quanezo.BillionGraves.models.ChatMessage
import com.quanezo.BillionGraves.services.ChatService

class ChatActivity : ToolbarActivity(), ObservableCollection.ObservableCollectionListener,
    FragmentManager.OnBackStackChangedListener {
    val TAG = "ChatActivity"

    /**
     * The group fragment replaces the content without a back stack entry, so it is the root the
     * other views pop back to; assigning null stores it but keeps the current fragment.
     */
    var selectedGroup: ChatGroup? = null
        set(value) {
            field = value
            if (value != null) {
                var fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction = fragmentTransaction.replace(
                    R.id.fragmentLayout,
                    ChatFragment.newInstance(value.chat_group_id, null)
                )
                fragmentTransaction?.commit()
                // Called directly so that the title and message selection are reset the same way a
                // back stack change would reset them.
                this.onBackStackChanged()
                title = value.name
            }
        }

    /**
     * Assumes selectedGroup is already non-null, because the new fragment needs the group id;
     * field is updated even when no fragment is pushed.
     */
    var selectedThread: ChatMessage? = null
        set(value) {
            // Only open a thread when none is shown yet
            if (field != value && field == null && value != null) {
                var fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction?.setCustomAnimations(
                    R.anim.slide_in_from_right,
                    R.anim.slide_out_from_right,
                    R.anim.slide_in_from_left,
                    R.anim.slide_out_from_left
                )
                // Pushing this transaction lets the back or home button return to the group
                // fragment.
                fragmentTransaction.addToBackStack(getString(R.string.groups))
                fragmentTransaction = fragmentTransaction.replace(
                    R.id.fragmentLayout,
                    ChatFragment.newInstance(selectedGroup!!.chat_group_id, value.chat_message_id),
                    "Messages"
                )
                fragmentTransaction?.commit()
            }
            field = value
        }

    override fun getLayoutResource(): Int {
        return R.layout.chat_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home.
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        supportFragmentManager?.addOnBackStackChangedListener(this)

        val activity = this
        // Update the user push token
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // On failure no token is sent, and the failure is only logged.
                    Log.w(TAG, "getInstanceId failed", task.exception)
                    return@addOnCompleteListener
                }

                // Get new Instance ID token
                task.result?.token?.let {
                    ChatService.registerToken(it, { _, _ -> }, activity, activity)
                }
            }

        // Applies the current selection right away, because the listener is added only in onStart.
        collectionChanged(ChatGroupCollection.instance)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.chat_activity, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onStart() {
        super.onStart()
        // Updates made while the activity is stopped are not delivered, and nothing here re-reads
        // the collection on restart.
        ChatGroupCollection.instance.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        ChatGroupCollection.instance.removeListener(this)
    }

    override fun finish() {
        super.finish()
        this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // With a thread or the groups list pushed (count 1), up pops back to the group view
            // and clears the message; at count 0 it closes the activity.
            if (supportFragmentManager?.getBackStackEntryCount() ?: 0 > 0) {
                supportFragmentManager?.popBackStack()
                ChatGroupCollection.instance.selectedMessage = null
            } else
                finish()
        } else if (item.itemId == R.id.groups) {
            // Pushes the groups list the same way a thread is pushed, so popping it later brings
            // back the group fragment.
            var fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction?.setCustomAnimations(
                R.anim.slide_in_from_right,
                R.anim.slide_out_from_right,
                R.anim.slide_in_from_left,
                R.anim.slide_out_from_left
            )
            fragmentTransaction.addToBackStack(getString(R.string.groups))
            fragmentTransaction = fragmentTransaction.replace(
                R.id.fragmentLayout,
                GroupsFragment.newInstance(),
                "Groups"
            )
            fragmentTransaction?.commit()
            title = getString(R.string.view_chat_groups)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun collectionChanged(collection: ObservableCollection) {
        if (collection is ChatGroupCollection) {
            if (selectedGroup != ChatGroupCollection.instance.selectedGroup) {
                // Pops every pushed thread and groups view before the new group replaces the fragment.
                if (selectedGroup != null && supportFragmentManager?.getBackStackEntryCount() ?: 0 > 0) {
                    supportFragmentManager?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
                selectedGroup = ChatGroupCollection.instance.selectedGroup
            }

            // Runs after the group assignment because the selectedThread setter reads
            // selectedGroup.
            if (selectedThread != ChatGroupCollection.instance.selectedMessage) {
                selectedThread = ChatGroupCollection.instance.selectedMessage
            }
        }
    }

    override fun onBackStackChanged() {
        // At the root, clearing the message lets the next selected message open a thread, since
        // the setter only pushes while no thread is held.
        if (supportFragmentManager.backStackEntryCount == 0) {
            ChatGroupCollection.instance.selectedMessage = null
            title = selectedGroup?.name
        }
    }

}
