/*
 * Gives a ListView a fixed sequence of eight sections for one record, ordered as in the
 * RecordCells enum. Position i maps to RecordCells.values()[i], so getCount, the enum order and
 * both switches must stay in step. getView ignores the recycled view. Instead it inflates each
 * section once, binds it to the record and caches it in that section's own field, so later calls
 * for the same position return the same instance.
 */
package com.quanezo.BillionGraves.UI.RecordsPage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.RecordsPage.cells.CemeteryView;
import com.quanezo.BillionGraves.UI.RecordsPage.cells.DatesView;
import com.quanezo.BillionGraves.UI.RecordsPage.cells.MediaList;
import com.quanezo.BillionGraves.UI.RecordsPage.cells.MilitaryCell;
import com.quanezo.BillionGraves.UI.RecordsPage.cells.PersonHeader;
import com.quanezo.BillionGraves.UI.RecordsPage.cells.PersonalHistoryCell;
import com.quanezo.BillionGraves.UI.RecordsPage.cells.RelationshipsCell;
import com.quanezo.BillionGraves.UI.RecordsPage.cells.RelationshipsHeader;
import com.quanezo.BillionGraves.models.AbsRecord;

public class RecordsAdapter extends BaseAdapter {

	private final AbsRecord record;
	private final LayoutInflater inflater;

	public RecordsAdapter(AbsRecord record, Context context) {
		this.record = record;
		// The inflater comes from the context passed in, which RecordFragment supplies as its
		// activity.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// This must equal the number of RecordCells constants. A larger value would index past
		// values() and throw in getItem and getView.
		return 8;
	}

	@Override
	public Object getItem(int i) {
		// Most sections return the whole record. The media and relationships sections return only
		// the collection they display.
		RecordCells cell = RecordCells.values()[i];
		switch (cell) {
			case MediaListCell: {
				return this.record.getMedia();
			}
			case PersonHeaderCell: {
				return this.record;
			}
			case DatesViewCell: {
				return this.record;
			}
			case CemeteryViewCell: {
				return this.record;
			}
			case RelationshipsHeader: {
				return this.record;
			}
			case RelationshipsCell: {
				return this.record.getRelationships();
			}
			case MilitaryInfoCell: {
				return this.record;
			}
			case PersonalHistoryCell: {
				return this.record;
			}
			default:
				return null;
		}
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// The recycled view argument is never used. Each position returns its own cached view, so
		// a row never receives a view built for another section type.
		RecordCells cell = RecordCells.values()[i];
		switch (cell) {
			case MediaListCell: {
				// Data is bound only when the view is first created. A record changed later would
				// not update a cached cell. Passing false for attachToRoot leaves attaching the
				// view to the ListView.
				if (mediaList == null) {
					mediaList = (MediaList) this.inflater.inflate(R.layout.records_media_list, viewGroup, false);
					mediaList.setMedia(this.record.getMedia());
				}
				return mediaList;
			}
			case PersonHeaderCell: {
				if (personHeader == null) {
					personHeader = (PersonHeader) this.inflater.inflate(R.layout.records_person_header, viewGroup, false);
					personHeader.setRecord(this.record);
				}
				return personHeader;
			}
			case DatesViewCell: {
				if (dates == null) {
					dates = (DatesView) this.inflater.inflate(R.layout.records_dates_view, viewGroup, false);
					dates.setRecord(this.record);
				}
				return dates;
			}
			case CemeteryViewCell: {
				if (cemeteryView == null) {
					cemeteryView = (CemeteryView) this.inflater.inflate(R.layout.records_cemetery_view, viewGroup, false);
					cemeteryView.setRecord(this.record);
				}
				return cemeteryView;
			}
			case RelationshipsHeader: {
				// This is the only section that is given no record data after inflation.
				if (relationshipsHeader == null) {
					relationshipsHeader = (RelationshipsHeader) this.inflater.inflate(R.layout.records_relationships_header, viewGroup, false);
				}
				return relationshipsHeader;
			}
			case RelationshipsCell: {
				if (relationshipsCell == null) {
					relationshipsCell = (RelationshipsCell) this.inflater.inflate(R.layout.records_relationships_cell, viewGroup, false);
					relationshipsCell.setRelationships(this.record.getRelationships());
				}
				return relationshipsCell;
			}
			case MilitaryInfoCell: {
				if (militaryCell == null) {
					militaryCell = (MilitaryCell) this.inflater.inflate(R.layout.records_military_cell, viewGroup, false);
					militaryCell.setRecord(this.record);
				}
				return militaryCell;
			}
			case PersonalHistoryCell: {
				if (historyCell == null) {
					historyCell = (PersonalHistoryCell) this.inflater.inflate(R.layout.records_history_cell, viewGroup, false);
					historyCell.setRecord(this.record);
				}
				return historyCell;
			}
			default:
				return null;
		}
	}

	/**
	 * Declaration order defines row order, so moving a constant moves its section on the page.
	 */
	private enum RecordCells {
		MediaListCell,
		PersonHeaderCell,
		DatesViewCell,
		CemeteryViewCell,
		RelationshipsHeader,
		RelationshipsCell,
		MilitaryInfoCell,
		PersonalHistoryCell,
	}

	/**
	 * One cached view per section. Each stays null until getView first builds it, then lives as
	 * long as this adapter.
	 */
	private MediaList mediaList;
	private PersonHeader personHeader;
	private DatesView dates;
	private CemeteryView cemeteryView;
	private RelationshipsHeader relationshipsHeader;
	private RelationshipsCell relationshipsCell;
	private MilitaryCell militaryCell;
	private PersonalHistoryCell historyCell;
}
