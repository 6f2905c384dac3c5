package gov.bralabex.IntermediaryStore.config;

/**
 * 配置: 客户端凭据与后台接口地址.
 */
public class AppConfig {

	/**
	 * 后台服务器地址, 指向本机(stubs/ 中的替身服务器); 可用系统属性 server.address 改.
	 */
	public static final String serverAddress = System.getProperty("server.address", "http://127.0.0.1:8089/");

	/**
	 * Same order as the LogInfo constructor: client id, app secret, app name, client secret.
	 */
	public static final String clientId = "YOUR_CLIENT_ID";
	public static final String appSecret = "YOUR_APP_SECRET";
	public static final String appName = "YOUR_APP_NAME";
	public static final String clientSecret = "YOUR_CLIENT_SECRET";

	// 接口: 调用处在末尾接上参数
	public static final String loginUrl = serverAddress + "oauth/token";
	/**
	 * Each API address ends with access_token=, so the token is appended directly, for example
	 * checkRegisterInfoUrl plus the token.
	 */
	public static final String checkRegisterInfoUrl = serverAddress + "api/checkRegisterInfo?access_token=";
	public static final String sendVerificationCodeUrl = serverAddress + "api/sendVerificationCode?access_token=";
	public static final String checkVerificationInfoUrl = serverAddress + "api/checkVerificationInfo?access_token=";
	public static final String setPasswordUrl = serverAddress + "api/setPassword?access_token=";
	public static final String appLoginUrl = serverAddress + "api/appLogin?access_token=";
	public static final String certificationUrl = serverAddress + "api/certification?access_token=";
	public static final String messageListUrl = serverAddress + "api/messageList?access_token=";

	// 网页
	public static final String shiroLoginUrl = serverAddress + "mobile/shiroLogin?token=";
	/**
	 * The message id is appended, so id 1001 gives serverAddress followed by
	 * mobile/messageDetail?id=1001.
	 */
	public static final String messageDetailUrl = serverAddress + "mobile/messageDetail?id=";
	public static final String messageListPageUrl = serverAddress + "mobile/messageList";
	public static final String homeUrl = serverAddress + "mobile/home";
}
