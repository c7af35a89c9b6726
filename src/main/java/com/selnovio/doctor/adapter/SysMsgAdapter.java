package com.selnovio.doctor.adapter;

import android.view.View;
import android.widget.ImageView;

import com.app.im.bean.sys.BaseSysBean;
import com.app.im.bean.sys.TextSysBean;
import com.app.im.db.model.sys.SysMsg;
import com.app.im.utils.DateUtil;
import com.app.im.utils.GsonUtils;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.netease.nim.uikit.business.session.extension.IMEnum;

import java.util.List;

/**
 * Binds one stored system message to a row with content text, relative date and an unread dot.
 */
public class SysMsgAdapter extends BaseItemDraggableAdapter<SysMsg, BaseViewHolder> {

	public SysMsgAdapter(List<SysMsg> data) {
		super(R.layout.item_sys_msg, data);
	}

	@Override protected void convert(BaseViewHolder helper, SysMsg item) {
		long createTime = item.time;
		String title = StringUtil.isEmpty(item.title) ? "" : item.title;
		String content = StringUtil.isEmpty(item.content) ? "" : item.content;
		// Content holding "Type" is read as JSON; any other content is shown as plain title plus
		// content.
		if (content.contains("Type")) {
			IMEnum.SysMessageTypeEnum statusEnum = IMEnum.SysMessageTypeEnum.getStatusEnum(GsonUtils.fromJson(content, BaseSysBean.class).getType());
			// Only the listed types set tv_content; any other type leaves the recycled row showing
			// text from an earlier bind.
			switch (statusEnum) {
			case INQUIRY_CANCEL:
			case INQUIRY_TIMEOUT:
			case INQUIRY_SETTLEMENT:
			case INQUIRY_AFTER_SALE_CANCEL:
			case DEFAULT:
				helper.setText(R.id.tv_content, GsonUtils.fromJson(content, TextSysBean.class).getData().getContent());
				break;
			}
		} else {
			helper.setText(R.id.tv_content, title + content);
		}
		// The date is set for every row, so recycled views never keep a stale time.
		helper.setText(R.id.tv_date, DateUtil.getTimeDescribeModify(mContext, createTime));
		ImageView ivDot = ((ImageView) helper.getView(R.id.iv_dot));
		boolean readStatus = item.isRead;
		// The dot is shown only for unread messages; both branches set visibility because views
		// are reused.
		if (readStatus) {
			ivDot.setVisibility(View.GONE);
		} else {
			ivDot.setVisibility(View.VISIBLE);
		}
	}
}
