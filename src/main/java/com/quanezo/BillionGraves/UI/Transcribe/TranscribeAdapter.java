/*
 * Drives a RecyclerView whose first position is a header TranscribeView showing the transcription
 * and its image. Each later position shows one saved record. getItemCount counts records marked as
 * in the database and adds one for the header. onBindViewHolder shifts each position down by one
 * to find its record. Tapping a record reports it through the delegate and rebinds the whole list.
 * The header view is inflated once and reused.
 */
package com.quanezo.BillionGraves.UI.Transcribe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.database.Transcription;
import com.quanezo.BillionGraves.database.TranscriptionRecord;

/**
 * Adapter to show the transcription list of records.
 */
public class TranscribeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The host provides the transcription and image, and handles record selection, saving and the
     * full-screen editors.
     */
    public interface TranscriptionAdapterDelegate {
        public Transcription getTranscription();
        public void setSelectedRecord(TranscriptionRecord record);
        public TranscriptionRecord getSelectedRecord();
        public void discardSelectedRecord();
        public void saveSelectedRecord();
        public void getFullScreenText(FullScreenTextType type);
        public void getAdvancedDates(DateType type);
        public boolean isAdvanced();
        public Image getImage();
        public void showOtherNamesView();
    }

    /**
     * The record is set at bind time, so after recycling the click listener reports the record now
     * shown, not the one the holder was created for.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public View.OnClickListener clickListener;
        private TranscriptionRecord record;

        public ViewHolder(View v) {
            super(v);
            view =  v;
            // selecting a record refreshes the whole list
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    delegate.setSelectedRecord(record);
                    // Rebinds every position, including the header, once the selection changes.
                    TranscribeAdapter.this.notifyDataSetChanged();
                }
            };
        }

        public void setRecord(TranscriptionRecord record){
            this.record = record;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TranscribeView view;
        public HeaderViewHolder(TranscribeView v) {
            super(v);
            view =  v;
        }
    }

    /**
     * Position 0 uses the header type, and every other position uses the item type.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private final Context context;
    private final LayoutInflater inflater;

    private final TranscriptionAdapterDelegate delegate;

    private TranscribeView transcribeView;

    public enum DateType {
        Birth,
        Marriage,
        Death
    }

    public enum FullScreenTextType {
        Epitaph,
        Notes,
        Magic
    }

    public TranscribeAdapter(Context context, TranscriptionAdapterDelegate delegate) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.delegate = delegate;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        if (viewType == TYPE_HEADER)  {
            View v = getTranscribeView(parent);
            HeaderViewHolder vh = new HeaderViewHolder((TranscribeView)v);
            return vh;
        }
        View v = getRecordView(parent);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {

            // Subtracting 1 skips the header, so position 1 shows saved record 0 and position 3
            // shows saved record 2.
            TranscriptionRecord record = delegate.getTranscription().getSavedTranscriptionRecord(position-1);

            ((ViewHolder) holder).setRecord(record);
            ((TranscriptionRecordView) ((ViewHolder) holder).view).setRecord(record);
            ((ViewHolder) holder).view.setOnClickListener(((ViewHolder) holder).clickListener);
        }
        else {
            ((HeaderViewHolder) holder).view.setTranscriptionAndImage(delegate);
        }
    }

    @Override
    public int getItemCount() {
        Transcription transcription = delegate.getTranscription();
        int result = 0;
        // Only records whose isInDatabase is true are counted. With three records of which two are
        // saved, the result is 2 + 1 = 3. It is never below 1, so the header always shows.
        for (int i = 0; i < transcription.transcriptionRecordCount(); i++) {
            TranscriptionRecord record = transcription.getTranscriptionRecord(i);
            if (record.isInDatabase()) {
                result ++;
            }
        }
        return result + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_HEADER;
        return TYPE_ITEM;
    }

    private View getRecordView(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = inflater.inflate(R.layout.transcription_record_view, parent, false);
        return v;
    }

    private TranscribeView getTranscribeView(ViewGroup parent) {
        // Inflated only on first use and cached. Later calls return the same instance with the
        // delegate's data set again.
        if (transcribeView == null) {
            transcribeView = (TranscribeView) inflater.inflate(R.layout.transcribe_view, parent, false);
        }
        transcribeView.setTranscriptionAndImage(delegate);
        return transcribeView;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
