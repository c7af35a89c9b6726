/*
 * Binds a prescription screen in a RecyclerView as three row kinds: a patient header, an editable
 * body and drug footers. Each Data item carries a rowType and the matching section, and convert
 * picks the branch by view type. The body's EditText writes edits straight back into its item, so
 * getData() later holds the typed text. Footer clicks go to an optional CallBack with the item and
 * its adapter position, and the host handles setting or changing usage.
 */
package com.selnovio.doctor.activity.development.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.base.utils.RippleDrawableUtils;
import com.app.library.glide.GlideUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.development.enums.PrescribeStatus;

import java.io.Serializable;

/**
 * @Description 开方
 */
public class PrescribeAdapter extends BaseMultiItemQuickAdapter<PrescribeAdapter.Data, BaseViewHolder> {
    /**
     * Optional: while it is null, both footer click handlers return without doing anything; each
     * click reads the field, so it can be set or replaced at any time.
     */
    private CallBack mCallBack;

    /**
     * Starts with no data. Each RowType ordinal is registered as a view type with its layout, so
     * Data.rowType must hold one of these ordinals.
     */
    public PrescribeAdapter() {
        super(null);
        addItemType(PrescribeAdapter.RowType.HEADER.ordinal(), R.layout.item_rcv_prescribe_header);
        addItemType(PrescribeAdapter.RowType.BODY.ordinal(), R.layout.item_rcv_prescribe_body);
        addItemType(PrescribeAdapter.RowType.FOOTER.ordinal(), R.layout.item_rcv_prescribe_footer);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrescribeAdapter.Data item) {
        if (helper.getItemViewType() == RowType.HEADER.ordinal()) {
            // A header row without its section returns early, which also skips the ripple
            // background at the end of convert.
            if (item.header == null) return;
            helper.setText(R.id.tv_name, item.header.tv_name);
            helper.setText(R.id.tv_sex, item.header.tv_sex);
            helper.setText(R.id.tv_age, item.header.tv_age);
            helper.setText(R.id.tv_medical_history, item.header.tv_medical_history);
            helper.setText(R.id.tv_drug_allergy, item.header.tv_drug_allergy);
            helper.setText(R.id.tv_contact_allergy, item.header.tv_contact_allergy);
            helper.setText(R.id.tv_family_history, item.header.tv_family_history);
            helper.setText(R.id.tv_smoking, item.header.tv_smoking);
            helper.setText(R.id.tv_drinking, item.header.tv_drinking);
            // The expanded state lives only in the views' visibility, not in the item: a tap flips
            // the detail block and divider together and swaps the button text.
            helper.getView(R.id.tv_look).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (helper.getView(R.id.lay_detail_info).getVisibility() == View.GONE) {
                        helper.setText(R.id.tv_look, "收起");
                        helper.getView(R.id.v_driver).setVisibility(View.VISIBLE);
                        helper.getView(R.id.lay_detail_info).setVisibility(View.VISIBLE);
                    } else {
                        helper.setText(R.id.tv_look, "查看");
                        helper.getView(R.id.v_driver).setVisibility(View.GONE);
                        helper.getView(R.id.lay_detail_info).setVisibility(View.GONE);
                    }
                }
            });
        } else if (helper.getItemViewType() == PrescribeAdapter.RowType.BODY.ordinal()) {
            if (item.body == null) return;
            // Only UNTREATED bodies are editable; every other status, including null, disables the
            // field.
            if (PrescribeStatus.UNTREATED == item.body.status) {
                helper.getView(R.id.edt_input_info).setEnabled(true);
            } else {
                helper.getView(R.id.edt_input_info).setEnabled(false);
            }
            // The watcher from an earlier bind is removed before the text is set, so this setText
            // writes back into no item.
            EditText view = helper.getView(R.id.edt_input_info);
            Object oldWatcher = view.getTag(R.id.edt_input_info);
            if (oldWatcher instanceof TextWatcher) {
                view.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            helper.setText(R.id.edt_input_info, item.body.edt_input_info);
            // Puts the cursor after the restored text.
            view.setSelection(view.length());
            // An empty field is aligned to the end and a filled one to the start; this is decided
            // only at bind time, not while the user types.
            if (TextUtils.isEmpty(item.body.edt_input_info)) {
                view.setGravity(Gravity.END);
            } else {
                view.setGravity(Gravity.START);
            }
            // setGone gets true only for UNTREATED, so tv_can_be_modified follows the same status
            // test as the enabled state above.
            if (PrescribeStatus.UNTREATED == item.body.status) {
                helper.setGone(R.id.tv_can_be_modified, true);
            } else {
                helper.setGone(R.id.tv_can_be_modified, false);
            }

            // A new watcher is added on every bind and kept in the view's tag, so the next bind of
            // this recycled EditText removes it.
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Stores the whole text on every change, so the item matches the field,
                    // including an empty string after clearing.
                    item.body.edt_input_info = s.toString();
                }
            };
            view.addTextChangedListener(watcher);
            view.setTag(R.id.edt_input_info, watcher);
        } else if (helper.getItemViewType() == PrescribeAdapter.RowType.FOOTER.ordinal()) {
            if (item.footer == null) return;
            ImageView view = helper.getView(R.id.iv_url);
            GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mContext, view, item.footer.iv_url);
            helper.setText(R.id.tv_name, item.footer.tv_name);
            helper.setText(R.id.tv_num, item.footer.tv_num);
            // Both usage texts show tv_instructions; tv_usage only decides which of them is
            // visible.
            helper.setText(R.id.tv_success_usage, item.footer.tv_instructions);
            helper.setText(R.id.tv_modify_usage, item.footer.tv_instructions);
            // All three usage views are hidden first so a recycled footer starts clean, then at
            // most one is shown. Example: UNTREATED with empty tv_usage shows lay_set_usage,
            // UNTREATED with tv_usage set shows tv_modify_usage, SUCCESS shows tv_success_usage,
            // and PRESCRIBED, REFUSED, TIMEOUT, INVALID or null show none.
            helper.getView(R.id.lay_set_usage).setVisibility(View.GONE);
            helper.getView(R.id.tv_modify_usage).setVisibility(View.GONE);
            helper.getView(R.id.tv_success_usage).setVisibility(View.GONE);
            if (PrescribeStatus.UNTREATED == item.footer.status && TextUtils.isEmpty(item.footer.tv_usage)) {
                helper.getView(R.id.lay_set_usage).setVisibility(View.VISIBLE);
            } else if (PrescribeStatus.UNTREATED == item.footer.status && !TextUtils.isEmpty(item.footer.tv_usage)) {
                helper.getView(R.id.tv_modify_usage).setVisibility(View.VISIBLE);
            } else if (PrescribeStatus.SUCCESS == item.footer.status) {
                helper.getView(R.id.tv_success_usage).setVisibility(View.VISIBLE);
            }

            // The item is looked up in getData() at the holder's adapter position at click time,
            // not taken from the bind, so rows inserted or removed above it since binding are
            // accounted for.
            helper.getView(R.id.lay_set_usage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack == null) return;
                    mCallBack.onSetUsage(getData().get(helper.getAdapterPosition()), helper.getAdapterPosition());
                }
            });
            helper.getView(R.id.tv_modify_usage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack == null) return;
                    mCallBack.onModifyUsage(getData().get(helper.getAdapterPosition()), helper.getAdapterPosition());
                }
            });
        }
        // Every bound row gets the default ripple background, except rows that returned early for
        // a missing section.
        RippleDrawableUtils.setDefaultBackgroundCompat(helper.itemView);
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }


    /**
     * Each constant's ordinal is the view type stored in Data.rowType, so reordering the constants
     * changes which layout existing values select.
     */
    public enum RowType {
        HEADER, BODY, FOOTER
    }

    /**
     * One list row: convert reads only the section that rowType names, so the other two may stay
     * null.
     */
    public static class Data implements MultiItemEntity, Serializable {
        public int rowType;
        public Header header;
        public Body body;
        public Footer footer;

        @Override
        public int getItemType() {
            return rowType;
        }


        public static class Header implements Serializable {
            public String tv_name;
            public String tv_sex;
            public String tv_age;
            public String tv_medical_history;
            public String tv_drug_allergy;
            public String tv_contact_allergy;
            public String tv_family_history;
            public String tv_smoking;
            public String tv_drinking;

        }

        public static class Body implements Serializable {
            public PrescribeStatus status;
            public String edt_input_info;
        }

        public static class Footer implements Serializable {
            public String iv_url;
            public String tv_name;
            public String tv_num;
            public String tv_price;
            public String tv_instructions;
            public String tv_usage;
            public String productId;
            public PrescribeStatus status;
        }


    }

    /**
     * Both methods receive the footer row's Data and its adapter position at click time.
     */
    public interface CallBack {
        void onSetUsage(PrescribeAdapter.Data item, int pos);

        void onModifyUsage(PrescribeAdapter.Data item, int pos);
    }

}
