/*
 * Stand-in for the game box's update service (https://service.gamebox.example), which can't be
 * had here: an HTTPS server on 127.0.0.1 port 443 answering
 * GET /AppUpdate.aspx?PackageNames=<names, comma-separated> with {"Code":0,"Data":[...]}, one
 * record (PackageName, VersionCode, AppId) for each build it was given of the package names asked
 * for. Its certificate and the client's trust come from the JVM's javax.net.ssl.* settings, and
 * the JVM's hosts file points the service's name at this machine (see README.md).
 */
package example.gamebox.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;

public class UpdateService {

	public static class Build {
		final String packageName;
		final int versionCode;
		final long appId;

		public Build(String packageName, int versionCode, long appId) {
			this.packageName = packageName;
			this.versionCode = versionCode;
			this.appId = appId;
		}
	}

	private final HttpsServer server;

	public UpdateService(Build... builds) throws IOException, NoSuchAlgorithmException {
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/AppUpdate.aspx", exchange -> {
			String names = "";
			for (String param : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
				if (param.startsWith("PackageNames=")) names = param.substring("PackageNames=".length());
			}
			List<String> asked = Arrays.asList(names.split(","));
			JSONArray data = new JSONArray();
			for (Build build : builds) {
				if (asked.contains(build.packageName)) {
					data.add(new JSONObject().fluentPut("PackageName", build.packageName)
							.fluentPut("VersionCode", build.versionCode).fluentPut("AppId", build.appId));
				}
			}
			String answer = new JSONObject().fluentPut("Code", 0).fluentPut("Data", data).toJSONString();
			System.out.println("update service: " + exchange.getRequestURI() + " -> " + answer);
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}
