/*
 * Shows one header image per service team in a RecyclerView. It uses a bundled icon when a team
 * has no image of its own.
 */
package com.selnovio.doctor.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.app.library.glide.GlideUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.team.bean.ServiceTeamBean;
import com.pixplicity.sharp.Sharp;

import java.util.List;

public class HomeServiceTeamAdapter extends BaseQuickAdapter<ServiceTeamBean,BaseViewHolder> {

    public HomeServiceTeamAdapter(List<ServiceTeamBean> data) {
        super(R.layout.item_home_service_team_header, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceTeamBean item) {
        ImageView ivHomeServiceTeam = helper.getView(R.id.iv_home_service_team);
        // A null or empty headImg loads the bundled SVG icon through Sharp. Otherwise Glide loads
        // the headImg URL as a round photo.
        if(TextUtils.isEmpty(item.headImg)){
            Sharp.loadResource(mContext.getResources(),R.raw.service_team_header_icon).into(ivHomeServiceTeam);
        }else{
           GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mContext,ivHomeServiceTeam,item.headImg);
        }

    }
}
