/*
 * Stand-in for the outside test utility library (org.alfresco.utility), which can't be had here:
 * its settings reader and its HTTP access to the server under test, shared by the data classes
 * and the AOS client.
 */
package org.alfresco.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.ConnectException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.alfresco.utility.model.UserModel;

public final class RepositoryClient
{
    public static final String API = "/alfresco/api/-default-/public/alfresco/versions/1";

    private static final Properties DEFAULTS = new Properties();
    private static final HttpClient HTTP = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

    static
    {
        try (InputStream in = RepositoryClient.class.getResourceAsStream("/default.properties"))
        {
            DEFAULTS.load(in);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    private RepositoryClient()
    {
    }

    /** A key of default.properties; a system property of the same name overrides it. */
    public static String setting(String key)
    {
        return System.getProperty(key, DEFAULTS.getProperty(key));
    }

    public static UserModel admin()
    {
        return new UserModel(setting("admin.user"), setting("admin.password"));
    }

    /** The full URL of a path on the server in the settings. */
    public static String url(String path)
    {
        return "http://" + setting("alfresco.server") + ":" + setting("alfresco.port") + path;
    }

    /** Sends a request with the user's Basic credentials; headers come as name, value pairs. */
    public static HttpResponse<byte[]> send(UserModel user, String method, String url, byte[] body, String... headers)
    {
        String credentials = user.getUsername() + ":" + user.getPassword();
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        if (headers.length > 0)
        {
            request.headers(headers);
        }
        try
        {
            return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
        }
        catch (ConnectException e)
        {
            throw new IllegalStateException(method + " " + url + ": no server answers there", e);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(method + " " + url + " failed", e);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(method + " " + url + " was interrupted", e);
        }
    }

    /** Fails, naming method, URL and status, unless the response has one of the statuses. */
    public static HttpResponse<byte[]> expect(HttpResponse<byte[]> response, int... statuses)
    {
        int status = response.statusCode();
        if (Arrays.stream(statuses).noneMatch(expected -> expected == status))
        {
            throw new IllegalStateException(response.request().method() + " " + response.uri() + " answered " + status
                    + (status == 401 ? " (user or password refused)" : "") + ": " + new String(response.body(), StandardCharsets.UTF_8));
        }
        return response;
    }

    /** POSTs a flat JSON object, given as key, value pairs, to the REST API; it must answer 201. */
    public static void post(UserModel user, String apiPath, String... keysAndValues)
    {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2)
        {
            json.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(':').append(quote(keysAndValues[i + 1]));
        }
        expect(send(user, "POST", url(API + apiPath), json.append('}').toString().getBytes(StandardCharsets.UTF_8),
                "Content-Type", "application/json"), 201);
    }

    /** The repository's JSON for the node at a path below the root, or null when there is none. */
    public static String lookup(UserModel user, String repositoryPath)
    {
        HttpResponse<byte[]> response = expect(send(user, "GET",
                url(API + "/nodes/-root-?relativePath=" + URLEncoder.encode(repositoryPath, StandardCharsets.UTF_8)), null), 200, 404);
        return response.statusCode() == 404 ? null : new String(response.body(), StandardCharsets.UTF_8);
    }

    /** The string value of a key in a JSON answer, or null when it has none. */
    public static String field(String json, String key)
    {
        Matcher matcher = Pattern.compile(Pattern.quote(quote(key)) + "\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return matcher.find() ? matcher.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    private static String quote(String value)
    {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
