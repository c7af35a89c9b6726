/*
 * Stand-in for OkGo 3.x's com.lzy.okgo.model.Progress (not served by any registry); only the
 * members this app calls.
 */
package com.lzy.okgo.model;

public class Progress {

    /** Why the download failed; null otherwise. */
    public Throwable exception;
}
