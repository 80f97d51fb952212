/*
 * Exercises the chat screen as user 1 against AppTestRunner's backend: sending a message,
 * receiving a push through BGFirebaseMessagingService, replying inside a thread, and a refused
 * join to a private group. Each test keeps its ActivityController in screen so that leave can tear
 * the activity down. Waits go through LaunchAppTest.until. row finds a message row by laying a
 * list out and walking the view tree.
 */
package com.quanezo.BillionGraves.UI.Chat;

import static com.quanezo.BillionGraves.LaunchAppTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.AppTestRunner;
import com.quanezo.BillionGraves.BGFirebaseMessagingService;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Photos.Uploads;
import com.quanezo.BillionGraves.collections.ChatGroupCollection;
import com.quanezo.BillionGraves.models.ChatGroup;
import com.quanezo.BillionGraves.models.ChatMessage;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ChatTest {
    /**
     * Each test sets this. It stays null if a test fails before building the activity, and leave
     * then skips teardown.
     */
    private ActivityController<ChatActivity> screen;

    @After
    public void leave() {
        // Pause, stop and destroy run in that order, as when the user leaves the screen.
        if (screen != null) screen.pause().stop().destroy();
    }

    @Test
    public void aSentMessageReachesTheGroupAndAPushedOneShows() throws Exception {
        ActivityMethods.saveUserData(1, "Demo Volunteer", "demo@example.com", "demo1234", "1", RuntimeEnvironment.getApplication());
        ChatActivity chat = (screen = Robolectric.buildActivity(ChatActivity.class).setup()).get();
        // The wait ends when a message already in the backend's data shows, which means the group
        // has loaded. The found list is returned for the later waits.
        RecyclerView list = until(() -> shows(chat.findViewById(R.id.list), "Anyone heading to Cedar Hollow this weekend?") ? (RecyclerView) chat.findViewById(R.id.list) : null);

        ((EditText) chat.findViewById(R.id.text)).setText("Bring a brush for the lichen");
        chat.findViewById(R.id.send).performClick();
        // The backend's data object is locked while it is read, as Uploads.find does, since other
        // threads write to it.
        until(() -> {
            synchronized (AppTestRunner.backend().data()) {
                return AppTestRunner.backend().data().getAsJsonArray("chat_messages").toString().contains("Bring a brush for the lichen");
            }
        });
        // The sent text must then also appear in the open list.
        until(() -> shows(list, "Bring a brush for the lichen"));

        // The push payload is JSON inside the "message" extra. The avatar URL uses the backend's
        // base URL.
        Intent push = new Intent().putExtra("message", "{\"chat_message_id\":\"900\",\"user_id\":\"2\",\"chat_group_id\":\"1\",\"text\":\"See you at the gate\",\"type\":\"chat\","
                + "\"user\":{\"user_id\":\"2\",\"user_name\":\"Mara Ellison\",\"users_avatar\":\"" + AppTestRunner.backend().baseUrl() + "/api/1.3/user/2/avatar\"}}");
        // The service is created and handed the intent through startCommand, with flags 0 and
        // start id 1.
        Robolectric.buildService(BGFirebaseMessagingService.class, push).create().startCommand(0, 1);
        // The pushed message must reach the list that is already on screen.
        until(() -> shows(list, "See you at the gate"));
    }

    @Test
    public void aTappedMessageGoesIntoItsThreadWithTheReply() throws Exception {
        ActivityMethods.saveUserData(1, "Demo Volunteer", "demo@example.com", "demo1234", "1", RuntimeEnvironment.getApplication());
        ChatActivity chat = (screen = Robolectric.buildActivity(ChatActivity.class).setup()).get();
        String first = "Anyone heading to Cedar Hollow this weekend?";
        // until returns the row once a layout pass has produced it, and the row is then tapped.
        until(() -> row(chat.findViewById(R.id.list), first)).performClick();
        // findFragmentByTag returns null until the thread fragment is added. The resulting
        // NullPointerException counts as "not yet" in until.
        View thread = until(() -> chat.getSupportFragmentManager().findFragmentByTag("Messages").getView());

        ((EditText) thread.findViewById(R.id.text)).setText("Count me in");
        thread.findViewById(R.id.send).performClick();
        // The wait requires both message 1 and the reply to carry thread_id 1 in the backend. A
        // record not yet there makes find return null, which until retries.
        until(() -> "1".equals(Uploads.find("chat_messages", "chat_message_id", "1").get("thread_id").getAsString())
                && "1".equals(Uploads.find("chat_messages", "text", "Count me in").get("thread_id").getAsString()));
        MessageView moved = until(() -> row(thread.findViewById(R.id.list), first));
        // The thread marker's colour must be the resolved colour that randomColor gives for 1.
        assertEquals(chat.getColor(ChatMessage.Companion.randomColor(1)), ((ColorDrawable) moved.thread.getBackground()).getColor());
        // Tapping the toolbar's home item leaves the thread.
        shadowOf(chat).clickMenuItem(android.R.id.home);
    }

    /** A join that the server refuses leaves the chosen group as it was, and says so. */
    @Test
    public void aRefusedJoinKeepsTheChosenGroup() throws Exception {
        ActivityMethods.saveUserData(1, "Demo Volunteer", "demo@example.com", "demo1234", "1", RuntimeEnvironment.getApplication());
        JsonObject data = AppTestRunner.backend().data();
        // The private group 90 is added under the data lock before the screen loads, so that the
        // group list includes it.
        synchronized (data) {
            JsonObject board = new JsonObject();
            board.addProperty("chat_group_id", "90");
            board.addProperty("name", "Board");
            board.addProperty("private", 1);
            data.getAsJsonArray("chat_groups").add(board);
        }
        ChatActivity chat = (screen = Robolectric.buildActivity(ChatActivity.class).setup()).get();
        // The selected group is kept by reference for the identity check below.
        ChatGroup chosen = until(() -> ChatGroupCollection.Companion.getInstance().getSelectedGroup());
        shadowOf(chat).clickMenuItem(R.id.groups);
        // The cast of a null lookup stays null until the Groups fragment is added. The next wait
        // then waits for its view.
        GroupsFragment groups = until(() -> (GroupsFragment) chat.getSupportFragmentManager().findFragmentByTag("Groups"));
        until(() -> groups.getView());

        // A locally built ChatGroup with id 90 and private flag 1 is joined. The wait below
        // expects the refusal toast.
        groups.joinGroup(new ChatGroup("90", "", "", "Board", "", "", "", 1, false, "", ""));
        until(() -> chat.getString(R.string.unsuccessful_change).equals(ShadowToast.getTextOfLatestToast()));
        // assertSame fails if the selection was replaced, even by an equal object.
        assertSame(chosen, ChatGroupCollection.Companion.getInstance().getSelectedGroup());
    }

    private static boolean shows(View view, String text) {
        return row(view, text) != null;
    }

    /** Lays the list out and looks for the row showing the text. */
    private static MessageView row(View view, String text) {
        // A RecyclerView creates rows only during layout, so each search first measures it at
        // exactly 720×1280 and lays it out. Nested lists are laid out as they are reached.
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 720, 1280);
        }
        // A row matches only when its text equals the whole string.
        if (view instanceof MessageView && text.equals(((MessageView) view).text.getText().toString())) return (MessageView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth-first, and the first match in child order is returned.
                MessageView row = row(((ViewGroup) view).getChildAt(i), text);
                if (row != null) return row;
            }
        }
        return null;
    }
}
