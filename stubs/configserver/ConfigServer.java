/*
 * 替代实现（replacement）：远程开关配置服务器的小型可用替代（JDK HttpServer，只在回环地址上）。
 * GET /config?appId=X 返回目录中 X.json 的内容；不认识的 appId 返回 404。由示例与测试在进程内启动。
 */
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ConfigServer {
    private final HttpServer server;

    /**
     * @param folder 每个 appId 一个 appId.json 的目录
     * @param port   端口，0 为任选空闲端口
     */
    public ConfigServer(final File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String appId = null;
                String query = exchange.getRequestURI().getQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    if (pair.startsWith("appId=")) {
                        appId = pair.substring("appId=".length());
                    }
                }
                File file = new File(folder, appId + ".json");
                byte[] body = "{}".getBytes("UTF-8");
                int code = 404;
                if (appId != null && appId.matches("[\\w.-]+") && file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                    code = 200;
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(code, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    /**
     * 供 AppParams.setConfigUrl 使用的地址。
     */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/config";
    }

    public void stop() {
        server.stop(0);
    }
}
