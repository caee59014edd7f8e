package com.elvedor.android.app;

import com.elvedor.android.protocol.base.ProtocolConst;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;

import stubserver.paysdk.PaySdkEndpoints;

/** Runs the pay stand-in on 127.0.0.1 for one test and points the SDK at it. */
public final class PaySdkServer {
    public final PaySdkEndpoints endpoints = new PaySdkEndpoints(new File("stubs/server/data/pay-sdk"));
    private final HttpServer server;

    public PaySdkServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Init.ashx", exchange -> answer(exchange, () -> endpoints.init(exchange.getRequestURI().getRawQuery())));
        server.createContext("/PayService.ashx", exchange -> answer(exchange, () -> endpoints.service(read(exchange.getRequestBody()))));
        server.start();
        String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ProtocolConst.SERVER_URL = root + "PayService.ashx";
        ProtocolConst.REQUEST_FORMAT = ProtocolConst.REQUEST_FORMAT.replace(ProtocolConst.SERVER_ROOT, root);
        ProtocolConst.SERVER_ROOT = root;
    }

    interface Answer {
        byte[] get() throws Exception;
    }

    private static void answer(HttpExchange exchange, Answer answer) throws java.io.IOException {
        byte[] body;
        try {
            body = answer.get();
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public void stop() {
        server.stop(0);
    }
}
