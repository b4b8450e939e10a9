/*
 * Stand-in for the outside servers the service calls, which can't be had here: the auth service (token check),
 * grants.gov's REST services (form search; a health GET for each client), grants.gov's applicant web services (SOAP:
 * its WSDL, also the WSDL document fetched at start), NIH eRA's SOAP services SADS, SIL and SVS (their WSDLs), and a
 * host of XSD files for package schema URLs. It serves from files under stubs/; run it from the project root:
 *   java stubs/GrantsStubs.java [port]     (port 8089 by default)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Serves every SOAP service the same WSDL template, changing only the service name and the
 * address, which is built from the request's Host header. The form search reads a local catalog
 * file rather than the real service's data. Tokens are checked against a local properties file
 * rather than a real auth service. So none of these answers show the real services' operations,
 * data or checks.
 */
public class GrantsStubs {
    static final Path DIR = Path.of("stubs");
    static final String XML = "text/xml; charset=utf-8", JSON = "application/json";
    static final Set<String> REST = Set.of("/auth", "/gg/form-search", "/gg/opportunity-details", "/gg/opportunity-files",
            "/gg/opportunity-folders", "/gg/opportunity-packages", "/gg/opportunity-search");
    static final Map<String, String> SOAP = Map.of("/gg/applicant-web-services", "ApplicantWebServices",
            "/nih/sads", "SubmissionAgencyDataService", "/nih/sil", "SubmissionImageService", "/nih/svs", "SubmissionValidationService");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", GrantsStubs::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("GrantsStubs listening on port " + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
            Path schema = DIR.resolve(path.substring(1));
            if (REST.contains(path) && query == null) send(ex, 200, "text/plain", "UP");
            else if (path.equals("/auth/validate")) validate(ex);
            else if (path.equals("/gg/form-search/search")) send(ex, 200, JSON, search(params(query)));
            else if (SOAP.containsKey(path) && "wsdl".equals(query)) send(ex, 200, XML, wsdl(ex, path));
            else if (path.equals("/gg/applicantwebservices-v2-0_prod.wsdl")) send(ex, 200, XML, wsdl(ex, "/gg/applicant-web-services"));
            else if (path.matches("/schemas/[\\w.-]+\\.xsd") && Files.isRegularFile(schema)) send(ex, 200, XML, Files.readString(schema));
            else send(ex, 404, "text/plain", "Not found");
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    static void validate(HttpExchange ex) throws IOException {
        Properties tokens = new Properties();
        try (Reader reader = Files.newBufferedReader(DIR.resolve("tokens.properties"))) {
            tokens.load(reader);
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String user = auth != null && auth.startsWith("Bearer ") ? tokens.getProperty(auth.substring(7).trim()) : null;
        if (user == null) send(ex, 401, "text/plain", "Unauthorized");
        else send(ex, 200, JSON, "{\"user\":" + quote(user) + "}");
    }

    /** the WSDL template with the service's name and its address at this server */
    static String wsdl(HttpExchange ex, String path) throws IOException {
        return Files.readString(DIR.resolve("service.wsdl")).replace("${name}", SOAP.get(path))
                .replace("${address}", "http://" + ex.getRequestHeaders().getFirst("Host") + path);
    }

    static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    /**
     * Forms of the catalog in the request's formGroup whose name or description holds its keyword, cut to its
     * maxResults, under each of their families. Catalog lines: "#kind|column|..." names a kind's columns (a trailing #
     * marks a number), "kind|value|..." is a record.
     */
    static String search(Map<String, String> params) throws IOException {
        String group = params.getOrDefault("formGroup", ""), keyword = params.getOrDefault("keyword", "").toLowerCase();
        int max = Integer.parseInt(params.getOrDefault("maxResults", "100"));
        Map<String, String[]> headers = new HashMap<>();
        Map<String, Map<String, String>> families = new LinkedHashMap<>();
        Map<String, List<String>> forms = new HashMap<>();
        int found = 0;
        for (String line : Files.readAllLines(DIR.resolve("gg-forms.txt"))) {
            String[] cells = line.split("\\|", -1);
            if (line.startsWith("#")) headers.put(cells[0].substring(1), cells);
            if (line.isBlank() || line.startsWith("#")) continue;
            Map<String, String> record = new LinkedHashMap<>();
            String[] header = headers.get(cells[0]);
            for (int i = 1; i < header.length; i++) record.put(header[i], cells[i]);
            if (cells[0].equals("family")) {
                families.put(record.get("id#"), record);
                continue;
            }
            String formGroup = record.remove("group"), text = (record.get("name") + " " + record.get("description")).toLowerCase();
            if (found == max || !group.isEmpty() && !group.equals(formGroup) || !text.contains(keyword)) continue;
            found++;
            for (String family : record.remove("families").split(",")) {
                forms.computeIfAbsent(family, k -> new ArrayList<>()).add(json(record));
            }
        }
        List<String> results = new ArrayList<>();
        families.forEach((id, family) -> {
            if (forms.containsKey(id)) {
                String object = json(family);
                results.add(object.substring(0, object.length() - 1) + ",\"forms\":[" + String.join(",", forms.get(id)) + "]}");
            }
        });
        return "{\"families\":[" + String.join(",", results) + "]}";
    }

    static String json(Map<String, String> record) {
        List<String> members = new ArrayList<>();
        record.forEach((key, value) -> {
            boolean number = key.endsWith("#");
            String name = number ? key.substring(0, key.length() - 1) : key;
            members.add(quote(name) + ":" + (value.isEmpty() ? "null" : number ? value : quote(value)));
        });
        return "{" + String.join(",", members) + "}";
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
