/*
 * Lets the user edit a name and a phone number passed in by the caller, then returns them as a
 * result. openForResult packs both strings into the intent and initView fills the two fields from
 * it. The confirm menu item checks the phone and then sends the trimmed values back with RESULT_OK
 * before closing the screen.
 */
package com.selnovio.doctor.activity.recommenddrug.patient;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.app.base.BaseCommonActivity;
import com.app.base.utils.SpanStringUtil;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.RegexpUtil;
import com.app.library.utils.ToastUtil;
import com.selnovio.doctor.R;

public class NamePhoneInputActivity extends BaseCommonActivity {
    /**
     * Passed as the request code to startActivityForResult, so the caller matches the returned
     * result against 100.
     */
    public static final int EXTRAS_RESULTCODE=100;
    public static final String EXTRAS_NAME ="extras_name";
    public static final String EXTRAS_PHONE ="extras_phone";
    private AppCompatEditText mEdName, mEdPhone;

    /**
     * Either string may be null, in which case the matching field shows empty text when initView
     * reads it back.
     */
    public static void openForResult(AppCompatActivity activity,String name,String phone) {
        Intent intent=new Intent(activity, NamePhoneInputActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString(EXTRAS_NAME,name);
        bundle.putString(EXTRAS_PHONE,phone);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent,EXTRAS_RESULTCODE);
    }
    @Override
    public void initView() {
        setToolbarTitle("患者信息");
        mEdName = findViewById(R.id.ed_name);
        mEdPhone = findViewById(R.id.ed_phone);
        mEdName.setText(getIntent().getStringExtra(EXTRAS_NAME));
        mEdPhone.setText(getIntent().getStringExtra(EXTRAS_PHONE));
        // Puts the cursor after the prefilled name so that typing appends to it. For a
        // four-character name the cursor lands at index 4; for an empty name it lands at 0.
        mEdName.setSelection(mEdName.getText().toString().length());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.enter_menu) {
            // An empty phone is accepted. A non-empty one must fit the pattern of a 1 followed by
            // ten digits, so "13912345678" passes while a ten-digit string cannot.
            if (!TextUtils.isEmpty(mEdPhone.getText().toString().trim()) && !RegexpUtil.validate(mEdPhone.getText().toString().trim(), "[1]\\d{10}")) {
                // On rejection the keyboard opens on the phone field with the cursor at its end
                // and a toast is shown. Returning true keeps the screen open for correction.
                KeyBoardUtil.showSoftInput(this, mEdPhone);
                Editable etext = mEdPhone.getText();
                Selection.setSelection(etext, etext.length());
                ToastUtil.showShortToast(getApplicationContext(), "您填入的号码不正确，修改");
                return true;
            }
            // Both values are trimmed here, so surrounding spaces never reach the caller.
            Bundle bundle=new Bundle();
            bundle.putString(EXTRAS_NAME,mEdName.getText().toString().trim());
            bundle.putString(EXTRAS_PHONE,mEdPhone.getText().toString().trim());
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(NamePhoneInputActivity.RESULT_OK, intent);
            killSelf();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Recolours the first menu entry's title, which relies on enter_drug_menu having inflated
        // at least one item.
        menu.getItem(0).setTitle(SpanStringUtil.addColor("确定", getResources().getColor(R.color.knowledge_color_4b97fa)));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.enter_drug_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_name_phone_input;
    }
}
