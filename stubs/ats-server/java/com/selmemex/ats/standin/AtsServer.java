/*
 * Stand-in (stubs/ats-server) for the identity SDK's three services, which these machines cannot
 * reach: configuration, geolocation and envelopes, served on 127.0.0.1. See README.
 */
package com.selmemex.ats.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Serves:
 * <ul>
 *   <li>{@code GET|HEAD /<appId>/ats_on_device_selmemex.json}: the file {@code <appId>.json} of the
 *   configuration folder, with an {@code Expires} header (the file's last change); 404 for an
 *   unknown app id;</li>
 *   <li>{@code GET /}: the geolocation, the country the server was started with;</li>
 *   <li>{@code GET .../identity/envelope?it=..&iv=..}: a new envelope made from the query's identity
 *   types and values, and {@code .../identity/envelope/refresh?iv=<envelope>}: a new envelope for
 *   the identities of the given one.</li>
 * </ul>
 * An envelope is the URL-safe Base64 of {@code <it>:<iv>;...|<issue time ms>|<random nonce>}.
 */
public final class AtsServer {
  private static final String CONFIGURATION_FILE = "ats_on_device_selmemex.json";

  private final HttpServer server;
  private final String country;
  private final File configurations;
  private final SecureRandom random = new SecureRandom();

  /** Listens on 127.0.0.1:{@code port} (0: any free port) once started. */
  public AtsServer(int port, String country, File configurations) throws IOException {
    this.country = country;
    this.configurations = configurations;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
  }

  public void start() {
    server.start();
  }

  public void stop() {
    server.stop(0);
  }

  /** The URL to give the SDK's server setting, e.g. {@code http://127.0.0.1:8099}. */
  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  /** Arguments: port, country, configuration folder. */
  public static void main(String[] args) throws IOException {
    AtsServer server = new AtsServer(Integer.parseInt(args[0]), args[1], new File(args[2]));
    server.start();
    System.out.println("Identity services stand-in on " + server.url());
  }

  private void handle(HttpExchange exchange) throws IOException {
    try {
      String path = exchange.getRequestURI().getPath();
      if (path.equals("/")) {
        send(exchange, 200, "{\"country\":\"" + country + "\",\"region\":\"\"}");
      } else if (path.endsWith("/identity/envelope")) {
        List<String[]> query = query(exchange);
        StringBuilder identities = new StringBuilder();
        String type = null;
        for (String[] parameter : query) {
          if (parameter[0].equals("it")) {
            type = parameter[1];
          } else if (parameter[0].equals("iv") && type != null) {
            identities.append(identities.length() > 0 ? ";" : "").append(type).append(':').append(parameter[1]);
            type = null;
          }
        }
        sendEnvelope(exchange, identities.toString());
      } else if (path.endsWith("/identity/envelope/refresh")) {
        String identities = "";
        for (String[] parameter : query(exchange)) {
          if (parameter[0].equals("iv")) {
            identities = identitiesOf(parameter[1]);
          }
        }
        sendEnvelope(exchange, identities);
      } else if (path.endsWith("/" + CONFIGURATION_FILE)) {
        sendConfiguration(exchange, path.substring(1, path.length() - CONFIGURATION_FILE.length() - 1));
      } else {
        send(exchange, 404, "{\"error\":\"not found\"}");
      }
    } finally {
      exchange.close();
    }
  }

  private void sendEnvelope(HttpExchange exchange, String identities) throws IOException {
    if (identities.isEmpty()) {
      send(exchange, 400, "{\"error\":\"no identity value\"}");
      return;
    }
    String payload = identities + "|" + System.currentTimeMillis() + "|" + Long.toHexString(random.nextLong());
    String envelope = Base64.getUrlEncoder().withoutPadding().encodeToString(payload.getBytes(StandardCharsets.UTF_8));
    send(exchange, 200, "{\"envelope\":\"" + envelope + "\"}");
  }

  /** The identities an envelope was made from; empty when it is not one of this server's. */
  private static String identitiesOf(String envelope) {
    try {
      String payload = new String(Base64.getUrlDecoder().decode(envelope), StandardCharsets.UTF_8);
      int end = payload.indexOf('|');
      return end > 0 ? payload.substring(0, end) : "";
    } catch (IllegalArgumentException e) {
      return "";
    }
  }

  private void sendConfiguration(HttpExchange exchange, String appId) throws IOException {
    File file = new File(configurations, appId + ".json");
    if (appId.isEmpty() || appId.contains("/") || appId.contains("..") || !file.isFile()) {
      send(exchange, 404, "{\"error\":\"unknown app id\"}");
      return;
    }
    SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("GMT"));
    exchange.getResponseHeaders().set("Expires", format.format(new Date(file.lastModified())));
    if (exchange.getRequestMethod().equals("HEAD")) {
      exchange.getResponseHeaders().set("Content-Type", "application/json");
      exchange.sendResponseHeaders(200, -1);
    } else {
      send(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
  }

  private static List<String[]> query(HttpExchange exchange) {
    List<String[]> parameters = new ArrayList<>();
    String query = exchange.getRequestURI().getRawQuery();
    if (query == null) {
      return parameters;
    }
    for (String pair : query.split("&")) {
      int equals = pair.indexOf('=');
      if (equals > 0) {
        parameters.add(new String[] {
            URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8)});
      }
    }
    return parameters;
  }

  private static void send(HttpExchange exchange, int status, String json) throws IOException {
    byte[] body = json.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
