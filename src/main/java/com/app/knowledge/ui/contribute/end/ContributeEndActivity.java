/*
 * Final step of contributing: shows a two-column grid of categories fetched through the presenter
 * and, from the finish menu item, submits the draft with the chosen category. Each of the three
 * open overloads tags the bundle with a fee type and adds only the extras that path needs.
 * initData restores those from the Intent or from saved state, and onSaveInstanceState writes all
 * of them back. The presenter is built in initView from a ContributeEndModel and this view; it
 * delivers categories through refreshCategory, hides the progress bar through dissProgress, and is
 * released in unBind.
 */
package com.app.knowledge.ui.contribute.end;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import com.app.base.BaseCommonActivity;
import com.app.base.utils.RvHelper;
import com.app.base.utils.SpanStringUtil;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.imagepicker.model.ImageItem;
import com.app.knowledge.R;
import com.app.knowledge.adapter.ContributeEndClassAdapter;
import com.app.knowledge.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

public class ContributeEndActivity extends BaseCommonActivity implements ContributeEndContract.View {

    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_CONTENT = "extra_content";
    private static final String EXTRA_IMGS = "extra_imgs";
    private static final String EXTRA_AMOUNT = "extra_amount";
    private static final String EXTRA_AUTHOR = "extra_author";
    private static final String EXTRA_RESOURCE = "extra_resource";
    private static final String EXTRA_LINK = "extra_link";
    private static final String EXTRA_FEETYPE = "extra_feetype";
    /**
     * These fee-type codes are stored under EXTRA_FEETYPE, and onOptionsItemSelected switches on
     * them. A missing value is read as the free type.
     */
    private static final int EXTRA_FEETYPE_REPRODUCED = 1;
    private static final int EXTRA_FEETYPE_CHARGE = 2;
    private static final int EXTRA_FEETYPE_FREE = 3;

    private String mTitle;
    private String mContent;
    private ArrayList<ImageItem> mImgs;
    private String mAuthor;
    private String mResource;
    private String mLink;
    private int mAmount;
    private int mFeeType;

    private RecyclerView mRecycler;
    private ProgressBar mPb;

    private ContributeEndClassAdapter mClassAdapter;
    private ContributeEndContract.Presenter mEndPresenter;

    /**
     * Read once in initData; its nickName is sent with every submission.
     */
    private Login mLogin;
    public static void open(Context context, String title, String content, ArrayList<ImageItem> imgs) {
        Intent intent = new Intent(context, ContributeEndActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_CONTENT, content);
        bundle.putInt(EXTRA_FEETYPE, EXTRA_FEETYPE_FREE);
        bundle.putParcelableArrayList(EXTRA_IMGS, imgs);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The reproduced path stores the caller's address under EXTRA_RESOURCE and leaves the amount
     * unset, so it reads back as 0.
     */
    public static void open(Context context, String title, String content, ArrayList<ImageItem> imgs, String author, String resource, String link) {
        Intent intent = new Intent(context, ContributeEndActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_CONTENT, content);
        bundle.putParcelableArrayList(EXTRA_IMGS, imgs);
        bundle.putString(EXTRA_AUTHOR, author);
        bundle.putString(EXTRA_RESOURCE, resource);
       bundle.putInt(EXTRA_FEETYPE, EXTRA_FEETYPE_REPRODUCED);
        bundle.putString(EXTRA_LINK, link);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The amount arrives already checked to be positive by
     * ContributeCommitActivity.goToContentCharge; no check is repeated here.
     */
    public static void open(Context context, String title, String content, ArrayList<ImageItem> imgs, int amount) {
        Intent intent = new Intent(context, ContributeEndActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_CONTENT, content);
        bundle.putParcelableArrayList(EXTRA_IMGS, imgs);
        bundle.putInt(EXTRA_FEETYPE, EXTRA_FEETYPE_CHARGE);
        bundle.putInt(EXTRA_AMOUNT, amount);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.knowledge_activity_contribute_end;
    }

    @Override
    public void initView() {
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mPb = (ProgressBar) findViewById(R.id.pb);
        mClassAdapter = new ContributeEndClassAdapter();
        // The adapter is attached to a grid with two columns.
        RvHelper.setGridLayoutManager(mRecycler, mClassAdapter, 2);

        // Created here because initData calls getCategoryList on it.
        mEndPresenter = new ContributeEndPresenter(new ContributeEndModel(this), this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mLogin = LoginManager.getInstance().getLoginInfo();
        // Categories are requested on every creation, including recreation, because they are not
        // stored in the saved state.
        mEndPresenter.getCategoryList();
        if (savedInstanceState == null) {
            // Extras that do not belong to the launching overload come back as defaults: amount 0,
            // and null for author, resource and link.
            mFeeType = getIntent().getIntExtra(EXTRA_FEETYPE, EXTRA_FEETYPE_FREE);
            mTitle = getIntent().getStringExtra(EXTRA_TITLE);
            mContent = getIntent().getStringExtra(EXTRA_CONTENT);
            mImgs = getIntent().getParcelableArrayListExtra(EXTRA_IMGS);
            mAmount = getIntent().getIntExtra(EXTRA_AMOUNT, 0);
            mAuthor = getIntent().getStringExtra(EXTRA_AUTHOR);
            mResource = getIntent().getStringExtra(EXTRA_RESOURCE);
            mLink = getIntent().getStringExtra(EXTRA_LINK);
        } else {
            mFeeType=savedInstanceState.getInt(EXTRA_FEETYPE, EXTRA_FEETYPE_FREE);
            mTitle = savedInstanceState.getString(EXTRA_TITLE);
            mContent = savedInstanceState.getString(EXTRA_CONTENT);
            mImgs = savedInstanceState.getParcelableArrayList(EXTRA_IMGS);
            mAmount = savedInstanceState.getInt(EXTRA_AMOUNT, 0);
            mAuthor = savedInstanceState.getString(EXTRA_AUTHOR);
            mResource = savedInstanceState.getString(EXTRA_RESOURCE);
            mLink = savedInstanceState.getString(EXTRA_LINK);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_TITLE, mTitle);
        outState.putString(EXTRA_CONTENT, mContent);
        outState.putParcelableArrayList(EXTRA_IMGS, mImgs);
        outState.putString(EXTRA_AUTHOR,mAuthor);
        outState.putString(EXTRA_RESOURCE,mResource);
        outState.putString(EXTRA_LINK,mLink);
        outState.putInt(EXTRA_AMOUNT,mAmount);
        outState.putInt(EXTRA_FEETYPE,mFeeType);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.finish_question_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.getItem(0).setTitle(SpanStringUtil.addColor(getText(R.string.knowledge_finish), getResources().getColor(R.color.knowledge_color_4b97fa)));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_finish) {
            //tijiao
            if (mClassAdapter.getSelect() == null) {
                showToast(R.string.knowledge_question_contribute_commit_category_empty);
                return true;
            }
            // A fee type outside the three codes matches no case, so nothing is posted.
            switch (mFeeType){
                case EXTRA_FEETYPE_REPRODUCED:
                    postContentReproduced();
                    break;
                case EXTRA_FEETYPE_CHARGE:
                    postContentCharge();
                    break;
                case EXTRA_FEETYPE_FREE:
                    postContentFree();
                    break;
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void refreshCategory(List<CategoryBean.ModelsBean.ArticleCategoryListBean> models) {
        mClassAdapter.refreshDatas(models);
    }

    @Override
    public void dissProgress() {
        mPb.setVisibility(android.view.View.GONE);
    }

    private void postContentReproduced() {
        // The arguments follow the order of Presenter.postContentReproduced: app key, nickname and
        // category id, then author, resource and link.
        mEndPresenter.postContentReproduced(mImgs,mTitle,mContent,"YOUR_APP_KEY",mLogin.nickName,mClassAdapter.getSelect().getId(),mAuthor,mResource,mLink);
    }

    private void postContentCharge() {
        // mAmount is forwarded exactly as restored in initData.
        mEndPresenter.postContentCharge(mImgs,mTitle,mContent,"YOUR_APP_KEY",mLogin.nickName,mClassAdapter.getSelect().getId(),mAmount);
    }

    private void postContentFree() {
        mEndPresenter.postContentFree(mImgs,mTitle,mContent,"YOUR_APP_KEY",mLogin.nickName,mClassAdapter.getSelect().getId());
    }

    @Override
    protected void unBind() {
        // The presenter is unbound after the base class cleanup, so it stops working against this
        // view.
        super.unBind();
        mEndPresenter.unBind();
    }
}
