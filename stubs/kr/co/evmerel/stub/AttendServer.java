/*
 * Stand-in for the attendance server that the app talks to, which can't be had here: a small
 * working replacement written from the app's own calls (ConstantsHttp, DoLogin, MainFragment,
 * DialogAttend, the version check). It answers on 127.0.0.1 from a data file given at start and
 * keeps today's check-ins in memory for the run.
 */
package kr.co.evmerel.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AttendServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	private final Path folder;
	private final JsonObject data;
	/** USERID to check-in time ("HH:mm"), in check-in order, for {@link #day}. */
	private final Map<String, String> checkins = new LinkedHashMap<>();
	private LocalDate day = LocalDate.now();

	private AttendServer(int port, Path dataFile) throws IOException {
		folder = dataFile.toAbsolutePath().getParent();
		data = GSON.fromJson(Files.readString(dataFile), JsonObject.class);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/api/", this::handle);
	}

	/** Starts on the given port (0: a free one) with the given data file. */
	public static AttendServer start(int port, Path dataFile) throws IOException {
		AttendServer server = new AttendServer(port, dataFile);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		if (!LocalDate.now().equals(day)) {
			day = LocalDate.now();
			checkins.clear();
		}
		Object answer;
		switch (path) {
			case "/api/Admin/GetMaxAppVer": answer = version(q.get("sysgb")); break;
			case "/api/Attend/GetLogin": answer = login(q.get("USERID"), q.get("PWD")); break;
			case "/api/Attend/GetAttend": answer = attend(q.get("COMPCODE")); break;
			case "/api/Attend/GetAttendLog": answer = attendLog(q.get("COMPCODE")); break;
			case "/api/Attend/SetAttend":
				answer = "POST".equals(ex.getRequestMethod()) ? setAttend(q.get("USERID"), q.get("PWD")) : null;
				break;
			default:
				sendPicture(ex, path.substring(path.lastIndexOf('/') + 1));
				return;
		}
		if (answer == null) {
			send(ex, 404, "text/plain", new byte[0]);
		} else {
			send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object version(String sysgb) {
		for (JsonElement v : data.getAsJsonArray("versions")) {
			if (v.getAsJsonObject().get("SYSGB").getAsString().equals(sysgb)) return v;
		}
		return result(1, "등록되지 않은 시스템 구분입니다.");
	}

	private Object login(String id, String pwd) {
		JsonObject account = find("accounts", id);
		if (account == null || !account.get("PWD").getAsString().equals(pwd)) {
			return result(1, "아이디 또는 비밀번호가 일치하지 않습니다.");
		}
		Map<String, Object> r = ok("");
		String compcode = account.get("COMPCODE").getAsString();
		r.put("COMPCODE", compcode);
		r.put("COMPNAME", data.getAsJsonObject("companies").get(compcode).getAsString());
		r.put("USERID", id);
		r.put("USERNAME", account.get("USERNAME").getAsString());
		r.put("TODAY", today());
		return r;
	}

	private Object attend(String compcode) {
		List<JsonObject> waiting = new ArrayList<>();
		for (JsonObject s : students(compcode)) {
			if (!checkins.containsKey(s.get("USERID").getAsString())) waiting.add(s);
		}
		waiting.sort(Comparator.comparing(s -> s.get("STRT_TM").getAsString()));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (JsonObject s : waiting) rows.add(row(s, s.get("STRT_TM").getAsString()));
		Map<String, Object> r = ok("");
		r.put("TODAY", today());
		r.put("DATA", rows);
		return r;
	}

	private Object attendLog(String compcode) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map.Entry<String, String> in : checkins.entrySet()) {
			JsonObject s = find("students", in.getKey());
			if (s.get("COMPCODE").getAsString().equals(compcode)) {
				Map<String, Object> row = row(s, in.getValue());
				row.put("END_TM", "");
				rows.add(row);
			}
		}
		Map<String, Object> r = ok("");
		r.put("CNT", String.valueOf(students(compcode).size()));
		r.put("DATA", rows);
		return r;
	}

	private Object setAttend(String id, String pwd) {
		JsonObject s = find("students", id);
		if (s == null) return result(1, "등록되지 않은 학생입니다.");
		if (!s.get("PWD").getAsString().equals(pwd)) return result(1, "비밀번호가 일치하지 않습니다.");
		if (checkins.containsKey(id)) return result(2, "이미 출석 처리되었습니다.");
		checkins.put(id, LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
		return ok("출석되었습니다.");
	}

	private Map<String, Object> row(JsonObject s, String time) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("USERID", s.get("USERID").getAsString());
		row.put("USERNAME", s.get("USERNAME").getAsString());
		row.put("STRT_TM", time);
		if (s.has("IMG")) row.put("IMG_PATH", "http://127.0.0.1:" + port() + "/api/Attend/" + s.get("IMG").getAsString());
		return row;
	}

	private List<JsonObject> students(String compcode) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("students")) {
			if (e.getAsJsonObject().get("COMPCODE").getAsString().equals(compcode)) list.add(e.getAsJsonObject());
		}
		return list;
	}

	private JsonObject find(String table, String id) {
		for (JsonElement e : data.getAsJsonArray(table)) {
			if (e.getAsJsonObject().get("USERID").getAsString().equals(id)) return e.getAsJsonObject();
		}
		return null;
	}

	private String today() {
		return day.format(DateTimeFormatter.ofPattern("MM월 dd일 EEEE", Locale.KOREAN));
	}

	private static Map<String, Object> ok(String msg) {
		return result(0, msg);
	}

	private static Map<String, Object> result(int code, String msg) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("RES_CODE", code);
		r.put("RES_MSG", msg);
		return r;
	}

	private void sendPicture(HttpExchange ex, String name) throws IOException {
		Path file = folder.resolve(name);
		boolean named = false;
		for (JsonElement e : data.getAsJsonArray("students")) {
			JsonElement img = e.getAsJsonObject().get("IMG");
			named |= img != null && img.getAsString().equals(name);
		}
		if (named && Files.isRegularFile(file)) {
			send(ex, 200, "image/png", Files.readAllBytes(file));
		} else {
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) continue;
			q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}
}
