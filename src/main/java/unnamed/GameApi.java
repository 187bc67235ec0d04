/*
 * Client for a game-center web service running inside a MIDlet, and the root screen that hosts its
 * pages. startWithCallback or startStandalone reset the shared canvas state, build the one GameApi
 * instance and show its canvas; stop puts the earlier displayable back. Each service method builds
 * a path under /op and a query string, then sends it through request and doRequest, which
 * throttle, sign and route the call through the gateway. The XML reply becomes a boolean, a
 * status/message pair or a Vector of records from the pull parsers further down. Static state such
 * as currentUser, pageCount, currentPage, paused and the two-layer screens array is shared between
 * the network methods, the parsers and the screens.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import game.view.GameCanvas;
import game.view.GameScreen;

/**
 * Extends GameScreen for the per-frame update and paint calls, and implements ActionCallback so
 * the shared InputDialog can deliver typed text to onAction.
 */
public final class GameApi extends GameScreen implements ActionCallback {
	/**
	 * Set by setCredentials. The key is sent as the X-OF-Key header on each request. The secret
	 * goes only into signRequest, both inside the signed text and as part of the HMAC key.
	 */
	private static String apiKey = "";
	private static String apiSecret = "";
	/**
	 * Filled by login. Its account and openId become the UB and UID headers of every later
	 * request, and onAction changes its userName after a nickname update. It is null before login
	 * and after an attempt that failed.
	 */
	public static RankUser currentUser;
	/**
	 * Placed into every /op/games/<id>/ path, so it stays 0 and those paths are wrong until
	 * setCredentials runs.
	 */
	private static int applicationId = 0;
	static GameCanvas gameCanvas;
	public static MIDlet midlet;
	/**
	 * The displayable that was current when a start method ran; stop hands the display back to it.
	 */
	private static Displayable previousDisplayable;
	public static ErrorCodeChecker callback;
	public static boolean running = false;
	/**
	 * The string "-1" means no challenge is in progress. hasChallenger and clearChallenger test
	 * and restore this sentinel, and uploadChallengerScore sends whatever value it holds.
	 */
	public static String challengerId = "-1";
	/**
	 * Sent with challenge scores by uploadChallengerScore. The other score and list methods take
	 * their leaderboard id as an argument instead.
	 */
	public static String leaderboardId = "";
	/**
	 * Eight switches that start as all true. parseModules maps the elements leaderboard,
	 * achievement, challenger, friend, message, stroll and userAccount to indexes 0, 1, 2, 3, 5, 6
	 * and 7.
	 */
	public static boolean[] modulesEnabled;
	public static boolean offlineFlag = false;
	/**
	 * Chosen by loadLeaderboardTypes from the element name at the start of its reply.
	 */
	public static boolean gameListMode = true;
	public static boolean embeddedMode = true;
	public static boolean started = false;
	/**
	 * update polls these two. While the one it waits for is null, the loading indicator keeps
	 * running. Once it is set, update picks the next page code.
	 */
	FriendsScreen mainPage;
	FeaturedListScreen detailPage;
	public static GameApi instance;
	/**
	 * A two-layer stack created by the constructor: index 0 holds the current page and index 1 the
	 * toast window. Painting runs from 0 upward, while updates and input go only to the highest
	 * visible layer.
	 */
	public static BaseWidget[] screens;
	/**
	 * Animation counters for the loading indicator drawn in paintContent.
	 */
	private int pulseStep;
	private int pulseTick;
	/**
	 * Also serves as the loading flag. While it is true, update skips all screen logic and input,
	 * and paintContent draws the pulsing square.
	 */
	private static boolean paused;
	/**
	 * Paging of the last list reply. parseListResponse and parseMessages reset both to 1 and then
	 * overwrite them from the list element's pagecount and currentPage attributes, so callers must
	 * read them right after the call returns.
	 */
	public static int pageCount = 1;
	public static int currentPage = 1;
	/**
	 * Throttle state for doRequest: the path, the query and the time of the last request that
	 * actually went out. minRequestInterval is the window in milliseconds in which an identical
	 * request is refused.
	 */
	private static String lastPath = "";
	private static String lastParams = "";
	private static long lastRequestTime = 0L;
	private static long minRequestInterval = 1000;
	/**
	 * Created on first use by getInputDialog and reused after that.
	 */
	private static InputDialog inputDialog;
	/**
	 * The single sprite sheet. Every image below is a fixed rectangle cropped from it once, in the
	 * static initializer, when the class loads.
	 */
	private static Image spriteSheet;
	public static final Image imgLogo;
	public static final Image imgArrow;
	public static final Image imgBanner;
	public static final Image imgDefaultAvatar;
	public static Image imgClose = null;
	public static Image imgBack = null;
	public static Image imgHeader = null;
	public static Image imgButton = null;

	static {
		spriteSheet = GameUtil.loadImage("/res/p.png");
		imgLogo = GameUtil.cropImage(spriteSheet, 1, 1, 32, 32);
		imgDefaultAvatar = GameUtil.cropImage(spriteSheet, 70, 1, 32, 32);
		imgArrow = GameUtil.cropImage(spriteSheet, 81, 37, 11, 8);
		imgBanner = GameUtil.cropImage(spriteSheet, 1, 55, 100, 50);
		imgClose = GameUtil.cropImage(spriteSheet, 103, 17, 15, 15);
		imgBack = GameUtil.cropImage(spriteSheet, 103, 1, 15, 15);
		imgHeader = GameUtil.cropImage(spriteSheet, 34, 1, 35, 35);
		imgButton = GameUtil.cropImage(spriteSheet, 1, 37, 80, 17);
	}

	/**
	 * Embedded start. It keeps the callback, resets the canvas statics, and clears the cached
	 * rank, achievement and system-message lists so a new session reloads them. The canvas thread
	 * starts before the instance is set as its screen. The current displayable is saved before the
	 * canvas replaces it, so stop can return to it.
	 */
	public static void startWithCallback(MIDlet theMidlet,
			ErrorCodeChecker callback) {
		embeddedMode = true;
		GameApi.callback = callback;
		resetState();
		running = true;
		midlet = theMidlet;
		started = true;
		RankListScreen.topRankList = null;
		AchieveRankScreen.lockedAchieveList = null;
		AchieveRankScreen.doneAchieveList = null;
		AchieveRankScreen.achieveRankList = null;
		MessageScreen.systemMsgs = null;
		MessageScreen.allSystemMsgs = null;
		System.gc();
		challengerId = "-1";
		gameCanvas = new GameCanvas();
		// The constructor leaves pendingValue at 99, the value update treats as the main-page load
		// through LoadThread.
		instance = new GameApi();

		new Thread(gameCanvas).start();
		GameCanvas.setScreen(instance);
		previousDisplayable = Display.getDisplay(midlet).getCurrent();
		Display.getDisplay(midlet).setCurrent(gameCanvas);
	}

	/**
	 * Standalone start. It follows the same sequence as startWithCallback but keeps no callback
	 * and leaves the cached lists alone. It replaces the constructor's 99 with 100, the value
	 * update uses for the detail-page load through DetailLoadThread.
	 */
	public static void startStandalone(MIDlet theMidlet) {
		embeddedMode = false;
		resetState();
		running = true;
		midlet = theMidlet;
		started = true;
		gameCanvas = new GameCanvas();
		instance = new GameApi();
		instance.pendingValue = 100;

		new Thread(gameCanvas).start();
		GameCanvas.setScreen(instance);
		previousDisplayable = Display.getDisplay(midlet).getCurrent();
		Display.getDisplay(midlet).setCurrent(gameCanvas);
	}

	/**
	 * Ends a session. Clearing running stops showToast from opening windows, pendingValue becomes
	 * -1, the display returns to what the start method saved, and GameCanvas.stopped is set.
	 * instance and midlet must already exist, so stop is valid only after a start.
	 */
	public static void stop() {
		running = false;
		instance.pendingValue = -1;
		Display.getDisplay(midlet).setCurrent(previousDisplayable);
		GameCanvas.stopped = true;
	}

	/**
	 * Clears the canvas statics that belong to one session, so a second start in the same MIDlet
	 * begins with frame counters, timers and the pause and stop flags reset.
	 */
	private static void resetState() {
		gameCanvas = null;
		previousDisplayable = null;
		GameScreen.frameCount = 0;
		GameScreen.delayFrames = 10;
		GameCanvas.paused = false;
		GameCanvas.stopped = false;
		GameCanvas.graphics = null;
		GameCanvas.frameStart = 0L;
		GameCanvas.frameTime = 0L;
		GameCanvas.tickCount = 0;
	}

	/**
	 * Publishes itself as instance, creates the two-layer screens array and switches all eight
	 * modules on; loadModulesEnabled can later turn modules off.
	 */
	public GameApi() {
		instance = this;
		screens = new BaseWidget[2];
		modulesEnabled = new boolean[8];
		for (int i = 0; i < modulesEnabled.length; i++)
			modulesEnabled[i] = true;
		pendingValue = 99;
	}

	/**
	 * While paused is set, update does no screen work and paintContent shows the loading
	 * indicator; resume clears it.
	 */
	public static void pause() {
		paused = true;
	}

	public static void resume() {
		paused = false;
	}

	/**
	 * Must run before login or any request. applicationId builds the paths, and the key and secret
	 * go into every signed request. Only the id is printed.
	 */
	public static void setCredentials(int appId, String key, String secret) {
		applicationId = appId;
		apiKey = key;
		apiSecret = secret;
		System.out
				.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		System.out
				.println(new StringBuffer("ApplicationId:").append(appId)
						.toString());
		System.out
				.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
	}

	/**
	 * 网关地址:MIDlet属性GameCenter-Gateway,没有设置时为运营商的CMWAP网关
	 */
	static String gateway() {
		// A null midlet also falls back to the default address, so gateway can be called before a
		// start method has stored the MIDlet.
		String address = midlet == null ? null : midlet.getAppProperty("GameCenter-Gateway");
		return address == null ? "http://10.0.0.172:80" : address;
	}

	/**
	 * Tries auto-registration up to three times, sleeping one second between attempts, and stops
	 * early once SessionCheck reports an active session. currentUser is overwritten on each
	 * attempt, so after three failures it can be null. doRequest also calls login when a reply
	 * carries status 1003, so in that case this runs nested inside another request.
	 */
	public static void login() {
		for (int i = 0; i < 3; i++) {
			if (i != 0) {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
				}
			}
			currentUser = fetchAutoRegister();
			if (SessionCheck.isSessionActive()) {
				break;
			}
		}
		System.out.println(currentUser);
	}

	/**
	 * Sends the auto_reg request and reads the user from the top of the reply with parseHighScore.
	 * That parser takes uid, ub, name and the other fields until a user or highScore end tag, or
	 * the end of the document. The user is returned only when the status is 0; otherwise the
	 * server's message is shown and null is returned.
	 */
	private static RankUser fetchAutoRegister() {
		// Separates a failed request from a bad reply. If request returns null, new String throws
		// before answered is set, and the network-settings toast appears. Any failure after
		// decoding, in parsing or status checks, shows the maintenance toast instead.
		boolean answered = false;
		try {
			byte[] data = request(
					new StringBuffer("/op/games/").append(applicationId)
							.append("/auto_reg").toString(), null);
			String rawText = new String(data, "UTF-8");
			answered = true;
			System.out.println(rawText);
			ByteArrayInputStream stream = new ByteArrayInputStream(data);
			XmlReader parser = newXmlParser(stream);
			RankUser user = parseHighScore(parser);
			stream.close();
			// extractStatus throws when the reply has no status element, which reaches the catch
			// with answered already true.
			if (extractStatus(rawText).equals("0")) {
				return user;
			}
			showToast(extractMessage(rawText));
			return null;
		} catch (Exception ex) {
			if (!answered) {
				System.out.println("net bad....!!!!!!!!!!");
				showToast("连接失败,请修改网络设置,采用CMWAP连接");
			} else {
				System.out.println("net ok....!!!!!!!!!!");
				showToast("系统维护中,请稍后登陆");
			}
			new StringBuffer("getLoginInfo:").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends the new name as a plain name= parameter; URL encoding happens later in encodeParams.
	 * It shows the server's message and returns true only for status 0. Any failure, including a
	 * null reply that makes new String throw, gives false.
	 */
	private static boolean updateNickName(String name) {
		try {
			byte[] data = request(
					new StringBuffer("/op/games/").append(applicationId)
							.append("/up_nick_name").toString(),
					new StringBuffer("name=").append(name).toString());
			String rawText = new String(data, "UTF-8");
			System.out.println(new StringBuffer("upNickName ").append(rawText)
					.toString());
			showServerMessage(rawText);
			return extractStatus(rawText).equals("0");
		} catch (Exception ex) {
			new StringBuffer("upNickName:").append(ex.getMessage()).toString();
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 *
	 * desc:发送消息给好友／陌生人
	 */
	public static void sendMessageTo(String friendId, String message) {
		// The caller gets no result. The server's message is shown for any reply that decodes, and
		// only an exception shows the generic failure toast.
		try {
			System.out.println("sending message to.......");
			byte[] data = request("/op/message/send_message",
					new StringBuffer("friendId=").append(friendId)
							.append("&message=").append(message).toString());
			String rawText = new String(data, "UTF-8");
			System.out.println(new StringBuffer("sendMsgTo ").append(rawText)
					.toString());
			showServerMessage(rawText);
		} catch (Exception ex) {
			new StringBuffer("sendMsgTo:").append(ex.getMessage()).toString();
			ex.printStackTrace();
			showToast("发送消息失败，请稍后再试");
		}
	}

	/**
	 * desc:删除好友
	 */
	public static boolean deleteFriend(String friendId) {
		// friendId is the only parameter. The reply's message is shown as a toast, and the method
		// returns true only when the status text equals "0"; exceptions give false.
		try {
			byte[] data = request("/op/friend_requests/friend_delete",
					new StringBuffer("friendId=").append(friendId).toString());
			String rawText = new String(data, "UTF-8");
			System.out.println(new StringBuffer("deleteUserFriend ").append(
					rawText).toString());
			showServerMessage(rawText);
			return extractStatus(rawText).equals("0");
		} catch (Exception ex) {
			new StringBuffer("deleteUserFriend:").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * desc:加为好友
	 */
	public static boolean addFriend(String friendId) {
		// Same reply handling as deleteFriend, sent to the friend_add endpoint.
		try {
			byte[] data = request("/op/friend_requests/friend_add",
					new StringBuffer("friendId=").append(friendId).toString());
			String rawText = new String(data, "UTF-8");
			System.out.println(new StringBuffer("addFriend").append(rawText)
					.toString());
			showServerMessage(rawText);
			return extractStatus(rawText).equals("0");
		} catch (Exception ex) {
			new StringBuffer("addFriend").append(ex.getMessage()).toString();
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * 接受邀请
	 */
	public static boolean acceptFriend(String friendId) {
		// Same reply handling as deleteFriend, sent to the friend_accept endpoint for a pending
		// invitation.
		try {
			byte[] data = request("/op/friend_requests/friend_accept",
					new StringBuffer("friendId=").append(friendId).toString());
			String rawText = new String(data, "UTF-8");
			System.out.println(new StringBuffer("addFriend").append(rawText)
					.toString());
			showServerMessage(rawText);
			return extractStatus(rawText).equals("0");
		} catch (Exception ex) {
			new StringBuffer("addFriend").append(ex.getMessage()).toString();
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * 忽略邀请
	 */
	public static boolean ignoreFriend(String friendId) {
		// Same reply handling as deleteFriend, sent to the friend_ignore endpoint.
		try {
			byte[] data = request("/op/friend_requests/friend_ignore",
					new StringBuffer("friendId=").append(friendId).toString());
			String rawText = new String(data, "UTF-8");
			System.out.println(new StringBuffer("ignoreFriend").append(rawText)
					.toString());
			showServerMessage(rawText);
			return extractStatus(rawText).equals("0");
		} catch (Exception ex) {
			new StringBuffer("ignoreFriend").append(ex.getMessage()).toString();
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns a two-element array of code and text. Status 0 gives ["0", server message]; any
	 * other status gives ["999", a fixed failure text]. An exception, such as the one a null reply
	 * causes, returns the same 999 pair, so callers only need to test element 0.
	 */
	public static String[] uploadScore(int score, String leaderboardId) {
		try {
			byte[] data = request(
					new StringBuffer("/op/games/").append(applicationId)
							.append("/leaderboards/").toString(),
					new StringBuffer("leaderboard_id=").append(leaderboardId)
							.append("&score=").append(score).toString());
			String rawText = new String(data, "UTF-8");
			System.out.println(new StringBuffer("uploadScore ").append(rawText)
					.toString());
			String[] parts = null;
			if (extractStatus(rawText).equals("0")) {
				parts = new String[] { "0", extractMessage(rawText) };
			} else {
				parts = new String[] { "999",
						"上传成绩失败，请稍后再试" };
			}
			System.out.println(new StringBuffer("+++++++++=+++++")
					.append(parts[0]).append(parts[1]).toString());
			return parts;
		} catch (Exception ex) {
			new StringBuffer("uploadScore:").append(ex.getMessage()).toString();
			ex.printStackTrace();
		}
		return new String[] { "999", "上传成绩失败，请稍后再试" };
	}

	/**
	 * desc:用户在详细配置中选择之后调用本方法保存配置
	 *
	 * @param configId
	 *            详细配置的id
	 * @param configValue
	 *            详细配置的值
	 */
	public static boolean updateUserSetting(String configId, String configValue) {
		// Sends one config_id and config_value pair, such as a key and value from the ChoiceRecord
		// list that getSettingList returns. The toast and the boolean follow the shared status-0
		// rule.
		try {
			byte[] data = request(
					"/op/user/update_userCfg",
					new StringBuffer("config_id=").append(configId)
							.append("&config_value=").append(configValue)
							.toString());
			String rawText = new String(data, "UTF-8");
			System.out.println(new StringBuffer("updateUserSetting").append(
					rawText).toString());
			showServerMessage(rawText);
			return extractStatus(rawText).equals("0");
		} catch (Exception ex) {
			new StringBuffer("updateUserSetting").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Compares against the "-1" no-challenge sentinel shared with clearChallenger and
	 * startWithCallback.
	 */
	public static boolean hasChallenger() {
		return !challengerId.equals("-1");
	}

	public static void clearChallenger() {
		challengerId = "-1";
	}

	/**
	 * desc:创建一场挑战赛，并得到挑战id
	 *
	 * @param experimentNum
	 *            挑战局数
	 * @param timeLimit
	 *            限制时间
	 * @param byChallengerUid
	 *            被挑战者id
	 * @param leaderboardId
	 *            排行榜id
	 */
	public static DialogData sponsorChallenge(int experimentNum,
			String timeLimit, String byChallengerUid, String leaderboardId) {
		// Creates a challenge with people_num, honor_use and challenger_type fixed at 1, 0 and 0.
		// On status 0 the same bytes are parsed again for the challenger record and a success
		// toast is shown. Any other status gives a record holding only status and message. An
		// exception returns null, so callers must handle three outcomes.
		try {
			byte[] data = request(new StringBuffer("/op/games/")
					.append(applicationId)
					.append("/challenger/user_sponsor_challenge").toString(),
					new StringBuffer("experiment_num=").append(experimentNum)
							.append("&time_long=").append(timeLimit).append(
									"&people_num=").append(1).append(
									"&honor_use=").append(0).append(
									"&challenger_type=").append(0).append(
									"&by_challenger_uid=")
							.append(byChallengerUid).append(
									"&g_leaderboard_id=").append(leaderboardId)
							.toString());
			String rawText = new String(data, "UTF-8");
			System.out.println(new StringBuffer("sponsor_challenger ").append(
					rawText).toString());
			String status = extractStatus(rawText);
			if ("0".equals(status)) {
				// parseChallenger scans from the top of the reply and returns at the first
				// challenger end tag, or at the end of the document with whatever fields it found.
				DialogData dialog = parseChallenger(newXmlParser(new ByteArrayInputStream(data)));
				dialog.status = "0";
				showToast("创建挑战成功");
				return dialog;
			}
			DialogData dialog = new DialogData();
			dialog.status = status;
			dialog.message = extractMessage(rawText);
			return dialog;
		} catch (Exception ex) {
			new StringBuffer("sponsor_challenger:").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * desc:保存挑战结果
	 */
	public static String[] uploadChallengerScore(int score) {
		// Sends the current static challengerId and leaderboardId, so both must be set before the
		// call. The reply is read with string searches rather than the pull parser.
		try {
			byte[] data = request(new StringBuffer("/op/games/")
					.append(applicationId)
					.append("/challenger/upload_challenge_score").toString(),
					new StringBuffer("challenger_id=").append(challengerId)
							.append("&leaderboard_id=").append(leaderboardId)
							.append("&challenge_score=").append(score).toString());
			String rawText = new String(data, "UTF-8");
			System.out.println(new StringBuffer("uploadChallengerResult ")
					.append(rawText).toString());
			String[] parts = null;
			if (extractStatus(rawText).equals("0")) {
				String messageTag = "<message>";
				String messageEnd = "</message>";
				String scoreEnd = "</challengeScore>";
				String scoreTag = "<challengeScore>";
				String rankEnd = "</challengeRank>";
				String rankTag = "<challengeRank>";
				String userTag = "user";
				String rankInfo = "";
				// When the reply contains the text user anywhere, a summary is built from the
				// message text, then the score label and challengeScore, then the rank label and
				// challengeRank. Each part is added only when its start tag is present. For
				// message ok, score 120 and rank 3, the result is ok, the score label, 120, the
				// rank label, 3, and each label brings its own leading space.
				if (rawText.indexOf(userTag) != -1) {
					if (rawText.indexOf(messageTag) != -1) {
						// Each substring needs the matching end tag. A start tag without one makes
						// substring throw, and the catch returns the 999 pair.
						rankInfo = new StringBuffer(rankInfo).append(rawText
								.substring(rawText.indexOf(messageTag)
										+ messageTag.length(), rawText
										.indexOf(messageEnd))).toString();
					}
					if (rawText.indexOf(scoreTag) != -1) {
						rankInfo = new StringBuffer(rankInfo).append(
								" 您的擂台分数为:").toString();
						rankInfo = new StringBuffer(rankInfo).append(rawText
								.substring(rawText.indexOf(scoreTag)
										+ scoreTag.length(), rawText
										.indexOf(scoreEnd))).toString();
					}
					if (rawText.indexOf(rankTag) != -1) {
						rankInfo = new StringBuffer(rankInfo)
								.append(" 擂台排名为:").toString();
						rankInfo = new StringBuffer(rankInfo)
								.append(rawText.substring(rawText.indexOf(rankTag)
										+ rankTag.length(), rawText
												.indexOf(rankEnd))).toString();
					}
					parts = new String[] { "0", rankInfo };
				} else {
					// Without user in the reply, only the message text is returned, or an empty
					// string when there is no message element.
					if (rawText.indexOf(messageTag) != -1) {
						rankInfo = rawText.substring(rawText.indexOf(messageTag)
								+ messageTag.length(), rawText.indexOf(messageEnd));
					}
					parts = new String[] { "0", rankInfo };
				}
			} else {
				parts = new String[] { "999",
						"上传游戏挑战成绩失败,请稍后再试" };
			}
			System.out.println(new StringBuffer("++++++++++++++")
					.append(parts[0]).append(parts[1]).toString());
			return parts;
		} catch (Exception ex) {
			new StringBuffer("uploadChallengerResult:").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return new String[] { "999", "上传挑战成绩失败，请稍后再试" };
	}

	/**
	 * desc:删除一局挑战
	 *
	 * @param challengerId
	 *            挑战id
	 */
	public static boolean deleteChallenger(String challengerId) {
		// The parameter shadows the static challengerId, so deleting a challenge here does not
		// clear the current one; clearChallenger does that.
		try {
			byte[] data = request(new StringBuffer("/op/games/")
					.append(applicationId).append("/challenger/delete_challenger")
					.toString(), new StringBuffer("challengerId=").append(
					challengerId).toString());
			String rawText = new String(data, "UTF-8");
			System.out.println(new StringBuffer("deleteChallenger ").append(
					rawText).toString());
			showServerMessage(rawText);
			return extractStatus(rawText).equals("0");
		} catch (Exception ex) {
			new StringBuffer("deleteChallenger:").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns victories, failures, ratio and honor points as strings in indexes 0 to 3. A value
	 * missing from the reply stays null, and all four are null when the request or parsing fails.
	 */
	public static String[] getUserChallenger() {
		try {
			byte[] data = request(
					new StringBuffer("/op/games/").append(applicationId).append(
							"/challenger/user_challenger").toString(), null);
			System.out.println(new StringBuffer("getUserChallenger:").append(
					new String(data, "UTF-8")).toString());
			return parseChallengerStats(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			new StringBuffer("getUserChallenger:").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return new String[4];
	}

	/**
	 * List endpoints share one pattern. pageNo and pageSize go in the query, parseListResponse
	 * builds the Vector and leaves paging in pageCount and currentPage, and any failure gives an
	 * empty Vector. An error and an empty page therefore look the same to the caller.
	 */
	public static Vector getFriendsScores(int pageNo, int pageSize) {
		try {
			byte[] data = request(
					new StringBuffer("/op/games/").append(applicationId).append(
							"/leaderboards/friends_scores").toString(),
					new StringBuffer("pageNo=").append(pageNo).append(
							"&pageSize=").append(pageSize).toString());
			System.out.println(new StringBuffer("friends_scores").append(
					new String(data, "UTF-8")).toString());
			return parseListResponse(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			new StringBuffer("friends_scores:").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return new Vector();
	}

	/**
	 * 获取最高成绩前10名
	 */
	public static Vector getHighScores(int pageNo, int pageSize) {
		// Sends data_span=0 with no leaderboard_id or leaderboard_type, unlike
		// getLeaderboardHighScores.
		try {
			byte[] data = request(
					new StringBuffer("/op/games/").append(applicationId).append(
							"/leaderboards/high_scores").toString(),
					new StringBuffer("data_span=0&pageNo=")
							.append(pageNo).append("&pageSize=")
							.append(pageSize).toString());
			System.out.println(new StringBuffer("highScoresTop10").append(
					new String(data, "UTF-8")).toString());
			return parseListResponse(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			new StringBuffer("highScoresTop10:").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return new Vector();
	}

	/**
	 * levelId is sent as leaderboard_type alongside leaderboard_id.
	 */
	public static Vector getLeaderboardHighScores(String leaderboardId,
			String levelId, int pageNo, int pageSize) {
		try {
			byte[] data = request(
					new StringBuffer("/op/games/").append(applicationId).append(
							"/leaderboards/high_scores").toString(),
					new StringBuffer("data_span=0&pageNo=").append(pageNo)
							.append("&pageSize=").append(pageSize).append(
									"&leaderboard_id=").append(leaderboardId)
							.append("&leaderboard_type=").append(levelId)
							.toString());
			System.out.println(new StringBuffer("highScoresTop10").append(
					new String(data, "UTF-8")).toString());
			return parseListResponse(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			new StringBuffer("highScoresTop10:").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return new Vector();
	}

	/**
	 * Shows the text between the first message start tag and the first message end tag. For a
	 * reply containing <message>done</message> the toast reads done. If either tag is missing,
	 * substring throws; every caller catches this and returns false or shows its own failure text.
	 */
	private static void showServerMessage(String rawText) {
		String tag = "<message>";
		String message = rawText.substring(
				rawText.indexOf(tag) + tag.length(), rawText
						.indexOf("</message>"));
		System.out.println(new StringBuffer("+++message:").append(message)
				.toString());
		showToast(message);
	}

	/**
	 * Same tag search as showServerMessage, without the toast. It throws when the message element
	 * is missing.
	 */
	private static String extractMessage(String rawText) {
		String tag = "<message>";
		return rawText.substring(
				rawText.indexOf(tag) + tag.length(), rawText
						.indexOf("</message>"));
	}

	/**
	 * Returns the raw text of the first status element, for example 0 for <status>0</status>.
	 * Callers compare it to "0" with equals, so whitespace around the value counts as a different
	 * status.
	 */
	private static String extractStatus(String rawText) {
		String tag = "<status>";
		return rawText.substring(
				rawText.indexOf(tag) + tag.length(), rawText
						.indexOf("</status>"));
	}

	/**
	 * desc:寻找陌生人
	 */
	public static Vector findPlayers(String name, String phone,
			int pageNo, int pageSize) {
		// name and phone are optional filters. Null or empty values are left out, and present ones
		// are trimmed. With name abc, no phone, page 1 and size 10, the query becomes
		// pageNo=1&pageSize=10&name=abc.
		try {
			String params = new StringBuffer("pageNo=").append(pageNo).append(
					"&pageSize=").append(pageSize).toString();
			if (name != null && !"".equals(name)) {
				params = new StringBuffer(params).append("&name=").append(
						name.trim()).toString();
			}
			if (phone != null && !"".equals(phone)) {
				params = new StringBuffer(params).append("&tel=").append(
						phone.trim()).toString();
			}
			System.out.println(new StringBuffer("....................").append(
					params).toString());
			byte[] data = request("/op/friend_requests/friend_query", params);
			System.out.println(new StringBuffer("findPlayers").append(
					new String(data, "UTF-8")).toString());
			return parseListResponse(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			new StringBuffer("findPlayers").append(ex.getMessage()).toString();
			ex.printStackTrace();
		}
		return new Vector();
	}

	/**
	 *
	 * desc:获得用户好友排名
	 */
	public static Vector getFriendList(int pageNo, int pageSize) {
		try {
			byte[] data = request("/op/friend_requests/friend_list",
					new StringBuffer("pageNo=").append(pageNo).append(
							"&pageSize=").append(pageSize).toString());
			System.out.println(new StringBuffer("getFriendList").append(
					new String(data, "UTF-8")).toString());
			return parseListResponse(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			new StringBuffer("getFriendList").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return new Vector();
	}

	/**
	 * desc:获得邀请列表
	 */
	public static Vector getFriendApplyList(int pageNo, int pageSize) {
		try {
			byte[] data = request("/op/friend_requests/friend_applyList",
					new StringBuffer("pageNo=").append(pageNo).append(
							"&pageSize=").append(pageSize).toString());
			System.out.println(new StringBuffer("getFriendApplyList").append(
					new String(data, "UTF-8")).toString());
			return parseListResponse(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			new StringBuffer("getFriendApplyList").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return new Vector();
	}

	/**
	 * desc:获得排行榜类型列表，失败时异常照常抛出
	 */
	public static void loadLeaderboardTypes() {
		// Unlike the other loaders, this one passes every failure on to its caller, and it stores
		// the result in screen statics instead of returning it.
		try {
			byte[] data = request(
					new StringBuffer("/op/games/").append(applicationId)
							.append("/leaderboards/game_type_leaderboard_list")
							.toString(), null);
			System.out.println(new StringBuffer("getLeadBoardTypeList").append(
					new String(data, "UTF-8")).toString());
			XmlReader parser = new XmlReader(new InputStreamReader(
					new ByteArrayInputStream(data), "UTF-8"));
			// After two next calls, the event at that position must be a start tag. Its name picks
			// one of two reply shapes; any other event type returns without loading anything.
			parser.next();
			parser.next();
			new StringBuffer("++++++++").append(parser.getName()).toString();
			switch (parser.getEventType()) {
			case 2:
				// A list of leaderboards becomes RankMenuScreen.rankData, from which one is
				// chosen.
				if (parser.getName().equals("gameLeaderboardListResponse")) {
					gameListMode = true;
					RankMenuScreen.rankData = parseListResponse(new ByteArrayInputStream(
							data));
					return;
				} else if (parser.getName().equals("leaderboardResponse")) {
					// A single leaderboard's scores go straight into RankListScreen, with the page
					// numbers that parseListResponse has just set. paused is cleared, and
					// pendingValue becomes 12, a code that enterState passes to a SceneSwitcher.
					gameListMode = false;
					paused = false;
					RankListScreen.topRankList = parseListResponse(new ByteArrayInputStream(
							data));
					RankListScreen.topPageCount = GameApi.pageCount;
					RankListScreen.topPageIndex = RankListScreen.topCurrentPage = GameApi.currentPage;
					instance.pendingValue = 12;
					return;
				}
				// Any other element name throws here, and the catch below hands it on to the
				// caller.
				throw new Exception();
			default:
				return;
			}
		} catch (Throwable thrown) {
			// rethrow lets a checked exception leave this method even though the method declares
			// none.
			throw rethrow(thrown);
		}
	}

	/**
	 * Throws the given throwable unchanged, without declaring it.
	 */
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable thrown) throws T {
		// At the call site T is inferred as RuntimeException, so the compiler asks for no throws
		// clause. The cast is erased at runtime, so the original throwable, checked or not, is
		// thrown as it is. The RuntimeException return type only exists so callers can write throw
		// rethrow(x) and the compiler sees that branch end.
		throw (T) thrown;
	}

	/**
	 * desc:排行榜分级
	 */
	public static Vector getGameLevels() {
		// Each levels element becomes a RankCategory holding its title and leaderboardId.
		try {
			byte[] data = request(
					new StringBuffer("/op/games/").append(applicationId).append(
							"/leaderboards/game_levels").toString(), null);
			System.out.println(new StringBuffer("getGameLevels").append(
					new String(data, "UTF-8")).toString());
			return parseListResponse(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			new StringBuffer("getGameLevels").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return new Vector();
	}

	/**
	 * 玩家轨迹
	 */
	public static Vector getMovementList(int pageNo, int pageSize) {
		// Each movement element becomes a TextHolder that keeps only the entry's message text.
		try {
			byte[] data = request(
					new StringBuffer("/op/games/").append(applicationId).append(
							"/game_movement").toString(),
					new StringBuffer("pageNo=").append(pageNo).append(
							"&pageSize=").append(pageSize).toString());
			System.out.println(new StringBuffer("getMovementList").append(
					new String(data, "UTF-8")).toString());
			return parseListResponse(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			new StringBuffer("getMovementList").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return new Vector();
	}

	/**
	 * 取的我的好友动态信息的列表
	 */
	public static Vector getFriendMovementList(int pageNo, int pageSize) {
		// Same parsing as getMovementList, sent to the friend_movement endpoint.
		try {
			byte[] data = request(
					new StringBuffer("/op/games/").append(applicationId).append(
							"/friend_movement").toString(),
					new StringBuffer("pageNo=").append(pageNo).append(
							"&pageSize=").append(pageSize).toString());
			System.out.println(new StringBuffer("getFriendMovementList")
					.append(new String(data, "UTF-8")).toString());
			return parseListResponse(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			new StringBuffer("getMovementList").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return new Vector();
	}

	/**
	 * 取的某人动态信息的列表
	 */
	public static Vector getUserMovementList(String uid, int pageNo, int pageSize) {
		// uid selects whose entries are returned; paging works as in the other list calls.
		try {
			byte[] data = request(
					new StringBuffer("/op/games/").append(applicationId).append(
							"/user_movement").toString(),
					new StringBuffer("uid=").append(uid).append("&pageNo=")
							.append(pageNo).append("&pageSize=").append(
									pageSize).toString());
			System.out.println(new StringBuffer("getUserMovementList").append(
					new String(data, "UTF-8")).toString());
			return parseListResponse(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			new StringBuffer("getUserMovementList").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return new Vector();
	}

	/**
	 * 获得此用户的游戏列表，包含游戏和游戏的排名
	 */
	public static Vector getUserGameList(String uid, int pageNo, int pageSize) {
		// userGame elements become LabelSet records with name, image URL, player count and details
		// URL.
		try {
			byte[] data = request(new StringBuffer("/op/games/")
					.append(applicationId).append("/user_game_list").toString(),
					new StringBuffer("uid=").append(uid).append("&pageNo=")
							.append(pageNo).append("&pageSize=").append(
									pageSize).toString());
			System.out.println(new StringBuffer("getUserGameList").append(
					new String(data, "UTF-8")).toString());
			return parseListResponse(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			new StringBuffer("getUserMovementList").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return new Vector();
	}

	/**
	 * 获得成就列表
	 */
	public static Vector getAchievementList() {
		// Takes no paging parameters; each achievement element becomes a StringRecord.
		try {
			byte[] data = request(
					new StringBuffer("/op/games/").append(applicationId).append(
							"/achievements").toString(), null);
			System.out.println(new StringBuffer("getAchievementList").append(
					new String(data, "UTF-8")).toString());
			return parseListResponse(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			new StringBuffer("getAchievementList").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return new Vector();
	}

	/**
	 * desc:成就榜单
	 */
	public static Vector getAchievementRankList(String friend_flag, int pageNo,
			int pageSize) {
		// friend_flag is sent exactly as given, next to the paging values.
		try {
			byte[] data = request(new StringBuffer("/op/games/")
					.append(applicationId)
					.append("/achievement/achievement_leaderboard").toString(),
					new StringBuffer("friend_flag=").append(friend_flag).append(
							"&pageNo=").append(pageNo).append("&pageSize=")
							.append(pageSize).toString());
			System.out.println(new StringBuffer("getAchievementRankList")
					.append(new String(data, "UTF-8")).toString());
			return parseListResponse(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			new StringBuffer("getAchievementRankList").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return new Vector();
	}

	/**
	 * 在网上打开已完成的成就
	 *
	 * @param achievementId
	 *            成就id
	 * @return [状态, 消息]
	 */
	public static String[] unlockAchievement(String achievementId) {
		// achievementId is sent twice, once in the path and once as a parameter. Unlike
		// uploadScore, element 0 is the server's own status string, so any non-zero code reaches
		// the caller; only an exception gives 999.
		try {
			byte[] data = request(new StringBuffer("/op/games/")
					.append(applicationId).append("/achievements/").append(
							achievementId).append("/unlock").toString(),
					new StringBuffer("achievementId=").append(achievementId)
							.toString());
			String rawText = new String(data, "UTF-8");
			System.out.println(new StringBuffer("unlockAchievement ").append(
					rawText).toString());
			return new String[] { extractStatus(rawText), extractMessage(rawText) };
		} catch (Exception ex) {
			new StringBuffer("unlockAchievement").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return new String[] { "999", "打开成就失败，请稍后再试" };
	}

	/**
	 *
	 * desc:获得消息列表
	 */
	public static Vector getMessageList(int pageNo, int pageSize) {
		// Parsed with parseMessages, which collects message elements as ItemData and reads paging
		// from a messages element.
		try {
			byte[] data = request("/op/message/receive_messages",
					new StringBuffer("pageNo=").append(pageNo).append(
							"&pageSize=").append(pageSize).toString());
			System.out.println(new StringBuffer("getMessageList").append(
					new String(data, "UTF-8")).toString());
			return parseMessages(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			new StringBuffer("getMessageList").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return new Vector();
	}

	/**
	 *
	 * desc:获得系统消息列表
	 *
	 * @param flagAll
	 *            是否把所有的系统信息拿下来
	 */
	public static Vector getSysMessageList(int pageNo, int pageSize,
			boolean flagAll) {
		// With flagAll the request pages through all system messages with all_flag=1. Otherwise it
		// sends no parameters, so pageNo and pageSize are ignored.
		try {
			byte[] data = null;
			if (flagAll) {
				data = request("/op/message/user_sys_msgList",
						new StringBuffer("pageNo=").append(pageNo).append(
								"&pageSize=").append(pageSize).append(
								"&all_flag=").append(1).toString());
			} else {
				data = request("/op/message/user_sys_msgList", null);
			}
			System.out.println(new StringBuffer("getSysMessageList").append(
					new String(data, "UTF-8")).toString());
			return parseMessages(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			new StringBuffer("getSysMessageList").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return new Vector();
	}

	/**
	 *
	 * desc:删除消息
	 */
	public static boolean deleteMessage(String msgid) {
		// Same reply handling as deleteFriend, keyed by msgid.
		try {
			byte[] data = request("/op/message/delete_message",
					new StringBuffer("msgid=").append(msgid).toString());
			String rawText = new String(data, "UTF-8");
			System.out.println(new StringBuffer("deleteMessage ").append(
					rawText).toString());
			showServerMessage(rawText);
			return extractStatus(rawText).equals("0");
		} catch (Exception ex) {
			new StringBuffer("deleteMessage").append(ex.getMessage())
					.toString();
			ex
					.printStackTrace();
		}
		return false;
	}

	/**
	 * desc:获得游戏店推荐的游戏列表
	 */
	public static Vector getRecommendedGames(int pageNo, int pageSize) {
		// Entries come back through parseListResponse, where game elements are read as LabelSet
		// records.
		try {
			byte[] data = request(new StringBuffer("/op/games/")
					.append(applicationId).append(
							"/gameStore/recommended_game_list").toString(),
					new StringBuffer("pageNo=").append(pageNo).append(
							"&pageSize=").append(pageSize).toString());
			System.out.println(new StringBuffer("getMoreGame").append(
					new String(data, "UTF-8")).toString());
			return parseListResponse(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			new StringBuffer("getMoreGame").append(ex.getMessage()).toString();
			ex.printStackTrace();
		}
		return new Vector();
	}

	/**
	 * 获得玩家相关的游戏挑战
	 */
	public static Vector getChallengerArenaList(int pageNo, int pageSize) {
		// challenger elements in the reply become DialogData records through parseChallenger.
		try {
			byte[] data = request(new StringBuffer("/op/games/")
					.append(applicationId).append("/challenger/my_challenge_list")
					.toString(), new StringBuffer("pageNo=").append(pageNo)
					.append("&pageSize=").append(pageSize).toString());
			System.out.println(new StringBuffer("getChallengerArenaList")
					.append(new String(data, "UTF-8")).toString());
			return parseListResponse(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			new StringBuffer("getChallengerArenaList").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return new Vector();
	}

	/**
	 * 获得玩家挑战赛结果
	 */
	public static Vector getChallengerResultList(int pageNo, int pageSize) {
		// Same parsing as getChallengerArenaList, sent to the my_challenge_exp endpoint.
		try {
			byte[] data = request(new StringBuffer("/op/games/")
					.append(applicationId)
					.append("/challenger/my_challenge_exp").toString(),
					new StringBuffer("pageNo=").append(pageNo).append(
							"&pageSize=").append(pageSize).toString());
			System.out.println(new StringBuffer("getChallengerResultList")
					.append(new String(data, "UTF-8")).toString());
			return parseListResponse(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			new StringBuffer("getChallengerResultList").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return new Vector();
	}

	/**
	 * 获得正在挑战的战况
	 */
	public static Vector getChallengerSituationList(int pageNo, int pageSize,
			String challengerId) {
		// challengeUser elements become RankUser records holding name, uid, score and rank for the
		// given challenge.
		try {
			byte[] data = request(new StringBuffer("/op/games/")
					.append(applicationId)
					.append("/challenger/challenge_situation").toString(),
					new StringBuffer("pageNo=").append(pageNo).append(
							"&pageSize=").append(pageSize).append(
							"&challenger_id=").append(challengerId).toString());
			System.out.println(new StringBuffer("getChallengerSituationList")
					.append(new String(data, "UTF-8")).toString());
			return parseListResponse(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			new StringBuffer("getChallengerResultList").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return new Vector();
	}

	/**
	 * desc:获得用户的配置列表
	 */
	public static Vector getSettingList() {
		// cfgDetails elements become ChoiceRecord entries, whose key and value are what
		// updateUserSetting sends back.
		try {
			byte[] data = request("/op/user/user_cfgDetails_list", null);
			System.out.println(new StringBuffer("getSettingList").append(
					new String(data, "UTF-8")).toString());
			return parseListResponse(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			new StringBuffer("getSettingList").append(ex.getMessage())
					.toString();
			ex.printStackTrace();
		}
		return new Vector();
	}

	/**
	 * desc:获得已开启的功能模块，全部关闭时提示
	 */
	public static void loadModulesEnabled() {
		// Every module starts as enabled, so a failed request leaves them all on. A successful
		// reply then overwrites only the modules it names.
		modulesEnabled = new boolean[8];
		for (int i = 0; i < modulesEnabled.length; i++)
			modulesEnabled[i] = true;
		System.out.println("getModulesEnabled");
		try {
			byte[] data = request(new StringBuffer("/op/games/")
					.append(applicationId).append("/product_module_list")
					.toString(), null);
			System.out.println(new StringBuffer("getModulesEnabled").append(
					new String(data, "UTF-8")).toString());
			parseModules(new ByteArrayInputStream(data));
		} catch (Exception ex) {
			new StringBuffer("getMoreGame").append(ex.getMessage()).toString();
			ex.printStackTrace();
		}
		boolean allDisabled = true;
		for (int i = 0; i < modulesEnabled.length; i++) {
			if (modulesEnabled[i]) {
				allDisabled = false;
				break;
			}
		}
		if (allDisabled)
			showToast("弱联网功能未开启");
	}

	/**
	 * desc:xml返回结果，提取出功能模块开关
	 */
	private static void parseModules(InputStream input) throws IOException {
		// For each known element, the method moves to the text that follows it and stores true
		// only when the trimmed text is exactly true; any other text turns that module off.
		// Elements with other names are skipped.
		XmlReader parser = new XmlReader(new InputStreamReader(input, "UTF-8"));
		while (true) {
			int event = parser.next();
			// Event 1 marks the end of the document in this reader's numbering, where 2 is a start
			// tag and 3 an end tag.
			if (event == 1) {
				break;
			}
			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals("leaderboard")) {
					parser.next();
					modulesEnabled[0] = "true".equals(parser.getText().trim());
				} else if (parser.getName().equals("achievement")) {
					parser.next();
					modulesEnabled[1] = "true".equals(parser.getText().trim());
				} else if (parser.getName().equals("challenger")) {
					parser.next();
					modulesEnabled[2] = "true".equals(parser.getText().trim());
				} else if (parser.getName().equals("friend")) {
					parser.next();
					modulesEnabled[3] = "true".equals(parser.getText().trim());
				} else if (parser.getName().equals("message")) {
					parser.next();
					modulesEnabled[5] = "true".equals(parser.getText().trim());
				} else if (parser.getName().equals("stroll")) {
					parser.next();
					modulesEnabled[6] = "true".equals(parser.getText().trim());
				} else if (parser.getName().equals("userAccount")) {
					parser.next();
					modulesEnabled[7] = "true".equals(parser.getText().trim());
				}
			}
		}
	}

	/**
	 * desc:xml返回结果，提取出Vector结果
	 */
	private static Vector parseMessages(InputStream input) throws IOException {
		// Both paging fields are reset first, so a reply without a messages element reports one
		// page.
		Vector vector = new Vector();
		GameApi.pageCount = 1;
		GameApi.currentPage = 1;
		XmlReader parser = new XmlReader(new InputStreamReader(input, "UTF-8"));
		while (true) {
			int event = parser.next();
			if (event == 1) {
				break;
			}
			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals("message")) {
					try {
						// A message that fails to parse, for example because its status is not a
						// number, is dropped, and scanning continues from wherever the sub-parser
						// stopped.
						vector.addElement(parseMessage(parser));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("messages")) {
					// Paging is read only when the element has at least two attributes. A
					// non-numeric value throws out of this method, and the caller's catch then
					// returns an empty Vector, losing any messages already collected.
					if (parser.getAttributeCount() >= 2) {
						GameApi.pageCount = Integer.parseInt(parser
								.getAttribute("pagecount"));
						GameApi.currentPage = Integer.parseInt(parser
								.getAttribute("currentPage"));
					}
				} else if (parser.getName().equals("sysMsgList ")) {
					try {
						vector.addElement(parseMessage(parser));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 3:
				if (parser.getName().equals("messages")) {
				}
				break;
			}
		}
		return vector;
	}

	/**
	 * desc:xml返回结果，提取出Vector结果
	 */
	private static Vector parseListResponse(InputStream input)
			throws IOException {
		// A single dispatcher for every list reply. Each recognised start tag hands the parser to
		// a sub-parser, which reads up to its matching end tag and returns one record. Records are
		// appended in document order. Their type depends on the reply, so callers cast the
		// elements to the type their endpoint produces.
		Vector vector = new Vector();
		GameApi.pageCount = 1;
		GameApi.currentPage = 1;
		XmlReader parser = new XmlReader(new InputStreamReader(input, "UTF-8"));
		while (true) {
			int event = parser.next();
			if (event == 1) {
				break;
			}
			switch (parser.getEventType()) {
			case 2:
				// A status other than 0 stops parsing at once and returns the records gathered so
				// far, which is none when the status element comes before them.
				if (parser.getName().equals("status")) {
					try {
						parser.next();
						String status = parser.getText();
						if (!"0".equals(status)) {
							return vector;
						}
					} catch (Exception e) {
						new StringBuffer("parseComment: ").append(
								e.getMessage()).toString();
						e.printStackTrace();
					}
				} else if ((parser.getName().equals("user"))
						|| (parser.getName().equals("highScore"))) {
					try {
						// A record that throws, for example on a non-numeric rank or score, is
						// left out while the remaining elements are still read.
						vector.addElement(parseHighScore(parser));
					} catch (Exception e) {
						new StringBuffer("parseHighScore: ").append(
								e.getMessage()).toString();
						e.printStackTrace();
					}
				} else if (parser.getName().equals("movement")) {
					try {
						vector.addElement(parseMovement(parser));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("userGame")) {
					try {
						vector.addElement(parseGameInfo(parser));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("game")) {
					try {
						vector.addElement(parseGameInfo(parser));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("levels")) {
					try {
						vector.addElement(parseLeaderboardLevel(parser));

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("achievement")) {
					try {
						vector.addElement(parseAchievement(parser));
					} catch (Exception e) {
						new StringBuffer("parseAchievement: ").append(
								e.getMessage()).toString();
						e.printStackTrace();
					}
				} else if (parser.getName().equals("gameInfo")) {
					try {
						vector.addElement(parseGameInfo(parser));
					} catch (Exception e) {
						new StringBuffer("parseGameNesting: ").append(
								e.getMessage()).toString();
						e.printStackTrace();
					}
				} else if (((parser.getName().equals("users")))
						|| ((parser.getName().equals("highScores")))
						|| ((parser.getName().equals("applyList")))
						|| ((parser.getName().equals("comments")))
						|| ((parser.getName().equals("challengers")))
						|| ((parser.getName().equals("movements")))
						|| ((parser.getName().equals("gameList")))) {
					// Only list containers with at least two attributes set paging. A non-numeric
					// pagecount or currentPage throws out of the whole parse.
					if (parser.getAttributeCount() >= 2) {
						GameApi.pageCount = Integer.parseInt(parser
								.getAttribute("pagecount"));
						currentPage = Integer.parseInt(parser
								.getAttribute("currentPage"));
					}
				} else if (parser.getName().equals("leaderboard")) {
					try {
						vector.addElement(parseLeaderboard(parser));
					} catch (Exception e) {
						new StringBuffer("parseLeaderBoardType: ").append(
								e.getMessage()).toString();
						e.printStackTrace();
					}
				} else if (parser.getName().equals("message")) {
					try {
						System.out.println("this is praseXMl");
						vector.addElement(parseMessage(parser));
					} catch (Exception e) {
						new StringBuffer("parseMessageType: ").append(
								e.getMessage()).toString();
						e.printStackTrace();
					}
				} else if (parser.getName().equals("challenger")) {
					try {
						System.out.println("this is praseXMl");
						vector.addElement(parseChallenger(parser));
					} catch (Exception e) {
						new StringBuffer("parseChallengerInfo: ").append(
								e.getMessage()).toString();
						e.printStackTrace();
					}
				} else if (parser.getName().equals("challengeUser")) {
					try {
						System.out.println("this is praseXMl");
						vector.addElement(parseChallengeUser(parser));
					} catch (Exception e) {
						new StringBuffer("parseChallengerSituation: ").append(
								e.getMessage()).toString();
						e.printStackTrace();
					}
				} else if (parser.getName().equals("cfgDetails")) {
					try {
						System.out.println("cfgDetails");
						vector.addElement(parseConfig(parser));
					} catch (Exception e) {
						new StringBuffer("parseChallengerInfo: ").append(
								e.getMessage()).toString();
						e.printStackTrace();
					}
				}
				break;
			case 3:
				if (parser.getName().equals("users")) {
				} else {
					parser.getName().equals("highScores");
				}
				break;
			}
		}
		return vector;
	}

	/**
	 * desc:提取出解析类
	 */
	private static XmlReader newXmlParser(InputStream input) throws IOException {
		return new XmlReader(new InputStreamReader(input, "UTF-8"));
	}

	/**
	 * Stops at the userChallengerResponse end tag or at the end of the document. Any index whose
	 * element is absent stays null.
	 */
	private static String[] parseChallengerStats(InputStream input)
			throws IOException {
		String[] result = new String[4];
		XmlReader parser = new XmlReader(new InputStreamReader(input, "UTF-8"));
		while (true) {
			int event = parser.next();
			if (event == 1) {
				break;
			}
			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals("victoryNum")) {
					parser.next();
					result[0] = parser.getText();
				} else if (parser.getName().equals("failureNum")) {
					parser.next();
					result[1] = parser.getText();
				} else if (parser.getName().equals("ratio")) {
					parser.next();
					result[2] = parser.getText();
				} else if (parser.getName().equals("honorPoints")) {
					parser.next();
					result[3] = parser.getText();
				}
				break;
			case 3:
				if (parser.getName().equals("userChallengerResponse"))
					return result;
				break;
			}
		}
		return result;
	}

	/**
	 * Reads configId, configName and configValue into key, label and value until the cfgDetails
	 * end tag. The description text is read past and not stored.
	 */
	private static ChoiceRecord parseConfig(XmlReader parser)
			throws IOException {
		ChoiceRecord result = new ChoiceRecord();
		while (true) {
			int event = parser.next();
			if (event == 1) {
				break;
			}
			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals("configId")) {
					parser.next();
					result.key = parser.getText();
				} else if (parser.getName().equals("configName")) {
					parser.next();
					result.label = parser.getText();
				} else if (parser.getName().equals("description")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("configValue")) {
					parser.next();
					result.value = parser.getText();
				}
				break;
			case 3:
				if (parser.getName().equals("cfgDetails")) {
					return result;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * 获取轨迹列表
	 */
	private static TextHolder parseMovement(XmlReader parser)
			throws IOException {
		// Keeps only the message text. uid, name and the picture URL are read past so their text
		// does not match later checks.
		TextHolder result = new TextHolder();
		while (true) {
			int event = parser.next();
			if (event == 1) {
				break;
			}
			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals("uid")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("name")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("profilePictureUrl")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("message")) {
					parser.next();
					result.text = parser.getText();
				}
				break;
			case 3:
				if (parser.getName().equals("movement")) {
					return result;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * 已开通的成就
	 */
	private static StringRecord parseAchievement(XmlReader parser)
			throws IOException {
		// feint is parsed as an int into points, and non-numeric text throws, so parseListResponse
		// drops the whole record. isUnlocked counts as true only when its text is exactly true.
		StringRecord result = new StringRecord();
		while (true) {
			int event = parser.next();
			if (event == 1) {
				break;
			}
			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals("iconUrl")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("title")) {
					parser.next();
					result.title = parser.getText();
				} else if (parser.getName().equals("description")) {
					parser.next();
					result.description = parser.getText();
				} else if (parser.getName().equals("feint")) {
					parser.next();
					result.points = Integer.parseInt(parser.getText());
				} else if (parser.getName().equals("isUnlocked")) {
					parser.next();
					result.unlocked = "true".equals(parser.getText());
				} else if (parser.getName().equals("unlockDate")) {
					parser.next();
					result.unlockDate = parser.getText();
				}
				break;
			case 3:
				if (parser.getName().equals("achievement")) {
					return result;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * desc:解析挑战赛列表
	 */
	private static DialogData parseChallenger(XmlReader parser)
			throws IOException {
		// Keeps challengerId, content as body, challengerUid, challengerType as an int, and
		// leaderboardId; the other fields are read past. It returns at the challenger end tag.
		DialogData result = new DialogData();
		while (true) {
			int event = parser.next();
			if (event == 1) {
				break;
			}
			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals("challengerId")) {
					parser.next();
					result.challengerId = parser.getText();
				} else if (parser.getName().equals("content")) {
					parser.next();
					result.body = parser.getText();
				} else if (parser.getName().equals("challengerUid")) {
					parser.next();
					result.challengerUid = parser.getText();
				} else if (parser.getName().equals("ratio")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("honorPoints")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("challengerType")) {
					parser.next();
					result.challengerType = Integer.parseInt(parser.getText());
				} else if (parser.getName().equals("participantNum")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("score")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("availableTime")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("startTime")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("experimentNum")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("leaderboardId")) {
					parser.next();
					result.leaderboardId = parser.getText();
				}
				break;
			case 3:
				if (parser.getName().equals("challenger")) {
					return result;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * desc:解析游戏挑战赛用戸攻击情况
	 */
	private static RankUser parseChallengeUser(XmlReader parser)
			throws IOException {
		// challengeScore and challengeRank must be integers, or the whole record is lost in
		// parseListResponse.
		RankUser result = new RankUser();
		while (true) {
			int event = parser.next();
			if (event == 1) {
				break;
			}
			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals("name")) {
					parser.next();
					result.userName = parser.getText();
				} else if (parser.getName().equals("uid")) {
					parser.next();
					result.openId = parser.getText();
				} else if (parser.getName().equals("challengeScore")) {
					parser.next();
					result.score = Integer.parseInt(parser.getText());
				} else if (parser.getName().equals("challengeRank")) {
					parser.next();
					result.rank = Integer.parseInt(parser.getText());
				}
				break;
			case 3:
				if (parser.getName().equals("challengeUser")) {
					return result;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * desc:解析消息信息
	 */
	private static ItemData parseMessage(XmlReader parser) throws IOException {
		// Returns at the first message end tag. It keeps id, senderId, sender, content and date,
		// plus status parsed as an int; a non-numeric status throws.
		ItemData result = new ItemData();
		while (true) {
			int event = parser.next();
			if (event == 1) {
				break;
			}
			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals("msgid")) {
					parser.next();
					result.id = parser.getText();
				} else if (parser.getName().equals("msgfromid")) {
					parser.next();
					result.senderId = parser.getText();
				} else if (parser.getName().equals("msgfrom")) {
					parser.next();
					result.sender = parser.getText();
				} else if (parser.getName().equals("content")) {
					parser.next();
					result.content = parser.getText();
				} else if (parser.getName().equals("dateline")) {
					parser.next();
					result.date = parser.getText();
				} else if (parser.getName().equals("status")) {
					parser.next();
					result.status = Integer.parseInt(parser.getText());
				} else if (parser.getName().equals("msgTitle")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("message")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("type")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("createDate")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("subject")) {
					parser.next();
					parser.getText();
				}
				break;
			case 3:
				if (parser.getName().equals("message")) {
					return result;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * desc:更新高分列表
	 */
	private static RankUser parseHighScore(XmlReader parser) throws IOException {
		// Accepts two vocabularies: name or nickName for userName, and gamerScore or score for
		// score. gameFeint and feint both fill gameFeint, with the later one winning, and mood
		// goes to signature. Ending at either a user or a highScore end tag is what lets
		// fetchAutoRegister reuse this parser on a whole reply.
		RankUser result = new RankUser();
		while (true) {
			int event = parser.next();
			if (event == 1) {
				break;
			}
			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals("uid")) {
					parser.next();
					result.openId = parser.getText();
				} else if (parser.getName().equals("ub")) {
					parser.next();
					result.account = parser.getText();
				} else if (parser.getName().equals("gameFeint")) {
					parser.next();
					result.gameFeint = parser.getText();
				} else if (parser.getName().equals("rank")) {
					parser.next();
					result.rank = Integer.parseInt(parser.getText());
				} else if (parser.getName().equals("name")
						|| parser.getName().equals("nickName")) {
					parser.next();
					result.userName = parser.getText();
				} else if (parser.getName().equals("gamerScore")
						|| parser.getName().equals("score")) {
					parser.next();
					result.score = Integer.parseInt(parser.getText());
				} else if (parser.getName().equals("profilePictureUrl")) {
					parser.next();
					result.profilePictureUrl = parser.getText();
				} else if (parser.getName().equals("province")) {
					parser.next();
					result.province = parser.getText();
				} else if (parser.getName().equals("city")) {
					parser.next();
					result.city = parser.getText();
				} else if (parser.getName().equals("mood")) {
					parser.next();
					result.signature = parser.getText();
				} else if (parser.getName().equals("feint")) {
					parser.next();
					result.gameFeint = parser.getText();
				} else if (parser.getName().equals("completeDate")) {
					parser.next();
					result.completeDate = parser.getText();
				} else if (parser.getName().equals("achievementNum")) {
					parser.next();
					result.achieveCount = parser.getText();
				}
				break;
			case 3:
				if (parser.getName().equals("user")
						|| parser.getName().equals("highScore")) {
					return result;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * Keeps productName, gameImgUrl, userNum and gameDetailsUrl as name, imageUrl, playerCount and
	 * detailsUrl. It returns at a gameInfo or userGame end tag.
	 */
	private static LabelSet parseGameInfo(XmlReader parser)
			throws IOException {
		LabelSet result = new LabelSet();
		while (true) {
			int event = parser.next();
			if (event == 1) {
				break;
			}
			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals("productName")) {
					parser.next();
					result.name = parser.getText();
				} else if (parser.getName().equals("productId")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("lastDate")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("typeName")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("gameImgUrl")) {
					parser.next();
					result.imageUrl = parser.getText();
				} else if (parser.getName().equals("userNum")) {
					parser.next();
					result.playerCount = parser.getText();
				} else if (parser.getName().equals("sharingNum")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("achievementNum")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("gameFeint")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("highestScore")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("rank")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("gameDetailsUrl")) {
					parser.next();
					result.detailsUrl = parser.getText();
				}
				break;
			case 3:
				if ((parser.getName().equals("gameInfo"))
						|| ((parser.getName().equals("userGame")))) {
					return result;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * desc:排行榜
	 */
	private static RankCategory parseLeaderboard(XmlReader parser)
			throws IOException {
		// leaderboardId and parent come from the attributes of the current start tag, so this must
		// be called while the parser still sits on the leaderboard element. title and type come
		// from its child elements.
		RankCategory result = new RankCategory();
		result.leaderboardId = parser.getAttribute("leaderboardId");
		result.parent = parser.getAttribute("parent");
		System.out.println("this is parseLeaderBoardFromXml");
		System.out.println(result.parent);
		while (true) {
			int event = parser.next();
			if (event == 1) {
				break;
			}
			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals("title")) {
					parser.next();
					result.name = parser.getText();
				} else if (parser.getName().equals("type")) {
					parser.next();
					result.type = parser.getText();
				} else if (parser.getName().equals("description")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("startTime")) {
					parser.next();
					parser.getText();
				} else if (parser.getName().equals("endTime")) {
					parser.next();
					parser.getText();
				}
				break;
			case 3:
				if (parser.getName().equals("leaderboard")) {
					return result;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * desc:排行榜按分级
	 */
	private static RankCategory parseLeaderboardLevel(XmlReader parser)
			throws IOException {
		// Unlike parseLeaderboard, leaderboardId is read from a child element here rather than an
		// attribute.
		RankCategory result = new RankCategory();
		while (true) {
			int event = parser.next();
			if (event == 1) {
				break;
			}
			switch (parser.getEventType()) {
			case 2:
				if (parser.getName().equals("title")) {
					parser.next();
					result.name = parser.getText();
				} else if (parser.getName().equals("leaderboardId")) {
					parser.next();
					result.leaderboardId = parser.getText();
				}
				break;
			case 3:
				if (parser.getName().equals("levels")) {
					return result;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * Makes at most two attempts, one second apart. The pause also outlasts the one-second
	 * duplicate window in doRequest. For example, a repeat at 400 ms after a request sent at 0 ms
	 * is refused, but the retry at about 1400 ms passes, because lastRequestTime was not updated
	 * by the refusal. A null after both attempts reaches the callers, where new String throws into
	 * their catch.
	 */
	private static byte[] request(String path, String params) {
		byte[] rawResponse = doRequest(path, params);
		if (rawResponse == null) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			rawResponse = doRequest(path, params);
		}
		return rawResponse;
	}

	/**
	 * Returns the body or null. Null comes from a duplicate inside minRequestInterval, a
	 * Content-Type without application/octet-stream, a missing Content-Type header, a reply with
	 * no status element, or any I/O error, and the caller cannot tell these cases apart.
	 */
	private static byte[] doRequest(String path, String params) {
		HttpConnection connection = null;
		InputStream inStream = null;
		try {
			// the same request repeated within the interval is dropped
			if ((System.currentTimeMillis() - lastRequestTime) < minRequestInterval) {
				if (params == null) {
					if ((lastParams == null) && (path.equals(lastPath))) {
						System.out
								.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
						System.out.println(new StringBuffer("url:").append(path)
								.toString());
						System.out.println(new StringBuffer("url_last:").append(
								lastPath).toString());
						System.out.println(new StringBuffer("data:").append(
								params).toString());
						System.out.println(new StringBuffer("data_last:")
								.append(lastParams).toString());
						System.out
								.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
						return null;
					}
				} else if ((params.equals(lastParams)) && (path.equals(lastPath))) {
					System.out
							.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
					System.out.println(new StringBuffer("url:").append(path)
							.toString());
					System.out.println(new StringBuffer("url_last:").append(
							lastPath).toString());
					System.out.println(new StringBuffer("data:").append(params)
							.toString());
					System.out.println(new StringBuffer("data_last:").append(
							lastParams).toString());
					System.out
							.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
					return null;

				}
			}
			byte[] rawResponse;
			// The throttle state is recorded before connecting, so a request that fails still
			// blocks an identical one for the interval.
			lastPath = path;
			lastParams = params;
			lastRequestTime = System.currentTimeMillis();
			String url = new StringBuffer("http://api.gamecenter.example/cmgcenter")
					.append(path).toString();
			if (params != null) {
				new StringBuffer(url).append("?").append(encodeParams(params))
						.toString();
			}
			if (params == null) {
				System.out.println(new StringBuffer("http://10.0.0.172:80/")
						.append("cmgcenter").append(path).toString());
				// The URL targets the gateway plus the cmgcenter prefix and the path. The API host
				// is sent separately in the X-Online-Host header below.
				connection = (HttpConnection) Connector
						.open(new StringBuffer(gateway() + "/").append(
								"cmgcenter").append(path).toString());
			} else {
				// With parameters, the URL carries the encoded query, while the signature below
				// uses the unencoded, reordered one.
				connection = (HttpConnection) Connector.open(new StringBuffer(
						gateway() + "/").append("cmgcenter").append(
						path).append("?").append(encodeParams(params))
						.toString());
			}
			connection.setRequestProperty("X-Online-Host", "api.gamecenter.example");
			connection.setRequestMethod("GET");
			// The signature covers the path, the secret and the reordered raw query, so any change
			// to how that string is built changes every signature.
			connection.setRequestProperty("X-OF-Signature",
					signRequest(path, sortParams(params)));
			System.out.println(new StringBuffer(" sig  ").append(
					signRequest(path, params)).toString());
			connection.setRequestProperty("X-OF-Key", apiKey);
			connection.setRequestProperty("Response-Type", "xml");
			if (callingLineId != null && !callingLineId.equals("")) {
				connection
						.setRequestProperty("x-up-calling-line-id", callingLineId);
			}
			// After a successful login these two headers identify the user. Before login, or after
			// it failed, they are left out.
			if ((currentUser != null) && (currentUser.account != null)) {
				connection.setRequestProperty("UB", currentUser.account);
			}
			if ((currentUser != null) && (currentUser.openId != null)) {
				connection.setRequestProperty("UID", currentUser.openId);
			}
			connection.setRequestProperty("OS_TYPE", "2");
			inStream = connection.openInputStream();
			// The body is read only when the Content-Type contains application/octet-stream; any
			// other type returns null. A missing header makes indexOf throw, which also ends in
			// null.
			if (connection.getHeaderField("Content-Type").indexOf(
					"application/octet-stream") == -1) {
				return null;
			}
			rawResponse = readAll(inStream);
			// Status 1003 runs login() before the reply is returned. The original reply is still
			// returned, so the caller sees that status.
			if ("1003".equals(extractStatus(new String(rawResponse, "UTF-8")))) {
				login();
			}
			return rawResponse;
		} catch (Exception ex) {
			return null;
		} finally {
			// The stream is closed before the connection. Each is closed only if opening it
			// succeeded.
			if (connection != null)
				try {
					if (inStream != null)
						inStream.close();
					connection.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Splits the query on &, URL-encodes each key=value pair as a single string with UrlEncoder,
	 * rejoins the pairs with & and drops the trailing one. A null or empty query gives an empty
	 * string.
	 */
	private static String encodeParams(String params) {
		if ((params == null) || ("".equals(params))) {
			return "";
		}
		String result = "";
		String[] pairs = GameUtil.splitString(params, "&");
		for (int i = 0; i < pairs.length; i++) {
			result = new StringBuffer(result).append(UrlEncoder.encode(pairs[i],
					"UTF-8")).append("&").toString();
		}
		result = result.substring(0, result.length() - 1);
		return result;
	}

	/**
	 * Splits the query into key/value entries, orders them with MergeSorter and SortComparator,
	 * and rejoins them as key=value pairs separated by & with no trailing &. This gives the stable
	 * query text that signRequest signs. A null or empty query gives an empty string.
	 */
	private static String sortParams(String params) {
		if ((params == null) || ("".equals(params))) {
			return "";
		}
		String[] pairs = GameUtil.splitString(params, "&");
		int count = pairs.length;
		SortableEntry[] entries = new SortableEntry[count];
		for (int i = 0; i < count; i++) {
			String[] keyValue = GameUtil.splitString(pairs[i], "=");
			SortableEntry entry = new SortableEntry();
			entry.setKey(keyValue[0]);
			entry.setValue(keyValue[1]);
			entries[i] = entry;
		}
		MergeSorter.mergeSort(entries, new SortComparator());
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < entries.length; i++) {
			buffer.append(entries[i].getKey());
			buffer.append("=");
			buffer.append(entries[i].getValue());
			buffer.append("&");
		}
		String joined = buffer.toString();
		joined = joined.substring(0, joined.length() - 1);
		return joined;
	}

	/**
	 * Blocks on the network and returns null on any failure.
	 */
	public static Image getImage(String url) {
		return loadImage(url);
	}

	/**
	 * Splits the URL into host and path with GameUtil.parseUrl, requests the path through the
	 * gateway with the host in X-Online-Host, and decodes the whole body as an image. An
	 * unparsable URL, a network error or undecodable data all give null.
	 */
	private static Image loadImage(String imgUrl) {
		String[] hostAndPath = GameUtil.parseUrl(imgUrl);
		if (hostAndPath == null) {
			return null;
		}
		Image img = null;
		HttpConnection conn = null;
		InputStream inputStream = null;
		try {
			System.out.println(new StringBuffer("get img ").append(imgUrl)
					.toString());
			System.out.println(new StringBuffer("http://10.0.0.172:80").append(
					hostAndPath[1]).toString());
			System.out.println(hostAndPath[0]);
			conn = (HttpConnection) Connector.open(new StringBuffer(
					gateway()).append(hostAndPath[1]).toString());
			conn.setRequestProperty("X-Online-Host", hostAndPath[0]);
			conn.setRequestProperty("Accept", "*/*");
			inputStream = conn.openInputStream();
			byte[] data = readAll(inputStream);
			img = Image.createImage(data, 0, data.length);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (conn != null) {
				try {
					if (inputStream != null)
						inputStream.close();
					conn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return img;
	}

	/**
	 * Copies the stream into memory in 256-byte chunks until read returns -1, so the whole reply
	 * is held at once.
	 */
	private static byte[] readAll(InputStream input) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] data = new byte[256];
		int bytesRead = 0;
		while ((bytesRead = input.read(data)) != -1) {
			buffer.write(data, 0, bytesRead);
		}
		return buffer.toByteArray();
	}

	/**
	 * Builds path, +, secret, +GET+ and the query, signs it with XmlReader.hmac keyed by the
	 * secret followed by &, and Base64-encodes the digest. For path /op/x, secret s and query a=1,
	 * the signed text is /op/x+s+GET+a=1 with key s&. A null query gives the same text as an empty
	 * one, ending in +GET+.
	 */
	private static String signRequest(String path, String params) {
		StringBuffer sb = new StringBuffer();
		sb.append(path);
		sb.append("+");
		sb.append(apiSecret);
		if (params != null) {
			sb.append("+GET+");
			sb.append(params);
		} else {
			sb.append("+GET+");
		}
		return HashUtil.toBase64(XmlReader.hmac(sb.toString(),apiSecret + "&"));
	}

	/**
	 * Replaces only the page layer; a toast in screens[1] stays on top.
	 */
	public static void setScreen(BaseWidget widget) {
		screens[0] = widget;
	}

	/**
	 * Maps a page code to the next page. Some codes build the screen directly into screens[0],
	 * most hand the code to a new SceneSwitcher, and unlisted codes do nothing.
	 */
	public final void enterState(int pageCode) {
		switch (pageCode) {
		case 0:
			paused = false;
			// Shows mainPage, which update waited for, and ends the loading state.
			screens[0] = mainPage;
			break;
		case 1:
			new SceneSwitcher(this, (byte) 1);
			break;
		case 2:
			new SceneSwitcher(this, (byte) 2);
			break;
		case 3:
			new SceneSwitcher(this, (byte) 3);
			break;
		case 5:
			new SceneSwitcher(this, (byte) 5);
			break;
		case 6:
			new SceneSwitcher(this, (byte) 6);

			break;
		case 7:
			new SceneSwitcher(this, (byte) 7);

			break;
		case 8:
			new SceneSwitcher(this, (byte) 8);

			break;
		case 9:
			// The compose screen's static mode and entry code are set first, before the screen is
			// built.
			MessageComposeScreen.composeMode = 5;
			MessageComposeScreen.entryCode = 9;
			screens[0] = new MessageComposeScreen();
			break;
		case 11:
			new SceneSwitcher(this, (byte) 11);
			break;
		case 12:
			new SceneSwitcher(this, (byte) 12);
			break;
		case 16:
			screens[0] = new MessageDetailScreen();
			break;
		case 17:
			MessageComposeScreen.entryCode = 17;
			MessageComposeScreen.composeMode = 6;
			screens[0] = new MessageComposeScreen();
			break;
		case 32:
			new SceneSwitcher(this, (byte) 32);
			break;
		case 52:
			screens[0] = new AddFriendScreen();
			break;
		case 53:
			new SceneSwitcher(this, (byte) 53);
			break;
		case 99: {
			// Waits in 100 ms steps until GameCanvas.screenHeight differs from initialHeight, and
			// only then builds the menu. If the height never changes, this loop does not end.
			do {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (GameCanvas.initialHeight == GameCanvas.screenHeight);
			MenuScreen2 menu = new MenuScreen2();
			// The left soft key is blank and the right one returns to the game.
			menu.softKeyLabels = new String[] { "",
					"返回游戏" };
			screens[0] = menu;
			break;
		}
		case 100: {
			do {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (GameCanvas.initialHeight == GameCanvas.screenHeight);
			// A CommandScreen used through the MenuScreen2 type. Its two soft keys are labelled
			// download and return to game.
			MenuScreen2 menu = new CommandScreen();
			menu.softKeyLabels[0] = "下载";
			menu.softKeyLabels[1] = "返回游戏";
			screens[0] = menu;
			break;
		}
		case 111:
			new SceneSwitcher(this, (byte) 111);
			break;
		case 112:
			new SceneSwitcher(this, (byte) 112);
			break;
		}
	}

	/**
	 * Draws the layers from bottom to top and resets the clip to the full screen before each one,
	 * so a layer that narrows the clip cannot cut off the next.
	 */
	public final void paintContent(Graphics g) {
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
		for (int i = 0; i < screens.length; i++) {
			BaseWidget screen = screens[i];
			if ((screen != null) && (screen.visible)) {
				g.setClip(0, 0, this.screenWidth, this.screenHeight);
				screen.paintWidget(g);
			}
		}
		// loading indicator
		if (paused) {
			// Draws a square whose position and size follow pulseStep. On a 240 px wide screen the
			// centre is 120, steps 0 to 4 put the square at x 100, 110, 120, 130 and 140, and its
			// size grows from 5 to 9. pulseStep advances only on even pulseTick values, so after
			// the first pass each step lasts two frames and a full sweep takes ten. The previous
			// colour is restored afterwards.
			g.setClip(0, 0, this.screenWidth, this.screenHeight);
			int currentColor = g.getColor();
			g.setColor(13303664);
			int x = this.screenWidth >> 1;
			int dotX = 0;
			if (pulseStep == 0) {
				dotX = x - 20;
			} else if (pulseStep == 1) {
				dotX = x - 10;
			} else if (pulseStep == 2) {
				dotX = x;
			} else if (pulseStep == 3) {
				dotX = x + 10;
			} else if (pulseStep == 4) {
				dotX = x + 20;
			}
			g.fillRect(dotX, this.screenHeight >> 1, 5 + pulseStep,
					5 + pulseStep);
			g.setColor(currentColor);
			if (pulseTick % 2 == 0) {
				pulseStep += 1;
			}
			pulseTick += 1;
			if (pulseStep >= 5) {
				pulseStep = 0;
			}
		}
	}

	/**
	 * desc:提示消息
	 */
	public static void showToast(String text) {
		// Does nothing unless running is set. Text is wrapped to the window's inner width minus 11
		// px, and each line counts as the font height plus 1; four lines of a 14 px font measure
		// 60.
		if (running) {
			WindowPanel window = new WindowPanel();
			int textWidth = window.innerWidth - 5 - 6;
			String[] lines = GameUtil.wrapText(text, Theme.smallFont,
					textWidth);
			int textHeight = lines.length * (Theme.smallFont.getHeight() + 1);
			ScrollList content = PopupMenu.fromText(text, textWidth,
					Theme.smallFont);
			window.setContent(content);
			// Text that fits uses the window's default inner area unchanged.
			if (textHeight < window.innerHeight) {
				content.setBounds(window.innerX, window.innerY,
						window.innerWidth, window.innerHeight);
			} else {
				// grow the panel to fit the text and center it vertically
				window.height = textHeight + 25;
				window.innerHeight = textHeight;
				// Centres the enlarged window and clamps it to the top when it is taller than the
				// screen. For example, a text height of 120 on a 200 px screen gives a window
				// height of 145 and y 27.
				window.y = (GameCanvas.screenHeight - window.height) / 2 > 0 ? (GameCanvas.screenHeight - window.height) / 2
						: 0;
				window.innerY = window.y + 25;
				content.setBounds(window.innerX, window.innerY,
						window.innerWidth, textHeight);
			}
			// Placing the window in screens[1] makes it the top layer, which update gives input
			// to. A new toast replaces any earlier one.
			screens[1] = window;
		}
	}

	/**
	 * Runs once per frame. For start codes 99 and 100, it sets paused and starts the loader thread
	 * when idleCount is 0, then polls for the loaded page and moves on by setting pendingValue to
	 * 0 or 7. Otherwise, while not paused, only the topmost visible layer is updated and receives
	 * the pointer event.
	 */
	public final void update() {
		BaseWidget currentScreen;
		if (this.lastValue == 99) {
			if (this.idleCount == 0) {
				paused = true;
				new LoadThread(this).start();
			}
			if (this.mainPage != null) {
				System.out.println(".........base_Main_Page is not null.........1");
				paused = false;
				System.out.println(".........base_Main_Page is not null.........2");
				System.out.println(".........base_Main_Page is not null.........3");
				this.pendingValue = 0;
				System.out.println(".........base_Main_Page is not null.........4");
			}
		} else if (this.lastValue == 100) {
			if (this.idleCount == 0) {
				paused = true;
				new DetailLoadThread(this).start();
			}
			if (this.detailPage != null) {
				paused = false;
				this.pendingValue = 7;
			}
		}
		if (!paused) {
			// Scanning from the top layer down and stopping at the first visible one means an open
			// toast takes the updates and input while the page below stays frozen.
			for (int i = screens.length - 1; i >= 0; i--) {
				currentScreen = screens[i];
				if ((currentScreen != null) && (currentScreen.visible)) {
					currentScreen.update();
					if ((currentScreen instanceof MenuScreen2)) {
						((MenuScreen2) currentScreen).checkFocus();
					}
					break;
				}
			}
			// If both flags are set in one frame, the press is delivered and the release is not.
			if ((GameCanvas.pressed) || (GameCanvas.released)) {
				for (int i = screens.length - 1; i >= 0; i--) {
					currentScreen = screens[i];
					if ((currentScreen != null) && (currentScreen.visible)) {
						if (GameCanvas.pressed) {
							System.out
									.println("+++++++++++++RuoLianWang pointerPressed");
							currentScreen.pointerPressed();
						} else if (GameCanvas.released) {
							System.out
									.println("+++++++++++++RuoLianWang pointerReleased");
							currentScreen.pointerReleased();
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Created once, with the instance current at that moment as its owner; later calls return the
	 * same dialog.
	 */
	public static InputDialog getInputDialog() {
		if (inputDialog == null) {
			inputDialog = new InputDialog();
			inputDialog.owner = instance;
		}
		return inputDialog;
	}

	/**
	 * Handles only the shared input dialog, and actionCode says which field the typed text is for.
	 * Codes 3 and 6 fill the phone or nickname field of AddFriendScreen, and 11, 13 and 14 fill
	 * the compose input. screens[0] must hold that screen type, or the cast throws.
	 */
	public final void onAction(Object widget, int actionCode) {
		if (widget == inputDialog) {
			String text = inputDialog.getTextBox().getString();
			switch (actionCode) {
			case 1:
				// A nickname is accepted only without special characters and with a
				// chineseAwareLength from 4 to 16 inclusive; a length of 3 or 17 shows the length
				// toast. currentUser.userName changes only after the server accepts the name.
				if (GameUtil.containsSpecialChar(text)) {
					showToast("含有特殊字符");
				} else {
					if ((GameUtil.chineseAwareLength(text) > 16)
							|| (GameUtil.chineseAwareLength(text) < 4)) {
						showToast("输入的昵称长度请大于4,小于16");
					} else if (GameUtil.chineseAwareLength(text) == 0) {
						showToast("不能为空!");
					} else if (updateNickName(text)) {
						currentUser.userName = text;
						// When the friends page is showing, its header card is removed, rebuilt
						// and added again so the new name appears.
						if ((screens[0] instanceof FriendsScreen)) {
							FriendsScreen mainMenu = (FriendsScreen) screens[0];
							mainMenu.children.removeElement(mainMenu.headerCard);
							mainMenu.buildHeader();
							mainMenu.addItem(mainMenu.headerCard);
						}
					}
				}
				break;
			case 3:
				((AddFriendScreen) screens[0]).phoneField.text = text;
				break;
			case 6:
				((AddFriendScreen) screens[0]).nicknameField.text = text;
				break;
			case 11:
				((MessageComposeScreen) screens[0]).inputField.setText(inputDialog
						.getTextBox().getString());
				break;
			case 13:
				((MessageComposeScreen) screens[0]).inputField.setText(inputDialog
						.getTextBox().getString());
				break;
			case 14:
				((MessageComposeScreen) screens[0]).inputField.setText(inputDialog
						.getTextBox().getString());
				break;
			}
		}
	}
}
