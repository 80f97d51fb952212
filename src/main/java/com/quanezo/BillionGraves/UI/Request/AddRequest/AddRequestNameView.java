/*
 * A list row showing one requested name and its life span, inflated from a layout whose root is
 * this view; its delete control reports the stored name to a listener.
 */
package com.quanezo.BillionGraves.UI.Request.AddRequest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.RecordRequestName;

public class AddRequestNameView extends RelativeLayout {

	TextView nameText;
	TextView lifeSpanText;

	private DeleteNameListener deleteListener;
	private RecordRequestName name;

	public static AddRequestNameView inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		return (AddRequestNameView) inflater.inflate(R.layout.add_request_name_view, parent, attachToParent);
	}

	public AddRequestNameView(Context context) {
		super(context);
	}

	public AddRequestNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddRequestNameView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child views exist only after inflation finishes, so binding here lets setName use them
		// on any row returned by inflate.
		ButterKnife.inject(this, this);
	}

	/**
	 * Without a listener the tap is ignored.
	 */
	public void deleteName() {
		if(deleteListener!=null) {
			deleteListener.deleteName(name);
		}
	}

	public void setName(RecordRequestName name) {
		// The same object is passed back on delete so the listener can remove it from its list.
		this.name = name;
		nameText.setText(name.getFullname());
		lifeSpanText.setText(name.getLifeSpan());
	}

	public void setDeleteListener(DeleteNameListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	public static interface DeleteNameListener {
		public void deleteName(RecordRequestName name);
	}
}
