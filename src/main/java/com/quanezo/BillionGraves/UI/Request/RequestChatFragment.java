/*
 * Shows and sends the comments of one record request as a chat. The request and cemetery arrive as
 * serialized arguments from getInstance. The list is backed by a CustomViewAdapter that asks this
 * fragment for its count and items. addChatMessage shows a local comment at once, then swaps the
 * server's copy in or removes it when the server replies.
 */
package com.quanezo.BillionGraves.UI.Request;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.models.RecordRequest;
import com.quanezo.BillionGraves.models.RecordRequestComment;
import com.quanezo.BillionGraves.models.User;
import com.quanezo.BillionGraves.services.RequestService;
import com.quanezo.BillionGraves.util.CustomViewAdapter;
import com.quanezo.BillionGraves.util.CustomViewAdapterDelegate;

public class RequestChatFragment extends Fragment implements CustomViewAdapterDelegate<RecordRequestComment> {
    ListView list;
    EditText chatMessage;

    private View mainView;
    private RecordRequest request;
    private Cemetery cemetery;
    private CustomViewAdapter<ChatView, RecordRequestComment> adapter;



    /**
     * Arguments survive fragment recreation, so onCreate reads the request and cemetery back from
     * them rather than from fields.
     */
    public static RequestChatFragment getInstance(RecordRequest request, Cemetery cemetery){
        RequestChatFragment fragment = new RequestChatFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("request", request);
        bundle.putSerializable("cemetery", cemetery);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The comment list of this request is the data that the adapter shows and that
        // addChatMessage changes.
        request = (RecordRequest)getArguments().getSerializable("request");
        cemetery = (Cemetery)getArguments().getSerializable("cemetery");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.request_chat_fragment, container, false);
        ButterKnife.inject(this, mainView);

        // The adapter inflates chat_view rows and uses this fragment as its delegate for getCount
        // and getItem.
        adapter = new CustomViewAdapter<ChatView, RecordRequestComment>(R.layout.chat_view, this, getContext());
        list.setAdapter(adapter);


        return mainView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null){

            // Walks backwards so that each removal cannot shift an index still to be visited,
            // which empties the menu.
            for (int i = menu.size() - 1; i >= 0; i--){
                menu.removeItem(menu.getItem(i).getItemId());
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    public void addChatMessage() {
        // The temporary comment carries the current user's id, so ChatView styles it as the user's
        // own bubble straight away.
        RecordRequestComment tempComment = new RecordRequestComment();
        tempComment.setText(chatMessage.getText().toString());
        tempComment.setUser(new User());
        tempComment.getUser().setUserId(App.app().getUserId_2());
        // The name and avatar fall back to empty strings when no value is stored.
        tempComment.getUser().setUserName(ActivityMethods.getValue("user_name", "", getActivity()));
        tempComment.getUser().setUsersAvatar(ActivityMethods.getValue("users_avatar", "", getActivity()));

        // The comment is shown at once, before the server confirms it.
        request.getRequestComments().add(tempComment);
        adapter.notifyDataSetChanged();


        // Swap the temporary comment for the one returned by the server
        RequestService.addComment(request.getId(), tempComment.getText(), (e, result) -> {
            // On an error or an empty result, the temporary comment is dropped and its text is put
            // back in the input so it can be sent again.
            if (e != null || result == null) {
                request.getRequestComments().remove(tempComment);
                adapter.notifyDataSetChanged();
                chatMessage.setText(tempComment.getText());
                return;
            }
            try {
                // Inserts the server's comment at the temporary comment's index, which pushes the
                // temporary one down a place, and then removes the temporary one. Example: with
                // the temporary comment at 4, the result goes to 4 and the temporary moves to 5,
                // then is removed.
                request.getRequestComments().add(request.getRequestComments().indexOf(tempComment), result);
                request.getRequestComments().remove(tempComment);
                adapter.notifyDataSetChanged();
            } catch (IndexOutOfBoundsException e1) {
                // If the temporary comment is no longer in the list, indexOf gives -1, the add
                // throws, and the reply is ignored.
                return;
            }
        }, getContext(), this);


        // Cleared as soon as the request is sent, while the reply is still pending; the failure
        // branch refills it.
        chatMessage.setText("");
    }


    @Override
    public int getCount() {
        // A missing request, a missing comment list or an empty list all count as zero rows, so
        // the adapter can call this before any data exists.
        if (request == null || request.getRequestComments() == null || request.getRequestComments().size() <= 0)
            return 0;
        else
            return request.getRequestComments().size();
    }

    @Override
    public RecordRequestComment getItem(int position) {
        // Reads without null checks, so it depends on getCount having reported a nonzero count
        // first.
        return request.getRequestComments().get(position);
    }

}
