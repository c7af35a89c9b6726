/*
 * Builds and shows modal dialogs on the MaterialDialog library and reports button taps back
 * through small callback interfaces. The first three show methods keep their dialog in a local
 * variable and let the library's own buttons fire the callbacks. The custom-layout methods inflate
 * a layout, wire their own button listeners and store the built dialog in the shared
 * mMaterialDialog field. closeChooseDialog, closeShown and hideKeyboard all act on that field,
 * which holds the most recent custom-layout dialog until closeChooseDialog clears it. Positive
 * listeners capture the field before running the callback, so a callback that opens another dialog
 * does not get that new dialog closed.
 */
package com.app.library.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.app.library.R;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.ShapeButton;

/**
 * All callers share one instance through getInstance, so the dialog field below is shared by every
 * screen that uses it, and one custom-layout dialog is tracked at a time.
 */
public class MDialog {
    /**
     * Set by each custom-layout show method just before show(). Button listeners read it to check
     * that the dialog is still on screen, and closeChooseDialog resets it to null after a dismiss.
     */
    MaterialDialog mMaterialDialog;
    MaterialDialog.Builder builder;

    /**
     * Receives button taps from the message and custom-layout dialogs. A null instance is allowed,
     * because every listener checks for null before calling it.
     */
    public interface ResultBack {
        void onPositive();

        void onNegative();
    }

    /**
     * Receives the text typed in showInputDialog, or an empty string when the field is empty.
     */
    public interface ResultBackInput {
        void onInputContent(String input);
    }

    /**
     * Returns the holder's instance, which the JVM creates once, when InstanceHolder is first
     * loaded on the first call.
     */
    public static synchronized MDialog getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final MDialog instance = new MDialog();
    }

    /**
     * Shows a plain message with a positive button, plus a second button wired to onNegative only
     * when neutral is non-null and non-empty. Example: neutral "" yields a one-button dialog whose
     * only callback is onPositive. The dialog lives in a local variable, so closeChooseDialog
     * cannot reach it.
     */
    public void showNoTitleDialog(Activity activity, String content, String positive, String neutral, final ResultBack resultBack, boolean isCancelable) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .content(content)
                .positiveText(positive)
                .positiveColorRes(R.color.color_positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // A null callback is allowed; the tap then does nothing beyond the
                        // library's own handling.
                        if (resultBack == null) return;
                        resultBack.onPositive();
                    }
                });

        if (neutral != null && !"".equals(neutral)) {
            builder.negativeText(neutral)
                    .negativeColorRes(R.color.color_negative)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (resultBack == null) return;
                            resultBack.onNegative();
                        }
                    });
        }
        builder.theme(Theme.LIGHT);

        MaterialDialog dialog = builder.build();
        // Decides whether the back key can cancel the dialog without any callback firing.
        dialog.setCancelable(isCancelable);
        dialog.show();
    }

    /**
     * Same flow as showNoTitleDialog, plus a centred title, a divider, content colour and a white
     * background. The same neutral rule decides whether a second button appears.
     */
    public void showDialog(Activity activity, String title, String content, String positive, String neutral, final ResultBack resultBack, boolean isCancelable) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(title)
                .titleColorRes(R.color.color_text)
                .titleGravity(GravityEnum.CENTER)
                .dividerColorRes(R.color.color_driver)
                .content(content)
                .contentColorRes(R.color.color_text_light)
                .backgroundColorRes(android.R.color.white)
                .positiveText(positive)
                .positiveColorRes(R.color.color_positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (resultBack == null) return;
                        resultBack.onPositive();
                    }
                });

        if (neutral != null && !"".equals(neutral)) {
            builder.negativeText(neutral)
                    .negativeColorRes(R.color.color_negative)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (resultBack == null) return;
                            resultBack.onNegative();
                        }
                    });
        }
        builder.theme(Theme.LIGHT);

        MaterialDialog dialog = builder.build();
        dialog.setCancelable(isCancelable);
        dialog.show();
    }

    /**
     * Shows an inflated layout with one text field and fixed confirm and cancel texts. The dialog
     * is never cancelable, so the user has to tap one of the two buttons.
     */
    public void showInputDialog(Activity activity, String title, final ResultBackInput callBack) {

        // Inflated without a parent; customView on the builder attaches it to the dialog.
        View view = LayoutInflater.from(activity).inflate(R.layout.contact_input, null);
        final EditText edtMark = (EditText) view.findViewById(R.id.edt_remark);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(title)
                .titleColorRes(R.color.color_text)
                .titleGravity(GravityEnum.CENTER)
                .dividerColorRes(R.color.color_driver)
                .customView(view, false)
                .contentColorRes(R.color.color_text_light)
                .backgroundColorRes(android.R.color.white)
                .positiveText("确定")
                .positiveColorRes(R.color.color_positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (callBack == null) return;
                        // The keyboard is hidden before the text is handed over, and only when a
                        // callback exists.
                        KeyBoardUtil.hideKeyboard(edtMark);
                        // An empty field is reported as an empty string. Other text is passed
                        // exactly as typed, without the trimming the other input dialogs apply.
                        if (TextUtils.isEmpty(edtMark.getText())) {
                            callBack.onInputContent("");
                            return;
                        }
                        callBack.onInputContent(edtMark.getText().toString());

                    }
                })
                .negativeText("取消")
                .negativeColorRes(R.color.color_negative)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The cancel button reports nothing, since ResultBackInput has no cancel
                        // method.
                        if (callBack == null) return;
                    }
                })
                .theme(Theme.LIGHT);

        MaterialDialog dialog = builder.build();
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Shows a custom layout with a title, a message and one button. The built dialog replaces
     * mMaterialDialog, which the button listener uses to find and close it.
     */
    public void showRemindDialog(Activity activity, String title, String content, String positive, final ResultBack resultBack, boolean isCancelable) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_remind, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_positive = (TextView) view.findViewById(R.id.tv_positive);
        tv_title.setText(title);
        tv_content.setText(content);
        tv_positive.setText(positive);
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard reads the field rather than this dialog, so it acts only while the
                // most recently stored custom-layout dialog is showing.
                if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                    // Captured before the callback, because a callback that opens another dialog
                    // through this instance overwrites mMaterialDialog. closeShown then closes
                    // only this captured dialog.
                    MaterialDialog shown = mMaterialDialog;
                    if (resultBack != null) {
                        resultBack.onPositive();
                    }
                    closeShown(shown, null);
                }
            }
        });

        // Built with no library buttons or content text; the inflated layout supplies every
        // control.
        mMaterialDialog = new MaterialDialog.Builder(activity)
                .customView(view, false)
                .contentColorRes(R.color.color_text_light)
                .backgroundColorRes(android.R.color.white)
                .theme(Theme.LIGHT)
                .build();


        // Stored before show() so that the listeners, which run later, find the dialog in the
        // field.
        mMaterialDialog.setCancelable(isCancelable);
        mMaterialDialog.show();
    }

    /**
     * Like showRemindDialog, with a second button bound to onNegative. The second button's text is
     * set unconditionally, with no empty check like the card dialog has.
     */
    public void showWarningDialog(Activity activity, String title, String content, String positive, String neutral, final ResultBack resultBack, boolean isCancelable) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_warning, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_positive = (TextView) view.findViewById(R.id.tv_positive);
        TextView tv_negative = (TextView) view.findViewById(R.id.tv_negative);
        tv_title.setText(title);
        tv_content.setText(content);
        tv_positive.setText(positive);
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                    MaterialDialog shown = mMaterialDialog;
                    if (resultBack != null) {
                        resultBack.onPositive();
                    }
                    closeShown(shown, null);
                }
            }
        });
        tv_negative.setText(neutral);
        tv_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                    if (resultBack != null) {
                        resultBack.onNegative();
                    }
                    // closeChooseDialog dismisses whatever dialog the field holds at this point
                    // and then sets the field to null.
                    closeChooseDialog();
                }
            }
        });

        mMaterialDialog = new MaterialDialog.Builder(activity)
                .customView(view, false)
                .contentColorRes(R.color.color_text_light)
                .backgroundColorRes(android.R.color.white)
                .theme(Theme.LIGHT)
                .build();


        mMaterialDialog.setCancelable(isCancelable);
        mMaterialDialog.show();
    }

    /**
     * Shows an optional top image, an optional title, a message and up to two buttons, each hidden
     * when its text is empty. Example: positive "OK" with an empty neutral shows only the confirm
     * button and hides the spacer.
     */
    public void showCardPicDialog(Activity activity, boolean isShowTop, String title, String content, String positive, String neutral,
                                  final ResultBack resultBack, boolean isCancelable) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_card_pick_dialog, null);
        ImageView iv_top_tips = (ImageView) view.findViewById(R.id.iv_top_tips);
        if (isShowTop) {
            iv_top_tips.setVisibility(View.VISIBLE);
        } else {
            iv_top_tips.setVisibility(View.GONE);
        }
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        ShapeButton sb_confirm = (ShapeButton) view.findViewById(R.id.sb_confirm);
        ShapeButton sb_cancel = (ShapeButton) view.findViewById(R.id.sb_cancel);
        Space s_divide = (Space) view.findViewById(R.id.s_divide);

        // The spacer only separates buttons, so it is visible only when both button texts are
        // present.
        if (!StringUtil.isEmpty(neutral) && !StringUtil.isEmpty(positive)) {
            s_divide.setVisibility(View.VISIBLE);
        } else {
            s_divide.setVisibility(View.GONE);
        }

        // Without a title the message uses a different colour resource than when a title is
        // present.
        if (StringUtil.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
            tv_content.setTextColor(ContextCompat.getColor(activity, R.color.color_card_pick_dialog_title_333));
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_content.setTextColor(ContextCompat.getColor(activity, R.color.color_card_pick_dialog_content_777));
            tv_title.setText(title);
        }

        tv_content.setText(content);

        if (StringUtil.isEmpty(neutral)) {
            sb_cancel.setVisibility(View.GONE);
        } else {
            sb_cancel.setVisibility(View.VISIBLE);
            sb_cancel.setText(neutral);
            sb_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                        if (resultBack != null) {
                            resultBack.onNegative();
                        }
                        closeChooseDialog();
                    }
                }
            });
        }

        if (StringUtil.isEmpty(positive)) {
            sb_confirm.setVisibility(View.GONE);
        } else {
            sb_confirm.setVisibility(View.VISIBLE);
            sb_confirm.setText(positive);
            sb_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                        MaterialDialog shown = mMaterialDialog;
                        if (resultBack != null) {
                            resultBack.onPositive();
                        }
                        closeShown(shown, null);
                    }
                }
            });
        }

        mMaterialDialog = new MaterialDialog.Builder(activity)
                .customView(view, false)
                .contentColorRes(R.color.color_text_light)
                .backgroundColorRes(android.R.color.white)
                .theme(Theme.LIGHT)
                .build();


        mMaterialDialog.setCancelable(isCancelable);
        mMaterialDialog.show();
    }

    /**
     * Reports the two trimmed field values and the push flag from showAddDrugDialog, or a cancel
     * tap.
     */
    public interface ResultInputListener {
        void onPositive(String first, String second, boolean isPush);

        void onNegative();
    }


    /**
     * Shows two text fields, an optional push toggle and up to two buttons. An empty first or
     * second value leaves that field as the layout defines it. The push flag starts at
     * pushChecked, but it is reported only when pushEnable is true.
     */
    public void showAddDrugDialog(final Activity activity, final boolean pushEnable, boolean pushChecked, String first, String second, String positive, String neutral,
                                  final ResultInputListener resultBack, boolean isCancelable) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_add_drug_input, null);
        final EditText editTextFirst = (EditText) view.findViewById(R.id.et_first);
        final EditText editTextSecond = (EditText) view.findViewById(R.id.et_second);
        LinearLayout ll_recipe_push = (LinearLayout) view.findViewById(R.id.ll_recipe_push);
        final ImageView iv_recipe_push = (ImageView) view.findViewById(R.id.iv_recipe_push);

        // held in an array so the click listener can toggle it
        final boolean[] isPushBool = {false};
        isPushBool[0] = pushChecked;
        // When push is disabled the row is hidden and no listener is set, so the flag cannot
        // change.
        if(pushEnable) {
            ll_recipe_push.setVisibility(View.VISIBLE);
            if(isPushBool[0]) {
                iv_recipe_push.setImageResource(R.mipmap.icon_recipe_push_selected);
            } else {
                iv_recipe_push.setImageResource(R.mipmap.icon_recipe_push_unselected);
            }
            ll_recipe_push.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the flag and swaps the icon to match. Example: with
                    // pushChecked false, one tap gives true and the selected icon, and a second
                    // tap returns both to false.
                    isPushBool[0] = !isPushBool[0];
                    if(isPushBool[0]) {
                        iv_recipe_push.setImageResource(R.mipmap.icon_recipe_push_selected);
                    } else {
                        iv_recipe_push.setImageResource(R.mipmap.icon_recipe_push_unselected);
                    }
                }
            });
        } else {
            ll_recipe_push.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(first)) {
            editTextFirst.setText(first);
        }

        if (!TextUtils.isEmpty(second)) {
            editTextSecond.setText(second);
        }

        // One filter instance is shared by both fields through the same array.
        InputFilter[] filter = { new AddDrugInputFilter(16) };
        editTextFirst.setFilters(filter);
        editTextSecond.setFilters(filter);

        ShapeButton sb_confirm = (ShapeButton) view.findViewById(R.id.sb_confirm);
        ShapeButton sb_cancel = (ShapeButton) view.findViewById(R.id.sb_cancel);
        Space s_divide = (Space) view.findViewById(R.id.s_divide);

        if (!StringUtil.isEmpty(neutral) && !StringUtil.isEmpty(positive)) {
            s_divide.setVisibility(View.VISIBLE);
        } else {
            s_divide.setVisibility(View.GONE);
        }


        if (StringUtil.isEmpty(neutral)) {
            sb_cancel.setVisibility(View.GONE);
        } else {
            sb_cancel.setVisibility(View.VISIBLE);
            sb_cancel.setText(neutral);
            sb_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                        if (resultBack != null) {
                            resultBack.onNegative();
                        }
                        // The keyboard is hidden before closeChooseDialog because hideKeyboard
                        // reads the window token from mMaterialDialog, which is null after
                        // closing.
                        hideKeyboard(activity);
                        closeChooseDialog();
                    }
                }
            });
        }

        if (StringUtil.isEmpty(positive)) {
            sb_confirm.setVisibility(View.GONE);
        } else {
            sb_confirm.setVisibility(View.VISIBLE);
            sb_confirm.setText(positive);
            sb_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                        MaterialDialog shown = mMaterialDialog;
                        if (resultBack != null) {
                            // Example: pushEnable false with pushChecked true still sends false,
                            // since the flag counts only when the row was shown.
                            if(pushEnable) {
                                // Both texts are trimmed, so a field holding only spaces arrives
                                // as an empty string.
                                resultBack.onPositive(editTextFirst.getText().toString().trim(), editTextSecond.getText().toString().trim(), isPushBool[0]);
                            } else {
                                resultBack.onPositive(editTextFirst.getText().toString().trim(), editTextSecond.getText().toString().trim(), false);
                            }
                        }
                        // Passing the activity makes closeShown hide the keyboard while the field
                        // still refers to this dialog.
                        closeShown(shown, activity);
                    }
                }
            });
        }

        mMaterialDialog = new MaterialDialog.Builder(activity)
                .customView(view, false)
                .contentColorRes(R.color.color_text_light)
                .backgroundColorRes(android.R.color.white)
                .theme(Theme.LIGHT)
                .build();


        mMaterialDialog.setCancelable(isCancelable);
        mMaterialDialog.show();
    }

    /**
     * Reports the trimmed text from showSingleInputDialog, or a cancel tap.
     */
    public interface ResultInputSingleListener {
        void onPositive(String text);

        void onNegative();
    }

    /**
     * Shows one text field with an optional title, hint, length counter and up to two buttons.
     * When both button texts are empty the whole button row is hidden. The dialog can then close
     * only by being cancelled, if isCancelable, or through closeChooseDialog.
     */
    public void showSingleInputDialog(final Activity activity, String title, String text, String hint, String positive, String neutral,
                                      boolean isShowLimit, final int limitNumber, final ResultInputSingleListener resultBack, boolean isCancelable) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_single_input, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        final TextView tv_limit = (TextView) view.findViewById(R.id.tv_limit);
        final EditText editTextFirst = (EditText) view.findViewById(R.id.et_first);
        LinearLayout ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);

        ShapeButton sb_confirm = (ShapeButton) view.findViewById(R.id.sb_confirm);
        ShapeButton sb_cancel = (ShapeButton) view.findViewById(R.id.sb_cancel);
        Space s_divide = (Space) view.findViewById(R.id.s_divide);

        if(TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }

        if (!TextUtils.isEmpty(text)) {
            editTextFirst.setText(text);
        }

        if(!TextUtils.isEmpty(hint)) {
            editTextFirst.setHint(hint);
        }

        // Hiding ll_bottom removes both buttons and the spacer together, on top of the per-button
        // checks below.
        if (StringUtil.isEmpty(positive) && StringUtil.isEmpty(neutral)) {
            ll_bottom.setVisibility(View.GONE);
        } else {
            ll_bottom.setVisibility(View.VISIBLE);
        }

        // The limit applies only when it is requested and positive. With limitNumber 0 the field
        // gets no length filter and no counter.
        if(isShowLimit && limitNumber > 0) {
            // setFilters replaces any filters the layout declared, leaving only this length cap.
            editTextFirst.setFilters(new InputFilter[] { new InputFilter.LengthFilter(limitNumber) });
            tv_limit.setVisibility(View.VISIBLE);
            tv_limit.setText("0/" + limitNumber);
            // The counter is recomputed from the current length after every edit. Example: with
            // limit 20, typing five characters shows "5/20", and clearing the field shows "0/20".
            editTextFirst.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(s.length() == 0) {
                        tv_limit.setText("0/" + limitNumber);
                    } else {
                        tv_limit.setText(s.length() + "/" + limitNumber);
                    }
                }
            });
        } else {
            tv_limit.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(neutral) && !StringUtil.isEmpty(positive)) {
            s_divide.setVisibility(View.VISIBLE);
        } else {
            s_divide.setVisibility(View.GONE);
        }


        if (StringUtil.isEmpty(neutral)) {
            sb_cancel.setVisibility(View.GONE);
        } else {
            sb_cancel.setVisibility(View.VISIBLE);
            sb_cancel.setText(neutral);
            sb_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                        if (resultBack != null) {
                            resultBack.onNegative();
                        }
                        hideKeyboard(activity);
                        closeChooseDialog();
                    }
                }
            });
        }

        if (StringUtil.isEmpty(positive)) {
            sb_confirm.setVisibility(View.GONE);
        } else {
            sb_confirm.setVisibility(View.VISIBLE);
            sb_confirm.setText(positive);
            sb_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
                        MaterialDialog shown = mMaterialDialog;
                        if (resultBack != null) {
                            // The text is read and trimmed at tap time, so it reflects the field
                            // at that moment.
                            resultBack.onPositive(editTextFirst.getText().toString().trim());
                        }
                        closeShown(shown, activity);
                    }
                }
            });
        }

        mMaterialDialog = new MaterialDialog.Builder(activity)
                .customView(view, false)
                .contentColorRes(R.color.color_text_light)
                .backgroundColorRes(android.R.color.white)
                .theme(Theme.LIGHT)
                .build();


        mMaterialDialog.setCancelable(isCancelable);
        mMaterialDialog.show();
    }

    /**
     * Dismisses mMaterialDialog and clears it only when it is showing; a dialog that is already
     * hidden stays referenced. Only custom-layout dialogs are stored in the field, so the first
     * three show methods are out of its reach.
     */
    public void closeChooseDialog() {

        if (null != mMaterialDialog && mMaterialDialog.isShowing()) {
            mMaterialDialog.dismiss();
            mMaterialDialog = null;
        }
    }

    /**
     * Closes the dialog whose positive button was tapped (hiding the keyboard first when an
     * activity is given); a dialog that the callback opened in its place stays open.
     */
    private void closeShown(MaterialDialog shown, Activity activity) {
        // A different value means the callback stored a new dialog. The tapped dialog is dismissed
        // directly, and the new dialog and its keyboard are left alone.
        if (mMaterialDialog != shown) {
            shown.dismiss();
            return;
        }
        // The keyboard is hidden while the field still refers to the dialog, because hideKeyboard
        // needs it to get the window.
        if (activity != null)
            hideKeyboard(activity);
        closeChooseDialog();
    }

    /**
     * Hides the soft keyboard using the window token of the stored dialog's focused view, falling
     * back to its root view. It relies on mMaterialDialog being set. Any exception, including one
     * from a null field or view, is caught and ignored.
     */
    private void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                // The focused view is tried first; without one, the dialog's root view still
                // belongs to the dialog window.
                View view = mMaterialDialog.getCurrentFocus();
                if (null == view) {
                    view = mMaterialDialog.getView();
                }
                IBinder binder = view.getWindowToken();
                // A view that is not attached to a window has no token, and then nothing is
                // hidden.
                if (null != binder) {
                    imm.hideSoftInputFromWindow(binder, 0);
                }

            }
        } catch (Exception e) {

        }
    }
}
