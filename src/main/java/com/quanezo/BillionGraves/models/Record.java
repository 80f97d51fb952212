/*
 * Concrete record type that forwards both constructors to AbsRecord unchanged.
 */
package com.quanezo.BillionGraves.models;

public class Record extends AbsRecord {

    public Record() {
        super();
    }

    public Record(Relationship relationship) {
        super(relationship);
    }

}
