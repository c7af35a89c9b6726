/*
 * Binds a list of invitation records to RecyclerView rows inflated from item_invitation_view.
 * onBindViewHolder stores the record for the position on the holder and then calls initData, which
 * fills the name, time and state views. Records of type 2 or 4 show their name and a count label.
 * Other records show their phone and a fixed status label in a different color.
 */
package com.selnovio.doctor.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnovio.doctor.R
import com.selnovio.doctor.beans.InvitationListBean

class InvitationAdapter : RecyclerView.Adapter<InvitationAdapter.InvitationViewHolder>() {

    /**
     * Backing data read by getItemCount and onBindViewHolder; the adapter calls no notify method,
     * so whoever replaces or edits this list must refresh the view.
     */
    var lists: MutableList<InvitationListBean> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvitationViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_invitation_view, parent, false)
        return InvitationViewHolder(view)

    }

    override fun getItemCount(): Int = lists.size


    override fun onBindViewHolder(holder: InvitationViewHolder, position: Int) {
        holder.data = lists.get(position)
        holder.initData()

    }


    class InvitationViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        /**
         * Must be set before initData runs; onBindViewHolder does this on every bind.
         */
        var data: InvitationListBean? = null
        var item = item
        var mTvName: AppCompatTextView = item.findViewById(R.id.tv_name)
        var mTvTime: AppCompatTextView = item.findViewById(R.id.tv_time)
        var mTvState: AppCompatTextView = item.findViewById(R.id.tv_state)

        fun initData() {


            data?.let {


                // A null type ends the bind here without writing to any of the three views.
                val type = it.type?.toInt() ?: return


                data?.let {
                    it.createTime?.let {
                        mTvTime.text = "加入时间 ${it}"
                    }
                }


                // For example, type 4 with count 3 shows "3单" in app_142133 beside the record's
                // name; any other type goes to the phone branch.
                if (type == 2 || type == 4) {
                    data?.let {
                        it.count?.let {
                            val count = it.toLong()
                            mTvState.setTextColor(
                                ContextCompat.getColor(
                                    mTvState.context,
                                    R.color.app_142133
                                )
                            )
                            mTvState.text = "${count}单"
                        }
                    }
                    data?.let {
                        it.name?.let {
                            mTvName.text = "${it}"
                        }
                    }


                } else {

                    data?.let {
                        it.phone?.let {
                            mTvName.text = "${it}"
                        }
                    }



                    // The status label and its app_F34637 color are written only when count is
                    // non-null.
                    data?.let {
                        it.count?.let {
                            val count = it.toLong()
                            mTvState.text = "待认证"

                            mTvState.setTextColor(
                                ContextCompat.getColor(
                                    mTvState.context,
                                    R.color.app_F34637
                                )
                            )


                        }
                    }


                }


            }
        }
    }
}
