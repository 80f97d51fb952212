/*
 * A record variant that adds a generic-record id, type and source to AbsRecord.
 */
package com.quanezo.BillionGraves.models;

public class GenericRecord extends AbsRecord {
    private String genrecord_id;
    private String record_type;
    private String source;

    public GenericRecord() {
        super();
    }

    /**
     * e.g. a stored "57" gives "gr57"; a null id gives "grnull".
     */
    public String getGenrecordId() {
        return "gr" + this.genrecord_id;
    }

    public void setGenrecordId(String id) {
        this.genrecord_id = id;
    }

    public String getRecordType() {
        return record_type;
    }

    public String getSource() {
        return source;
    }
}
