/*
 * Lets a newly registered user choose a password, then signs the user in through a chain of
 * asynchronous posts. onViewClicked checks both inputs and posts the JSON from buildPasswordJson.
 * A SUCCESS ack starts verifyAppLogin, which posts the app login and hashes the returned data with
 * the biz app token before calling requestWebLogin. requestWebLogin hashes the new data the same
 * way, stores it and calls finishRegister, which sets the registration flag and closes the screen.
 * Each step starts inside the previous step's network callback, and every step uses the user info
 * that setUpToolbar reads from the launching intent.
 */
package gov.bralabex.IntermediaryStore.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;

import gov.bralabex.IntermediaryStore.R;
import gov.bralabex.IntermediaryStore.base.BaseActivity;
import gov.bralabex.IntermediaryStore.base.BaseApp;
import gov.bralabex.IntermediaryStore.bean.AppLoginBean;
import gov.bralabex.IntermediaryStore.bean.AppLoginVerBean;
import gov.bralabex.IntermediaryStore.bean.AppPasswordInfo;
import gov.bralabex.IntermediaryStore.bean.AppUserInfo;
import gov.bralabex.IntermediaryStore.bean.AppVerResultInfo;
import gov.bralabex.IntermediaryStore.bean.LoginVerResultInfo;
import gov.bralabex.IntermediaryStore.bean.SetPasswordResultBean;
import gov.bralabex.IntermediaryStore.config.AppConfig;
import gov.bralabex.IntermediaryStore.custom.view.CustomProgressDialog;
import gov.bralabex.IntermediaryStore.util.AppLogger;
import gov.bralabex.IntermediaryStore.util.HttpUtil;
import gov.bralabex.IntermediaryStore.util.Md5Util;
import gov.bralabex.IntermediaryStore.util.NetworkUtil;
import gov.bralabex.IntermediaryStore.util.PrefsUtil;
import gov.bralabex.IntermediaryStore.util.TokenManager;
import gov.bralabex.IntermediaryStore.util.ToolbarTitleHolder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SetPasswordActivity extends BaseActivity {

    @Bind(R.id.et_first_password)
    EditText mEtFirstPassword;
    @Bind(R.id.et_second_password)
    EditText mEtSecondPassword;
    @Bind(R.id.btn_confirm)
    Button mBtnNext;

    /**
     * Registration record from the "userinfo" extra. It supplies identity number, org code and
     * phone to the password request, and org code and phone to each later login step.
     */
    private AppUserInfo.Info userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_password;
    }

    @Override
    protected void setUpToolbar(ToolbarTitleHolder holder) {
        holder.setTitle("注册");
        // Turns off the action bar's own home icon, logo and title text.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Read here because the launching intent is not available to a field initializer. A
        // missing extra leaves userInfo null, and buildPasswordJson and the login steps read it
        // without a check.
        userInfo = (AppUserInfo.Info) getIntent().getSerializableExtra("userinfo");
    }



    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        // 提交密码
        final String firstInputPassword = mEtFirstPassword.getText().toString().trim();
        // Both inputs are trimmed before the checks, so a password made only of spaces counts as
        // empty, and " abc" matches "abc".
        String secondInputPassword = mEtSecondPassword.getText().toString().trim();
        // The empty check comes first, so two blank fields give the empty-password message and not
        // the mismatch message.
        if (TextUtils.isEmpty(firstInputPassword) || TextUtils.isEmpty(secondInputPassword)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!firstInputPassword.equals(secondInputPassword)) { // 两次密码不匹配
            Toast.makeText(this, "密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog stays up across the whole chain. finishRegister dismisses it on the
            // success path, and the save-failure and first network-failure branches dismiss it
            // otherwise.
            CustomProgressDialog.showProgressDialog(this, "提交信息...", true);
            final String newJson = buildPasswordJson(userInfo);
            try {
                // The access token is appended raw to the end of each endpoint URL. An IOException
                // from reading it or from starting the post goes to the catch below, which only
                // prints the trace.
                final String accessToken = TokenManager.getAccessToken(this);
                String url = AppConfig.setPasswordUrl + accessToken;
                // OkHttp runs these callbacks off the main thread, which is why every toast and
                // dialog change is wrapped in runOnUiThread.
                HttpUtil.postAsync(url, newJson, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.dismissProgressDialog();
                                Toast.makeText(SetPasswordActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body can be read only once, so it is turned into a string and parsed
                        // from that copy.
                        String result = response.body().string();
                        final Gson gson = new Gson();
                        final SetPasswordResultBean bean = gson.fromJson(result, SetPasswordResultBean.class);
                        if (bean != null) {
                            // Only an ack_code equal to SUCCESS, in any letter case, continues to
                            // the login steps. Any other code dismisses the dialog and reports
                            // that the password was not saved.
                            if ("SUCCESS".equalsIgnoreCase(bean.getAck_code())) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 第一步：设置人员为APP登录（当前步骤）
                                        AppLoginBean.AppLoginInfo info = new AppLoginBean.AppLoginInfo();
                                        // The stored biz app token is sent only as its MD5 hash.
                                        // The later steps use the unhashed token in their own
                                        // hashes.
                                        String token = TokenManager.getBizAppToken(SetPasswordActivity.this);
                                        String md5 = Md5Util.md5(token);
                                        // The org code doubles as the login account for every
                                        // later request.
                                        String account = userInfo.getOrgCode();
                                        String iphone = userInfo.getPhone();
                                        // The IP saved here is the same value sent in all three
                                        // login bodies.
                                        String ip = NetworkUtil.getIpAddress(BaseApp.getContext());
                                        info.setBizAppToken(md5);
                                        info.setAccount(account);
                                        info.setPhone(iphone);
                                        info.setIp(ip);
                                        AppLoginBean loginBean = new AppLoginBean(info);
                                        String result = gson.toJson(loginBean);
                                        final String requestUrl = AppConfig.appLoginUrl + accessToken;
                                        AppLogger.log("lancer", "登录url:" + requestUrl);
                                        // 将IP地址存储起来.
                                        PrefsUtil.putString(SetPasswordActivity.this, "IpAddress", ip);

                                        // verifyAppLogin only starts the next post and returns at
                                        // once, so the phone and org code below are saved before
                                        // its response arrives.
                                        verifyAppLogin(requestUrl, result, account, iphone, ip);



                                        PrefsUtil.putString(SetPasswordActivity.this, "iphone", iphone);
                                        PrefsUtil.putString(SetPasswordActivity.this, "orgcode", account);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CustomProgressDialog.dismissProgressDialog();
                                        Toast.makeText(SetPasswordActivity.this, "密码保存失败，请重试", Toast
                                                .LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 第一步：访问app登录接口,
     * 第二步：调取java服务端登录校验接口
     * Verify app login.
     */
    private void verifyAppLogin(String url, String json, final String account, final String iphone, final String ip) {
        // Posts the app-login body. On a parsed response, it builds the certification request from
        // the returned data, passes on the same account, phone and IP, and hands it to
        // requestWebLogin. A network failure shows a toast only.
        try {
            HttpUtil.postAsync(url, json, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SetPasswordActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String result = response.body().string();
                            Gson gson = new Gson();
                            AppVerResultInfo bean = gson.fromJson(result, AppVerResultInfo.class);
                            if (bean != null) {
                                // The response's data field is treated as a server-issued token
                                // and is only combined with the local token below.
                                String token = bean.getData();
                                // 第三步：使用服务端返回的数据和登录校验时的参数,重新构建验证接口所需要的参数.
                                AppLoginVerBean.AppLoginVerInfo info = new AppLoginVerBean.AppLoginVerInfo();
                                info.setAccount(account);
                                info.setIp(ip);
                                info.setPhone(iphone);
                                String md5Token = TokenManager.getBizAppToken(SetPasswordActivity.this);
                                // The server value comes first in the concatenation. With data
                                // "abc" and stored token "xyz", the hashed string is "abcxyz", and
                                // reversing the order would give a different digest.
                                String contactToken = token + md5Token;
                                String encryptToken = Md5Util.md5(contactToken);
                                info.setToken(encryptToken);
                                // 第四步：请求app登录校验接口.
                                String accessToken = TokenManager.getAccessToken(SetPasswordActivity.this);
                                String requestUrl = AppConfig.certificationUrl + accessToken;
                                String requestBody = gson.toJson(new AppLoginVerBean(info));
                                AppLogger.log("lancer", "requestUrl:" + requestUrl);
                                // requestWebLogin gets the same account, phone and IP so the final
                                // login data matches what was certified.
                                requestWebLogin(requestUrl, requestBody, account, iphone, ip);
                            }
                        }
                    }
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求服务器端 校验通过接口.
     * <p>
     * Request web login.
     */
    private void requestWebLogin(String url, String body, final String account, final String iphone, final String ip) {
        // Posts the certification body. A parsed response gives new data, which is hashed with the
        // local token the same way as in verifyAppLogin, then stored and passed to finishRegister.
        try {
            HttpUtil.postAsync(url, body, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SetPasswordActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    // 第一步:解析回应内容.
                    Gson gson = new Gson();
                    LoginVerResultInfo info = gson.fromJson(result, LoginVerResultInfo.class);
                    // An unparseable or empty reply ends the chain here, without a message.
                    if (info == null) {
                        return;
                    }
                    String data = info.getData();
                    // 第二步:和APP端生成的token以相同的方法加密
                    String md5Token = TokenManager.getBizAppToken(SetPasswordActivity.this);
                    // Same recipe as the certification step: MD5 of the server data followed by
                    // the stored biz app token, applied to this response's data.
                    md5Token = Md5Util.md5(data + md5Token);
                    // Stored under "encryptToken" so the hashed login token outlives this screen.
                    PrefsUtil.putString(SetPasswordActivity.this, "encryptToken", md5Token);
                    // 第三步:构造网页登录的参数.
                    AppLoginVerBean.AppLoginVerInfo bean = new AppLoginVerBean.AppLoginVerInfo();
                    bean.setToken(md5Token);
                    bean.setAccount(account);
                    bean.setPhone(iphone);
                    bean.setIp(ip);
                    AppLoginVerBean webLoginVerInfo = new AppLoginVerBean(bean);
                    finishRegister(webLoginVerInfo);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void finishRegister(AppLoginVerBean info) {
        // Everything below is read back from the bean built in requestWebLogin, so these values
        // are the final hashed token and the account, phone and IP carried through the chain.
        AppLoginVerBean.AppLoginVerInfo data = info.getData();
        String account = data.getAccount();
        String token = data.getToken();
        String phone = data.getPhone();
        String ip = data.getIp();
        // The token goes directly after shiroLoginUrl, followed by account and phone as named
        // query parameters.
        String webUrl = AppConfig.shiroLoginUrl + token + "&account=" + account + "&phone=" + phone;
        // WebViewActivity's gotoRegister reads this flag. When true, it calls autoLogin instead of
        // opening RegisterActivity again.
        PrefsUtil.putBoolean(this, "registerFlag", true);
        CustomProgressDialog.dismissProgressDialog();
        // Returns RESULT_FIRST_USER with the launching intent, so the caller can tell this finish
        // apart from RESULT_OK or RESULT_CANCELED.
        setResult(RESULT_FIRST_USER, getIntent());
        finish();
    }

    /**
     * Build password json.
     *
     * @param info the info
     * @return the json
     */
    private String buildPasswordJson(AppUserInfo.Info info) {
        // Copies identity number, org code and phone from the user info into the request bean.
        AppPasswordInfo passwordInfo = new AppPasswordInfo();
        passwordInfo.setIdentityNumber(info.getIdentityNumber());
        passwordInfo.setOrgCode(info.getOrgCode());
        passwordInfo.setPhone(info.getPhone());
        // Reads the first field again without trimming, so any surrounding spaces are part of the
        // sent value.
        String inputPassword = mEtFirstPassword.getText().toString();
        passwordInfo.setPasswordHash(inputPassword);
        // The bean is wrapped in a {"data": ...} envelope by string joining. For example, a bean
        // serialized as {"phone":"1"} becomes {"data":{"phone":"1"}}.
        return "{\"data\":" + new Gson().toJson(passwordInfo) + "}";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed with a toast, so the user cannot leave mid-registration. All
        // other keys go to the base handling.
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(this, "无法回退,请按流程完成注册", Toast.LENGTH_SHORT).show();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }
}
