/*
 * Stand-in for the events feed server behind DataUpdater's URL, which can't be reached from here.
 * It serves, on a free loopback port, an RSS document in the form TilannehuoneHandler reads, built
 * at each request from an events file whose times are minutes before the server started, so that
 * an event keeps its time from one request to the next. Point the app at it by
 * setting the system property named by URL_PROPERTY to getUrl().
 *
 * Events file: one event a line, fields split by '|', lines starting with '#' skipped:
 * minutes before now | guid | municipality | task | type | details | latitude | longitude
 * Empty details and coordinates are left out of the item.
 */
package feed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public final class FeedServer {

    public static final String URL_PROPERTY = "tilannehuone.feed.url";

    private final HttpServer mServer;
    private final Path mEventsFile;
    private final long mStarted = System.currentTimeMillis();

    public FeedServer(Path aEventsFile) throws IOException {
        mEventsFile = aEventsFile;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/rss.xml", exchange -> {
            byte[] body = render(Files.readAllLines(mEventsFile, StandardCharsets.UTF_8), mStarted)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
    }

    public String getUrl() {
        return "http://" + mServer.getAddress().getHostString() + ":" + mServer.getAddress().getPort() + "/rss.xml";
    }

    public void stop() {
        mServer.stop(0);
    }

    static String render(List<String> aLines, long aNow) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:th=\"urn:feed:th\" xmlns:geo=\"http://www.w3.org/2003/01/geo/wgs84_pos#\">\n"
                + "<channel>\n<title>Events</title>\n");
        for (String line : aLines) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            long timestamp = (aNow - Long.parseLong(f[0].trim()) * 60000L) / 1000L;
            xml.append("<item>\n");
            element(xml, "guid", f[1]);
            element(xml, "th:timestamp", String.valueOf(timestamp));
            element(xml, "th:kunta", f[2]);
            element(xml, "th:tehtava", f[3]);
            element(xml, "th:selite", f[4]);
            element(xml, "th:lisatieto", f[5]);
            element(xml, "geo:lat", f[6]);
            element(xml, "geo:long", f[7]);
            xml.append("</item>\n");
        }
        return xml.append("</channel>\n</rss>\n").toString();
    }

    private static void element(StringBuilder aXml, String aName, String aText) {
        String text = aText.trim();
        if (!text.isEmpty()) {
            aXml.append('<').append(aName).append('>')
                    .append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</").append(aName).append(">\n");
        }
    }
}
