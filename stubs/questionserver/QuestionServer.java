/* Stand-in for the app's question server, which is not part of this project: a POST to
 * /questions?after=N gets the questions in the data file whose QuestionId is above N, as JSON. */
package questionserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.StringJoiner;

public class QuestionServer {
	private static final String[] keys = {"QuestionId", "Question", "OptionA", "OptionB", "OptionC",
			"OptionD", "Answer"};

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
				args.length > 1 ? args[1] : "stubs/questionserver/questions.txt");
	}

	public static HttpServer start(int port, String dataFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/questions", exchange -> {
			String query = String.valueOf(exchange.getRequestURI().getQuery());
			int status = 400;
			String json = "";
			if (exchange.getRequestMethod().equals("POST") && query.matches("after=\\d+")) {
				status = 200;
				long after = Long.parseLong(query.substring(6));
				StringJoiner array = new StringJoiner(",", "[", "]");
				for (String line : Files.readAllLines(Paths.get(dataFile))) {
					String[] fields = line.split("\\|");
					if (fields.length == 7 && Long.parseLong(fields[0]) > after) {
						StringJoiner object = new StringJoiner(",", "{", "}");
						for (int i = 0; i < 7; i++) {
							object.add("\"" + keys[i] + "\":\"" + fields[i] + "\"");
						}
						array.add(object.toString());
					}
				}
				json = array.toString();
			}
			byte[] body = json.getBytes("UTF-8");
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
