/*
 * Lazily created singleton that groups RxJava disposables by tag, with one CompositeDisposable per
 * tag. add collects subscriptions. cancel disposes a tag's group and drops it, while remove drops
 * a group without disposing it. cancelAll cancels every tag.
 */
package com.app.mylibrary.manage;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RxHttpManager implements IRxHttpManager<Object> {

    /**
     * Tags are map keys, so the tag's equals and hashCode decide which subscriptions share one
     * group.
     */
    private HashMap<Object, CompositeDisposable> mMaps = new HashMap<>();
    private static RxHttpManager mInstance = null;


    public static RxHttpManager get() {
        if(mInstance == null){
            synchronized (RxHttpManager.class) {
                if (mInstance == null) {
                    mInstance = new RxHttpManager();
                }
            }
        }
        return mInstance;
    }


    private RxHttpManager() {

    }



    @Override
    public void add(Object o, Disposable disposable) {
        // Null tags are ignored, so their disposable is never tracked and cancel cannot reach it.
        if(o == null){
            return;
        }

        CompositeDisposable disposables = mMaps.get(o);
        if(disposables == null){
            disposables = new CompositeDisposable();
            disposables.add(disposable);

            mMaps.put(o,disposables);
        }else{
            disposables.add(disposable);
        }

    }



    @Override
    public void remove(Object o) {
        if(o == null){
            return;
        }
        if(!mMaps.isEmpty()){
            // Removes the group without disposing it, so its subscriptions keep running.
            mMaps.remove(o);
        }
    }




    @Override
    public void cancel(Object o) {
        if(o == null){
            return;
        }

        if(mMaps.isEmpty()){
            return;
        }

        if(mMaps.get(o) == null){
            return;
        }

        // Dispose and removal happen only for an undisposed group; an entry already disposed
        // elsewhere stays in the map.
        if(!mMaps.get(o).isDisposed()){
            mMaps.get(o).dispose();
            mMaps.remove(o);
        }
    }




    @Override
    public void cancel(Object... objects) {
        if(objects == null){
            return;
        }
        for(Object o : objects){
            cancel(o);
        }
    }





    @Override
    public void cancelAll() {
        if(mMaps.isEmpty()){
            return;
        }

        // cancel() removes entries, so iterate over a copy
        for(Map.Entry<Object,CompositeDisposable> entry : new ArrayList<>(mMaps.entrySet())){
            cancel(entry.getKey());
        }
    }
}
