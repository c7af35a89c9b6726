/*
 * Wraps a value so getContentIfNotHandled returns it once and then null; peekContent returns it
 * whatever the flag and leaves the flag unchanged.
 */
package com.app.http.model.error;

/**
 * LiveData中只消费一次的事件：内容被取出后再次读取返回null
 */
public class Evnet<T> {

    private final T content;
    private boolean hasBeenHandled = false;

    public Evnet(T content) {
        this.content = content;
    }

    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }

    /**
     * 不论是否已被取出都返回内容，且不算作取出
     */
    public T peekContent() {
        return content;
    }
}
