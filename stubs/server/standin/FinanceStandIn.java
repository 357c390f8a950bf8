// Stand-in for the two outside sites the program reads, which cannot be reached here: the
// Yahoo! Finance quote pages and the CME Group gold futures JSON. The program reaches it as its
// HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so each request line carries the
// whole address. Every answer is rendered from the data file, read anew for each request.
//
//   java stubs/server/standin/FinanceStandIn.java stubs/markets.txt 8089
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class FinanceStandIn {

  public static void main(String[] args) throws IOException {
    ServerSocket server = start(Path.of(args[0]), Integer.parseInt(args[1]));
    System.out.println("Finance stand-in on 127.0.0.1:" + server.getLocalPort() + " serving " + args[0]);
  }

  /** Serves on 127.0.0.1 until the returned socket is closed; port 0 takes a free one. */
  public static ServerSocket start(Path dataFile, int port) throws IOException {
    ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    Thread accepting = new Thread(() -> {
      while (!server.isClosed()) {
        try (Socket socket = server.accept()) {
          serve(socket, dataFile);
        } catch (IOException e) {
          if (!server.isClosed()) {
            e.printStackTrace();
          }
        }
      }
    }, "finance-stand-in");
    accepting.start();
    return server;
  }

  private static void serve(Socket socket, Path dataFile) throws IOException {
    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
    String requestLine = in.readLine();
    for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
      // the headers are not needed
    }
    String target = requestLine == null ? "" : requestLine.split(" ")[1];
    List<String[]> rows = new ArrayList<>();
    for (String line : Files.readAllLines(dataFile)) {
      if (!line.isBlank() && !line.startsWith("#")) {
        rows.add(line.trim().split("\\s+"));
      }
    }
    String body = null;
    String type = "text/html";
    if (target.contains("cmegroup.com")) {
      body = goldJson(rows);
      type = "application/json";
    } else if (target.contains("/q?s=")) {
      String symbol = target.substring(target.indexOf("/q?s=") + 5).split("&")[0];
      for (String[] row : rows) {
        if (row[0].equals("quote") && row[1].equals(symbol)) {
          body = quotePage(row[1], row[2], row[3], row[4], row[5].equals("down"));
        }
      }
    }
    byte[] bytes = (body == null ? "Not found: " + target : body).getBytes(StandardCharsets.UTF_8);
    String head = String.format("HTTP/1.1 %s\r\nContent-Type: %s; charset=UTF-8\r\nContent-Length: %d\r\nConnection: close\r\n\r\n",
        body == null ? "404 Not Found" : "200 OK", type, bytes.length);
    OutputStream out = socket.getOutputStream();
    out.write(head.getBytes(StandardCharsets.ISO_8859_1));
    out.write(bytes);
    out.flush();
  }

  /** Rows "quote SYMBOL PRICE CHANGE PERCENT up|down" become a quote page. */
  private static String quotePage(String symbol, String price, String change, String percent, boolean down) {
    String arrow = down ? "<img src=\"/i/arrow_down.gif\" alt=\"Down\">" : "<img src=\"/i/arrow_up.gif\" alt=\"Up\">";
    return "<html><body>\n<div id=\"yfi_rt_quote_summary_rt_top\">\n"
        + "<span id=\"yfs_l10_" + symbol + "\">" + price + "</span>\n"
        + "<span id=\"yfs_c10_" + symbol + "\">" + arrow + " " + change + "</span>\n"
        + "<span id=\"yfs_p20_" + symbol + "\">(" + percent + ")</span>\n"
        + "</div>\n</body></html>\n";
  }

  /** Rows "gold TICKER OPEN_INTEREST" become the quotes of the gold futures feed. */
  private static String goldJson(List<String[]> rows) {
    StringBuilder json = new StringBuilder("{\"quotes\":[");
    for (String[] row : rows) {
      if (row[0].equals("gold")) {
        json.append(json.charAt(json.length() - 1) == '[' ? "" : ",");
        json.append("{\"quoteCode\":\"").append(row[1]).append("\",\"openInterest\":").append(row[2]).append("}");
      }
    }
    return json.append("]}").toString();
  }
}
