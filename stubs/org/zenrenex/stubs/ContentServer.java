// Stand-in for the app's content servers (assets.example, mobileapp.example, the gallery, media and newsletter hosts) and the Bitly URL shortener (api-ssl.bitly.com, bit.ly): serves stubs/content over HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443.
package org.zenrenex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One small HTTP(S) server for all the hosts the app fetches its content from; stubs/hosts points
 * those host names at 127.0.0.1 (JVM property jdk.net.hosts.file) and stubs/content-server.p12 is
 * both its key store and the trust store of the runs (password {@link #PASSWORD}).
 * <ul>
 * <li>GET /Android/AppAssets/(normal|large|xlarge)/WWFTogether.zip: a zip, built from content/app,
 * of the content the app unzips into its files folder;</li>
 * <li>GET /Android/xml/NAME: content/app/xml/NAME (the species XML files);</li>
 * <li>GET /Android/news/..., /Android/wallpapers/..., /Android/gallery/..., /Android/share/video/...:
 * the files of content/news, content/wallpapers, content/gallery and content/video;</li>
 * <li>POST /t/app-email-android.php (form field email_address): keeps a well-formed address and
 * answers SUCCESS, refuses a malformed one with 400; a GET there lists the addresses kept;</li>
 * <li>any request for host api.twitter.com: {@link TwitterService};</li>
 * <li>GET /v3/shorten?longUrl=URL (Bitly's API v3): keeps the http(s) URL under a short one,
 * the same for the same URL, and answers Bitly's JSON ({"status_code":200, "data":{"url":...}},
 * or status_code 500 with MISSING_ARG_URI or INVALID_URI); GET http://bit.ly/HASH redirects (301)
 * to the URL kept under it.</li>
 * </ul>
 * Files are served with Content-Length, an ETag that is a hash of their bytes (If-None-Match gives
 * 304) and single byte ranges (Range gives 206 with Content-Range, 416 past the end).
 */
public final class ContentServer implements Closeable {

	/** Password of stubs/content-server.p12, as key store and as trust store. */
	public static final String PASSWORD = "changeit";
	/** The Server header of every answer, by which a second start finds a running server. */
	private static final String SERVER_NAME = "together-content-server";
	private static final String NEWSLETTER_PATH = "/t/app-email-android.php";
	private static final String SHORTEN_PATH = "/v3/shorten";
	private static final String SHORT_HOST = "bit.ly";
	private static final Pattern ZIP_PATH = Pattern.compile("/Android/AppAssets/(normal|large|xlarge)/WWFTogether\\.zip");
	private static final String[][] FOLDERS = { { "/Android/xml/", "app/xml" }, { "/Android/news/", "news" },
			{ "/Android/wallpapers/", "wallpapers" }, { "/Android/gallery/", "gallery" },
			{ "/Android/share/video/", "video" } };
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	private static ContentServer sRunning;

	private final File mContent;
	private final boolean mLog;
	private final List<String> mSubscribers = new ArrayList<String>();
	private final TwitterService mTwitter = new TwitterService();
	/** Short hash to long URL, and back. */
	private final Map<String, String> mLongUrls = new HashMap<String, String>();
	private final Map<String, String> mHashes = new HashMap<String, String>();
	private HttpServer mHttp;
	private HttpsServer mHttps;
	private ExecutorService mExecutor;
	private String mZipKey;
	private byte[] mZip;

	private ContentServer(File content, boolean log) {
		mContent = content;
		mLog = log;
	}

	/**
	 * Starts the server on the stubs folder of system property contentserver.dir (default
	 * "stubs", relative to the working directory). Idempotent within a JVM: while a server runs,
	 * here or started by another class loader or process, it is returned (for the latter, a handle
	 * whose close does nothing).
	 */
	public static synchronized Closeable start() throws IOException {
		return start(new File(System.getProperty("contentserver.dir", "stubs")),
				Boolean.getBoolean("contentserver.log"));
	}

	private static synchronized Closeable start(File stubs, boolean log) throws IOException {
		if (sRunning != null) {
			return sRunning;
		}
		ContentServer server = new ContentServer(new File(stubs, "content"), log);
		try {
			server.open(new File(stubs, "content-server.p12"));
		} catch (IOException e) {
			server.close();
			if (e instanceof BindException && isServedByContentServer()) {
				return new Closeable() {
					public void close() {
					}
				};
			}
			throw e;
		}
		sRunning = server;
		return server;
	}

	public static void main(String[] args) throws IOException {
		final Closeable server = start(new File(args.length > 0 ? args[0] : "stubs"), true);
		System.out.println("Content server on http://127.0.0.1:80 and https://127.0.0.1:443");
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				try {
					server.close();
				} catch (IOException e) {
				}
			}
		});
	}

	/**
	 * The newsletter addresses kept by the server this class started, in order (a server started
	 * elsewhere lists them at GET /t/app-email-android.php).
	 */
	public static synchronized List<String> subscribers() {
		if (sRunning == null) {
			return new ArrayList<String>();
		}
		synchronized (sRunning.mSubscribers) {
			return new ArrayList<String>(sRunning.mSubscribers);
		}
	}

	private void open(File keyStoreFile) throws IOException {
		SSLContext ssl = sslContext(keyStoreFile);
		mExecutor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "content-server");
			t.setDaemon(true);
			return t;
		});
		// Each server is started as soon as it is bound: only a started one frees its port on stop.
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		mHttp.createContext("/", this::handle);
		mHttp.setExecutor(mExecutor);
		mHttp.start();
		mHttps = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		mHttps.setHttpsConfigurator(new HttpsConfigurator(ssl));
		mHttps.createContext("/", this::handle);
		mHttps.setExecutor(mExecutor);
		mHttps.start();
	}

	private static SSLContext sslContext(File keyStoreFile) throws IOException {
		try (InputStream in = new FileInputStream(keyStoreFile)) {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(in, PASSWORD.toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, PASSWORD.toCharArray());
			// The first provider's TLS: once Robolectric has put Conscrypt first, the JDK's own
			// TLS classes fail to initialise (their EC parameters then come from Conscrypt).
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Can't load " + keyStoreFile, e);
		}
	}

	/** Whether port 80 of this machine answers as a content server. */
	private static boolean isServedByContentServer() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/").openConnection(Proxy.NO_PROXY);
			c.setConnectTimeout(2000);
			c.setReadTimeout(2000);
			c.getResponseCode();
			boolean ours = SERVER_NAME.equals(c.getHeaderField("Server"));
			c.disconnect();
			return ours;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void close() throws IOException {
		synchronized (ContentServer.class) {
			if (sRunning == this) {
				sRunning = null;
			}
		}
		if (mHttp != null) {
			mHttp.stop(0);
		}
		if (mHttps != null) {
			mHttps.stop(0);
		}
		if (mExecutor != null) {
			mExecutor.shutdownNow();
		}
	}

	private void handle(HttpExchange x) throws IOException {
		int code = 500;
		try {
			x.getResponseHeaders().set("Server", SERVER_NAME);
			String path = x.getRequestURI().getPath();
			String method = x.getRequestMethod();
			String host = x.getRequestHeaders().getFirst("Host");
			if (host != null && host.replaceFirst(":\\d+$", "").equalsIgnoreCase(TwitterService.HOST)) {
				code = mTwitter.handle(x);
			} else if (NEWSLETTER_PATH.equals(path) && "POST".equals(method)) {
				code = newsletter(x);
			} else if (!"GET".equals(method) && !"HEAD".equals(method)) {
				x.getResponseHeaders().set("Allow", NEWSLETTER_PATH.equals(path) ? "GET, HEAD, POST" : "GET, HEAD");
				code = text(x, 405, "Method not allowed");
			} else if (NEWSLETTER_PATH.equals(path)) {
				StringBuilder list = new StringBuilder();
				synchronized (mSubscribers) {
					for (String address : mSubscribers) {
						list.append(address).append('\n');
					}
				}
				code = send(x, 200, list.toString().getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
			} else if (SHORTEN_PATH.equals(path)) {
				code = shorten(x);
			} else if (SHORT_HOST.equals(host(x))) {
				String longUrl;
				synchronized (mLongUrls) {
					longUrl = mLongUrls.get(path.substring(1));
				}
				if (longUrl == null) {
					code = text(x, 404, "Not found: " + path);
				} else {
					x.getResponseHeaders().set("Location", longUrl);
					code = text(x, 301, longUrl);
				}
			} else {
				byte[] body = null;
				String type = null;
				if (ZIP_PATH.matcher(path).matches()) {
					body = zip();
					type = "application/zip";
				} else {
					File file = file(path);
					if (file != null) {
						body = Files.readAllBytes(file.toPath());
						type = contentType(file.getName());
					}
				}
				code = body == null ? text(x, 404, "Not found: " + path) : serve(x, body, type);
			}
		} catch (IOException e) {
			// the client went away (the app reads only the length of its first zip request)
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			x.close();
			if (mLog) {
				System.out.println(x.getRequestMethod() + " " + x.getRequestHeaders().getFirst("Host")
						+ x.getRequestURI() + " -> " + code);
			}
		}
	}

	/** The file of content that a GET path names, or null. */
	private File file(String path) throws IOException {
		for (String[] folder : FOLDERS) {
			if (path.startsWith(folder[0]) && path.length() > folder[0].length()) {
				File dir = new File(mContent, folder[1]).getCanonicalFile();
				File file = new File(dir, path.substring(folder[0].length())).getCanonicalFile();
				if (file.getPath().startsWith(dir.getPath() + File.separator) && file.isFile()) {
					return file;
				}
			}
		}
		return null;
	}

	private int serve(HttpExchange x, byte[] body, String type) throws IOException {
		String etag = etag(body);
		x.getResponseHeaders().set("ETag", etag);
		x.getResponseHeaders().set("Accept-Ranges", "bytes");
		String ifNoneMatch = x.getRequestHeaders().getFirst("If-None-Match");
		if (ifNoneMatch != null && (ifNoneMatch.trim().equals("*") || Arrays.asList(ifNoneMatch.split("\\s*,\\s*")).contains(etag))) {
			x.sendResponseHeaders(304, -1);
			return 304;
		}
		String range = x.getRequestHeaders().getFirst("Range");
		String ifRange = x.getRequestHeaders().getFirst("If-Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())
				&& (ifRange == null || ifRange.equals(etag))) {
			long length = body.length;
			long start;
			long end;
			if (m.group(1).isEmpty()) { // the last n bytes
				start = Math.max(0, length - Long.parseLong(m.group(2)));
				end = length - 1;
			} else {
				start = Long.parseLong(m.group(1));
				end = m.group(2).isEmpty() ? length - 1 : Math.min(Long.parseLong(m.group(2)), length - 1);
			}
			if (start >= length || start > end) {
				x.getResponseHeaders().set("Content-Range", "bytes */" + length);
				return text(x, 416, "Range not satisfiable: " + range);
			}
			x.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
			return send(x, 206, Arrays.copyOfRange(body, (int) start, (int) end + 1), type);
		}
		return send(x, 200, body, type);
	}

	private int newsletter(HttpExchange x) throws IOException {
		String contentType = x.getRequestHeaders().getFirst("Content-Type");
		Matcher charset = Pattern.compile("charset=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
		String form = new String(readAll(x.getRequestBody()), StandardCharsets.ISO_8859_1);
		String address = null;
		for (String field : form.split("&")) {
			int eq = field.indexOf('=');
			if (eq > 0 && URLDecoder.decode(field.substring(0, eq), "UTF-8").equals("email_address")) {
				address = charset.find() ? URLDecoder.decode(field.substring(eq + 1), charset.group(1))
						: undeclared(URLDecoder.decode(field.substring(eq + 1), "ISO-8859-1"));
				address = address.trim();
			}
		}
		if (address == null || !EMAIL.matcher(address).matches()) {
			return text(x, 400, "ERROR: malformed email_address");
		}
		synchronized (mSubscribers) {
			if (!mSubscribers.contains(address)) {
				mSubscribers.add(address);
			}
		}
		return text(x, 200, "SUCCESS");
	}

	/** Bitly's v3 shorten: the short URL of the query's longUrl, in Bitly's JSON. */
	private int shorten(HttpExchange x) throws IOException {
		String longUrl = null;
		String query = x.getRequestURI().getRawQuery();
		for (String field : query == null ? new String[0] : query.split("&")) {
			if (field.startsWith("longUrl=")) {
				longUrl = URLDecoder.decode(field.substring("longUrl=".length()), "UTF-8").trim();
			}
		}
		String json;
		if (longUrl == null || longUrl.isEmpty()) {
			json = "{\"status_code\": 500, \"status_txt\": \"MISSING_ARG_URI\", \"data\": []}";
		} else if (!longUrl.matches("(?i)https?://[^/\\s]+.*")) {
			json = "{\"status_code\": 500, \"status_txt\": \"INVALID_URI\", \"data\": []}";
		} else {
			String hash;
			synchronized (mLongUrls) {
				hash = mHashes.get(longUrl);
				if (hash == null) {
					hash = Integer.toString(0x10000 + mHashes.size(), 36);
					mHashes.put(longUrl, hash);
					mLongUrls.put(hash, longUrl);
				}
			}
			json = "{\"status_code\": 200, \"status_txt\": \"OK\", \"data\": {\"long_url\": \"" + jsonText(longUrl)
					+ "\", \"url\": \"http://" + SHORT_HOST + "/" + hash + "\", \"hash\": \"" + hash + "\"}}";
		}
		return send(x, 200, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	static String jsonText(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\' || c == '/') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/** The request's host name, without its port. */
	private static String host(HttpExchange x) {
		String host = x.getRequestHeaders().getFirst("Host");
		return host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
	}

	/** Bytes of a form sent without a charset: UTF-8 where they are valid UTF-8, else ISO-8859-1. */
	private static String undeclared(String latin1) {
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(latin1.getBytes(StandardCharsets.ISO_8859_1)))
					.toString();
		} catch (CharacterCodingException e) {
			return latin1;
		}
	}

	/** The assets zip of content/app, built again when a file there changed. */
	private synchronized byte[] zip() throws IOException {
		File root = new File(mContent, "app");
		List<File> files = new ArrayList<File>();
		list(root, files);
		StringBuilder key = new StringBuilder();
		for (File f : files) {
			key.append(f.getPath()).append(' ').append(f.length()).append(' ').append(f.lastModified()).append('\n');
		}
		if (mZip == null || !key.toString().equals(mZipKey)) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				int rootLength = root.getPath().length() + 1;
				for (File f : files) {
					String name = f.getPath().substring(rootLength).replace(File.separatorChar, '/');
					byte[] data = f.isDirectory() ? new byte[0] : Files.readAllBytes(f.toPath());
					// Stored, with sizes in the headers, and a fixed time: the same content gives
					// the same bytes, so a download resumes across restarts.
					ZipEntry entry = new ZipEntry(f.isDirectory() ? name + "/" : name);
					entry.setMethod(ZipEntry.STORED);
					entry.setTimeLocal(LocalDateTime.of(2014, 1, 1, 0, 0));
					CRC32 crc = new CRC32();
					crc.update(data);
					entry.setCrc(crc.getValue());
					entry.setSize(data.length);
					entry.setCompressedSize(data.length);
					zip.putNextEntry(entry);
					zip.write(data);
					zip.closeEntry();
				}
			}
			mZip = bytes.toByteArray();
			mZipKey = key.toString();
		}
		return mZip;
	}

	/** Every folder before what it holds (the app's unzip makes no parent folders), sorted. */
	private static void list(File dir, List<File> out) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		Arrays.sort(children);
		for (File child : children) {
			out.add(child);
			if (child.isDirectory()) {
				list(child, out);
			}
		}
	}

	private static String etag(byte[] body) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(body);
			StringBuilder hex = new StringBuilder("\"");
			for (int i = 0; i < 16; i++) {
				hex.append(String.format("%02x", hash[i]));
			}
			return hex.append('"').toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String contentType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".xml")) {
			return "application/xml";
		} else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (lower.endsWith(".png")) {
			return "image/png";
		} else if (lower.endsWith(".mp4")) {
			return "video/mp4";
		} else if (lower.endsWith(".html")) {
			return "text/html; charset=UTF-8";
		}
		return "application/octet-stream";
	}

	private static int text(HttpExchange x, int code, String text) throws IOException {
		return send(x, code, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
	}

	static int send(HttpExchange x, int code, byte[] body, String type) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(x.getRequestMethod())) {
			x.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
			x.sendResponseHeaders(code, -1);
		} else {
			x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			try (OutputStream out = x.getResponseBody()) {
				out.write(body);
			}
		}
		return code;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
