/*
 * Builds the knowledge home screen: a toolbar used as the activity's action bar with search and
 * edit items, a two-page ViewPager linked to tabs, and the logged-in user's round avatar. initUI
 * wires all of this up. The menu callbacks then open the question list or the edit dialog, and a
 * tap on the avatar opens MyCircleActivity. The host activity must be an AppCompatActivity, since
 * initUI casts to it.
 */
package com.app.knowledge.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.app.base.BaseFragment;
import com.app.base.CommonFragmentAdapter;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.knowledge.R;
import com.app.knowledge.ui.circle.CircleFragment;
import com.app.knowledge.ui.dialog.CircleEditDialog;
import com.app.knowledge.ui.mycircle.MyCircleActivity;
import com.app.knowledge.ui.questionlist.AskQuestionListActivity;
import com.app.knowledge.ui.recommend.RecommendFragment;
import com.app.library.glide.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class KnowLedgeMainFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected int setLayoutViewId() {
        return R.layout.knowledge_fragment_main;
    }

    private Toolbar mToolbar;
    private AppCompatImageView mIvUser;
    private TabLayout mTab;
    private ViewPager mVp;

    @Override
    protected void initUI() {
        // 设置菜单有效，否则无效
        setHasOptionsMenu(true);

        mToolbar = (Toolbar) mViewFinder.findView(R.id.toolbar);
        mIvUser = (AppCompatImageView) mViewFinder.findView(R.id.iv_user);
        mTab = (TabLayout) mViewFinder.findView(R.id.tab);
        mVp = (ViewPager) mViewFinder.findView(R.id.vp);

        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The page list and the title list are built in the same order, so index 0 is the
        // recommend page and index 1 is the circle page.
        List<Fragment> list = new ArrayList<>();
        list.add(new RecommendFragment()); // 推荐
        list.add(new CircleFragment()); // 知识圈

        List<String> titleList = new ArrayList<>();
        titleList.add(getString(R.string.knowledge_recommend));
        titleList.add(getString(R.string.knowledge_circle));
        // getChildFragmentManager is used because the pages are nested inside this fragment.
        mVp.setAdapter(new CommonFragmentAdapter(getChildFragmentManager(), list, titleList));
        // setupWithViewPager comes after setAdapter so the tabs are built from the adapter's
        // pages.
        mTab.setupWithViewPager(mVp);

        // The avatar comes from the stored login record and is shown through displayRoundPhoto.
        Login loginInfo = LoginManager.getInstance().getLoginInfo();
        GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mActivity, mIvUser, loginInfo.avatar);
        mIvUser.setOnClickListener(this);
    }


    /**
     * 加载菜单（搜索、编辑）
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // circle_menu supplies the menu_search and menu_edit items handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.circle_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled; any other id falls through to the superclass.
        if (item.getItemId() == R.id.menu_search) { // 搜索
            AskQuestionListActivity.open(getActivity());
            return true;
        } else if (item.getItemId() == R.id.menu_edit) { // 编辑
            // A new dialog is created for each tap and shown through getFragmentManager, with its
            // simple class name as the tag.
            CircleEditDialog dialog = new CircleEditDialog();
            dialog.show(getFragmentManager(), dialog.getClass().getSimpleName());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onClick(int action, View view) {
        // The base onClick is called first; only a tap on mIvUser is acted on here.
        super.onClick(action, view);
        if (view == mIvUser) {
            MyCircleActivity.open(getActivity());
        }
    }
}
