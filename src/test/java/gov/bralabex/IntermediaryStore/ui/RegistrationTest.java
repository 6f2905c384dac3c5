package gov.bralabex.IntermediaryStore.ui;

import static gov.bralabex.IntermediaryStore.StandIn.nextStarted;
import static gov.bralabex.IntermediaryStore.StandIn.page;
import static gov.bralabex.IntermediaryStore.StandIn.smsCodeSentTo;
import static gov.bralabex.IntermediaryStore.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import gov.bralabex.IntermediaryStore.R;
import gov.bralabex.IntermediaryStore.StandIn;
import gov.bralabex.IntermediaryStore.base.BaseHtml5Activity;
import gov.bralabex.IntermediaryStore.bean.AppUserInfo;
import gov.bralabex.IntermediaryStore.config.AppConfig;
import gov.bralabex.IntermediaryStore.util.DateValidator;
import gov.bralabex.IntermediaryStore.util.HttpUtil;
import gov.bralabex.IntermediaryStore.util.Md5Util;
import gov.bralabex.IntermediaryStore.util.PrefsUtil;
import gov.bralabex.IntermediaryStore.util.TokenManager;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    // people on record in stubs/backend-data.json
    private static final String[] ONE = {"ORG0000001", "测试一", "110101199003071234", "13800000001"};
    private static final String[] TWO = {"ORG0000002", "测试二", "110101198512250012", "13800000002"};
    private static final int[] FIELDS = {R.id.edt_org_code, R.id.edt_name, R.id.edt_id_num, R.id.edt_phone};

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIn.startServer();
        app = RuntimeEnvironment.getApplication();
        // as a user who allowed them when asked
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.USE_SIP,
                Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RegisterActivity submitIdentity(Intent started, String... person) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
        for (int i = 0; i < FIELDS.length; i++) {
            type(register, FIELDS[i], person[i]);
        }
        tap(register, R.id.btn_next);
        return register;
    }

    private static Dialog mismatchDialog() throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private AuthActivity authFor(Intent startedRegister, String[] person) throws Exception {
        Intent toAuth = nextStarted(submitIdentity(startedRegister, person));
        assertEquals(AuthActivity.class.getName(), toAuth.getComponent().getClassName());
        return Robolectric.buildActivity(AuthActivity.class, toAuth).setup().get();
    }

    @Test
    public void eachEmptyFieldToastsInOrderAndABadBirthDateShowsTheMismatchDialog() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String[] toasts = {"组织机构代码或者信用代码不能为空", "用户名不能为空", "身份证号码不能为空", "手机号码不能为空"};
        for (int i = 0; i < FIELDS.length; i++) {
            tap(register, R.id.btn_next);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            type(register, FIELDS[i], ONE[i]);
        }
        type(register, R.id.edt_id_num, "110101199002301234");
        tap(register, R.id.btn_next);
        assertTrue(mismatchDialog().isShowing());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void theIdNumberMustHoldARealBirthDate() throws Exception {
        assertTrue(DateValidator.isValid("11010120000229123X"));
        assertFalse(DateValidator.isValid("110101199902291234"));
        assertFalse(DateValidator.isValid("110101199013011234"));
        assertFalse(DateValidator.isValid("1101011990A3071234"));
        assertFalse(DateValidator.isValid("11010119900307123"));
    }

    @Test
    public void aPersonOnRecordGoesOnToTheSmsCodeWithTheAccessTokenStored() throws Exception {
        Intent toAuth = nextStarted(submitIdentity(null, ONE));
        assertEquals(AuthActivity.class.getName(), toAuth.getComponent().getClassName());
        assertEquals(ONE[2], ((AppUserInfo.Info) toAuth.getSerializableExtra("userinfo")).getIdentityNumber());
        assertFalse(PrefsUtil.getString(app, "access_token", "").isEmpty());
    }

    @Test
    public void aPersonNotOnRecordGetsTheMismatchDialog() throws Exception {
        RegisterActivity register = submitIdentity(null, ONE[0], ONE[1], ONE[2], "13900000009");
        assertTrue(mismatchDialog().isShowing());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void aLoginReplyWithNoAccessTokenClosesTheProgressDialogWithAToast() throws Exception {
        Field client = HttpUtil.class.getDeclaredField("client");
        client.setAccessible(true);
        OkHttpClient server = (OkHttpClient) client.get(null);
        // an error page, an empty reply, a refusal with no token, a reply that is not JSON
        for (String reply : new String[] {"<html><body>502 Bad Gateway</body></html>", "", "{\"error\":\"invalid_client\"}", "Bad Gateway"}) {
            client.set(null, server.newBuilder().addInterceptor(chain -> new Response.Builder().request(chain.request())
                    .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(null, reply)).build()).build());
            try {
                ShadowToast.reset();
                RegisterActivity register = submitIdentity(null, ONE);
                waitUntil(() -> "服务器异常,请联系管理员".equals(ShadowToast.getTextOfLatestToast())
                        && !ShadowDialog.getLatestDialog().isShowing());
                assertNull(shadowOf(register).getNextStartedActivity());
            } finally {
                client.set(null, server);
            }
        }
    }

    @Test
    public void theNoticeClearsTheSessionThenPassesRegistrationsResultUp() {
        PrefsUtil.putString(app, "biz_app_token", "old");
        PrefsUtil.putString(app, "iphone", ONE[3]);
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        tap(notice, R.id.btn_register);
        assertEquals("", PrefsUtil.getString(app, "biz_app_token", null));
        assertEquals("", PrefsUtil.getString(app, "iphone", null));

        Intent toRegister = shadowOf(notice).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());
        shadowOf(notice).receiveResult(toRegister, 0, null);
        assertFalse(notice.isFinishing());
        shadowOf(notice).receiveResult(toRegister, 1, null);
        assertTrue(notice.isFinishing());
        assertEquals(1, shadowOf(notice).getResultCode());
    }

    @Test
    public void theSmsCodeMustBeSixDigits() throws Exception {
        AuthActivity auth = authFor(null, ONE);
        tap(auth, R.id.btn_next);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(auth, R.id.et_auth_code, "12345");
        tap(auth, R.id.btn_next);
        assertEquals("验证码格式不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyTheCodeTheServerSentOpensThePasswordScreen() throws Exception {
        AuthActivity auth = authFor(null, ONE);
        tap(auth, R.id.tv_count_down);
        String code = smsCodeSentTo(ONE[3]);

        type(auth, R.id.et_auth_code, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        tap(auth, R.id.btn_next);
        waitUntil(() -> "验证码错误，请重试".equals(ShadowToast.getTextOfLatestToast()));

        type(auth, R.id.et_auth_code, code);
        tap(auth, R.id.btn_next);
        assertEquals(SetPasswordActivity.class.getName(), nextStarted(auth).getComponent().getClassName());
        String stored = PrefsUtil.getString(app, "biz_app_token", "");
        assertTrue(stored.matches("[0-9a-f]+"));
        assertNotEquals(stored, TokenManager.getBizAppToken(app));
    }

    @Test
    public void thePasswordsMustBeGivenAndEqualAndBackIsRefused() throws Exception {
        Intent intent = new Intent(app, SetPasswordActivity.class).putExtra("userinfo", new AppUserInfo.Info());
        SetPasswordActivity setPassword = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
        type(setPassword, R.id.et_first_password, "secret1");
        tap(setPassword, R.id.btn_confirm);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(setPassword, R.id.et_second_password, "secret2");
        tap(setPassword, R.id.btn_confirm);
        assertEquals("密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());

        assertTrue(setPassword.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("无法回退,请按流程完成注册", ShadowToast.getTextOfLatestToast());
        assertFalse(setPassword.isFinishing());
    }

    @Test
    public void registrationFromTheHomePageEndsLoggedIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BaseHtml5Activity.JSInterface) page(main).getJavascriptInterface("JSInterface")).gotoRegister();
        Intent toNotice = shadowOf(main).getNextStartedActivity();
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, toNotice).setup().get();
        tap(notice, R.id.btn_register);
        Intent toRegister = shadowOf(notice).getNextStartedActivity();

        AuthActivity auth = authFor(toRegister, TWO);
        tap(auth, R.id.tv_count_down);
        type(auth, R.id.et_auth_code, smsCodeSentTo(TWO[3]));
        tap(auth, R.id.btn_next);
        Intent toPassword = nextStarted(auth);
        SetPasswordActivity setPassword = Robolectric.buildActivity(SetPasswordActivity.class, toPassword).setup().get();
        type(setPassword, R.id.et_first_password, "secret1");
        type(setPassword, R.id.et_second_password, "secret1");
        tap(setPassword, R.id.btn_confirm);
        waitUntil(setPassword::isFinishing);

        assertEquals(1, shadowOf(setPassword).getResultCode());
        assertTrue(PrefsUtil.getBoolean(app, "registerFlag", false));
        assertEquals(TWO[0], PrefsUtil.getString(app, "orgcode", null));
        assertEquals(TWO[3], PrefsUtil.getString(app, "iphone", null));
        String biz = TokenManager.getBizAppToken(app);
        String encryptToken = PrefsUtil.getString(app, "encryptToken", "");
        // the server certified the login: its session data, not null, went into the token
        assertNotEquals(Md5Util.md5("null" + biz), encryptToken);

        shadowOf(auth).receiveResult(toPassword, 1, shadowOf(setPassword).getResultIntent());
        assertEquals(1, shadowOf(auth).getResultCode());
        assertTrue(auth.isFinishing());
        shadowOf(notice).receiveResult(toRegister, 1, null);
        shadowOf(main).receiveResult(toNotice, 1, null);
        assertEquals(AppConfig.shiroLoginUrl + encryptToken + "&account=" + TWO[0] + "&phone=" + TWO[3], page(main).getLastLoadedUrl());
    }
}
