package com.quanezo.BillionGraves.models;

/**
 * Records found inside one cemetery; loading more keeps searching that cemetery.
 */
public class CemeteryRecordSearchResult extends RecordSearchResult {
}
