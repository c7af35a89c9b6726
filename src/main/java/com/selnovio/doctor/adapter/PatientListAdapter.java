/*
 * Shows contacts as rows with an avatar and a display name. The avatar comes from the NIM user
 * info provider, looked up by contact id.
 */
package com.selnovio.doctor.adapter;

import android.view.View;
import android.widget.ImageView;

import com.app.library.glide.GlideUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class PatientListAdapter extends BaseQuickAdapter<AbsContactItem, BaseViewHolder> {
    public PatientListAdapter() {
        super(R.layout.patient_list_item_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, AbsContactItem item) {
        // Every item must be a ContactItem; any other AbsContactItem subclass throws
        // ClassCastException here.
        ContactItem contactItem = (ContactItem) item;
        IContact contact = contactItem.getContact();
        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(contact.getContactId());
        View view = helper.itemView;
        ImageView iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        // Concatenating with "" turns the avatar into a String; a null avatar becomes the text
        // "null".
        GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mContext, iv_avatar, userInfo.getAvatar() + "");
        // The name comes from the contact itself, not from the looked-up UserInfo.
        helper.setText(R.id.tv_name, ((ContactItem) item).getContact().getDisplayName());
    }
}
