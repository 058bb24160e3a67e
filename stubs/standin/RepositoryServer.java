/*
 * Stand-in for the content repository server under test, which can't be had here: a small server
 * that keeps everything in memory and serves the suites' wire contract, with HTTP Basic accounts
 * (admin/admin at start): the AOS endpoint (WebDAV and the SOAP check-out calls) under
 * /alfresco/aos/, and the REST API for sites, people, site members and node lookup.
 * JDK only. Start it with: java -cp target/classes standin.RepositoryServer [port]
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Keeps one tree of nodes, rooted at a folder that holds Sites, plus a map of passwords and a map
 * of site members, all touched only inside the synchronized handle method, so requests run one at
 * a time. Each request is first checked with HTTP Basic, then routed by path prefix either to the
 * AOS handler, which walks the tree by URL segments, or to the REST handler. Any RuntimeException
 * becomes a 500 reply. A site created through REST gets a folder with its documentLibrary, which
 * the AOS paths then reach.
 */
public class RepositoryServer
{
    private static final String AOS = "/alfresco/aos/";
    private static final String API = "/alfresco/api/-default-/public/alfresco/versions/1/";
    private static final Pattern PAGE_URL = Pattern.compile("<pageUrl>([^<]*)</pageUrl>");

    /** A folder, or a file with its bytes, its minor version and, while checked out, its working copy. */
    private static final class Node
    {
        final Map<String, Node> children;
        byte[] content;
        int minor;
        byte[] workingCopy;

        Node(boolean folder)
        {
            children = folder ? new TreeMap<>() : null;
        }

        /** A copy is new: a file starts again at 1.0. */
        Node copy()
        {
            Node copy = new Node(children != null);
            copy.content = content;
            if (children != null)
            {
                children.forEach((name, child) -> copy.children.put(name, child.copy()));
            }
            return copy;
        }
    }

    private final Node root = new Node(true);
    private final Map<String, String> passwords = new HashMap<>();
    /** Each site's members and their roles. */
    private final Map<String, Map<String, String>> sites = new HashMap<>();
    private final HttpServer server;

    /** Starts on the port; 0 takes a free one. */
    public RepositoryServer(int port) throws IOException
    {
        root.children.put("Sites", new Node(true));
        passwords.put("admin", "admin");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException
    {
        RepositoryServer server = new RepositoryServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Repository stand-in serving http://localhost:" + server.port() + AOS);
    }

    public int port()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException
    {
        try
        {
            String user = authenticate(exchange);
            String path = exchange.getRequestURI().getPath();
            if (user == null)
            {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"repository\"");
                reply(exchange, 401, "wrong user or password");
            }
            else if ((path + "/").startsWith(AOS))
            {
                aos(exchange, segments(path.substring(AOS.length() - 1)));
            }
            else if (path.startsWith(API))
            {
                rest(exchange, user, path.substring(API.length()));
            }
            else
            {
                reply(exchange, 404, "no such endpoint");
            }
        }
        catch (RuntimeException e)
        {
            reply(exchange, 500, e.toString());
        }
        finally
        {
            exchange.close();
        }
    }

    private String authenticate(HttpExchange exchange)
    {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic "))
        {
            return null;
        }
        String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = credentials.indexOf(':');
        String user = credentials.substring(0, Math.max(colon, 0));
        return colon > 0 && credentials.substring(colon + 1).equals(passwords.get(user)) ? user : null;
    }

    private void aos(HttpExchange exchange, List<String> path) throws IOException
    {
        String method = exchange.getRequestMethod();
        if (method.equals("POST") && path.equals(List.of("_vti_bin", "lists.asmx")))
        {
            soap(exchange);
            return;
        }
        Node node = find(path);
        Node parent = path.isEmpty() ? null : find(path.subList(0, path.size() - 1));
        String name = path.isEmpty() ? "" : path.get(path.size() - 1);
        switch (method)
        {
            case "PROPFIND":
                // PROPFIND ignores the Depth header and the request body and reports only
                // resourcetype for the one resource named, whereas WebDAV with Depth 1 also lists
                // a collection's members and returns the properties asked for.
                reply(exchange, node == null ? 404 : 207, node == null ? "" : "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                        + "<D:multistatus xmlns:D=\"DAV:\"><D:response><D:href>" + exchange.getRequestURI().getRawPath() + "</D:href>"
                        + "<D:propstat><D:prop><D:resourcetype>" + (node.children != null ? "<D:collection/>" : "") + "</D:resourcetype></D:prop>"
                        + "<D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response></D:multistatus>");
                break;
            case "GET":
                if (node == null || node.children != null)
                {
                    reply(exchange, 404, "no such file");
                }
                else
                {
                    reply(exchange, 200, node.workingCopy != null ? node.workingCopy : node.content);
                }
                break;
            case "PUT":
                put(exchange, node, parent, name);
                break;
            case "MKCOL":
                if (node != null || parent == null || parent.children == null)
                {
                    reply(exchange, node != null ? 405 : 409, node != null ? "name taken" : "no parent folder");
                }
                else
                {
                    parent.children.put(name, new Node(true));
                    reply(exchange, 201, "");
                }
                break;
            case "DELETE":
                if (node == null || parent == null)
                {
                    reply(exchange, 404, "no such item");
                }
                else
                {
                    parent.children.remove(name);
                    reply(exchange, 204, "");
                }
                break;
            case "COPY":
            // COPY and MOVE ignore the Overwrite header and always replace an item already at the
            // destination; WebDAV answers 412 when Overwrite is F and the destination exists.
            case "MOVE":
                relocate(exchange, node, parent, name);
                break;
            default:
                // OPTIONS, LOCK, UNLOCK and PROPPATCH all get 405 here, while WebDAV requires
                // every DAV resource to answer OPTIONS with a DAV header.
                reply(exchange, 405, method + " is not served");
        }
    }

    /** A new file is 1.0; a later write adds a minor step, or goes to the working copy while checked out. */
    private void put(HttpExchange exchange, Node node, Node parent, String name) throws IOException
    {
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (parent == null || parent.children == null)
        {
            reply(exchange, 409, "no parent folder");
        }
        else if (node == null)
        {
            Node file = new Node(false);
            file.content = body;
            parent.children.put(name, file);
            reply(exchange, 201, "");
        }
        else if (node.children != null)
        {
            reply(exchange, 405, "a folder has that name");
        }
        else
        {
            if (node.workingCopy != null)
            {
                node.workingCopy = body;
            }
            else
            {
                node.content = body;
                node.minor++;
            }
            reply(exchange, 204, "");
        }
    }

    private void relocate(HttpExchange exchange, Node node, Node parent, String name) throws IOException
    {
        String destination = exchange.getRequestHeaders().getFirst("Destination");
        List<String> target = destination == null ? null : aosPath(destination);
        Node targetParent = target == null || target.isEmpty() ? null : find(target.subList(0, target.size() - 1));
        if (node == null || parent == null)
        {
            reply(exchange, 404, "no such item");
        }
        else if (targetParent == null || targetParent.children == null)
        {
            reply(exchange, 409, "no destination folder: " + destination);
        }
        else
        {
            if (exchange.getRequestMethod().equals("MOVE"))
            {
                parent.children.remove(name);
            }
            Node replaced = targetParent.children.put(target.get(target.size() - 1),
                    exchange.getRequestMethod().equals("COPY") ? node.copy() : node);
            reply(exchange, replaced == null ? 201 : 204, "");
        }
    }

    /** CheckOutFile gives the file a working copy; UndoCheckOut drops it. */
    private void soap(HttpExchange exchange) throws IOException
    {
        String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        action = action.substring(action.lastIndexOf('/') + 1);
        Matcher pageUrl = PAGE_URL.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        List<String> path = pageUrl.find() ? aosPath(pageUrl.group(1)) : null;
        Node file = path == null ? null : find(path);
        boolean done = file != null && file.children == null;
        if (action.equals("CheckOutFile"))
        {
            if (done && file.workingCopy == null)
            {
                file.workingCopy = file.content;
            }
        }
        else if (action.equals("UndoCheckOut"))
        {
            done = done && file.workingCopy != null;
            if (done)
            {
                file.workingCopy = null;
            }
        }
        else
        {
            reply(exchange, 400, "unknown SOAPAction " + action);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        reply(exchange, 200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + action + "Response xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\"><" + action + "Result>" + done
                + "</" + action + "Result></" + action + "Response></soap:Body></soap:Envelope>");
    }

    private void rest(HttpExchange exchange, String user, String path) throws IOException
    {
        String method = exchange.getRequestMethod();
        String[] parts = path.split("/");
        if (method.equals("GET") && path.equals("nodes/-root-"))
        {
            String query = String.valueOf(exchange.getRequestURI().getRawQuery());
            String relativePath = query.startsWith("relativePath=") ? URLDecoder.decode(query.substring(13), StandardCharsets.UTF_8) : "";
            List<String> segments = segments(relativePath);
            Node node = find(segments);
            if (node == null)
            {
                reply(exchange, 404, "{\"error\":{\"statusCode\":404}}");
                return;
            }
            String name = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
            reply(exchange, 200, "{\"entry\":{\"name\":" + quote(name) + ",\"isFolder\":" + (node.children != null)
                    + (node.children == null ? ",\"properties\":{\"cm:versionLabel\":\"1." + node.minor + "\"}" : "") + "}}");
            return;
        }
        if (!method.equals("POST"))
        {
            reply(exchange, 404, "no such endpoint");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String id = field(body, "id");
        if (path.equals("sites"))
        {
            String visibility = field(body, "visibility");
            if (id == null || id.isEmpty() || !Set.of("PUBLIC", "MODERATED", "PRIVATE").contains(visibility))
            {
                reply(exchange, 400, "a site needs an id and a visibility of PUBLIC, MODERATED or PRIVATE");
            }
            else if (sites.containsKey(id))
            {
                reply(exchange, 409, "site " + id + " exists");
            }
            else
            {
                Node site = new Node(true);
                site.children.put("documentLibrary", new Node(true));
                root.children.get("Sites").children.put(id, site);
                sites.put(id, new HashMap<>(Map.of(user, "SiteManager")));
                reply(exchange, 201, "{\"entry\":{\"id\":" + quote(id) + ",\"visibility\":" + quote(visibility) + "}}");
            }
        }
        else if (path.equals("people"))
        {
            String password = field(body, "password");
            if (id == null || id.isEmpty() || id.contains(":") || password == null)
            {
                reply(exchange, 400, "a person needs an id and a password");
            }
            else if (passwords.containsKey(id))
            {
                reply(exchange, 409, "person " + id + " exists");
            }
            else
            {
                passwords.put(id, password);
                reply(exchange, 201, "{\"entry\":{\"id\":" + quote(id) + "}}");
            }
        }
        else if (parts.length == 3 && parts[0].equals("sites") && parts[2].equals("members"))
        {
            String role = field(body, "role");
            if (!sites.containsKey(parts[1]) || !passwords.containsKey(id))
            {
                reply(exchange, 404, "no site " + parts[1] + " or no person " + id);
            }
            else if (role == null)
            {
                reply(exchange, 400, "a member needs a role");
            }
            else
            {
                sites.get(parts[1]).put(id, role);
                reply(exchange, 201, "{\"entry\":{\"id\":" + quote(id) + ",\"role\":" + quote(role) + "}}");
            }
        }
        else
        {
            reply(exchange, 404, "no such endpoint");
        }
    }

    /** The node at a path below the root, or null. */
    private Node find(List<String> path)
    {
        Node node = root;
        for (String name : path)
        {
            node = node.children == null ? null : node.children.get(name);
            if (node == null)
            {
                return null;
            }
        }
        return node;
    }

    /** The path below the root of a full AOS URL, or null for another URL. */
    private static List<String> aosPath(String url)
    {
        String path = URI.create(url).getPath();
        return path != null && path.startsWith(AOS) ? segments(path.substring(AOS.length())) : null;
    }

    private static List<String> segments(String path)
    {
        List<String> segments = new ArrayList<>(Arrays.asList(path.split("/")));
        segments.removeIf(String::isEmpty);
        return segments;
    }

    /** The string value of a key in a flat JSON object, or null. */
    private static String field(String json, String key)
    {
        Matcher matcher = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return matcher.find() ? matcher.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    private static String quote(String value)
    {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException
    {
        reply(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException
    {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }
}
