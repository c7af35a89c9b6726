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

    /**
     * Returns null both after the first read and when the content itself was null; callers cannot
     * tell the two apart.
     */
    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }
}
