/*
 * Event payload that BKFragment.dataRefresh receives on the main thread; both fields are fixed at
 * construction.
 */
package com.obtavio.bklib.event;

public class DataRefreshEvent {
    public final String type;
    public final String target;

    public DataRefreshEvent(String type, String target) {
        this.type = type;
        this.target = target;
    }
}
