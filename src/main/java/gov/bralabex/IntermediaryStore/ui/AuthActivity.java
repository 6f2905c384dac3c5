/*
 * Handles the SMS-code step of registration: the user requests a code, types it, and the code is
 * posted together with the user's identity data and the device IMEI for the server to check.
 * setUpToolbar reads the AppUserInfo.Info passed in the "userinfo" extra and creates the 60-second
 * countdown; tapping the countdown view asks the server to send a code. The next button validates
 * the entry. Above Lollipop it submits through a runtime permission request whose two callbacks
 * both end in getMultiNo; on older levels it submits directly. A SUCCESS reply saves the returned
 * token and opens SetPasswordActivity, and onActivityResult passes that screen's outcome back up.
 */
package gov.bralabex.IntermediaryStore.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import gov.bralabex.IntermediaryStore.R;
import gov.bralabex.IntermediaryStore.config.AppConfig;
import gov.bralabex.IntermediaryStore.base.BaseActivity;
import gov.bralabex.IntermediaryStore.bean.AppUserInfo;
import gov.bralabex.IntermediaryStore.bean.AppVerificationInfo;
import gov.bralabex.IntermediaryStore.bean.CheckVerificationInfo;
import gov.bralabex.IntermediaryStore.custom.view.CustomProgressDialog;
import gov.bralabex.IntermediaryStore.util.AppLogger;
import gov.bralabex.IntermediaryStore.util.CodeCountDownTimer;
import gov.bralabex.IntermediaryStore.util.HttpUtil;
import gov.bralabex.IntermediaryStore.util.NetworkUtil;
import gov.bralabex.IntermediaryStore.util.PrefsUtil;
import gov.bralabex.IntermediaryStore.util.TokenManager;
import gov.bralabex.IntermediaryStore.util.ToolbarTitleHolder;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 注册页面，进行短信验证码验证
 */
public class AuthActivity extends BaseActivity {

    @Bind(R.id.tv_base_info)
    TextView tvBaseInfo;
    @Bind(R.id.tv_code_code)
    TextView tvCodeCode;
    @Bind(R.id.tv_set_password)
    TextView tvSetPassword;
    @Bind(R.id.btn_next)
    Button btnNext;
    @Bind(R.id.et_auth_code)
    EditText etAuthCode;
    @Bind(R.id.tv_count_down)
    TextView tvCountDown;
    @Bind(R.id.tv_callback_tip)
    TextView tvCallbackTip;
    /**
     * Created in setUpToolbar with a 60000 ms span and a 1000 ms tick, driving tvCountDown and
     * tvCallbackTip; onDestroy cancels it.
     */
    private CodeCountDownTimer countDownTimer;
    /**
     * phone and orgCode are copied from userInfo in setUpToolbar and used only in the send-code
     * URL.
     */
    private String phone;
    /**
     * Read from the "userinfo" extra and dereferenced at once in setUpToolbar, so the launching
     * screen has to supply it.
     */
    private AppUserInfo.Info userInfo;
    private String orgCode;
    /**
     * Filled just before each submission; buildVerificationJson reads this field, so it must be
     * assigned first.
     */
    private String imei;
    /**
     * The last request body built; it is logged and then posted.
     */
    private String mjson;

    @Override protected int getLayoutId() {
        return R.layout.activity_auth;
    }

    /**
     * Besides hiding the action bar's home, logo and title, this hook creates the timer and reads
     * the user extra. Those must be ready before the countdown listener or the next button can
     * run.
     */
    @Override protected void setUpToolbar(ToolbarTitleHolder toolbarTitleHolder) {
        toolbarTitleHolder.setTitle("注册");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        countDownTimer = new CodeCountDownTimer(60000L, 1000L, tvCountDown, tvCallbackTip);
        initCountDownListener();

        userInfo = (AppUserInfo.Info) getIntent().getSerializableExtra("userinfo");
        orgCode  = userInfo.getOrgCode();
        phone    = userInfo.getPhone();
    }

    /**
     * Combines userInfo, the current imei field and the raw text of the code field into the body.
     * The text is untrimmed, unlike the value onClick checks. Gson's output is wrapped in an outer
     * object, giving {"data":{...}}.
     */
    private String buildVerificationJson(AppUserInfo.Info userInfo) {
        AppVerificationInfo verificationInfo = new AppVerificationInfo();
        verificationInfo.setImei(imei);
        verificationInfo.setIdentityNumber(userInfo.getIdentityNumber());
        verificationInfo.setName(userInfo.getName());
        verificationInfo.setOrgCode(userInfo.getOrgCode());
        verificationInfo.setPhone(userInfo.getPhone());
        verificationInfo.setVerificationCode(etAuthCode.getText().toString());

        return "{\"data\":" + new Gson().toJson(verificationInfo) + "}";
    }

    /**
     * Each tap restarts the timer, shows the tip and sends a GET for a new code on a fresh thread.
     * The response is discarded and I/O errors are only printed, so a failed send leaves the
     * countdown running.
     */
    private void initCountDownListener() {
        tvCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countDownTimer.start();

                tvCallbackTip.setVisibility(View.VISIBLE);

                String token = PrefsUtil.getString(AuthActivity.this, "access_token", "");
                // Plain concatenation: base + token + "&orgCode=" + orgCode + "&phone=" + phone,
                // so the base URL supplies everything up to the token value.
                String url = AppConfig.sendVerificationCodeUrl + token + "&orgCode=" + orgCode +
                        "&phone=" + phone;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HttpUtil.get(url);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Checks run in order: an empty entry, then a length other than exactly six, so "12345" and
     * "1234567" are both refused, then the API level. At API 22 and above, submission waits for
     * the permission flow; below that, the device id comes from NetworkUtil and the post goes out
     * at once.
     */
    @OnClick(R.id.btn_next)
    public void onClick() {
        String authcode = etAuthCode.getText().toString().trim();

        if (TextUtils.isEmpty(authcode)) {
            Toast.makeText(AuthActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else if(authcode.length() != 6) {
            Toast.makeText(AuthActivity.this, "验证码格式不正确", Toast.LENGTH_SHORT).show();
        } else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            requestPhonePermission();
        } else{
            imei = NetworkUtil.getDeviceId(this);
            mjson = buildVerificationJson(userInfo);
            // 显示加载对话框
            CustomProgressDialog.showProgressDialog(this, "提交信息...", true);
            try {
                String token = PrefsUtil.getString(AuthActivity.this, "access_token", "");
                String url = AppConfig.checkVerificationInfoUrl + token;
                AppLogger.log("rider", "AuthActivity短信验证:" + AppConfig.checkVerificationInfoUrl);
                AppLogger.log("rider", "mjson:" + mjson);
                // OkHttp runs these callbacks off the main thread, so every dialog and toast
                // change is posted through runOnUiThread.
                HttpUtil.postAsync(url, mjson, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        AuthActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 关闭加载对话框
                                CustomProgressDialog.dismissProgressDialog();
                                Toast.makeText(AuthActivity.this, "网络异常，请重试", Toast
                                        .LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        AuthActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 关闭加载对话框
                                CustomProgressDialog.dismissProgressDialog();
                            }
                        });
                        // The body is read after the dismiss is posted. An empty body makes
                        // fromJson return null, which falls through to the error toast.
                        String json = response.body().string();
                        CheckVerificationInfo result = new Gson().fromJson(json,
                                CheckVerificationInfo.class);
                        // ack_code is compared without regard to case, so "success" also passes.
                        // The data field is saved as the business token before SetPasswordActivity
                        // opens with request code 0 and the same userinfo extra.
                        if (result != null && "SUCCESS".equalsIgnoreCase(result.getAck_code())) {
                            Intent intent = new Intent(AuthActivity.this, SetPasswordActivity
                                    .class);
                            Bundle bundle = new Bundle();
                            String token = result.getData();
                            TokenManager.saveBizAppToken(AuthActivity.this, token);
                            bundle.putSerializable("userinfo", userInfo);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 0);
                        } else {
                            AuthActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 关闭加载对话框
                                    CustomProgressDialog.dismissProgressDialog();
                                    Toast.makeText(AuthActivity.this, "验证码错误，请重试", Toast
                                            .LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 申请权限
     */
    private void requestPhonePermission(){
        // Requests the contacts, phone and storage groups under code 101. callback(this) routes
        // the outcome to the methods annotated with 101, and the library's stock dialog shows any
        // rationale first.
        AndPermission.with(this)
                .requestCode(101)
                .permission(Permission.CONTACTS,
                        Permission.PHONE,
                        Permission.STORAGE)
                .callback(this)
                .rationale(new RationaleListener(){
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale
                                              rationale) {
                        AndPermission.rationaleDialog(AuthActivity.this, rationale).show();
                    }
                })
                .start();
    }

    /**
     * 有权限时得到IMEI并提交验证信息
     */
    @PermissionNo(101)
    private void getMultiNo(@NonNull List<String> grantedPermissions) {
        // Reached on both denial and grant, so it decides by checking READ_PHONE_STATE itself. If
        // the permission is held, the TelephonyManager device id is submitted the same way as in
        // onClick's direct path; otherwise a settings dialog opens with request code 300.
        if(AndPermission.hasPermission(this,
                new String[]{android.Manifest.permission.READ_PHONE_STATE})) {
            // 有权限了，去放肆吧。
            imei = ((TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE))
                    .getDeviceId();

            mjson = buildVerificationJson(userInfo);
            // 显示加载对话框
            CustomProgressDialog.showProgressDialog(this, "提交信息...", true);
            try {
                String token = PrefsUtil.getString(AuthActivity.this, "access_token", "");
                String url = AppConfig.checkVerificationInfoUrl + token;
                AppLogger.log("rider", "AuthActivity短信验证:" + AppConfig.checkVerificationInfoUrl);
                AppLogger.log("rider", "mjson:" + mjson);
                HttpUtil.postAsync(url, mjson, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        AuthActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 关闭加载对话框
                                CustomProgressDialog.dismissProgressDialog();
                                Toast.makeText(AuthActivity.this, "网络异常，请重试", Toast
                                        .LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        AuthActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 关闭加载对话框
                                CustomProgressDialog.dismissProgressDialog();
                            }
                        });
                        String json = response.body().string();
                        CheckVerificationInfo result = new Gson().fromJson(json,
                                CheckVerificationInfo.class);
                        // Same reply handling as onClick: a SUCCESS reply saves the token and
                        // opens SetPasswordActivity, and anything else shows the error toast.
                        if (result != null && "SUCCESS".equalsIgnoreCase(result.getAck_code())) {
                            Intent intent = new Intent(AuthActivity.this, SetPasswordActivity
                                    .class);
                            Bundle bundle = new Bundle();
                            String token = result.getData();
                            TokenManager.saveBizAppToken(AuthActivity.this, token);
                            bundle.putSerializable("userinfo", userInfo);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 0);
                        } else {
                            AuthActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 关闭加载对话框
                                    CustomProgressDialog.dismissProgressDialog();
                                    Toast.makeText(AuthActivity.this, "验证码错误，请重试", Toast
                                            .LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        else {
            // 权限申请失败无法使用。
            AndPermission.defaultSettingDialog(this, 300)
                    .setTitle("权限申请失败")
                    .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                    .setPositiveButton("好，去设置")
                    .show();
        }
    }

    /**
     * Forwards to getMultiNo, which re-checks READ_PHONE_STATE, so submission runs only when that
     * permission is actually held.
     */
    @PermissionYes(101)
    private void getMultiYes(@NonNull List<String> grantedPermissions) {
        // 权限申请成功回调：读取IMEI并提交验证信息。
        getMultiNo(grantedPermissions);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    /**
     * Cancels the countdown that setUpToolbar started.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }

    /**
     * The request code is not checked. RESULT_FIRST_USER from the child is passed up with its data
     * and this screen closes. Any other result sets RESULT_CANCELED but leaves this screen open
     * for another try.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_FIRST_USER) {
            setResult(RESULT_FIRST_USER, data);
            finish();
        } else {
            setResult(RESULT_CANCELED, data);
        }
    }

    /**
     * Back always reports RESULT_CANCELED to the caller before the screen closes.
     */
    @Override
    public void onBackPressed() {
        AppLogger.log("rider", "onBackPressed");
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
