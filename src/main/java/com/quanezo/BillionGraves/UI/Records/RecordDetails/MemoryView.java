/*
 * A LinearLayout that shows one memory's title and its HTML-formatted body. It is inflated from
 * memory_view, injects its two TextViews in onFinishInflate, and is then filled by setMemory.
 */
package com.quanezo.BillionGraves.UI.Records.RecordDetails;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.Memory;

public class MemoryView extends LinearLayout {

	TextView title;
	TextView text;

	private Memory memory;

	/**
	 * With addChildren true, LayoutInflater returns parent instead of the inflated view, so the
	 * cast holds only when false is passed or parent is itself a MemoryView.
	 */
	public static MemoryView getView(LayoutInflater inflater, ViewGroup parent, boolean addChildren) {
		return (MemoryView) inflater.inflate(R.layout.memory_view, parent, addChildren);
	}

	public MemoryView(Context context) {
		super(context);
	}

	public MemoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MemoryView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.inject(this, this);
	}

	/**
	 * Call only after inflation, because title and text stay null until injection. A null memory
	 * is stored but leaves the shown text as it was.
	 */
	public void setMemory(Memory memory) {
		this.memory = memory;

		if (memory != null) {
			title.setText(memory.getTitle());
			if (memory.getText() != null) {
				text.setText(Html.fromHtml(memory.getText()));
			} else {
				// Clearing means a memory without text never keeps the body from an earlier call.
				text.setText("");
			}
		}
	}

	public void hideUnderline() {

	}

}
