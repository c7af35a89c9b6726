/*
 * Pairs an int event code, normally one of EventBusConstant's values, with an optional payload of
 * type T; the one-argument constructor leaves the payload null.
 */
package com.app.library.eventbus;

public class EventBusContent<T> {
    private int eventCode = -1;
    private T data;

    public EventBusContent(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public EventBusContent(int eventCode) {
        this(eventCode, null);
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }

}
