/*
 * A labelled date row. The constructors read the XML title attribute into titleValue, and
 * onFinishInflate injects the TextViews and displays that value. setDate and setTitle update the
 * row afterwards, and setDate hides the whole row when given no date.
 */
package com.quanezo.BillionGraves.UI.Records.RecordDetails;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class RecordDetailsDateView extends RelativeLayout {


		TextView title;
		TextView date;

		private String titleValue;
		private String dateValue;

		public RecordDetailsDateView(Context context) {
				super(context);
				init(context, null);
		}

		public RecordDetailsDateView(Context context, AttributeSet attrs) {
				super(context, attrs);
				init(context, attrs);
		}

		public RecordDetailsDateView(Context context, AttributeSet attrs, int defStyle) {
				super(context, attrs, defStyle);
				init(context, attrs);
		}


		private void init(Context context, AttributeSet attrs) {
				// attrs is null from the one-argument constructor; then no attributes are indexed
				// and titleValue stays null.
				TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecordDetailsDateView);
				final int N = typedArray.getIndexCount();
				for (int i = 0; i < N; ++i) {
						int index = typedArray.getIndex(i);
						switch (index) {
								// title attribute
								case 0:
										if (context.isRestricted()) {
												throw new IllegalStateException("The " + getClass().getCanonicalName()
																+ ":required attribute cannot be used within a restricted context");
										}
										titleValue = typedArray.getString(index);
										break;
						}
				}
				typedArray.recycle();
		}


		@Override
		protected void onFinishInflate() {
				super.onFinishInflate();
				ButterKnife.inject(this, this);
				// The title is applied here, not in init, because the TextViews exist only after
				// inflation and injection.
				title.setText(titleValue);
		}


		/**
		 * Requires inflation first. Null sets GONE so the row takes no space, and any other
		 * string, even an empty one, makes the row visible.
		 */
		public void setDate(String date) {
				if(date == null) {
						setVisibility(GONE);
				} else {
						setVisibility(VISIBLE);
				}
				this.dateValue = date;
				this.date.setText(date);
		}

		public void setTitle(String title) {
				this.titleValue = title;
				this.title.setText(title);

		}
}
