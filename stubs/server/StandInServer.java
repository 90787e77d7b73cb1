// Stand-in for the outside HTTP services the app calls (OSM Overpass servers 1-3, icon-config and database-update downloads, fuel prices, encyclopedia geosearch, street-level images, the Places web API, report sending), answered from the files in stubs/server/data.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One local HTTP server for every outside service. Paths:
 * /overpass/N/interpreter?data=QUERY (N = 1, 2, 3; a server listed in failing answers 503),
 * /iconconfig/SUFFIX-iconconfig.xml, /dbupdate, /prices/list.php?lat&amp;lng&amp;rad,
 * /geosearch/LANG/api.php?gscoord=LAT|LON&amp;gsradius&amp;gslimit, /places/nearbysearch/json?location=LAT,LNG&amp;type,
 * /images/Z/X/Y (a vector tile of the images in that tile), /image/ID (that image, a placeholder PNG), /report (POST records the body, GET lists what arrived), /control?fail=1,2 (sets the failing servers).
 */
public final class StandInServer implements Runnable {
    public static final int PORT = 18089;

    // Overpass statements "node[filters](around:radius,lat,lon)" and their tag filters.
    private static final Pattern STATEMENT = Pattern.compile("(node|way|relation|nwr)((?:\\[[^\\]]*\\])*)\\(around:([^,]+),([^,]+),([^)]+)\\)");
    private static final Pattern FILTER = Pattern.compile("\\[\\s*(!?)\\s*(\"[^\"]*\"|[^\\]=!~\\s]+)\\s*(?:(=|!=|~|!~)\\s*(\"[^\"]*\"|[^\\],]+?)\\s*(,\\s*i)?\\s*)?\\]");

    public final Set<Integer> failing = ConcurrentHashMap.newKeySet();
    public final List<String> reports = new CopyOnWriteArrayList<>();
    private final File data;
    private final ServerSocket socket;
    private Thread thread;

    public StandInServer(int port, File data) throws IOException {
        this.data = data;
        this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Arguments: [port] [server number to fail]... ; run from the project folder. */
    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT, new File("stubs/server/data"));
        for (int i = 1; i < args.length; i++) {
            server.failing.add(Integer.parseInt(args[i]));
        }
        System.out.println("Stand-in server on http://127.0.0.1:" + server.socket.getLocalPort() + "/, failing servers " + server.failing);
        server.run();
    }

    /** Serves on a background thread. */
    public StandInServer start() {
        thread = new Thread(this, "stand-in-server");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    /** Closes the socket and waits for the serving thread, so that the port is free again on return. */
    public void stop() throws IOException {
        socket.close();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread thread = new Thread(() -> serve(client));
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] request = readLine(in).split(" ");
            // Only a Content-Length body is read, so a chunked request body, which real HTTP
            // servers accept, arrives here as an empty string.
            int length = 0;
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                if (header.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
            if (request.length < 2) {
                return; // a connection closed before its request line
            }
            int q = request[1].indexOf('?');
            String path = q < 0 ? request[1] : request[1].substring(0, q);
            Map<String, String> params = parameters(q < 0 ? "" : request[1].substring(q + 1));
            int status = 200;
            String type = "application/json; charset=utf-8";
            String answer;
            byte[] binary = null;
            try {
                String[] parts = path.split("/");
                switch (parts.length > 1 ? parts[1] : "") {
                    case "overpass":
                        // Real Overpass instances signal overload with 429 or 504; here only a
                        // server number listed in failing fails, and always with 503.
                        if (failing.contains(Integer.parseInt(parts[2]))) {
                            status = 503;
                            type = "text/plain; charset=utf-8";
                            answer = "server " + parts[2] + " is told to fail";
                        } else {
                            type = "application/osm3s+xml; charset=utf-8";
                            answer = overpass(withForm(request, body, params).get("data"));
                        }
                        break;
                    case "iconconfig":
                        type = "application/xml; charset=utf-8";
                        answer = read(new File(data, "iconconfig/" + parts[2]));
                        break;
                    case "dbupdate":
                        type = "text/plain; charset=utf-8";
                        answer = read(new File(data, "dbupdate.txt"));
                        break;
                    case "prices":
                        answer = prices(params);
                        break;
                    case "geosearch":
                        answer = geosearch(parts[2], params);
                        break;
                    case "places":
                        answer = places(params);
                        break;
                    case "images":
                        type = "application/vnd.mapbox-vector-tile";
                        binary = images(Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), Integer.parseInt(parts[4]));
                        answer = "";
                        break;
                    case "image":
                        type = "image/png";
                        binary = image(parts[2]);
                        answer = "";
                        break;
                    case "report":
                        type = "text/plain; charset=utf-8";
                        if (request[0].equals("POST")) {
                            reports.add(body);
                            answer = "OK";
                        } else {
                            answer = String.join("\n----\n", reports);
                        }
                        break;
                    case "control":
                        type = "text/plain; charset=utf-8";
                        failing.clear();
                        for (String n : params.getOrDefault("fail", "").split(",")) {
                            if (!n.isEmpty()) {
                                failing.add(Integer.parseInt(n));
                            }
                        }
                        answer = "failing servers " + failing;
                        break;
                    default:
                        status = 404;
                        type = "text/plain; charset=utf-8";
                        answer = "no such path " + path;
                }
            } catch (Exception e) {
                status = e instanceof java.nio.file.NoSuchFileException ? 404 : 400;
                type = "text/plain; charset=utf-8";
                answer = e.toString();
            }
            byte[] bytes = binary != null ? binary : answer.getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                    + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            System.err.println("stand-in server: " + e);
        }
    }

    // A POST sends its parameters as a form body.
    private static Map<String, String> withForm(String[] request, String body, Map<String, String> params) {
        if (request[0].equals("POST")) {
            params.putAll(parameters(body));
        }
        return params;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static Map<String, String> parameters(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    // The ';'-separated records of a data file, without comment lines.
    private List<String[]> records(String name) throws IOException {
        List<String[]> records = new ArrayList<>();
        for (String line : Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                records.add(line.split(";"));
            }
        }
        return records;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    /**
     * Evaluates each "type[filters](around:r,lat,lon)" statement of the query against osm.xml and
     * answers the union of the matching elements as OSM XML. Only elements with lat/lon (nodes) can
     * lie within a radius.
     */
    private String overpass(String query) throws Exception {
        // Only statements with an around filter are evaluated, and only elements with lat/lon
        // attributes can match. Ways and relations, which real Overpass finds by their geometry,
        // therefore never match here. Set names, unions and out modifiers in the query are not
        // read.
        Document osm = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(data, "osm.xml"));
        Map<Long, Element> hits = new TreeMap<>();
        Matcher statement = STATEMENT.matcher(query);
        boolean any = false;
        while (statement.find()) {
            any = true;
            double radius = Double.parseDouble(statement.group(3).trim());
            double lat = Double.parseDouble(statement.group(4).trim());
            double lon = Double.parseDouble(statement.group(5).trim());
            NodeList elements = osm.getDocumentElement().getChildNodes();
            for (int i = 0; i < elements.getLength(); i++) {
                if (!(elements.item(i) instanceof Element)) {
                    continue;
                }
                Element element = (Element) elements.item(i);
                if ((statement.group(1).equals("nwr") || statement.group(1).equals(element.getTagName()))
                        && element.hasAttribute("lat")
                        && distance(lat, lon, Double.parseDouble(element.getAttribute("lat")), Double.parseDouble(element.getAttribute("lon"))) <= radius
                        && matches(statement.group(2), element)) {
                    hits.put(Long.parseLong(element.getAttribute("id")), element);
                }
            }
        }
        // Overpass would run a query without an around statement, but here it throws, and serve
        // answers it with status 400.
        if (!any) {
            throw new IllegalArgumentException("no statement with an around filter in " + query);
        }
        Document answer = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = answer.createElement("osm");
        root.setAttribute("version", "0.6");
        root.setAttribute("generator", "stand-in");
        answer.appendChild(root);
        for (Element element : hits.values()) {
            root.appendChild(answer.importNode(element, true));
        }
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(answer), new StreamResult(out));
        return out.toString();
    }

    // Tag filters: ["k"], [!"k"], ["k"="v"], ["k"!="v"], ["k"~"regex"], ["k"!~"regex"], with ",i" for any case.
    private static boolean matches(String filters, Element element) {
        Map<String, String> tags = new HashMap<>();
        NodeList tagList = element.getElementsByTagName("tag");
        for (int i = 0; i < tagList.getLength(); i++) {
            Element tag = (Element) tagList.item(i);
            tags.put(tag.getAttribute("k"), tag.getAttribute("v"));
        }
        // find skips any filter text this pattern cannot read, such as Overpass's key-regex form
        // [~"k"~"v"], so such a filter matches every element here. Regexes use Java's syntax
        // rather than Overpass's POSIX one.
        Matcher filter = FILTER.matcher(filters);
        while (filter.find()) {
            String key = filter.group(2).replace("\"", "");
            String value = tags.get(key);
            String op = filter.group(3);
            boolean ok;
            if (op == null) {
                ok = value != null;
            } else {
                String wanted = filter.group(4).replace("\"", "");
                if (op.endsWith("=")) {
                    ok = wanted.equals(value);
                } else {
                    ok = value != null && Pattern.compile(wanted, filter.group(5) != null ? Pattern.CASE_INSENSITIVE : 0).matcher(value).find();
                }
                if (op.startsWith("!")) {
                    ok = !ok;
                }
            }
            if (ok == filter.group(1).equals("!")) {
                return false;
            }
        }
        return true;
    }

    /** Fuel stations within rad km of lat/lng, nearest first, as the price service's list answer. */
    private String prices(Map<String, String> params) throws IOException {
        double lat = Double.parseDouble(params.get("lat"));
        double lng = Double.parseDouble(params.get("lng"));
        double rad = Double.parseDouble(params.get("rad"));
        List<String> stations = new ArrayList<>();
        // The real price service needs an API key, sort and type, and caps rad at 25 km; here any
        // radius is used and the list is always nearest first. For example, rad=50 returns
        // stations up to 50000 m away.
        for (String[] r : nearest(records("prices.txt"), 7, lat, lng, rad * 1000, Integer.MAX_VALUE)) {
            double dist = distance(lat, lng, Double.parseDouble(r[7]), Double.parseDouble(r[8])) / 1000;
            stations.add("{\"id\":" + quote(r[0]) + ",\"name\":" + quote(r[1]) + ",\"brand\":" + quote(r[2])
                    + ",\"street\":" + quote(r[3]) + ",\"houseNumber\":" + quote(r[4]) + ",\"postCode\":" + r[5]
                    + ",\"place\":" + quote(r[6]) + ",\"lat\":" + r[7] + ",\"lng\":" + r[8]
                    + ",\"dist\":" + Math.round(dist * 10) / 10.0 + ",\"diesel\":" + r[9] + ",\"e5\":" + r[10]
                    + ",\"e10\":" + r[11] + ",\"isOpen\":" + r[12] + "}");
        }
        return "{\"ok\":true,\"license\":\"stand-in data\",\"data\":\"stand-in\",\"status\":\"ok\",\"stations\":["
                + String.join(",", stations) + "]}";
    }

    /** Articles of one language (a language without articles has no encyclopedia: 404) within gsradius metres of gscoord, nearest first, at most gslimit. */
    private String geosearch(String language, Map<String, String> params) throws IOException {
        String[] coord = params.get("gscoord").split("\\|");
        double lat = Double.parseDouble(coord[0]);
        double lon = Double.parseDouble(coord[1]);
        List<String[]> articles = new ArrayList<>();
        for (String[] r : records("geosearch.txt")) {
            if (r[0].equals(language)) {
                articles.add(r);
            }
        }
        if (articles.isEmpty()) {
            throw new java.nio.file.NoSuchFileException("no " + language + " encyclopedia");
        }
        List<String> found = new ArrayList<>();
        // MediaWiki's geosearch limits gsradius to 10–10000 metres and gslimit to 500; here any
        // number is used as given, with defaults of 10000 and 10.
        for (String[] r : nearest(articles, 3, lat, lon, Double.parseDouble(params.getOrDefault("gsradius", "10000")),
                Integer.parseInt(params.getOrDefault("gslimit", "10")))) {
            found.add("{\"pageid\":" + r[1] + ",\"ns\":0,\"title\":" + quote(r[2]) + ",\"lat\":" + r[3] + ",\"lon\":" + r[4]
                    + ",\"dist\":" + Math.round(distance(lat, lon, Double.parseDouble(r[3]), Double.parseDouble(r[4])) * 10) / 10.0
                    + ",\"primary\":\"\"}");
        }
        return "{\"batchcomplete\":\"\",\"query\":{\"geosearch\":[" + String.join(",", found) + "]}}";
    }

    /** Places of the given type (any without one) within radius (50 km without one) of location, nearest first, at most 20. */
    private String places(Map<String, String> params) throws IOException {
        String[] location = params.get("location").split(",");
        double lat = Double.parseDouble(location[0]);
        double lng = Double.parseDouble(location[1]);
        List<String[]> candidates = new ArrayList<>();
        for (String[] r : records("places.txt")) {
            if (!params.containsKey("type") || List.of(r[5].split(",")).contains(params.get("type"))) {
                candidates.add(r);
            }
        }
        List<String> results = new ArrayList<>();
        // Google's Nearby Search ranks by prominence unless rankby=distance is given, and needs a
        // key. Here results are always nearest first, capped at 20, and key, keyword and page
        // tokens are ignored.
        for (String[] r : nearest(candidates, 3, lat, lng, Double.parseDouble(params.getOrDefault("radius", "50000")), 20)) {
            results.add("{\"place_id\":" + quote(r[0]) + ",\"name\":" + quote(r[1]) + ",\"vicinity\":" + quote(r[2])
                    + ",\"geometry\":{\"location\":{\"lat\":" + r[3] + ",\"lng\":" + r[4] + "}},\"types\":[\""
                    + r[5].replace(",", "\",\"") + "\"]}");
        }
        return "{\"html_attributions\":[],\"results\":[" + String.join(",", results) + "],\"status\":\""
                + (results.isEmpty() ? "ZERO_RESULTS" : "OK") + "\"}";
    }

    /** Images lying in tile x/y at zoom z, as a vector tile: an "image" layer of points, each tagged with its id. */
    private byte[] images(int z, int x, int y) throws IOException {
        List<byte[]> features = new ArrayList<>();
        List<byte[]> values = new ArrayList<>();
        double n = Math.pow(2, z);
        for (String[] r : records("images.txt")) {
            double lat = Math.toRadians(Double.parseDouble(r[1]));
            double tileX = (Double.parseDouble(r[2]) + 180) / 360 * n;
            double tileY = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * n;
            if ((int) Math.floor(tileX) == x && (int) Math.floor(tileY) == y) {
                int tag = values.size();
                values.add(message(out -> out.writeInt64(4, Long.parseLong(r[0]))));
                features.add(message(out -> {
                    packed(out, 2, 0, tag);
                    out.writeEnum(3, 1);
                    packed(out, 4, 9, CodedOutputStream.encodeZigZag32((int) ((tileX - x) * 4096)),
                            CodedOutputStream.encodeZigZag32((int) ((tileY - y) * 4096)));
                }));
            }
        }
        byte[] layer = message(out -> {
            out.writeString(1, "image");
            for (byte[] feature : features) {
                out.writeByteArray(2, feature);
            }
            out.writeString(3, "id");
            for (byte[] value : values) {
                out.writeByteArray(4, value);
            }
            out.writeUInt32(5, 4096);
            out.writeUInt32(15, 2);
        });
        return message(out -> out.writeByteArray(3, layer));
    }

    /** The image of a listed id: a placeholder picture in one solid colour; an unknown id is not found. */
    private byte[] image(String id) throws IOException {
        for (String[] r : records("images.txt")) {
            if (r[0].equals(id)) {
                BufferedImage picture = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = picture.createGraphics();
                g.setColor(new Color(0x5B7FA3));
                g.fillRect(0, 0, 320, 240);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(picture, "png", png);
                return png.toByteArray();
            }
        }
        throw new java.nio.file.NoSuchFileException("no image " + id);
    }

    private interface MessageBody {
        void write(CodedOutputStream out) throws IOException;
    }

    private static byte[] message(MessageBody body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        body.write(out);
        out.flush();
        return bytes.toByteArray();
    }

    private static void packed(CodedOutputStream out, int field, int... numbers) throws IOException {
        int size = 0;
        for (int number : numbers) {
            size += CodedOutputStream.computeUInt32SizeNoTag(number);
        }
        out.writeTag(field, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeUInt32NoTag(size);
        for (int number : numbers) {
            out.writeUInt32NoTag(number);
        }
    }

    // Records whose lat/lon (at columns latColumn, latColumn + 1) lie within radius metres, nearest first.
    private static List<String[]> nearest(List<String[]> records, int latColumn, double lat, double lon, double radius, int limit) {
        List<String[]> within = new ArrayList<>();
        for (String[] r : records) {
            if (distance(lat, lon, Double.parseDouble(r[latColumn]), Double.parseDouble(r[latColumn + 1])) <= radius) {
                within.add(r);
            }
        }
        within.sort(Comparator.comparingDouble(r -> distance(lat, lon, Double.parseDouble(r[latColumn]), Double.parseDouble(r[latColumn + 1]))));
        return within.subList(0, Math.min(limit, within.size()));
    }
}
