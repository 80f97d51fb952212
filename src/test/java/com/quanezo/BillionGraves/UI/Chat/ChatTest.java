package com.quanezo.BillionGraves.UI.Chat;

import static com.quanezo.BillionGraves.UI.Until.until;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.AppTestRunner;
import com.quanezo.BillionGraves.BGFirebaseMessagingService;
import com.quanezo.BillionGraves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ChatTest {

    @Test
    public void aSentMessageReachesTheGroupAndAPushedOneShows() throws Exception {
        ActivityMethods.saveUserData(1, "Demo Volunteer", "demo@example.com", "demo1234", "1", RuntimeEnvironment.getApplication());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        RecyclerView list = until(() -> shows(chat.findViewById(R.id.list), "Anyone heading to Cedar Hollow this weekend?") ? (RecyclerView) chat.findViewById(R.id.list) : null);

        ((EditText) chat.findViewById(R.id.text)).setText("Bring a brush for the lichen");
        chat.findViewById(R.id.send).performClick();
        until(() -> {
            synchronized (AppTestRunner.backend().data()) {
                return AppTestRunner.backend().data().getAsJsonArray("chat_messages").toString().contains("Bring a brush for the lichen");
            }
        });
        until(() -> shows(list, "Bring a brush for the lichen"));

        Intent push = new Intent().putExtra("message", "{\"chat_message_id\":\"900\",\"user_id\":\"2\",\"chat_group_id\":\"1\",\"text\":\"See you at the gate\",\"type\":\"chat\","
                + "\"user\":{\"user_id\":\"2\",\"user_name\":\"Mara Ellison\",\"users_avatar\":\"" + AppTestRunner.backend().baseUrl() + "/api/1.3/user/2/avatar\"}}");
        Robolectric.buildService(BGFirebaseMessagingService.class, push).create().startCommand(0, 1);
        until(() -> shows(list, "See you at the gate"));
    }

    /** Lays the list out and looks for a row showing the text. */
    private static boolean shows(View view, String text) {
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 720, 1280);
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
