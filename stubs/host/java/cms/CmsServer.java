// Stand-in for the dealers' CMS (cms.example and cms.portal.example), which cannot be had here: a
// small server on this machine that answers the app's form posts from one data file of dealers
// (dealers.json, in the folder that -Dcms.data names) and serves the images in its images/ folder.
// http on port 80, and https on 443 with the key that -Dcms.key names (made at build time). The
// hosts file of -Djdk.net.hosts.file points both names at 127.0.0.1. As a JUnit listener it starts
// before the tests run.
package cms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class CmsServer extends RunListener implements HttpHandler {
	private static boolean started = false;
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
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/", cms);
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
		} catch (BindException e) {
			System.err.println("CMS stand-in: port 80 is in use, using the server there");
		}
		String keyPath = System.getProperty("cms.key");
		if (keyPath == null || !new File(keyPath).exists())
			return;
		try {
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
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", cms);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
		} catch (BindException e) {
			System.err.println("CMS stand-in: port 443 is in use, using the server there");
		}
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			// The raw target, as "//iPhone/..." would read as a host name.
			String path = exchange.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/");
			if (path.startsWith("/images/")) {
				File image = new File(new File(folder, "images"), new File(path).getName());
				if (image.isFile())
					reply(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
				else
					reply(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			} else if (path.startsWith("/iPhone/") && exchange.getRequestMethod().equals("POST")) {
				Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
				JSONObject results = answer(path.substring("/iPhone/".length()), form);
				byte[] body = new JSONObject().put("results", results).toString().getBytes("UTF-8");
				reply(exchange, 200, "application/json", body);
			} else {
				reply(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} catch (Exception e) {
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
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

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
