package com.quanezo.BillionGraves.UI.Map;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.AbsRecord;

/**
 * A record's grave on the map.
 */
public class RecordPin extends ItemPin<AbsRecord> {

    public RecordPin(AbsRecord record) {
        super(record, R.drawable.simplerecordmarker);
    }

    public AbsRecord getRecord() {
        return getItem();
    }
}
