/*
 * Stand-in for MG Distribution's server, for the README's start command and the tests: a small
 * working HTTP server that answers each call of the app from the data in stubs/data.json and what
 * the app inserts while it runs (kept in memory). It is not part of the app.
 */
package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
    private static final String AUTH = "Basic "
            + Base64.getEncoder().encodeToString("admin:password".getBytes(StandardCharsets.UTF_8));
    private final ObjectMapper mapper = new ObjectMapper();
    private final ObjectNode data;
    private final HttpServer server;
    /** Each call received, as its path, a space and its body. */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    public StubServer(int port, File dataFile) throws IOException {
        data = (ObjectNode) mapper.readTree(dataFile);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server's address, as connexion.url takes it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/data.json"));
        System.out.println("Stand-in server at " + s.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] reply;
        if (!AUTH.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            ex.sendResponseHeaders(401, -1);
            ex.close();
            return;
        }
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonNode req = mapper.readTree(body);
            JsonNode answer;
            synchronized (this) {
                calls.add(path + " " + body);
                answer = answer(path, req);
            }
            if (answer == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            // article/all is read as UTF-8 by the app, every other reply as ISO-8859-1.
            reply = mapper.writeValueAsString(answer).getBytes(
                    path.equals("article/all") ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            ex.sendResponseHeaders(400, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    private JsonNode answer(String path, JsonNode req) {
        String num = req.path("num").asText();
        ArrayNode rows = mapper.createArrayNode();
        switch (path) {
            case "client/login":
                for (JsonNode c : data.get("clients")) {
                    if (c.get("login").asText().equals(req.path("login").asText())
                            && c.get("password").asText().equals(req.path("password").asText())) {
                        rows.add(((ObjectNode) c.deepCopy()).remove(List.of("login", "password")));
                    }
                }
                return rows;
            case "client/info":
                for (JsonNode c : data.get("clients")) {
                    if (c.get("no").asText().equals(num)) {
                        ObjectNode info = ((ObjectNode) c.deepCopy()).remove(List.of("login", "password"));
                        info.put("solde", amount(solde(num)));
                        info.put("livrenonfacture", amount(livreNonFacture(num)));
                        info.put("encours", amount(encours(num)));
                        rows.add(info);
                    }
                }
                return rows;
            case "article/all":
                for (JsonNode a : data.get("articles")) {
                    rows.addObject().put("no", a.get("no").asText()).put("nom", a.get("nom").asText())
                            .put("prix", amount(a.get("prix").asDouble())).put("unite", a.get("unite").asText())
                            .put("unitedesc", a.get("unitedesc").asText())
                            .put("picture", a.get("picture").isNull() ? "anyType{}" : a.get("picture").asText());
                }
                return rows;
            case "commande/open":
            case "commande/close":
                for (JsonNode o : of("commandes", num)) {
                    if (o.get("open").asBoolean() == path.equals("commande/open")) {
                        rows.addObject().put("numcomade", o.get("numcomade").asText())
                                .put("datecomande", o.get("datecomande").asText())
                                .put("datelivcomande", o.get("datelivcomande").asText())
                                .put("prixtotal", amount(total(o)));
                    }
                }
                return rows;
            case "commande/details":
                for (JsonNode o : data.get("commandes")) {
                    if (o.get("numcomade").asText().equals(num)) {
                        for (JsonNode l : o.get("lines")) {
                            JsonNode a = article(l.get("article").asText());
                            rows.addObject().put("nomarticle", a.get("nom").asText())
                                    .put("prix", amount(l.get("prix").asDouble())).put("unite", a.get("unite").asText())
                                    .put("quantite", l.get("quantite").asText())
                                    .put("montantligne", amount(line(l)));
                        }
                    }
                }
                return rows;
            case "solde/bl":
                for (JsonNode b : of("bls", num)) {
                    rows.addObject().put("numdoc", b.get("numdoc").asText())
                            .put("datecomande", b.get("datecomande").asText()).put("dateliv", b.get("dateliv").asText())
                            .put("datecompta", b.get("datecompta").asText()).put("flag", b.get("flag").asText());
                }
                return rows;
            case "bl/details":
                for (JsonNode b : data.get("bls")) {
                    if (b.get("numdoc").asText().equals(num)) {
                        for (JsonNode l : b.get("lines")) {
                            JsonNode a = article(l.get("article").asText());
                            rows.addObject().put("description", a.get("nom").asText())
                                    .put("prix", amount(l.get("prix").asDouble())).put("unite", a.get("unite").asText())
                                    .put("quantite", l.get("quantite").asText())
                                    .put("quantitefact", l.get("quantitefact").asText())
                                    .put("quantitenonfact", quantity(nonFacture(l)));
                        }
                    }
                }
                return rows;
            case "solde/facture":
                for (JsonNode e : of("ecritures", num)) {
                    rows.addObject().put("numdoc", e.get("numdoc").asText()).put("typedoc", e.get("typedoc").asText())
                            .put("description", e.get("description").asText())
                            .put("montantinitial", amount(e.get("montantinitial").asDouble()))
                            .put("montantouvert", amount(e.get("montantouvert").asDouble()))
                            .put("datecomp", e.get("datecomp").asText()).put("dateech", e.get("dateech").asText());
                }
                return rows;
            case "commande/insert":
                return insert(req);
            default:
                return null;
        }
    }

    /** Stores an open order from the app's body; "line" is JSON text of the basket's lines. */
    private JsonNode insert(JsonNode req) {
        ArrayNode lines = mapper.createArrayNode();
        try {
            for (JsonNode l : mapper.readTree(req.get("line").asText())) {
                lines.addObject().put("article", l.get("no").asText()).put("prix", Long.parseLong(l.get("unite").asText()))
                        .put("quantite", l.get("quantite").asText());
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        String numero = "CO" + (2000 + data.get("commandes").size());
        ObjectNode o = ((ArrayNode) data.get("commandes")).addObject();
        o.put("numcomade", numero).put("client", req.get("numclient").asText())
                .put("datecomande", req.get("datecommande").asText()).put("datelivcomande", req.get("dateliv").asText())
                .put("open", true).set("lines", lines);
        return mapper.createObjectNode().put("numcomade", numero);
    }

    private List<JsonNode> of(String table, String client) {
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode row : data.get(table)) {
            if (row.get("client").asText().equals(client)) {
                found.add(row);
            }
        }
        return found;
    }

    private JsonNode article(String no) {
        for (JsonNode a : data.get("articles")) {
            if (a.get("no").asText().equals(no)) {
                return a;
            }
        }
        throw new IllegalArgumentException("no article " + no);
    }

    private double line(JsonNode l) {
        return Double.parseDouble(l.get("quantite").asText()) * l.get("prix").asDouble();
    }

    private double nonFacture(JsonNode l) {
        return Double.parseDouble(l.get("quantite").asText()) - Double.parseDouble(l.get("quantitefact").asText());
    }

    private double total(JsonNode order) {
        double sum = 0;
        for (JsonNode l : order.get("lines")) {
            sum += line(l);
        }
        return sum;
    }

    private double solde(String client) {
        double sum = 0;
        for (JsonNode e : of("ecritures", client)) {
            sum += e.get("montantouvert").asDouble();
        }
        return sum;
    }

    private double livreNonFacture(String client) {
        double sum = 0;
        for (JsonNode b : of("bls", client)) {
            if (b.get("flag").asText().equals("No")) {
                for (JsonNode l : b.get("lines")) {
                    sum += nonFacture(l) * l.get("prix").asDouble();
                }
            }
        }
        return sum;
    }

    private double encours(String client) {
        double sum = 0;
        for (JsonNode o : of("commandes", client)) {
            if (o.get("open").asBoolean()) {
                sum += total(o);
            }
        }
        return sum;
    }

    /** A whole amount with commas between thousands, as the server writes amounts: "1,250,000". */
    private static String amount(double value) {
        return String.format(Locale.US, "%,d", Math.round(value));
    }

    /** A quantity as text, without a decimal part when it is whole. */
    private static String quantity(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
