/*
 * Stand-in for the activation (licence) server, for running the app on this machine only.
 * It holds no accounts and refuses every request to /webservices/ with the code "1000",
 * encoded as Activation.decodeResponse reads an answer.
 *
 * Start: java stubs/ActivationServer.java 8089   (port 0 takes a free one; the port is printed)
 * The app reaches it through Java's http.proxyHost=127.0.0.1 / http.proxyPort=<port>.
 * A plain socket is used because the app's query holds '|', which the JDK's HttpServer rejects.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class ActivationServer {

	static final String REFUSED = "1000";

	public static void main(String[] args) throws Exception {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("Activation stand-in listening on 127.0.0.1:" + server.getLocalPort());
		while (true) {
			try (Socket client = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
				String target = in.readLine().split(" ")[1];
				for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
					// headers are not needed
				}
				String status = "404 Not Found";
				String body = "";
				int k = target.indexOf("/webservices/?k=");
				if (k >= 0) {
					// k = user|password|device|platform, each base64(key + base64(value)) with a 5-character key
					String first = target.substring(k + 16).split("\\|")[0];
					String key = new String(Base64.getDecoder().decode(first), StandardCharsets.UTF_8).substring(0, 5);
					status = "200 OK";
					body = encode(key + encode(REFUSED));
				}
				OutputStream out = client.getOutputStream();
				out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: " + body.length()
						+ "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (Exception e) {
				System.out.println("Bad request: " + e);
			}
		}
	}

	static String encode(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}
}
