/*
 * Stands in for the game center server: the platform server that the game center (unnamed.GameApi) talks to
 * over HTTP. That server is not part of this project; this plain stand-in lets the game center run and be tested.
 *
 * It answers GET /cmgcenter<path>?<params> on 127.0.0.1 (each k=v pair url-encoded, as GameApi sends them) with
 * the XML that GameApi's parsers read, as application/octet-stream in UTF-8. Every reply is built from a small
 * in-memory store, which is seeded from stubs/gamecenter/gamecenter.txt (its format is described at its top)
 * and changed by the requests that change things. The signature headers are ignored. The UID header names the
 * player who asks; before auto_reg has handed one out (and for an unknown UID) that is the data's "me".
 *
 *   java gamecenter.GameCenterServer [port]            (port 18080 by default)
 *   GameCenterServer server = GameCenterServer.start(0); ... server.port() ... server.stop();   (0 = any free port)
 */
package gamecenter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public final class GameCenterServer implements HttpHandler {
	/** The data file, relative to the project root (run.sh and the tests run from there). */
	public static final String DATA = "stubs/gamecenter/gamecenter.txt";

	/** The store: the data file's records by kind, each without its kind. */
	private final Map<String, List<String[]>> rows = new HashMap<String, List<String[]>>();
	private HttpServer http;

	public static void main(String[] args) throws IOException {
		GameCenterServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("game center server stand-in on 127.0.0.1:" + server.port());
	}

	/** Starts a stand-in with the data file's store on the port (0 = any free port). */
	public static GameCenterServer start(int port) throws IOException {
		return start(port, DATA);
	}

	public static GameCenterServer start(int port, String dataFile) throws IOException {
		GameCenterServer server = new GameCenterServer(dataFile);
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", server);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private GameCenterServer(String dataFile) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), "UTF-8"));
		try {
			for (String line; (line = in.readLine()) != null;) {
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#")) {
					String[] fields = line.split("\\|", -1);
					rows(fields[0]).add(Arrays.copyOfRange(fields, 1, fields.length));
				}
			}
		} finally {
			in.close();
		}
	}

	public void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		String xml;
		try {
			xml = answer(exchange.getRequestHeaders().getFirst("UID"), exchange.getRequestURI().getPath(),
					exchange.getRequestURI().getRawQuery());
			if (xml == null) {
				code = 404;
				xml = "no such path";
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			xml = e.toString();
		}
		byte[] body = xml.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/octet-stream" : "text/plain");
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** The reply to GET path?query (query still url-encoded) asked by the player uid, or null for an unknown path. */
	public synchronized String answer(String uid, String path, String query) throws UnsupportedEncodingException {
		Map<String, String> p = params(query);
		final String[] me = user(uid) != null ? user(uid) : user(rows("me").get(0)[0]);
		final String u = me[0];
		if (!path.startsWith("/cmgcenter/")) {
			return null;
		}
		path = path.substring("/cmgcenter".length());
		if (path.startsWith("/op/games/")) { // the game's own paths: /op/games/{applicationId}/...
			int i = path.indexOf('/', "/op/games/".length());
			path = i < 0 ? "" : path.substring(i);
		}
		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		if (path.startsWith("/achievements/") && path.endsWith("/unlock")) {
			return unlock(u, path.substring("/achievements/".length(), path.length() - "/unlock".length()));
		}
		switch (path) {
		case "/auto_reg": {
			String[] user = user(rows("me").get(0)[0]);
			return reply("autoRegResponse", 0, "登录成功", userXml(user, el("ub", user[5])));
		}
		case "/up_nick_name": {
			String name = p.get("name");
			if (name == null || name.trim().length() == 0) {
				return result(1, "昵称不能为空");
			}
			me[1] = name.trim();
			return result(0, "昵称修改成功");
		}
		case "/product_module_list": { // no status text here: GameApi reads any <message> as the message module
			StringBuilder sb = new StringBuilder();
			for (String[] m : rows("module")) {
				sb.append(el(m[0], m[1]));
			}
			return reply("productModuleListResponse", 0, null, sb.toString());
		}

		// friends
		case "/op/friend_requests/friend_list":
			return reply("friendListResponse", 0, null, page("users", select("user", r -> friendship(u, r[0]) != null),
					r -> userXml(r, ""), p));
		case "/op/friend_requests/friend_applyList":
			return reply("friendApplyListResponse", 0, null, page("applyList", select("request", r -> r[1].equals(u)),
					r -> userXml(user(r[0]), ""), p));
		case "/op/friend_requests/friend_query": { // name and tel: parts of the player's; either may be left out
			String name = p.get("name"), tel = p.get("tel");
			return reply("friendQueryResponse", 0, null, page("users", select("user", r -> !r[0].equals(u)
					&& (name == null || r[1].contains(name)) && (tel == null || r[5].contains(tel))), r -> userXml(r, ""), p));
		}
		case "/op/friend_requests/friend_add": {
			String f = p.get("friendId");
			if (user(f) == null || f.equals(u)) {
				return result(1, "找不到这个玩家");
			}
			if (friendship(u, f) != null) {
				return result(1, "你们已经是好友了");
			}
			String[] back = request(f, u);
			if (back != null) { // the player had asked first: now they are friends
				rows("request").remove(back);
				rows("friend").add(new String[] { u, f });
				return result(0, "已添加" + name(f) + "为好友");
			}
			if (request(u, f) == null) {
				rows("request").add(new String[] { u, f });
			}
			return result(0, "好友请求已发送");
		}
		case "/op/friend_requests/friend_accept":
		case "/op/friend_requests/friend_ignore": {
			String[] r = request(p.get("friendId"), u);
			if (r == null) {
				return result(1, "没有这个好友请求");
			}
			rows("request").remove(r);
			if (path.endsWith("friend_ignore")) {
				return result(0, "已忽略" + name(r[0]) + "的好友请求");
			}
			rows("friend").add(new String[] { u, r[0] });
			return result(0, "已添加" + name(r[0]) + "为好友");
		}
		case "/op/friend_requests/friend_delete": {
			String[] r = friendship(u, p.get("friendId"));
			if (r == null) {
				return result(1, "对方不是你的好友");
			}
			rows("friend").remove(r);
			return result(0, "已删除好友" + name(p.get("friendId")));
		}

		// leaderboards
		case "/leaderboards/game_type_leaderboard_list": {
			List<String[]> boards = rows("board");
			if (boards.size() == 1) { // a game with one board: its ranking straight away
				return highScores(ranking(boards.get(0)[0]), params("pageNo=1&pageSize=10"));
			}
			StringBuilder sb = new StringBuilder("<leaderboards>");
			for (String[] b : boards) {
				sb.append("<leaderboard leaderboardId=\"" + esc(b[0]) + "\" parent=\"" + esc(b[1]) + "\">"
						+ el("title", b[2]) + el("type", b[3]) + el("description", b[4]) + "</leaderboard>");
			}
			return reply("gameLeaderboardListResponse", 0, null, sb + "</leaderboards>");
		}
		case "/leaderboards/game_levels": {
			StringBuilder sb = new StringBuilder();
			for (String[] b : select("board", b -> b[3].equals("1"))) {
				sb.append("<levels>" + el("title", b[2]) + el("leaderboardId", b[0]) + "</levels>");
			}
			return reply("gameLevelsResponse", 0, null, sb.toString());
		}
		case "/leaderboards/high_scores":
			return highScores(ranking(p.containsKey("leaderboard_id") ? p.get("leaderboard_id") : "0"), p);
		case "/leaderboards/friends_scores": {
			List<String[]> ranking = ranking("0");
			ranking.removeIf(r -> !r[1].equals(u) && friendship(u, r[1]) == null);
			return highScores(ranking, p);
		}
		case "/leaderboards": { // uploads a score: the board keeps each player's best
			String board = p.containsKey("leaderboard_id") ? p.get("leaderboard_id") : "0";
			if (find("board", 0, board) == null) {
				return result(1, "没有这个排行榜");
			}
			int score = num(p.get("score"), 0);
			String[] best = null;
			for (String[] r : rows("score")) {
				if (r[0].equals(board) && r[1].equals(u)) {
					best = r;
				}
			}
			if (best == null) {
				rows("score").add(best = new String[] { board, u, String.valueOf(score), now() });
			} else if (score > Integer.parseInt(best[2])) {
				best[2] = String.valueOf(score);
				best[3] = now();
			}
			return result(0, "成绩已上传,你的最高分" + best[2] + ",排第" + (ranking(board).indexOf(best) + 1) + "名");
		}

		// movements and games
		case "/game_movement":
			return movements(r -> true, p);
		case "/friend_movement":
			return movements(r -> friendship(u, r[0]) != null, p);
		case "/user_movement":
			return movements(r -> r[0].equals(p.get("uid")), p);
		case "/user_game_list":
			return reply("userGameListResponse", 0, null, page("gameList", select("usergame", r -> r[0].equals(p.get("uid"))),
					r -> "<userGame>" + gameXml(find("game", 0, r[1])) + el("lastDate", r[2]) + "</userGame>", p));
		case "/gameStore/recommended_game_list":
			return reply("recommendedGameListResponse", 0, null, page("gameList", select("game", g -> g[6].equals("1")),
					g -> "<gameInfo>" + gameXml(g) + "</gameInfo>", p));

		// achievements
		case "/achievements": {
			StringBuilder sb = new StringBuilder("<achievements>");
			for (String[] a : rows("achievement")) {
				String[] unlocked = unlocked(u, a[0]);
				sb.append("<achievement>" + el("id", a[0]) + el("title", a[1]) + el("description", a[2]) + el("feint", a[3])
						+ el("isUnlocked", unlocked != null) + el("unlockDate", unlocked == null ? null : unlocked[2])
						+ "</achievement>");
			}
			return reply("achievementsResponse", 0, null, sb + "</achievements>");
		}
		case "/achievement/achievement_leaderboard": { // friend_flag 1: the player and friends; else (-1) everybody
			List<String[]> list = new ArrayList<String[]>(); // uid, count, points
			for (String[] r : rows("user")) {
				int count = 0, points = 0;
				for (String[] un : select("unlocked", un -> un[0].equals(r[0]))) {
					count++;
					points += Integer.parseInt(find("achievement", 0, un[1])[3]);
				}
				if (count > 0 && (!"1".equals(p.get("friend_flag")) || r[0].equals(u) || friendship(u, r[0]) != null)) {
					list.add(new String[] { r[0], String.valueOf(count), String.valueOf(points) });
				}
			}
			list.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
			return reply("achievementLeaderboardResponse", 0, null, page("users", list, r -> "<user>"
					+ el("rank", list.indexOf(r) + 1) + userFields(user(r[0])) + el("achievementNum", r[1])
					+ el("gameFeint", r[2]) + "</user>", p));
		}

		// messages
		case "/op/message/receive_messages": { // a message is "new" (status 1) only the first time it is delivered
			List<String[]> list = select("message", m -> m[2].equals(u));
			list.sort((a, b) -> b[3].compareTo(a[3]));
			return reply("receiveMessagesResponse", 0, null, page("messages", list, m -> {
				String xml = "<message>" + el("msgid", m[0]) + el("msgfromid", m[1]) + el("msgfrom", name(m[1]))
						+ el("content", m[5]) + el("dateline", m[3]) + el("status", m[4]) + "</message>";
				m[4] = "0";
				return xml;
			}, p));
		}
		case "/op/message/user_sys_msgList": { // without all_flag=1 only the new ones
			List<String[]> list = select("sysmsg", m -> "1".equals(p.get("all_flag")) || m[2].equals("1"));
			list.sort((a, b) -> b[1].compareTo(a[1]));
			return reply("sysMsgListResponse", 0, null, page("messages", list, m -> "<message>" + el("msgid", m[0])
					+ el("msgfromid", "0") + el("msgfrom", "系统") + el("content", m[3]) + el("dateline", m[1])
					+ el("status", m[2]) + "</message>", p));
		}
		case "/op/message/send_message": {
			String to = p.get("friendId");
			if (user(to) == null) {
				return result(1, "找不到这个玩家");
			}
			String text = p.containsKey("message") ? p.get("message") : "";
			rows("message").add(new String[] { nextId("message"), u, to, now(), "1", text });
			return result(0, "消息已发送");
		}
		case "/op/message/delete_message": {
			String[] m = find("message", 0, p.get("msgid"));
			if (m == null || !m[2].equals(u)) {
				return result(1, "没有这条消息");
			}
			rows("message").remove(m);
			return result(0, "消息已删除");
		}

		// settings
		case "/op/user/user_cfgDetails_list": {
			StringBuilder sb = new StringBuilder("<cfgDetailsList>");
			for (String[] s : rows("setting")) {
				sb.append("<cfgDetails>" + el("configId", s[0]) + el("configName", s[1]) + el("description", s[2])
						+ el("configValue", setting(u, s)) + "</cfgDetails>");
			}
			return reply("cfgDetailsListResponse", 0, null, sb + "</cfgDetailsList>");
		}
		case "/op/user/update_userCfg": {
			String id = p.get("config_id"), value = p.get("config_value");
			if (find("setting", 0, id) == null || !"1".equals(value) && !"0".equals(value)) {
				return result(1, "没有这个设置");
			}
			rows("usercfg").removeIf(v -> v[0].equals(u) && v[1].equals(id));
			rows("usercfg").add(new String[] { u, id, value });
			return result(0, "设置已保存");
		}

		// challenges
		case "/challenger/user_challenger": { // won and lost: the player's finished one-against-one challenges
			int won = 0, lost = 0;
			for (String[] c : select("challenge", c -> c[1].equals("0") && c[7].equals("over") && (c[2].equals(u) || c[3].equals(u)))) {
				int d = score(entry(c[0], u)) - score(entry(c[0], c[2].equals(u) ? c[3] : c[2]));
				won += d > 0 ? 1 : 0;
				lost += d < 0 ? 1 : 0;
			}
			return reply("userChallengerResponse", 0, null, el("victoryNum", won) + el("failureNum", lost)
					+ el("ratio", (won + lost == 0 ? 0 : won * 100 / (won + lost)) + "%") + el("honorPoints", me[6]));
		}
		case "/challenger/my_challenge_list": // open arenas, and the player's open challenges (own and incoming)
			return reply("myChallengeListResponse", 0, null, page("challengers", select("challenge", c -> c[7].equals("open")
					&& (c[1].equals("5") || c[2].equals(u) || c[3].equals(u))), c -> challengerXml(c, u), p));
		case "/challenger/my_challenge_exp": // the finished challenges the player took part in
			return reply("myChallengeExpResponse", 0, null, page("challengers", select("challenge", c -> c[7].equals("over")
					&& (c[2].equals(u) || c[3].equals(u) || entry(c[0], u) != null)), c -> challengerXml(c, u), p));
		case "/challenger/challenge_situation": {
			String[] c = find("challenge", 0, p.get("challenger_id"));
			List<String[]> standings = c == null ? new ArrayList<String[]>() : entries(c[0]);
			return reply("challengeSituationResponse", 0, null, page("users", standings, e -> "<challengeUser>"
					+ el("uid", e[1]) + el("name", name(e[1])) + el("challengeScore", e[2])
					+ el("challengeRank", standings.indexOf(e) + 1) + "</challengeUser>", p));
		}
		case "/challenger/user_sponsor_challenge": {
			String target = p.get("by_challenger_uid"), board = p.get("g_leaderboard_id");
			if (user(target) == null || target.equals(u) || find("board", 0, board) == null) {
				return result(1, "不能发起这个挑战");
			}
			// 3001: the player's own challenge against this opponent is still open
			if (!select("challenge", c -> c[1].equals("0") && c[7].equals("open") && c[2].equals(u) && c[3].equals(target)).isEmpty()) {
				return result(3001, "你向" + name(target) + "发起的挑战还没有结束");
			}
			String[] c = { nextId("challenge"), "0", u, target, board,
					p.containsKey("time_long") ? p.get("time_long") : "24", now(), "open" };
			rows("challenge").add(0, c);
			return reply("sponsorChallengeResponse", 0, "创建挑战成功", challengerXml(c, u));
		}
		case "/challenger/upload_challenge_score": { // keeps the player's best; a one-against-one ends when both have played
			String[] c = find("challenge", 0, p.get("challenger_id"));
			if (c == null || c[7].equals("over") || c[1].equals("0") && !c[2].equals(u) && !c[3].equals(u)) {
				return result(1, "这个挑战已经结束");
			}
			int score = num(p.get("challenge_score"), 0);
			String[] e = entry(c[0], u);
			if (e == null) {
				rows("entry").add(e = new String[] { c[0], u, String.valueOf(score) });
			} else if (score > score(e)) {
				e[2] = String.valueOf(score);
			}
			if (c[1].equals("0") && entry(c[0], c[2]) != null && entry(c[0], c[3]) != null) {
				c[7] = "over";
			}
			return reply("uploadChallengeScoreResponse", 0, "挑战成绩已上传", "<user>" + el("challengeScore", e[2])
					+ el("challengeRank", entries(c[0]).indexOf(e) + 1) + "</user>");
		}
		case "/challenger/delete_challenger": { // the sponsor deletes, the opponent refuses; arenas stay
			String[] c = find("challenge", 0, p.get("challengerId"));
			if (c == null || !c[1].equals("0") || !c[2].equals(u) && !c[3].equals(u)) {
				return result(1, "不能删除这个挑战");
			}
			rows("challenge").remove(c);
			rows("entry").removeIf(e -> e[0].equals(c[0]));
			return result(0, c[2].equals(u) ? "挑战已删除" : "已拒绝" + name(c[2]) + "的挑战");
		}
		}
		return null;
	}

	private String unlock(String u, String id) {
		String[] a = find("achievement", 0, id);
		if (a == null) {
			return result(1, "没有这个成就");
		}
		if (unlocked(u, id) == null) {
			rows("unlocked").add(new String[] { u, id, now() });
		}
		return result(0, "获得成就:" + a[1]);
	}

	private String highScores(List<String[]> ranking, Map<String, String> p) {
		return reply("leaderboardResponse", 0, null, page("highScores", ranking, r -> "<highScore>"
				+ el("rank", ranking.indexOf(r) + 1) + userFields(user(r[1])) + el("score", r[2])
				+ el("completeDate", r[3]) + "</highScore>", p));
	}

	/** The scores of a board, best first (on a tie the earlier one first). */
	private List<String[]> ranking(String board) {
		List<String[]> list = select("score", r -> r[0].equals(board));
		list.sort((a, b) -> a[2].equals(b[2]) ? a[3].compareTo(b[3]) : Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
		return list;
	}

	/** The movements that pass, newest first; the text shown starts with the player's name. */
	private String movements(Predicate<String[]> which, Map<String, String> p) {
		List<String[]> list = select("movement", which);
		list.sort((a, b) -> b[1].compareTo(a[1]));
		return reply("movementListResponse", 0, null, page("movements", list, m -> "<movement>" + el("uid", m[0])
				+ el("name", name(m[0])) + el("message", name(m[0]) + m[2]) + "</movement>", p));
	}

	/** The text of a challenge as the player u sees it. */
	private String content(String[] c, String u) {
		String board = find("board", 0, c[4])[2];
		List<String[]> standings = entries(c[0]);
		String[] mine = entry(c[0], u);
		if (c[1].equals("5")) {
			if (c[7].equals("open")) {
				return "擂台赛 " + board + "," + c[5] + "小时,已有" + standings.size() + "人参加";
			}
			return "擂台赛 " + board + " 已结束," + (mine == null ? "共" + standings.size() + "人参加"
					: "你排第" + (standings.indexOf(mine) + 1) + "名(共" + standings.size() + "人)");
		}
		if (c[7].equals("open")) {
			return (c[2].equals(u) ? "你向" + name(c[3]) + "发起挑战:" : name(c[2]) + "向你发起挑战:") + board + ","
					+ c[5] + "小时" + (mine == null ? "" : ",你的成绩" + mine[2]);
		}
		String other = c[2].equals(u) ? c[3] : c[2];
		int d = score(mine) - score(entry(c[0], other));
		return "你与" + name(other) + "的挑战(" + board + "):" + score(mine) + "比" + score(entry(c[0], other)) + ","
				+ (d > 0 ? "你赢了" : d < 0 ? "你输了" : "平局");
	}

	private String challengerXml(String[] c, String u) {
		return "<challenger>" + el("challengerId", c[0]) + el("content", content(c, u)) + el("challengerUid", c[2])
				+ el("challengerType", c[1]) + el("leaderboardId", c[4]) + el("participantNum", entries(c[0]).size())
				+ el("startTime", c[6]) + el("availableTime", c[5]) + "</challenger>";
	}

	/** The players' scores in a challenge, best first. */
	private List<String[]> entries(String challenge) {
		List<String[]> list = select("entry", e -> e[0].equals(challenge));
		list.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
		return list;
	}

	private String[] entry(String challenge, String uid) {
		for (String[] e : rows("entry")) {
			if (e[0].equals(challenge) && e[1].equals(uid)) {
				return e;
			}
		}
		return null;
	}

	private static int score(String[] entry) {
		return entry == null ? 0 : Integer.parseInt(entry[2]);
	}

	private String userFields(String[] r) {
		return el("uid", r[0]) + el("name", r[1]) + el("province", r[2]) + el("city", r[3]) + el("mood", r[4]);
	}

	private String userXml(String[] r, String more) {
		return "<user>" + userFields(r) + more + "</user>";
	}

	private static String gameXml(String[] g) {
		return el("productId", g[0]) + el("productName", g[1]) + el("typeName", g[2]) + el("userNum", g[3])
				+ el("gameImgUrl", g[4]) + el("gameDetailsUrl", g[5]);
	}

	private String setting(String u, String[] s) {
		for (String[] v : rows("usercfg")) {
			if (v[0].equals(u) && v[1].equals(s[0])) {
				return v[2];
			}
		}
		return s[3];
	}

	private String[] unlocked(String u, String achievement) {
		for (String[] r : rows("unlocked")) {
			if (r[0].equals(u) && r[1].equals(achievement)) {
				return r;
			}
		}
		return null;
	}

	private String[] friendship(String a, String b) {
		for (String[] r : rows("friend")) {
			if (r[0].equals(a) && r[1].equals(b) || r[0].equals(b) && r[1].equals(a)) {
				return r;
			}
		}
		return null;
	}

	private String[] request(String from, String to) {
		for (String[] r : rows("request")) {
			if (r[0].equals(from) && r[1].equals(to)) {
				return r;
			}
		}
		return null;
	}

	private String[] user(String uid) {
		return uid == null ? null : find("user", 0, uid);
	}

	private String name(String uid) {
		return user(uid) == null ? uid : user(uid)[1];
	}

	private List<String[]> rows(String kind) {
		List<String[]> list = rows.get(kind);
		if (list == null) {
			rows.put(kind, list = new ArrayList<String[]>());
		}
		return list;
	}

	/** The first record of the kind whose field i is value, or null. */
	private String[] find(String kind, int i, String value) {
		for (String[] r : rows(kind)) {
			if (r[i].equals(value)) {
				return r;
			}
		}
		return null;
	}

	/** The records of the kind that pass, in the data's order (a new list). */
	private List<String[]> select(String kind, Predicate<String[]> test) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] r : rows(kind)) {
			if (test.test(r)) {
				list.add(r);
			}
		}
		return list;
	}

	private String nextId(String kind) {
		int max = 0;
		for (String[] r : rows(kind)) {
			max = Math.max(max, Integer.parseInt(r[0]));
		}
		return String.valueOf(max + 1);
	}

	/**
	 * One page of a list in its container, with the pagecount and currentPage GameApi reads: page pageNo
	 * (from 1) of pageSize records; without pageSize the whole list.
	 */
	private static String page(String container, List<String[]> list, Function<String[], String> item, Map<String, String> p) {
		int size = Math.max(1, num(p.get("pageSize"), list.size()));
		int count = Math.max(1, (list.size() + size - 1) / size);
		int no = Math.min(Math.max(1, num(p.get("pageNo"), 1)), count);
		StringBuilder sb = new StringBuilder("<" + container + " pagecount=\"" + count + "\" currentPage=\"" + no + "\">");
		for (int i = (no - 1) * size; i < Math.min(list.size(), no * size); i++) {
			sb.append(item.apply(list.get(i)));
		}
		return sb.append("</" + container + ">").toString();
	}

	/**
	 * A whole reply. It starts with the XML declaration: GameApi's reader reports it as the first event, and
	 * loadLeaderboardTypes takes the second event for the root. A status text goes only into replies that are no lists
	 * (GameApi's list parser would read a <message> as one more item).
	 */
	private static String reply(String root, int status, String message, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + ">" + el("status", status) + el("message", message)
				+ body + "</" + root + ">";
	}

	private static String result(int status, String message) {
		return reply("response", status, message, "");
	}

	/** An element with its value; left out when there is none (GameApi's parsers read a text in each element they know). */
	private static String el(String name, Object value) {
		String text = value == null ? "" : String.valueOf(value);
		return text.length() == 0 ? "" : "<" + name + ">" + esc(text) + "</" + name + ">";
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The query's k=v pairs: GameApi url-encodes each pair as a whole. */
	private static Map<String, String> params(String query) throws UnsupportedEncodingException {
		Map<String, String> p = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				String kv = URLDecoder.decode(pair, "UTF-8");
				int i = kv.indexOf('=');
				if (i > 0) {
					p.put(kv.substring(0, i), kv.substring(i + 1));
				}
			}
		}
		return p;
	}

	private static int num(String text, int otherwise) {
		return text == null || text.trim().length() == 0 ? otherwise : Integer.parseInt(text.trim());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
