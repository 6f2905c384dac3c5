/*
 * Identity check screen: the user enters an organisation code, name, ID number and phone, and
 * submit validates them locally before making two HTTP posts on a worker thread. The first post
 * sends the app's client credentials to the login URL and stores the access token it returns. The
 * second sends the four entered values to the registration-check URL with that token appended.
 * Only a reply whose data flag is true opens AuthActivity with the entered details. A
 * RESULT_FIRST_USER coming back from AuthActivity is passed up to this activity's caller.
 */
package gov.bralabex.IntermediaryStore.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import gov.bralabex.IntermediaryStore.R;
import gov.bralabex.IntermediaryStore.base.BaseActivity;
import gov.bralabex.IntermediaryStore.bean.AppUserInfo;
import gov.bralabex.IntermediaryStore.bean.AuthInfo;
import gov.bralabex.IntermediaryStore.bean.LogInfo;
import gov.bralabex.IntermediaryStore.bean.RegisterInfo;
import gov.bralabex.IntermediaryStore.config.AppConfig;
import gov.bralabex.IntermediaryStore.custom.view.CustomProgressDialog;
import gov.bralabex.IntermediaryStore.util.AppLogger;
import gov.bralabex.IntermediaryStore.util.DateValidator;
import gov.bralabex.IntermediaryStore.util.HttpUtil;
import gov.bralabex.IntermediaryStore.util.PrefsUtil;
import gov.bralabex.IntermediaryStore.util.ToolbarTitleHolder;

import java.io.IOException;
import java.text.ParseException;

public class RegisterActivity extends BaseActivity {

    @Bind(R.id.edt_org_code)
    EditText edtOrgCode;
    @Bind(R.id.edt_name)
    EditText edtName;
    @Bind(R.id.edt_id_num)
    EditText edtIdNum;
    @Bind(R.id.edt_phone)
    EditText edtPhone;
    @Bind(R.id.btn_next)
    Button btnNext;
    /**
     * Copies of the entered text, taken on the UI thread in submit and read later by the worker
     * thread when it builds the user info.
     */
    private String orgCode;
    private String name;
    private String idNumber;
    private String phone;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * Puts the title in the holder and switches off the action bar's own title, home icon and
     * logo.
     */
    @Override
    protected void setUpToolbar(ToolbarTitleHolder toolbarHolder) {
        toolbarHolder.setTitle("身份认证");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Reached through the binder's debouncing listener on the next button; it only forwards to
     * submit.
     */
    @OnClick(R.id.btn_next)
    public void onClick() {
        submit();
    }

    /**
     * Does nothing unless validateInput passes. The progress dialog shown here is dismissed on
     * each handled outcome of the worker thread, including both catch branches.
     */
    private void submit() {

        if (validateInput()) {

            CustomProgressDialog.showProgressDialog(this, "提交信息...", true);

            // The text is read here, on the UI thread, so the worker thread never touches the
            // EditText views.
            orgCode = edtOrgCode.getText().toString();
            AppLogger.log("lancer", orgCode);
            name = edtName.getText().toString();
            AppLogger.log("lancer", name);
            idNumber = edtIdNum.getText().toString();
            AppLogger.log("lancer", idNumber);
            phone = edtPhone.getText().toString();
            AppLogger.log("lancer", phone);

            // Both posts run off the UI thread. Every step that touches views is posted back with
            // runOnUiThread, either directly or through showServerError.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // The login body is the app's fixed credentials from AppConfig serialized
                        // to JSON, not anything the user typed.
                        LogInfo logInfo = new LogInfo(AppConfig.clientId, AppConfig.appSecret, AppConfig.appName, AppConfig.clientSecret);

                        Gson gson = new Gson();
                        String param = gson.toJson(logInfo);
                        String result = HttpUtil.post(AppConfig.loginUrl, param);
                        AppLogger.log("lancer", "url:" + AppConfig.loginUrl);

                        // A null or empty login reply goes straight to showServerError.
                        if (result != null && result.length() > 0) {

                            // A reply containing an html tag is taken as an error page rather than
                            // JSON, so it is never handed to Gson.
                            if (result.contains("<html>")) {
                                showServerError();
                            } else {

                                AuthInfo authInfo = gson.fromJson(result, AuthInfo.class);
                                // A null parse result is read as a missing token instead of being
                                // dereferenced.
                                String access_token = authInfo == null ? null : authInfo.getAccess_token();

                                // The token is saved before it is checked, so a missing token is
                                // stored as null.
                                PrefsUtil.putString(RegisterActivity.this, "access_token", access_token);

                                // With no token, or with an empty first reply, the server error is
                                // shown.
                                if (access_token != null && access_token.length() > 0) {
                                    // The token is appended directly to the end of the check URL.
                                    String checkRegisterInfoUrl = AppConfig.checkRegisterInfoUrl + access_token;

                                    AppLogger.log("lancer", "RegisterActivity:" + AppConfig.checkRegisterInfoUrl);

                                    // Declared final because the success Runnable below hands this
                                    // same object to AuthActivity.
                                    final AppUserInfo.Info userInfo = new AppUserInfo.Info();
                                    userInfo.setOrgCode(orgCode);
                                    userInfo.setName(name);
                                    userInfo.setIdentityNumber(idNumber);
                                    userInfo.setPhone(phone);

                                    String res = gson.toJson(new AppUserInfo(userInfo));
                                    AppLogger.log("lancer", "res:" + res);
                                    // The check request carries the four entered values wrapped in
                                    // an AppUserInfo and serialized with the same Gson instance.
                                    String response = HttpUtil.post(checkRegisterInfoUrl, res);
                                    AppLogger.log("lancer", "response:" + response);
                                    // An empty check reply is treated like a false data flag: it
                                    // shows the mismatch dialog, not the server error toast.
                                    if (response != null && response.length() > 0) {
                                        RegisterInfo registerInfo = gson.fromJson(response, RegisterInfo.class);
                                        boolean data = registerInfo != null && registerInfo.getData();
                                        // A reply with no data field reads as false; only true
                                        // leads to authentication.
                                        if (data) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent intent = new Intent(RegisterActivity.this, AuthActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    // The details travel as a Serializable extra under
                                                    // the key userinfo, so AuthActivity receives the
                                                    // same values that were just checked.
                                                    bundle.putSerializable("userinfo", userInfo);
                                                    intent.putExtras(bundle);
                                                    // onActivityResult ignores request code 1; only the
                                                    // result code matters there.
                                                    startActivityForResult(intent, 1);
                                                    CustomProgressDialog.dismissProgressDialog();
                                                }
                                            });
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    CustomProgressDialog.dismissProgressDialog();
                                                    showErrorDialog();
                                                }
                                            });
                                        }
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                CustomProgressDialog.dismissProgressDialog();
                                                showErrorDialog();
                                            }
                                        });
                                    }
                                } else {
                                    showServerError();
                                }
                            }
                        } else {
                            showServerError();
                        }
                    } catch (IOException e) {
                        // A connection failure from either post ends here and shows the network
                        // toast instead of the server message.
                        e.printStackTrace();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BaseActivity.showToast("网络异常");
                                CustomProgressDialog.dismissProgressDialog();

                            }
                        });
                    } catch (JsonParseException e) {
                        // This covers the check reply as well: malformed JSON from either post
                        // ends here.
                        showServerError();
                    }
                }
            }).start();
        }
    }

    /**
     * A login reply that is an error page, has no access token, or is not JSON: closes the
     * progress dialog and says the server failed.
     */
    private void showServerError() {
        // It posts its own work to the UI thread, so the worker thread can call it directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomProgressDialog.dismissProgressDialog();
                Toast.makeText(RegisterActivity.this, "服务器异常,请联系管理员", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns true only when all four fields are non-empty and the ID number is not rejected by
     * DateValidator. Fields are checked in the order org code, name, ID number, phone, and only
     * the first empty one gets a toast. For example, with both name and phone empty, only the name
     * message appears.
     */
    private boolean validateInput() {
        boolean check = false;

        String orgCode = edtOrgCode.getText().toString();
        String userName = edtName.getText().toString();
        String numPer = edtIdNum.getText().toString();
        String phone = edtPhone.getText().toString();

        if (orgCode.isEmpty()) {

            showToast("组织机构代码或者信用代码不能为空");
        } else if (userName.isEmpty()) {
            showToast("用户名不能为空");
        } else if (numPer.isEmpty()) {
            showToast("身份证号码不能为空");
        } else if (phone.isEmpty()) {
            showToast("手机号码不能为空");
        } else {
            // If DateValidator throws ParseException, the trace is printed and the input still
            // passes, because check is then set to true below.
            if (!numPer.isEmpty()) {
                try {
                    if (!DateValidator.isValid(numPer)) {
                        // An ID number that fails the check shows the mismatch dialog, the same
                        // one used when the server check fails.
                        showErrorDialog();
                        return check;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            check = true;
        }
        return check;
    }

    /**
     * Shows a mismatch alert whose only button closes it. It touches views, so every caller here
     * runs it on the UI thread.
     */
    private void showErrorDialog() {
        // 实例化dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("信息不符");
        builder.setMessage("您好,请检查您是否已授权或者填写的信息是否与预留信息一致.");
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * A RESULT_FIRST_USER from AuthActivity is passed up to whoever started this screen, and the
     * screen closes. Any other result reports RESULT_CANCELED but keeps the screen open for
     * another submission.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        AppLogger.log("rider","registerActivity resultCode " + resultCode);
        if(resultCode == RESULT_FIRST_USER){
            AppLogger.log("rider","registerActivity ACTIVITY_RESULT_OK ");
            setResult(RESULT_FIRST_USER, intent);
            finish();
        }else{
            AppLogger.log("rider","registerActivity ACTIVITY_RESULT_ERROR ");
            setResult(RESULT_CANCELED, intent);
        }
    }

    /**
     * Back reports RESULT_CANCELED with no data, replacing any result data that onActivityResult
     * set earlier.
     */
    @Override
    public void onBackPressed() {
        AppLogger.log("rider","onBackPressed");
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
