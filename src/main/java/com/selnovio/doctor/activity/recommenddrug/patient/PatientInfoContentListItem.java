/*
 * Renders one labelled row of the patient information form and makes it editable in place,
 * choosing the editor from the row's title string resource. bindViewHolder picks the editor from
 * nameTips: a one-column sex picker, a two-level age picker, a name text dialog, or a department
 * screen started for a result. Picker and dialog choices are written to three places at once: the
 * item's content field, the shown text, and the PatientInputViewModel of the hosting
 * PatientInputActivity, which all rows of that activity share. The age picker reads content back
 * to preselect its wheels, so content must keep the number-plus-unit form the picker writes.
 */
package com.selnovio.doctor.activity.recommenddrug.patient;

import android.animation.Animator;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.mylibrary.ViewHelper;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.interfaces.IPickerViewData;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.DepartmentActivity;
import com.selnovio.doctor.dialog.EditTextDialog;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PatientInfoContentListItem extends AbstractFlexibleItem<PatientInfoContentListItem.LayoutViewHolder> {
    /**
     * String resource id used as the row's title, as the switch key in bindViewHolder and as the
     * identity in equals.
     */
    private int nameTips;
    /**
     * Text shown on the right side of the row. The editors update it so a rebind shows the last
     * choice, and the age picker parses it to preselect its wheels.
     */
    private String content;
    /**
     * Kept as a field because the custom layout's click handlers are created before build()
     * returns and need the built picker when tapped.
     */
    private OptionsPickerView pvAgeOptions;
    private List<String> mSexs;
    private ArrayList<PatientAge> mAgesType;
    /**
     * Parallel to mAgesType: entry i holds the value wheel for unit i.
     */
    private ArrayList<ArrayList<String>> mAges;

    public int getNameTips() {
        return nameTips;
    }

    public PatientInfoContentListItem withNameTips(int nameTips) {
        this.nameTips = nameTips;
        return this;
    }

    public PatientInfoContentListItem withContent(String content) {
        this.content = content;
        return this;
    }


    /**
     * Rows are equal when they carry the same title resource, whatever their content, so one title
     * identifies one row.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PatientInfoContentListItem) {
            return ((PatientInfoContentListItem) o).nameTips == this.nameTips;
        }
        return false;
    }

    @Override
    public void bindViewHolder(@NonNull FlexibleAdapter adapter, final LayoutViewHolder holder, int position,
                               List payloads) {
        holder.mTvContentTitle.setText(nameTips);
        holder.mTvContent.setText(content);
        // Titles not listed here get no click listener and leave the arrow as the layout or a
        // recycled holder set it.
        switch (nameTips) {
            case R.string.patient_info_sex:
                holder.mIvArrow.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(v -> {
                    initSexOptionsPicker(ViewHelper.getActivityFromView(holder.mTvContent), holder.mTvContent);
                });
                break;
            case R.string.patient_info_age:
                holder.mIvArrow.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(v -> {
                    initAgeOptionsPicker(ViewHelper.getActivityFromView(holder.mTvContent), holder.mTvContent);
                });
                break;
            // The chosen department is not written here; it comes back through the activity's
            // onActivityResult with request code 1002.
            case R.string.patient_info_doc_class:
                holder.itemView.setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(DepartmentActivity.DEPARTMENT_OPERATION, true);
                    Intent intent = new Intent(ViewHelper.getActivityFromView(holder.mTvContent), DepartmentActivity.class);
                    intent.putExtras(bundle);
                    ViewHelper.getActivityFromView(holder.mTvContent).startActivityForResult(intent, 1002);
                });
                holder.mIvArrow.setVisibility(View.VISIBLE);
                break;
            case R.string.patient_info_name:
                holder.itemView.setOnClickListener(v -> {
                    final PatientInputViewModel inputViewModel = ViewModelProviders.of((PatientInputActivity) ViewHelper.getActivityFromView(v))
                            .get(PatientInputViewModel.class);
                    // Opens with empty text and a hint prompting for the patient's name.
                    EditTextDialog dialog = EditTextDialog.newInstance("", "请输入患者姓名", "");
                    // The lambda's content parameter shadows the field, hence this.content. Empty
                    // input is ignored and leaves the dialog open.
                    dialog.setOnClickPasswordListener((view, content) -> {
                        if (!TextUtils.isEmpty(content)) {
                            this.content = content;
                            holder.mTvContent.setText(this.content);
                            inputViewModel.setPatientNmae(this.content);
                            dialog.dismiss();
                        }
                    });
                    dialog.show(((AppCompatActivity) ViewHelper.getActivityFromView(holder.mTvContent))
                            .getSupportFragmentManager(), "dialog");
                });
                holder.mIvArrow.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Builds a fresh one-column picker on every tap; the chosen entry is shown in the row and
     * stored in the view model and in content.
     */
    private void initSexOptionsPicker(Context context, final AppCompatTextView tvContent) {
        // ViewModelProviders scopes the view model to the activity, so this is the same instance
        // the other rows update.
        final PatientInputViewModel inputViewModel = ViewModelProviders.of((PatientInputActivity) context).get(PatientInputViewModel.class);
        mSexs = Arrays.asList(context.getResources().getStringArray(R.array.patient_sex));

        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                PatientInfoContentListItem.this.content = mSexs.get(options1);
                tvContent.setText(mSexs.get(options1));
                inputViewModel.setPatientSex(mSexs.get(options1));
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
            }
        }).build();

        pvOptions.setPicker(mSexs);
        pvOptions.show();
    }

    private void initAgeOptionsPicker(Context context, final AppCompatTextView tvContent) {
        final PatientInputViewModel inputViewModel = ViewModelProviders.of((PatientInputActivity) context).get(PatientInputViewModel.class);
        // Both lists are rebuilt on every tap, so repeated opens do not append duplicate columns.
        mAgesType = new ArrayList<>();
        mAges = new ArrayList<>();
        List<String> ageTypes = Arrays.asList(context.getResources().getStringArray(R.array.patient_age_type));
        // Each entry in patient_age_type must equal one of the three strings below. An unmatched
        // entry would be added to mAgesType without a wheel, shifting every later unit off its
        // values.
        for (String ageType : ageTypes) {
            mAgesType.add(new PatientAge(ageType));
            if (ageType.equals("个月")) {
                ArrayList<String> months = new ArrayList<>();
                // Values 1 to 12; value i sits at index i - 1, which the preselect step below
                // relies on.
                for (int i = 1; i < 13; i++) {
                    months.add(i + "");
                }
                mAges.add(months);
            } else if (ageType.equals("岁")) {
                ArrayList<String> olds = new ArrayList<>();
                // Values 1 to 100, again with each value at index value - 1.
                for (int i = 1; i < 101; i++) {
                    olds.add(i + "");
                }
                mAges.add(olds);
            } else if (ageType.equals("未满月")) {
                ArrayList<String> u1Month = new ArrayList<>();
                // A single empty value, so the result text is the unit alone.
                u1Month.add("");
                mAges.add(u1Month);
            }
        }

        //条件选择器
        pvAgeOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                PatientInfoContentListItem.this.content = mAges.get(options1).get(option2) + mAgesType.get(options1).getPickerViewText();
                inputViewModel.setPatientAge(mAges.get(options1).get(option2) + mAgesType.get(options1).getPickerViewText());
                tvContent.setText(mAges.get(options1).get(option2) + mAgesType.get(options1).getPickerViewText());
            }
        }).setLayoutRes(R.layout.picker_age_view,
                new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView finish = (TextView) v.findViewById(R.id.tv_finish);
                        finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The custom layout replaces the picker's own buttons; returnData
                                // passes the current wheel positions to the select listener above
                                // before the picker closes.
                                pvAgeOptions.returnData();
                                pvAgeOptions.dismiss();
                            }
                        });
                        View cancel = v.findViewById(R.id.tv_cancel);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancel closes without calling returnData, so content and the
                                // view model stay unchanged.
                                pvAgeOptions.dismiss();
                            }
                        });
                    }
                }).build();

        // Two-level picker: the first wheel lists the units, and the second lists mAges for the
        // selected unit.
        pvAgeOptions.setPicker(mAgesType, mAges);

        // Preselect the picker from the current value, defaulting to the years column
        if (!TextUtils.isEmpty(content)) {
            // Indices 0, 1 and 2 assume patient_age_type lists the months, years and under-a-month
            // units in that order. "5个月" strips to "5" and selects (0, 4). After the unit is
            // stripped the rest must be an integer, or parseInt throws NumberFormatException.
            if (content.contains("个月")) {
                pvAgeOptions.setSelectOptions(0, Integer.parseInt(content.replace("个月", "")) - 1);
            } else {
                if (content.contains("岁")) {
                    pvAgeOptions.setSelectOptions(1, Integer.parseInt(content.replace("岁", "")) - 1);
                } else {
                    // "满月" matches the written "未满月"; text with no known unit falls back to the
                    // years column.
                    if (content.contains("满月")) {
                        pvAgeOptions.setSelectOptions(2);
                    } else
                        pvAgeOptions.setSelectOptions(1);
                }
            }
        } else {
            pvAgeOptions.setSelectOptions(1);
        }
        pvAgeOptions.show();

    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_patient_info_conent_rv_view;
    }

    /**
     * Holds the title, value and arrow views of one row, looked up once per inflated view.
     */
    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatTextView mTvContentTitle;
        private AppCompatTextView mTvContent;
        private AppCompatImageView mIvArrow;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mTvContentTitle = view.findViewById(R.id.tv_content_title);
            mTvContent = view.findViewById(R.id.tv_content);
            mIvArrow = view.findViewById(R.id.iv_arrow);
        }

        /**
         * Rows slide in from the top as they scroll into view.
         */
        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }

    }

    /**
     * Wraps one unit string so the picker's first wheel can display it through getPickerViewText.
     */
    public static class PatientAge implements IPickerViewData {
        private String age;

        public PatientAge(String age) {
            this.age = age;
        }

        @Override
        public String getPickerViewText() {
            return age;
        }
    }
}
