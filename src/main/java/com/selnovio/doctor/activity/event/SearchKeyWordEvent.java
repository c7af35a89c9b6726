/*
 * Sends one keyword string over the default EventBus; the keyword stays null until setKeyWord,
 * which post calls before posting.
 */
package com.selnovio.doctor.activity.event;

import org.greenrobot.eventbus.EventBus;

public class SearchKeyWordEvent {
    private String mKeyWord;

    public String getKeyWord() {
        return mKeyWord;
    }

    public SearchKeyWordEvent setKeyWord(String keyWord) {
        mKeyWord = keyWord;
        return this;
    }

    public static void post(String keyWord){
        EventBus.getDefault().post(new SearchKeyWordEvent().setKeyWord(keyWord));
    }
}
