/*
 * Holds two lists of status-and-date entries, attitude and confidence. Both start empty, and the
 * setters store a new empty list in place of null.
 */
package com.pelvelix.idaoweiv7.activity.valuematrix;

import java.util.ArrayList;
import java.util.List;

public class ValueMatrixSlogHolder {
    public List<SlogItem> attitudeSlogs;
    public List<SlogItem> confidenceSlogs;

    public ValueMatrixSlogHolder(){
        attitudeSlogs = new ArrayList<>();
        confidenceSlogs = new ArrayList<>();
    }

    public void setAttitudeSlogs(List<SlogItem> list){
        attitudeSlogs = list == null ? new ArrayList<>() : list;
    }

    public void setConfidenceSlogs(List<SlogItem> list){
        confidenceSlogs = list == null ? new ArrayList<>() : list;
    }

    /**
     * As a non-static inner class, each SlogItem instance needs an enclosing holder to be created.
     */
    class SlogItem {
        public int status;
        public String create_date;

        public SlogItem() {}
    }
}
