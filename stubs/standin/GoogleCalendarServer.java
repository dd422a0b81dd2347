// Stand-in for the Google Calendar API (a server that can't be had here): serves, on localhost, the calendars and
// events of a JSON file {"calendars": [{"id", "summary", "timeZone", "events": [Google's event shape]}]}, to requests
// that carry an access token it issued at /token for a service-account JWT grant. Run: GoogleCalendarServer PORT FILE
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleCalendarServer {
	private final HttpServer server;
	private final JSONArray calendars;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();

	public GoogleCalendarServer(int port, File file) throws IOException {
		calendars = new JSONObject(Files.readString(file.toPath())).getJSONArray("calendars");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/token", this::token);
		server.createContext("/calendar/v3/", this::calendar);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new GoogleCalendarServer(Integer.parseInt(args[0]), new File(args[1]));
	}

	public void stop() {
		server.stop(0);
	}

	private void token(HttpExchange exchange) throws IOException {
		Map<String, String> form = parameters(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String assertion = form.getOrDefault("assertion", "");
		// Only the grant type and the three dot-separated parts are checked; Google also verifies
		// the JWT's signature, audience and expiry.
		if (!"urn:ietf:params:oauth:grant-type:jwt-bearer".equals(form.get("grant_type")) || assertion.split("\\.").length != 3) {
			send(exchange, 400, new JSONObject().put("error", "invalid_grant"));
			return;
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		// A token stays valid for as long as the server runs, whatever expires_in says, unlike
		// Google's, which expire.
		send(exchange, 200, new JSONObject().put("access_token", token).put("token_type", "Bearer").put("expires_in", 3600));
	}

	private void calendar(HttpExchange exchange) throws IOException {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization == null || !tokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
			send(exchange, 401, new JSONObject().put("error", new JSONObject().put("code", 401).put("message", "Login Required")));
			return;
		}
		String path = exchange.getRequestURI().getPath().substring("/calendar/v3/".length());
		if (path.equals("users/me/calendarList")) {
			JSONArray items = new JSONArray();
			for (int i = 0; i < calendars.length(); i++) {
				JSONObject calendar = calendars.getJSONObject(i);
				items.put(new JSONObject().put("id", calendar.get("id")).put("summary", calendar.opt("summary"))
					.put("timeZone", calendar.get("timeZone")));
			}
			send(exchange, 200, new JSONObject().put("kind", "calendar#calendarList").put("items", items));
			return;
		}
		for (int i = 0; i < calendars.length(); i++) {
			JSONObject calendar = calendars.getJSONObject(i);
			if (path.equals("calendars/" + calendar.getString("id") + "/events")) {
				send(exchange, 200, events(calendar, parameters(exchange.getRequestURI().getRawQuery())));
				return;
			}
		}
		send(exchange, 404, new JSONObject().put("error", new JSONObject().put("code", 404).put("message", "Not Found")));
	}

	/** Events that end after timeMin and start before timeMax, by start time, at most maxResults of them. */
	private static JSONObject events(JSONObject calendar, Map<String, String> query) {
		String timeZone = calendar.getString("timeZone");
		Instant timeMin = query.containsKey("timeMin") ? OffsetDateTime.parse(query.get("timeMin")).toInstant() : Instant.MIN;
		Instant timeMax = query.containsKey("timeMax") ? OffsetDateTime.parse(query.get("timeMax")).toInstant() : Instant.MAX;
		List<JSONObject> events = new ArrayList<JSONObject>();
		JSONArray all = calendar.optJSONArray("events", new JSONArray());
		for (int i = 0; i < all.length(); i++) {
			JSONObject event = all.getJSONObject(i);
			// Recurring events are not expanded and singleEvents is ignored, where Google lists
			// each instance when singleEvents is true.
			if (instant(event.getJSONObject("end"), timeZone).isAfter(timeMin)
				&& instant(event.getJSONObject("start"), timeZone).isBefore(timeMax)) {
				events.add(event);
			}
		}
		if ("startTime".equals(query.get("orderBy"))) {
			events.sort(Comparator.comparing(event -> instant(event.getJSONObject("start"), timeZone)));
		}
		int maxResults = Integer.parseInt(query.getOrDefault("maxResults", "250"));
		// Events beyond maxResults are dropped with no nextPageToken, where Google lets the caller
		// page through the rest.
		return new JSONObject().put("kind", "calendar#events").put("summary", calendar.opt("summary"))
			.put("timeZone", timeZone).put("items", events.subList(0, Math.min(maxResults, events.size())));
	}

	private static Instant instant(JSONObject time, String timeZone) {
		if (time.has("dateTime")) {
			return OffsetDateTime.parse(time.getString("dateTime")).toInstant();
		}
		return LocalDate.parse(time.getString("date")).atStartOfDay(ZoneId.of(time.optString("timeZone", timeZone))).toInstant();
	}

	private static Map<String, String> parameters(String encoded) {
		Map<String, String> parameters = new HashMap<String, String>();
		for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
			String[] nameAndValue = pair.split("=", 2);
			parameters.put(URLDecoder.decode(nameAndValue[0], StandardCharsets.UTF_8),
				nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "");
		}
		return parameters;
	}

	private static void send(HttpExchange exchange, int status, JSONObject json) throws IOException {
		byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
