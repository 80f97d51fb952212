/*
 * Shows one volunteer of a request. A row is made through inflate from request_volunteer_view, and
 * onFinishInflate finds the child views and wires the remove button. setVolunteer then fills the
 * views and remembers the volunteer, setIsMe shows the remove button only on the current user's
 * row, and a click hands the remembered volunteer to the listener given to setRemoveListener.
 * setVolunteer must run after inflation, since it writes to the looked-up views.
 */
package com.quanezo.BillionGraves.UI.Request;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.RecordRequestVolunteer;
import com.quanezo.BillionGraves.services.ImageService;

/**
 * One volunteer of a request: name, avatar and the planned date. The current user's own row
 * offers a remove button, which withdraws the acceptance through the listener.
 */
public class RequestVolunteerView extends RelativeLayout {

    /**
     * Receives the volunteer whose row's remove button was clicked.
     */
    public interface RemoveVolunteerListener {
        void removeVolunteer(RecordRequestVolunteer volunteer);
    }

    ImageView avatar;
    TextView name;
    TextView date;
    View remove;

    private RecordRequestVolunteer volunteer;
    private RemoveVolunteerListener removeListener;

    /**
     * The result is cast to this class, so the root of request_volunteer_view must be a
     * RequestVolunteerView.
     */
    public static RequestVolunteerView inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return (RequestVolunteerView) inflater.inflate(R.layout.request_volunteer_view, parent, attachToParent);
    }

    public RequestVolunteerView(Context context) {
        super(context);
    }

    public RequestVolunteerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RequestVolunteerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatar = (ImageView) findViewById(R.id.avatar);
        name = (TextView) findViewById(R.id.name);
        date = (TextView) findViewById(R.id.date);
        remove = findViewById(R.id.remove);
        // The click reads volunteer and removeListener at click time, so both may be set after
        // inflation; with no listener the click does nothing.
        remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeListener != null) {
                    removeListener.removeVolunteer(volunteer);
                }
            }
        });
    }

    public void setVolunteer(RecordRequestVolunteer volunteer) {
        this.volunteer = volunteer;
        name.setText(volunteer.getUserName());
        ImageService.loadImageIntoImageView(volunteer.getUsersAvatar(), avatar);
        // Without a planned date the text is cleared; otherwise the date is shown in the device
        // locale's medium date format.
        date.setText(volunteer.getWillCompleteAt() == null ? null : DateFormat.getMediumDateFormat(getContext()).format(volunteer.getWillCompleteAt().getTime()));
    }

    public void setIsMe(boolean isMe) {
        // GONE rather than INVISIBLE, so rows of other volunteers do not reserve space for the
        // button.
        remove.setVisibility(isMe ? View.VISIBLE : View.GONE);
    }

    public void setRemoveListener(RemoveVolunteerListener removeListener) {
        this.removeListener = removeListener;
    }
}
