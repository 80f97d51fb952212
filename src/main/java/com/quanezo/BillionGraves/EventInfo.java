/*
 * Data holder for one map event: position, title, subtitle, marker resource id and a date, with a
 * Record or Cemetery optionally attached after construction. The fields are public and also
 * reachable through getters and setters, so both paths change the same state.
 */
package com.quanezo.BillionGraves;

import com.google.android.gms.maps.model.LatLng;
import com.quanezo.BillionGraves.database.Cemetery;
import com.quanezo.BillionGraves.database.Record;

import java.util.Date;

    public class EventInfo {
        
        public int markerResId;
        public LatLng latLon;
        public String title;
        public Date someDate;
        public String subtitle;
        public Record record;
        public Cemetery cemetery;
        
        /**
         * record and cemetery are not set here and stay null until setRecord or setCemetery is
         * called.
         */
        public EventInfo(LatLng latLon, String title, String subtitle, int markerResId, Date someDate) {
            super();
            this.latLon = latLon;
            this.title = title;
            this.subtitle = subtitle;
            this.someDate = someDate;
            this.markerResId = markerResId;
            
        }
        public LatLng getLatLong() {
            return latLon;
        }
        public void setLatLong(LatLng latLon) {
            this.latLon = latLon;
        }
        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        public Date getSomeDate() {
            return someDate;
        }
        public void setSomeDate(Date someDate) {
            this.someDate = someDate;
        }
        public String getSubtitle() {
            return subtitle;
        }
        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }
        /**
         * Neither record nor cemetery has a getter, so callers read them through the public
         * fields.
         */
        public void setRecord(Record record) {
        	this.record = record;
        	
        }
        public void setCemetery(Cemetery cemetery) {
        	this.cemetery = cemetery;
        }
        
       
         
    } // end event info class
