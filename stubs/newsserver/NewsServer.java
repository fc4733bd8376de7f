package newsserver;

import com.vector.sipMessage.ContentType;
import com.vector.sipMessage.SipMessage;
import com.vector.sipMessage.SipThread;
import com.vector.sipMessage.SipThreadListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the news server, which can't be had: a small working server on 127.0.0.1 that
 * reads the app's VTC commands with SipThread and answers them from a JSON file of news items and
 * catalogs. Start it with a port and a file:
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=newsserver.NewsServer -Dexec.arguments=5555,stubs/news.json
 */
public class NewsServer implements SipThreadListener {
	final JSONArray news;
	final JSONArray catalogs;
	final ServerSocket serverSocket;
	/** The ExceptionReport contents received, oldest first. */
	public final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());

	public static void main(String[] args) throws IOException, JSONException {
		String text = new String(Files.readAllBytes(Paths.get(args[1])), "UTF-8");
		NewsServer server = new NewsServer(Integer.parseInt(args[0]), new JSONObject(text));
		System.out.println("News server stand-in on 127.0.0.1:" + server.getPort());
	}

	/**
	 * Listens on the port (0 takes a free one); data holds "news" and "catalogs".
	 */
	public NewsServer(int port, JSONObject data) throws IOException {
		news = data.optJSONArray("news") == null ? new JSONArray() : data.optJSONArray("news");
		catalogs = data.optJSONArray("catalogs") == null ? new JSONArray() : data.optJSONArray("catalogs");
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		new Thread() {
			@Override
			public void run() {
				acceptAll();
			}
		}.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	void acceptAll() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				SipThread sipThread = new SipThread();
				sipThread.setInputStream(socket.getInputStream());
				sipThread.setOutputStream(socket.getOutputStream());
				sipThread.setDelagate(this);
				sipThread.startRead();
			} catch (IOException e) {
				return;
			}
		}
	}

	@Override
	public void onReadMessage(SipThread sipThread, SipMessage message) {
		SipMessage response;
		try {
			response = answer(message);
		} catch (Exception e) {
			response = message.createResponseSip500Message(message.getCommand() + " failed: " + e);
		}
		try {
			sipThread.send(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	SipMessage answer(SipMessage message) throws Exception {
		String command = message.getCommand();
		if (command.equals("UploadImage"))
			return json(message, uploadImage(message.getContentData()));
		JSONObject data = message.getContentData() == null ? new JSONObject()
				: (JSONObject) message.getAnalysisContentData();
		if (command.equals("SearchNews"))
			return json(message, searchNews(message, data));
		if (command.equals("GetNewsContent") || command.equals("GetMagazineContent")) {
			JSONObject item = find(data.getInt("newsId"));
			if (item == null)
				return message.createResponseSip500Message("No news " + data.getInt("newsId"));
			return json(message, item);
		}
		if (command.equals("GetNewsCatalogs")) {
			JSONArray list = new JSONArray();
			for (int i = 0; i < catalogs.length(); i++)
				if (String.valueOf(catalogs.getJSONObject(i).opt("parent")).equals(data.getString("id")))
					list.put(catalogs.getJSONObject(i));
			return json(message, new JSONObject().put("Catalogs", list));
		}
		if (command.equals("ExceptionReport")) {
			reports.add(data);
			return message.createResponseSip200Message();
		}
		return message.createResponseSip500Message("Unknown command " + command);
	}

	SipMessage json(SipMessage message, JSONObject reply) throws UnsupportedEncodingException {
		return message.createResponseSip202Message(ContentType.Application_Json, reply.toString().getBytes("UTF-8"));
	}

	JSONObject find(int newsId) throws JSONException {
		for (int i = 0; i < news.length(); i++)
			if (news.getJSONObject(i).getInt("newsId") == newsId)
				return news.getJSONObject(i);
		return null;
	}

	/**
	 * The bytes received and the width and height from the PNG's IHDR header.
	 */
	JSONObject uploadImage(byte[] png) throws JSONException {
		JSONObject reply = new JSONObject().put("length", png == null ? 0 : png.length);
		if (png != null && png.length >= 24) {
			ByteBuffer header = ByteBuffer.wrap(png);
			reply.put("width", header.getInt(16)).put("height", header.getInt(20));
		}
		return reply;
	}

	/**
	 * Applies data.searchConditions, then pages by the Offset and Count headers; items go without
	 * their body.
	 */
	JSONObject searchNews(SipMessage message, JSONObject data) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < news.length(); i++)
			found.add(news.getJSONObject(i));
		JSONArray conditions = data.optJSONArray("searchConditions");
		for (int c = 0; conditions != null && c < conditions.length(); c++) {
			final JSONObject condition = conditions.getJSONObject(c);
			final String key = condition.getString("key");
			String expression = condition.getString("expression");
			final JSONArray args = condition.optJSONArray("args");
			if (expression.equals("asc") || expression.equals("desc")) {
				final int sign = expression.equals("asc") ? 1 : -1;
				Collections.sort(found, (a, b) -> sign * compare(a.opt(key), b.opt(key)));
				continue;
			}
			List<JSONObject> kept = new ArrayList<JSONObject>();
			for (JSONObject item : found)
				if (item.has(key) && matches(expression, item.get(key), args))
					kept.add(item);
			found = kept;
		}
		Integer offset = message.getInt("Offset");
		Integer count = message.getInt("Count");
		int from = Math.min(offset == null ? 0 : offset, found.size());
		int to = count == null ? found.size() : Math.min(from + count, found.size());
		JSONArray list = new JSONArray();
		for (JSONObject item : found.subList(from, to)) {
			JSONObject copy = new JSONObject(item.toString());
			copy.remove("body");
			list.put(copy);
		}
		return new JSONObject().put("NewsList", list);
	}

	static boolean matches(String expression, Object value, JSONArray args) throws JSONException {
		switch (expression) {
		case "in":
			for (int a = 0; a < args.length(); a++) {
				if (value instanceof JSONArray) {
					JSONArray values = (JSONArray) value;
					for (int v = 0; v < values.length(); v++)
						if (values.get(v).toString().equals(args.get(a).toString()))
							return true;
				} else if (value.toString().equals(args.get(a).toString()))
					return true;
			}
			return false;
		case "range":
			return compare(value, args.get(0)) >= 0 && compare(value, args.get(1)) <= 0;
		case "equal":
			return compare(value, args.get(0)) == 0;
		case "like":
			String pattern = args.getString(0).replace("%", "").toLowerCase(Locale.ROOT);
			return value.toString().toLowerCase(Locale.ROOT).contains(pattern);
		case "greater":
			return compare(value, args.get(0)) > 0;
		case "less":
			return compare(value, args.get(0)) < 0;
		default:
			return false;
		}
	}

	/**
	 * Numbers compare by value, anything else as text.
	 */
	static int compare(Object a, Object b) {
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		return String.valueOf(a).compareTo(String.valueOf(b));
	}
}
