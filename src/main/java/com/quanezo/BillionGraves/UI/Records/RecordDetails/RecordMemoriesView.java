/*
 * A LinearLayout that lists a record's memories as MemoryView rows after the layout's own leading
 * children. It must be created through getView, because setRecord inflates each row with the
 * inflater that getView stores. Each setRecord call rebuilds the rows from scratch.
 */
package com.quanezo.BillionGraves.UI.Records.RecordDetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.models.Memory;

import java.util.ArrayList;
import java.util.List;

public class RecordMemoriesView extends LinearLayout {
    private LayoutInflater inflater;

    private List<MemoryView> memoryViewList = new ArrayList<>();

    public static RecordMemoriesView getView(LayoutInflater inflater, ViewGroup parent, boolean addToParent){
        RecordMemoriesView view = (RecordMemoriesView) inflater.inflate(R.layout.record_memories_view, parent, addToParent);
        view.inflater = inflater;
        return view;
    }

    public RecordMemoriesView(Context context) {
        super(context);
    }

    public RecordMemoriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordMemoriesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this, this);
    }

    public void setRecord(AbsRecord record){
        memoryViewList = new ArrayList<>();
        // Keeps the first two children from the layout and removes every row added by an earlier
        // call. With 5 children, for example, the 3 rows at index 2 onward are removed. The layout
        // must have at least two children.
        removeViews(2, getChildCount() - 2);

        List<Memory> memories = record.getHistoryData();

        MemoryView memoryView = null;
        if(memories != null){
            for(Memory memory : record.getHistoryData()){
                memoryView = MemoryView.getView(inflater, this, false);
                memoryView.setMemory(memory);
                memoryViewList.add(memoryView);
                addView(memoryView);
            }
        }

        // memoryView ends as the last row added, and its underline is hidden so no divider follows
        // the final memory. It stays null when the record has no memories, so nothing is hidden.
        if(memoryView != null) {
            memoryView.hideUnderline();
        }
    }


}
