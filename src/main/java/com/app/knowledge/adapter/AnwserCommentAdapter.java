/*
 * FlexibleAdapter over generic flexible items that also stores one AnswerCommentReplyItem as the
 * current reply target, which callers set and read.
 */
package com.app.knowledge.adapter;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.knowledge.adapter.item.AnswerCommentReplyItem;

import java.util.List;

public class AnwserCommentAdapter extends FlexibleAdapter<AbstractFlexibleItem> {
    //回复对象
    private AnswerCommentReplyItem mSelectItem;

    public AnswerCommentReplyItem getSelectItem() {
        return mSelectItem;
    }

    public void setSelectItem(AnswerCommentReplyItem selectItem) {
        mSelectItem = selectItem;
    }

    public AnwserCommentAdapter( List<AbstractFlexibleItem> items, Object listeners ) {
        // The false argument turns off stable ids in FlexibleAdapter's constructor.
        super(items, listeners, false);
    }
}
