/*
 * Process-wide registry that groups RxJava Disposables under a tag object, so that all requests
 * started for one screen or view can be disposed together. get creates the single instance lazily.
 * add appends to the tag's CompositeDisposable, cancel disposes that composite and drops its
 * entry, and remove drops the entry without disposing anything.
 */
package com.app.base.manage;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RxHttpManager implements IRxHttpManager<Object> {

    private static RxHttpManager mInstance;
    private HashMap<Object, CompositeDisposable> mMaps;

    public static RxHttpManager get() {
        if (mInstance == null) {
            synchronized (RxHttpManager.class) {
                if (mInstance == null) {
                    mInstance = new RxHttpManager();
                }
            }
        }
        return mInstance;
    }

    private RxHttpManager() {
        mMaps = new HashMap<>();
    }

    /**
     *
     * @param tag          request index
     * @param disposable request rxReuqest
     */
    @Override
    public void add(Object tag, Disposable disposable) {
        // A null tag is ignored, so the disposable is not tracked and cannot be cancelled through
        // this manager.
        if (tag == null) {
            return;
        }
        CompositeDisposable disposables = mMaps.get(tag);
        if (disposables == null) {
            disposables = new CompositeDisposable();
            disposables.add(disposable);
            mMaps.put(tag, disposables);
        } else {
            disposables.add(disposable);
        }
    }

    @Override
    public void remove(Object tag) {
        if (tag == null) {
            return;
        }
        if (mMaps.isEmpty()) {
            return;
        }
        // Only forgets the tag; its disposables keep running and can no longer be reached through
        // this manager.
        mMaps.remove(tag);
    }

    @Override
    public void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        if (mMaps.isEmpty()) {
            return;
        }
        if (mMaps.get(tag) == null) {
            return;
        }
        // A composite that is already disposed keeps its map entry; only a live composite is
        // disposed and removed.
        if (!mMaps.get(tag).isDisposed()) {
            mMaps.get(tag).dispose();
            mMaps.remove(tag);
        }
    }

    @Override
    public void cancel(Object... tags) {
        if (tags == null) {
            return;
        }
        for (Object tag : tags) {
            // Each tag is handled independently, so null or unknown tags in the array are skipped
            // without affecting the others.
            cancel(tag);
        }
    }

    @Override
    public void cancelAll() {
        if (mMaps.isEmpty()) {
            return;
        }
        // iterate over a copy, cancel() removes entries from the map
        Set<Map.Entry<Object, CompositeDisposable>> entries = new HashSet<>(mMaps.entrySet());
        for (Map.Entry<Object, CompositeDisposable> entry : entries) {
            Object key = entry.getKey();
            cancel(key);
        }
    }

}
