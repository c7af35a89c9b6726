/*
 * Collects the publishing settings for a drafted contribution (title, content and images passed in
 * through open) and hands everything on to ContributeEndActivity. Two radio groups drive the form:
 * the first switches between the original-content panel and the reproduced-content panel (author,
 * address, link), and the second, inside the original panel, shows or hides the price panel. A
 * price comes either from the custom amount field or from one of four preset buttons, and the
 * listeners on both keep the two from being filled at once. The next menu item calls nextPage,
 * which picks one of three ContributeEndActivity.open overloads from the checked buttons.
 */
package com.app.knowledge.ui.contribute.commit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.app.base.BaseCommonActivity;
import com.app.base.utils.AnimationUtils;
import com.app.base.utils.SpanStringUtil;
import com.app.imagepicker.model.ImageItem;
import com.app.knowledge.R;
import com.app.knowledge.ui.contribute.end.ContributeEndActivity;
import com.app.library.utils.KeyBoardUtil;

import java.util.ArrayList;

public class ContributeCommitActivity extends BaseCommonActivity {

    /**
     * The same key strings are used as Intent extras in open, read in initData and written in
     * onSaveInstanceState, so renaming one means changing all three places.
     */
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_CONTENT = "extra_content";
    private static final String EXTRA_IMGS = "extra_imgs";

    /**
     * The draft fields are never edited on this screen; they are only restored and passed
     * unchanged to ContributeEndActivity.
     */
    private String mTitle;
    private String mContent;
    private ArrayList<ImageItem> mImgs;

    private RadioGroup mRgContentSetting;
    private AppCompatRadioButton mRbOriginal;
    private AppCompatRadioButton mRbReproduced;
    private LinearLayout mLlReproduced;
    private AppCompatEditText mTvAuthor;
    private AppCompatEditText mTvAddress;
    private AppCompatEditText mEdMoney;
    private AppCompatEditText mTvLink;
    private LinearLayout mLlOriginal;
    private RadioGroup mRgContentMoneySetting;
    private AppCompatRadioButton mRbContentFree;
    private AppCompatRadioButton mRbContentCharge;
    private RadioGroup mRgContentMoneySelectSetting;
    private AppCompatRadioButton mRbMoneyTwo;
    private AppCompatRadioButton mRbMoneyFive;
    private AppCompatRadioButton mRbMoneyTen;
    private AppCompatRadioButton mRbMoneyTwenty;
    private LinearLayout mLlContentMoney;
    private NestedScrollView mNsView;

    /**
     * The images go in through putParcelableArrayList, so each ImageItem travels as a Parcelable
     * and initData reads it back with the matching getter.
     */
    public static void open(Context context, String title, String content, ArrayList<ImageItem> imgs) {
        Intent intent = new Intent(context, ContributeCommitActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_CONTENT, content);
        bundle.putParcelableArrayList(EXTRA_IMGS, imgs);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.knowledge_activity_contribute_commit;
    }

    @Override
    public void initView() {
        mRgContentSetting = findViewById(R.id.rg_content_setting);
        mRbOriginal = findViewById(R.id.rb_original);
        mRbReproduced = findViewById(R.id.rb_reproduced);
        mLlReproduced = findViewById(R.id.ll_reproduced);
        mTvAuthor = findViewById(R.id.tv_author);
        mTvAddress = findViewById(R.id.tv_address);
        mEdMoney = findViewById(R.id.ed_money);
        mTvLink = findViewById(R.id.tv_link);
        mLlOriginal = findViewById(R.id.ll_original);
        mRgContentMoneySetting = findViewById(R.id.rg_content_money_setting);
        mRbContentFree = findViewById(R.id.rb_content_free);
        mRbContentCharge = findViewById(R.id.rb_content_charge);
        mRgContentMoneySelectSetting = findViewById(R.id.rg_content_money_select_setting);
        mRbMoneyTwo = findViewById(R.id.rb_money_two);
        mRbMoneyFive = findViewById(R.id.rb_money_five);
        mRbMoneyTen = findViewById(R.id.rb_money_ten);
        mRbMoneyTwenty = findViewById(R.id.rb_money_twenty);
        mLlContentMoney = findViewById(R.id.ll_content_money);
        mNsView = findViewById(R.id.ns_view);
    }

    @Override
    protected void initEevnt() {
        super.initEevnt();
        // The panel being hidden is animated with 0 as its third argument and the panel being
        // shown with 500, so the outgoing panel is hidden without waiting on the incoming one.
        mRgContentSetting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == mRbOriginal.getId()) {
                    AnimationUtils.animateView(mLlReproduced, false, 0, 0);
                    AnimationUtils.animateView(mLlOriginal, true, 500, 0);
                } else if (checkedId == mRbReproduced.getId()) {
                    AnimationUtils.animateView(mLlOriginal, false, 0, 0);
                    AnimationUtils.animateView(mLlReproduced, true, 500, 0);
                }
                // The keyboard is hidden on every switch, since focus may still sit in an edit
                // text of the panel that was just hidden.
                KeyBoardUtil.hideSoftInput(ContributeCommitActivity.this);
            }
        });
        // Touching the scroll view hides the keyboard; returning false leaves the event
        // unconsumed, so scrolling and taps on child views still work.
        mNsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtil.hideSoftInput(ContributeCommitActivity.this);
                return false;
            }
        });
        mEdMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a custom amount clears any preset button. The shared listener is detached
                // around clearCheck and then reattached, so clearing the preset never reaches the
                // handler that empties this field. When the text is empty, for example after that
                // handler calls setText(""), this block is skipped, so the two listeners cannot
                // trigger each other in a loop.
                if (!TextUtils.isEmpty(s)) {
                    if (mRgContentMoneySelectSetting.getCheckedRadioButtonId() != -1) {
                        mRgContentMoneySelectSetting.setOnCheckedChangeListener(null);
                        mRgContentMoneySelectSetting.clearCheck();
                        mRgContentMoneySelectSetting.setOnCheckedChangeListener(mOnCheckedChangeListener);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Free hides the price panel and charge shows it. Only the visibility changes, so a preset
        // or typed amount stays in place while the panel is hidden.
        mRgContentMoneySetting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == mRbContentFree.getId()) {
                    AnimationUtils.animateView(mLlContentMoney, false, 500, 0);
                } else if (checkedId == mRbContentCharge.getId()) {
                    AnimationUtils.animateView(mLlContentMoney, true, 500, 0);
                }
            }
        });
        // The listeners are attached before these two check calls, so the calls run the handlers
        // and set the panels up for the default original and free state. As a result, both groups
        // always have a checked button when nextPage runs.
        mRgContentMoneySelectSetting.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mRgContentSetting.check(mRbOriginal.getId());
        mRgContentMoneySetting.check(mRbContentFree.getId());
    }

    /**
     * Held as a field so the text watcher can detach it and reattach the same instance. Picking a
     * preset empties the custom amount field and hides the keyboard. The value -1, which
     * clearCheck produces, is ignored.
     */
    RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != -1) {
                mEdMoney.setText("");
                KeyBoardUtil.hideSoftInput(ContributeCommitActivity.this);
            }
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState == null) {
            mTitle = getIntent().getStringExtra(EXTRA_TITLE);
            mContent = getIntent().getStringExtra(EXTRA_CONTENT);
            mImgs = getIntent().getParcelableArrayListExtra(EXTRA_IMGS);
        } else {
            mTitle = savedInstanceState.getString(EXTRA_TITLE);
            mContent = savedInstanceState.getString(EXTRA_CONTENT);
            mImgs = savedInstanceState.getParcelableArrayList(EXTRA_IMGS);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_TITLE, mTitle);
        outState.putString(EXTRA_CONTENT, mContent);
        outState.putParcelableArrayList(EXTRA_IMGS, mImgs);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.keyboardEnable(true).init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.next_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Recolours the title of the first menu item, the one inflated from next_menu, each time
        // the menu is prepared.
        menu.getItem(0).setTitle(SpanStringUtil.addColor(getText(R.string.knowledge_question_contribute_commit_next), getResources().getColor(R.color.knowledge_color_4b97fa)));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_next) {
            nextPage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 下一页
     */
    private void nextPage() {
        // Routing works as follows: original with free goes to goToContentFree, original with
        // charge goes to goToContentCharge, and reproduced goes to goToContentReproduced. Because
        // both groups are checked in initEevnt, one branch normally runs.
        if (mRgContentSetting.getCheckedRadioButtonId() == mRbOriginal.getId()) {
            if (mRgContentMoneySetting.getCheckedRadioButtonId() == mRbContentFree.getId()) {
                goToContentFree();
            } else if (mRgContentMoneySetting.getCheckedRadioButtonId() == mRbContentCharge.getId()) {
                goToContentCharge();
            }
        } else if (mRgContentSetting.getCheckedRadioButtonId() == mRbReproduced.getId()) {
            goToContentReproduced();
        }
    }

    private void goToContentReproduced() {
        // All three fields are trimmed and all are required. If any is empty after trimming, a
        // toast is shown and the user stays on this screen.
        String link = mTvLink.getText().toString().trim();
        String author = mTvAuthor.getText().toString().trim();
        String address = mTvAddress.getText().toString().trim();
        if (TextUtils.isEmpty(link) || TextUtils.isEmpty(author) || TextUtils.isEmpty(address)) {
            showToast(R.string.knowledge_question_contribute_commit_reproduced_error);
            return;
        }
        // The author, address and link values land in open's author, resource and link parameters,
        // in that order.
        ContributeEndActivity.open(this, mTitle, mContent, mImgs, author, address, link);
    }

    private void goToContentCharge() {
        // A non-empty custom field takes precedence over the presets. For example, "15" gives 15,
        // while "abc" or "99999999999" (beyond int range) throw NumberFormatException and fall
        // back to 0. Only when the field is empty is a checked preset mapped to 2, 5, 10 or 20.
        int amount = 0;
        if (!TextUtils.isEmpty(mEdMoney.getText().toString().trim())) {
            try {
                amount = Integer.valueOf(mEdMoney.getText().toString().trim());
            } catch (NumberFormatException e) {
                amount = 0;
            }
        } else if (mRgContentMoneySelectSetting.getCheckedRadioButtonId() == mRbMoneyTwo.getId()) {
            amount = 2;
        } else if (mRgContentMoneySelectSetting.getCheckedRadioButtonId() == mRbMoneyFive.getId()) {
            amount = 5;
        } else if (mRgContentMoneySelectSetting.getCheckedRadioButtonId() == mRbMoneyTen.getId()) {
            amount = 10;
        } else if (mRgContentMoneySelectSetting.getCheckedRadioButtonId() == mRbMoneyTwenty.getId()) {
            amount = 20;
        }
        // This rejects an empty field with no preset, unparsable text, zero and negative input
        // such as "-3", so only a positive amount reaches the next screen.
        if (amount <= 0) {
            showToast(R.string.knowledge_question_edit_money);
            return;
        }
        ContributeEndActivity.open(this, mTitle, mContent, mImgs, amount);
    }

    /**
     * A free original contribution carries only the draft, with no extra fields.
     */
    private void goToContentFree() {
        ContributeEndActivity.open(this, mTitle, mContent, mImgs);
    }
}
