/*
 * Collects the old, new and confirmed password and checks them in order, stopping at the first
 * failure with a toast and focus on the field at fault. When every check passes, the activity just
 * finishes, and finish is overridden to hide the soft keyboard first.
 */
package com.synero.wealth.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.synero.wealth.R;
import com.mobile.core.ScreenManager;
import com.mobile.helper.ToastUtils;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPassword ,etNewPassword,etConfirmPassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_charge_password);
        // Registers this activity with the shared ScreenManager.
        ScreenManager.getScreenManager().addActivity(this);
        initView();
    }

    private void initView() {
        initActionBar();
        findViewById(R.id.btn_submit).setOnClickListener(this);
        etPassword  = (EditText)findViewById(R.id.et_old_password);
        etNewPassword = (EditText)findViewById(R.id.et_new_password);
        etConfirmPassword = (EditText)findViewById(R.id.et_confirm_password);
    }
    
    private void initActionBar() {
        setActionBarBackable(true);
        setActionBarBackIcon(R.drawable.back);
        setActionBarBackgroundColor(getResources().getColor(R.color.orange));
        setActionBarTitle(getString(R.string.label_modify_charge_password));
        setActionBarTitleVisible(true);
        setActionBarTitleColor(getResources().getColor(R.color.white));
        setActionBarTitleSize(18);
    }

    @Override
    public void onClick(View v) {
        // Each failed check ends with break, so later checks and finish run only when all earlier
        // ones pass.
        switch (v.getId()) {
        case R.id.btn_submit:
            String pwd = etPassword.getEditableText().toString();
            String newPwd = etNewPassword.getEditableText().toString();
            String confrimPwd = etConfirmPassword.getEditableText().toString();
            if(TextUtils.isEmpty(pwd)){
                ToastUtils.showShort(getApplicationContext(), R.string.label_check_old_charge_password);
                etPassword.requestFocus();
                break;
            }
            if(TextUtils.isEmpty(newPwd)){
                ToastUtils.showShort(getApplicationContext(), R.string.label_check_new_charge_password);
                etNewPassword.requestFocus();
                break;
            }
            // The sameness test ignores letter case. Example: old "abc" and new "ABC" are rejected
            // here as the same password.
            if(newPwd.equalsIgnoreCase(pwd)){
                ToastUtils.showShort(getApplicationContext(), R.string.label_same_password_message);
                etNewPassword.requestFocus();
                break;
            }
            // The confirmation must be present and equal the new password, letter case included.
            if (TextUtils.isEmpty(confrimPwd) || !newPwd.equals(confrimPwd)) {
                ToastUtils.showShort(getApplicationContext(), R.string.label_check_login_confirmpassword);
                etConfirmPassword.requestFocus();
                break;
            }
            finish();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void finish() {
    	// Hides the keyboard on every exit that goes through finish, including the successful
    	// submit.
    	hideSoftInput();
        super.finish();
    }
    
    public void hideSoftInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        // Any view's window token reaches the same window, so the keyboard hides whichever field
        // has focus.
        imm.hideSoftInputFromWindow(etNewPassword.getWindowToken(),0);  
    }

}
