/*
 * A list row for one chat group, showing its name and a check mark for groups the user belongs to.
 * A tap on a member group selects it in the shared ChatGroupCollection. Taps on other groups, and
 * long presses, ask that collection's listeners to show the group popover. Child views and both
 * listeners are wired in onFinishInflate.
 */
package com.quanezo.BillionGraves.UI.Chat

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.mikepenz.iconics.view.IconicsImageView
import com.quanezo.BillionGraves.R
import com.quanezo.BillionGraves.collections.ChatGroupCollection
import com.quanezo.BillionGraves.models.ChatGroup
import com.quanezo.BillionGraves.util.CustomViewInterface

class GroupView : RelativeLayout, CustomViewInterface<ChatGroup>, View.OnClickListener,
        View.OnLongClickListener {

    lateinit var icon:IconicsImageView
    lateinit var name:TextView
    lateinit var check:IconicsImageView

    var group: ChatGroup? = null

    override fun bind(item: ChatGroup?) {
        group = item
        name.text = item?.name
        // GONE rather than INVISIBLE, so the check takes no space for non-members.
        check.visibility = if (isMember()) VISIBLE else GONE
    }

    override fun unbind() {

    }

    override fun onClick(v: View?) {
        if (isMember()) {
            ChatGroupCollection.instance.selectedGroup = group
        } else {
            ChatGroupCollection.instance.notifyListenersShowGroupPopover(group!!)
        }
    }

    fun isMember():Boolean {
        // Comparing to true makes a null group or a null is_member count as not a member.
        return group?.is_member == true
    }

    override fun onLongClick(v: View?): Boolean {
        if (isMember()) {
            ChatGroupCollection.instance.notifyListenersShowGroupPopover(group!!)
        } else {
            ChatGroupCollection.instance.notifyListenersShowGroupPopover(group!!)
        }
        // Returning true consumes the long press, so no click follows it.
        return true
    }

    @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()

        icon = findViewById(R.id.icon)
        name = findViewById(R.id.name)
        check = findViewById(R.id.check)

        setOnClickListener(this)
        setOnLongClickListener(this)

    }
}
