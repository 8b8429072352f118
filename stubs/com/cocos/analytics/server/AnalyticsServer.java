/*
 * Stand-in for the analytics server, which can't be had here. It listens on this machine, answers
 * each POST with 200 and prints its body. Start it from the checkout's root with
 *   java stubs/com/cocos/analytics/server/AnalyticsServer.java [port]
 * The default port is the one in analytics_server_url (src/main/res/values/strings.xml).
 */
package com.cocos.analytics.server;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AnalyticsServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            }
            exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 200 : 405, -1);
            exchange.close();
        });
        server.start();
        System.out.println("analytics server stand-in listening on http://localhost:" + port);
    }
}
