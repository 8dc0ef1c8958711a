// Stand-in for the dealers' CMS (cms.example and cms.portal.example), which cannot be had here: a
// small server on this machine that answers the app's form posts from one data file of dealers
// (dealers.json, in the folder that -Dcms.data names) and serves the images in its images/ folder.
// It speaks plain HTTP/1.1 itself, one request a connection, as the app's URLs have a double slash
// that the JDK's HttpServer refuses. http on port 80, and https on 443 with the key that -Dcms.key
// names (made at build time). The hosts file of -Djdk.net.hosts.file points both names at
// 127.0.0.1. As a JUnit listener it starts before the tests run.
package cms;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class CmsServer extends RunListener {
	private static boolean started = false;
	private static final ExecutorService workers = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "cms");
		thread.setDaemon(true);
		return thread;
	});
	private final File folder;
	private final JSONObject data;
	private final Map<String, String> registrations = new HashMap<String, String>();

	CmsServer(File folder) throws IOException, JSONException {
		this.folder = folder;
		this.data = new JSONObject(new String(Files.readAllBytes(new File(folder, "dealers.json").toPath()), "UTF-8"));
	}

	public CmsServer() {
		this.folder = null;
		this.data = null;
	}

	@Override
	public void testRunStarted(Description description) throws Exception {
		start();
	}

	/** Starts the servers once per JVM; a port already served by another run is left to it. */
	public static synchronized void start() throws Exception {
		if (started)
			return;
		started = true;
		CmsServer cms = new CmsServer(new File(System.getProperty("cms.data", "stubs/cms")));
		listen(cms, new ServerSocket(), 80);
		String keyPath = System.getProperty("cms.key");
		if (keyPath == null || !new File(keyPath).exists())
			return;
		KeyStore key = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(keyPath);
		key.load(in, "changeit".toCharArray());
		in.close();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(key, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		// Sets up the JDK's TLS tables now, before Robolectric puts Conscrypt first among the providers.
		ssl.createSSLEngine();
		SSLServerSocketFactory factory = ssl.getServerSocketFactory();
		listen(cms, factory.createServerSocket(), 443);
	}

	private static void listen(CmsServer cms, ServerSocket server, int port) throws IOException {
		try {
			server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		} catch (BindException e) {
			System.err.println("CMS stand-in: port " + port + " is in use, using the server there");
			return;
		}
		workers.execute(() -> {
			while (true) {
				try {
					Socket socket = server.accept();
					workers.execute(() -> cms.handle(socket));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	/** Reads one request and answers it; the connection closes after the answer. */
	void handle(Socket socket) {
		try (Socket closing = socket) {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			String[] request = readLine(in).split(" ");
			int length = 0;
			for (String header = readLine(in); !header.isEmpty(); header = readLine(in))
				if (header.toLowerCase().startsWith("content-length:"))
					length = Integer.parseInt(header.substring(15).trim());
			byte[] posted = in.readNBytes(length);
			String path = request.length < 2 ? "" : request[1].replaceAll("[?#].*", "").replaceAll("/+", "/");
			OutputStream out = socket.getOutputStream();
			try {
				if (path.startsWith("/images/")) {
					File image = new File(new File(folder, "images"), new File(path).getName());
					if (image.isFile())
						reply(out, "200 OK", "image/png", Files.readAllBytes(image.toPath()));
					else
						reply(out, "404 Not Found", "text/plain", "not found".getBytes("UTF-8"));
				} else if (path.startsWith("/iPhone/") && request[0].equals("POST")) {
					JSONObject results = answer(path.substring("/iPhone/".length()), parseForm(new String(posted, "UTF-8")));
					reply(out, "200 OK", "application/json", new JSONObject().put("results", results).toString().getBytes("UTF-8"));
				} else {
					reply(out, "404 Not Found", "text/plain", "not found".getBytes("UTF-8"));
				}
			} catch (JSONException e) {
				reply(out, "500 Internal Server Error", "text/plain", String.valueOf(e).getBytes("UTF-8"));
			}
		} catch (IOException e) {
			System.err.println("CMS stand-in: " + e);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read())
			if (c != '\r')
				line.write(c);
		return line.toString("UTF-8");
	}

	/** The answer to one post; an unknown page or id answers another status. */
	JSONObject answer(String page, Map<String, String> form) throws JSONException {
		JSONObject results = new JSONObject();
		String baseUrl = data.getString("base_url");
		if (page.equals("GetDealers.php")) {
			JSONArray dealers = new JSONArray();
			JSONArray all = data.getJSONArray("dealers");
			for (int i = 0; i < all.length(); i++)
				dealers.put(new JSONObject().put("user_id", all.getJSONObject(i).getInt("user_id")).put("name", all.getJSONObject(i).getString("name")));
			return results.put("status", "DEALERS_OK").put("data", dealers);
		}
		if (page.equals("GetContentPage.php")) {
			JSONObject pageData = data.getJSONObject("pages").optJSONObject(String.valueOf(form.get("articalId")));
			if (pageData == null)
				return results.put("status", "ARTICAL_NOT_FOUND").put("title", "").put("content", "");
			return results.put("status", "ARTICAL_OK").put("title", pageData.getString("title")).put("content", pageData.getString("content"));
		}
		if (page.equals("GetCategoryList.php")) {
			JSONArray items = data.getJSONObject("categoryLists").optJSONArray(String.valueOf(form.get("categoryListId")));
			if (items == null)
				return results.put("status", "CATEGORY_NOT_FOUND");
			return results.put("status", "CATEGORY_OK").put("image_url", baseUrl).put("data", items);
		}
		JSONObject dealer = dealer(form.get("user_id"));
		if (dealer == null)
			return results.put("status", "USER_NOT_FOUND");
		if (page.equals("LoadTemplate.php"))
			return results.put("status", "LAYOUT_LOADED").put("base_url", baseUrl).put("data", dealer.getJSONObject("template")).put("banners", dealer.getJSONArray("banners"));
		if (page.equals("Login.php")) {
			JSONArray articles = new JSONArray();
			JSONObject ids = dealer.getJSONObject("articles");
			for (Iterator<String> types = ids.keys(); types.hasNext();) {
				String type = types.next();
				articles.put(new JSONObject().put("type", type).put("keyValue", ids.getInt(type)));
			}
			return results.put("status", "LOGIN_OK").put("dealer_id", dealer.getInt("dealer_id")).put("base_url", baseUrl)
					.put("owner", dealer.getJSONObject("owner")).put("articles", articles);
		}
		if (page.equals("GetPechhulp.php"))
			return results.put("status", "PECHHULP_OK").put("image_url", baseUrl).put("data", dealer.getJSONArray("pechhulp"));
		if (page.equals("GetLocations.php"))
			return results.put("status", "LOCATION_OK").put("value", dealer.getJSONArray("locations"));
		if (page.equals("RegisterDevice.php") && form.get("registration_id") != null) {
			synchronized (registrations) {
				registrations.put(form.get("user_id"), form.get("registration_id"));
			}
			return results.put("status", "DEVICE_REGISTERED");
		}
		return results.put("status", "UNKNOWN_REQUEST");
	}

	private JSONObject dealer(String userId) throws JSONException {
		JSONArray all = data.getJSONArray("dealers");
		for (int i = 0; i < all.length(); i++)
			if (String.valueOf(all.getJSONObject(i).getInt("user_id")).equals(userId))
				return all.getJSONObject(i);
		return null;
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	private static void reply(OutputStream out, String status, String type, byte[] body) throws IOException {
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
		out.write(body);
		out.flush();
	}
}
