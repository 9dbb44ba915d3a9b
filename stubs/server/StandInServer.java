// A stand-in for the app's servers (ranking, scores, schools, house ad, avatars, file downloads),
// written from what the app's callers send and how they parse the answers. It keeps what is
// submitted in memory and computes every answer from it. JDK only.
//   java stubs/server/StandInServer.java [port (8089)] [files folder (stubs/server/files)]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Answers the app's HTTP calls from in-memory lists: score and school posts are appended to
 * tileScores, examScores and schools, and the ranking, place and exam-ranking replies are sorted
 * and paged from those lists, so everything is lost when the process stops. Only the JSON routes
 * run inside a lock on the server object, which keeps the shared lists and adTurn consistent
 * across the thread pool. Avatars and ad pictures are plain one-colour PNGs built in code, ad
 * pages are short HTML built from HOUSE_ADS, and /files/ serves a file from filesDir, honouring a
 * single Range header.
 */
public class StandInServer {

	/** Rows per page of /Driving/ranking (the caller sends no size). */
	static final int OLD_PAGE_SIZE = 10;
	/** Rows per page of GetRankingList when the caller sends no pageSize. */
	static final int NEW_PAGE_SIZE = 10;
	static final String[] CAR_TYPES = {"", "小车", "货车", "客车", "摩托车"};
	/** The house ads, handed out in turn: {description, page text}. */
	static final String[][] HOUSE_ADS = {
			{"[驾校报名]本地驾校报名优惠进行中", "本地驾校报名：带身份证到驾校前台即可报名。"},
			{"[学车心得]科目一考前必看的十道易错题", "易错题：注意区分罚款与记分、限速与最低车速。"}};

	/** Scores pushed by the tile mock exam (/Driving/pushscore). */
	public final List<Map<String, String>> tileScores = new ArrayList<Map<String, String>>();
	/** Scores submitted by the drawer mock exam (SubmitExamScore), index + 1 is the Id. */
	public final List<Map<String, String>> examScores = new ArrayList<Map<String, String>>();
	/** Schools reported by hand (/driving/pushschool). */
	public final List<Map<String, String>> schools = new ArrayList<Map<String, String>>();
	private int adTurn;
	private final File filesDir;
	private HttpServer http;

	public StandInServer(File filesDir) {
		this.filesDir = filesDir;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		File files = new File(args.length > 1 ? args[1] : "stubs/server/files");
		new StandInServer(files).start(port);
		System.out.println("Stand-in server on http://127.0.0.1:" + port + ", files from " + files.getAbsolutePath());
	}

	public StandInServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
		((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex);
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			String json;
			synchronized (this) {
				switch (path) {
					case "/Driving/pushscore": json = pushScore(p); break;
					case "/Driving/ranking": json = ranking(p); break;
					case "/Driving/getPlace": json = place(p); break;
					case "/driving/pushschool": json = pushSchool(p); break;
					case "/ad/GetDiyAdView_jiakao": json = houseAd(base); break;
					case "/JiaKaoApi/Examination/SubmitExamScore": json = submitExam(p); break;
					case "/JiaKaoApi/Examination/GetRankingList": json = rankingList(p, base); break;
					default: json = null;
				}
			}
			if (json != null) {
				send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/User/getuserphotoimg")) {
				send(ex, 200, "image/png", avatar(number(p.get("userid"))));
			} else if (path.startsWith("/ad/img/")) {
				send(ex, 200, "image/png", png(48, path.startsWith("/ad/img/0") ? 0xE8A33C : 0x3CA0E8));
			} else if (path.startsWith("/ad/page/")) {
				int i = number(path.substring(9)) % HOUSE_ADS.length;
				String html = "<html><body><h3>" + HOUSE_ADS[i][0] + "</h3><p>" + HOUSE_ADS[i][1] + "</p></body></html>";
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/files/")) {
				sendFile(ex, new File(filesDir, new File(path.substring(7)).getName()));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	// ---- tile generation: /Driving/* (form posts; each answer {"code":"0",...}) ----

	private String pushScore(Map<String, String> p) {
		Map<String, String> s = new HashMap<String, String>(p);
		s.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		tileScores.add(s);
		return "{\"code\":\"0\",\"message\":\"成绩已保存\",\"data\":{\"id\":" + tileScores.size() + "}}";
	}

	/** Best score of each player (device) in the subject, period and range asked, best first. */
	private List<Map<String, String>> rankTile(Map<String, String> p) throws Exception {
		String subject = value(p, "subjected"), begin = value(p, "begindate"), end = value(p, "enddate");
		String acode = value(p, "acode"), school = value(p, "schoolcode ");
		String from = "", to = "";
		if (!begin.isEmpty()) {
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			c.setTime(day.parse(begin));
			to = begin;
			c.add(Calendar.DAY_OF_MONTH, -number(end));
			from = day.format(c.getTime());
		}
		Map<String, Map<String, String>> best = new LinkedHashMap<String, Map<String, String>>();
		for (int i = 0; i < tileScores.size(); i++) {
			Map<String, String> s = tileScores.get(i);
			String date = s.get("date");
			if (!subject.equals(value(s, "subjected")) || (!from.isEmpty() && (date.compareTo(from) < 0 || date.compareTo(to) > 0))
					|| (!acode.isEmpty() && !acode.equals(value(s, "acode")))
					|| (!school.isEmpty() && !school.equals(value(s, "schoolcode")))) {
				continue;
			}
			String who = !value(s, "did").isEmpty() ? "d" + s.get("did") : !value(s, "uid").isEmpty() ? "u" + s.get("uid") : "n" + i;
			Map<String, String> old = best.get(who);
			if (old == null || TILE_ORDER.compare(s, old) < 0) {
				best.put(who, s);
			}
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>(best.values());
		Collections.sort(rows, TILE_ORDER);
		return rows;
	}

	static final Comparator<Map<String, String>> TILE_ORDER = new Comparator<Map<String, String>>() {
		public int compare(Map<String, String> a, Map<String, String> b) {
			int c = Integer.compare(number(b.get("examscore")), number(a.get("examscore")));
			return c != 0 ? c : Integer.compare(seconds(a.get("examtime")), seconds(b.get("examtime")));
		}
	};

	private String ranking(Map<String, String> p) throws Exception {
		List<Map<String, String>> rows = rankTile(p);
		int page = Math.max(1, number(p.get("pageindex")));
		StringBuilder sb = new StringBuilder();
		for (int i = (page - 1) * OLD_PAGE_SIZE; i < Math.min(rows.size(), page * OLD_PAGE_SIZE); i++) {
			sb.append(sb.length() > 0 ? "," : "").append(tileRow(rows.get(i), i + 1));
		}
		return "{\"code\":\"0\",\"message\":\"\",\"data\":[" + sb + "]}";
	}

	/** The asking device's own row in the same ranking, or an empty list. */
	private String place(Map<String, String> p) throws Exception {
		List<Map<String, String>> rows = rankTile(p);
		String did = value(p, "did");
		String row = "";
		for (int i = 0; i < rows.size() && !did.isEmpty(); i++) {
			if (did.equals(rows.get(i).get("did"))) {
				row = tileRow(rows.get(i), i + 1);
				break;
			}
		}
		return "{\"code\":\"0\",\"message\":\"\",\"data\":[" + row + "]}";
	}

	private static String tileRow(Map<String, String> s, int rank) {
		return "{" + field("uid", value(s, "uid")) + "," + field("nickname", value(s, "nickname")) + ","
				+ field("rank", "" + rank) + "," + field("score", value(s, "examscore")) + ","
				+ field("time", value(s, "examtime")) + "," + field("img", value(s, "img")) + ","
				+ field("xb", value(s, "xb")) + "}";
	}

	private String pushSchool(Map<String, String> p) {
		schools.add(new HashMap<String, String>(p));
		return "{\"code\":\"0\",\"message\":\"已收到\",\"data\":{\"id\":" + schools.size() + "}}";
	}

	/** The next house ad in turn; its picture and page are served here too. */
	private String houseAd(String base) {
		int i = adTurn++ % HOUSE_ADS.length;
		return "{\"code\":\"0\",\"message\":\"\",\"data\":{" + field("url", base + "/ad/page/" + i) + ","
				+ field("img", base + "/ad/img/" + i + ".png") + "," + field("description", HOUSE_ADS[i][0]) + "}}";
	}

	// ---- drawer generation: /JiaKaoApi/Examination/* ----

	private String submitExam(Map<String, String> p) {
		Map<String, String> s = new HashMap<String, String>(p);
		s.put("ADD_TIME", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
		examScores.add(s);
		int id = examScores.size();
		// The caller unwraps "data" (code "0") and then reads data.data.Id.
		return "{\"code\":\"0\",\"message\":\"提交成功\",\"data\":{\"message\":\"提交成功\",\"data\":{\"Id\":" + id + "}}}";
	}

	/** querytype 1 today, 2 this week, 3 this month, 4 all; by score, then shorter time. */
	private String rankingList(Map<String, String> p, String base) {
		int type = number(p.get("querytype"));
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (type == 2) {
			c.setFirstDayOfWeek(Calendar.MONDAY);
			c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		} else if (type == 3) {
			c.set(Calendar.DAY_OF_MONTH, 1);
		}
		final List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < examScores.size(); i++) {
			Map<String, String> s = examScores.get(i);
			if (value(s, "KEMU_TYPE").equals(value(p, "km")) && value(s, "PRACTICETYPE").equals(value(p, "practicetype"))
					&& (type == 4 || !taken(s).before(c.getTime()))) {
				ids.add(i);
			}
		}
		Collections.sort(ids, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				Map<String, String> x = examScores.get(a), y = examScores.get(b);
				int r = Integer.compare(number(y.get("SCORE")), number(x.get("SCORE")));
				return r != 0 ? r : Integer.compare(number(x.get("USE_TIME")), number(y.get("USE_TIME")));
			}
		});
		int size = p.containsKey("pageSize") ? number(p.get("pageSize")) : NEW_PAGE_SIZE;
		int page = Math.max(1, number(p.get("pageIndex")));
		StringBuilder sb = new StringBuilder();
		for (int k = (page - 1) * size; k < Math.min(ids.size(), page * size); k++) {
			Map<String, String> s = examScores.get(ids.get(k));
			int practice = number(s.get("PRACTICETYPE"));
			// The upload carries no user, so every score is a guest's (user 0).
			sb.append(sb.length() > 0 ? "," : "").append("{\"ID\":").append(ids.get(k) + 1)
					.append(",\"SCORE\":").append(number(s.get("SCORE")))
					.append(",\"QUESTION_COUNT\":").append(number(s.get("QUESTION_COUNT")))
					.append(",\"RIGHT_COUNT\":").append(number(s.get("RIGHT_COUNT")))
					.append(",\"USER_ID\":0,").append(field("USE_TIME", "" + number(s.get("USE_TIME"))))
					.append(",").append(field("NICKNAME", "游客")).append(",").append(field("USER_FACE", base + "/User/getuserphotoimg?userid=0"))
					.append(",").append(field("KEMU_TYPE", value(s, "KEMU_TYPE")))
					.append(",").append(field("CAR_TYPE", practice > 0 && practice < CAR_TYPES.length ? CAR_TYPES[practice] : ""))
					.append(",").append(field("ADD_TIME", value(s, "ADD_TIME"))).append(",").append(field("DoTopicDate", value(s, "DoTopicDate")))
					.append(",").append(field("PRACTICETYPE", value(s, "PRACTICETYPE"))).append(",").append(field("QUERYTYPE", "" + type))
					.append(",\"JGMC\":\"\",\"SFZH\":\"\",\"JGID\":\"\",\"ORIGIN\":\"\"}");
		}
		return "{\"code\":0,\"message\":\"\",\"type\":" + type + ",\"data\":{\"Total\":" + ids.size() + ",\"Result\":[" + sb + "]}}";
	}

	/** When the exam was taken (DoTopicDate, "yyyy/MM/dd HH:mm:ss"), else now. */
	private static Date taken(Map<String, String> s) {
		try {
			return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(value(s, "DoTopicDate"));
		} catch (Exception e) {
			return new Date();
		}
	}

	// ---- pictures ----

	/** A one-colour square whose colour follows the user id. */
	static byte[] avatar(int userId) throws IOException {
		int[] colours = {0x4A90D9, 0x5CB85C, 0xD9534F, 0x9B59B6, 0xF0AD4E};
		return png(32, colours[Math.abs(userId) % colours.length]);
	}

	/** A size x size PNG in one RGB colour. */
	static byte[] png(int size, int rgb) throws IOException {
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int o = y * (1 + size * 3) + 1 + x * 3;
				raw[o] = (byte) (rgb >> 16);
				raw[o + 1] = (byte) (rgb >> 8);
				raw[o + 2] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(int32(data.length));
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(int32((int) crc.getValue()));
	}

	private static byte[] int32(int v) {
		return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
	}

	// ---- files, with "Range: bytes=from-[to]" ----

	private static void sendFile(HttpExchange ex, File f) throws IOException {
		if (!f.isFile()) {
			send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		long length = f.length(), from = 0, to = length - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		boolean partial = range != null && range.startsWith("bytes=");
		if (partial) {
			String[] r = range.substring(6).split("-", -1);
			from = Long.parseLong(r[0].trim());
			if (r.length > 1 && !r[1].trim().isEmpty()) {
				to = Math.min(to, Long.parseLong(r[1].trim()));
			}
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		String type = f.getName().endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.sendResponseHeaders(partial ? 206 : 200, to - from + 1);
		RandomAccessFile in = new RandomAccessFile(f, "r");
		OutputStream out = ex.getResponseBody();
		try {
			in.seek(from);
			byte[] buf = new byte[8192];
			for (long left = to - from + 1; left > 0; ) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, left));
				if (n < 0) {
					break;
				}
				out.write(buf, 0, n);
				left -= n;
			}
		} catch (IOException e) {
			// the client went away (e.g. it only wanted the size)
		} finally {
			in.close();
		}
	}

	// ---- plumbing ----

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}

	/** Query and form-body parameters together. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		decode(ex.getRequestURI().getRawQuery(), p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				body.write(buf, 0, n);
			}
			decode(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void decode(String s, Map<String, String> p) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			p.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static String value(Map<String, String> m, String key) {
		String v = m.get(key);
		return v == null ? "" : v;
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** "mm:ss" (as the tile exam sends its time) in seconds. */
	static int seconds(String mmss) {
		String[] t = (mmss == null ? "" : mmss).split(":");
		return t.length == 2 ? number(t[0]) * 60 + number(t[1]) : number(mmss);
	}

	private static String field(String name, String v) {
		StringBuilder sb = new StringBuilder("\"").append(name).append("\":\"");
		for (char ch : v.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				sb.append('\\').append(ch);
			} else if (ch < 0x20) {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.append('"').toString();
	}
}
