package com.obtavio.bklib.event;

/**
 * EventBus event asking a screen (target) to refresh its data; delivered to BKFragment.dataRefresh.
 */
public class DataRefreshEvent {
    public final String type;
    public final String target;

    public DataRefreshEvent(String type, String target) {
        this.type = type;
        this.target = target;
    }
}
