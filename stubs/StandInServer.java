/*
 * Stand-in for the game's servers at http://game.example/ (not rebuilt), reached through the JVM's
 * HTTP proxy setting on 127.0.0.1:
 * - the billing pages that LicenseScreen reads (/bill/...): they always answer unpaid and never
 *   send a licence ("l:") line;
 * - the score service that HiScores calls (/game/score/reg.php and post.php), keeping its users
 *   and best scores in memory for as long as it runs.
 * Every answer carries Content-Length. Usage: java StandInServer [port] (0 or none: a free port);
 * it prints the port it listens on.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StandInServer {

    private static final String SITE = "http://game.example";
    private static final String MARK = "#MAUJ#";

    /** Registered users in order of registration, with their best score (null before a post). */
    private final Map<String, Integer> bestScores = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        StandInServer stand = new StandInServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/bill/purchase", e -> send(e, page("Buy the Game",
                "Your free tries are over. Buy the full game to play on.",
                "Buy Now=" + SITE + "/bill/buy?g=")));
        server.createContext("/bill/buy", e -> send(e, page("Payment Declined",
                "Your payment was declined. No licence was given.",
                "Back to Offer=" + SITE + "/bill/purchase?g=")));
        server.createContext("/bill/offer", e -> send(e, page("Welcome",
                "Thanks for playing. New questions come every month.",
                "Play Now=play?g=")));
        server.createContext("/bill/image.png", e -> send(e, image()));
        server.createContext("/game/score/reg.php", e -> send(e, mark(stand.register(query(e, "uid")))));
        server.createContext("/game/score/post.php", e -> send(e, mark(stand.post(query(e, "uid"), query(e, "score")))));
        server.start();
        return server;
    }

    /** A page as LicenseScreen.parseResponse reads it: a skipped first line, then h:, t:, i:, o:. */
    private static byte[] page(String title, String text, String options) {
        return ("PAGE\nh:" + title + "\nt:" + text + "\ni:" + SITE + "/bill/image.png\no:" + options + "\n").getBytes();
    }

    private static byte[] image() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    private static byte[] mark(String body) {
        return (MARK + body + MARK).getBytes();
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    private synchronized String register(String user) {
        if (user.isEmpty()) {
            return "ERR";
        }
        if (bestScores.containsKey(user)) {
            return "EXIST";
        }
        bestScores.put(user, null);
        return "SUCCESS";
    }

    /** Keeps the user's best score; answers the rank, then the top five as user,score| each. */
    private synchronized String post(String user, String score) {
        int runs;
        try {
            runs = Integer.parseInt(score);
        } catch (NumberFormatException ex) {
            return "ERR";
        }
        if (!bestScores.containsKey(user)) {
            return "ERR";
        }
        Integer best = bestScores.get(user);
        if (best == null || runs > best) {
            bestScores.put(user, runs);
        }
        List<String> table = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : bestScores.entrySet()) {
            if (entry.getValue() != null) {
                table.add(entry.getKey());
            }
        }
        // A stable sort: equal scores keep the order of registration.
        table.sort((a, b) -> bestScores.get(b) - bestScores.get(a));
        StringBuilder body = new StringBuilder().append(table.indexOf(user) + 1).append('|');
        for (int i = 0; i < table.size() && i < 5; i++) {
            body.append(table.get(i)).append(',').append(bestScores.get(table.get(i))).append('|');
        }
        return body.toString();
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
