// Stand-in for the quote server that FormulaDataSource.getInternet asks: not the real service.
// It answers GET .../quotes.csv?s=EURUSD=X&... with the rate of the pair (one unit of the first
// currency in the second), worked out from a table of rates against one base currency read from a
// file ("CODE rate" a line), and N/A for a code that the table lacks.
package quoteserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class QuoteServer {

    private final HttpServer server;
    private final Map<String, Double> rates = new HashMap<>();

    public QuoteServer(int port, Path ratesFile) throws IOException {
        for (String line : Files.readAllLines(ratesFile)) {
            String[] field = line.trim().split("\\s+");
            if (field.length == 2) rates.put(field[0], Double.parseDouble(field[1]));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = (quote(exchange.getRequestURI().getRawQuery()) + "\n").getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** The rate of the pair named in the query's s parameter ("EURUSD=X"), or N/A. */
    String quote(String query) {
        if (query != null)
            for (String param : query.split("&"))
                if (param.startsWith("s=") && param.length() >= 8) {
                    Double from = rates.get(param.substring(2, 5)), to = rates.get(param.substring(5, 8));
                    if (from != null && to != null) return String.valueOf(Math.round(to / from * 10000) / 10000.0);
                }
        return "N/A";
    }

    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/quoteserver/rates.txt");
        System.out.println("quote server on 127.0.0.1:" + new QuoteServer(port, file).start());
    }
}
