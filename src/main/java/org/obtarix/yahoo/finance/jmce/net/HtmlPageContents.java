/*
 * Downloads a web page into memory once and extracts small pieces of text from it by searching the
 * raw HTML. The URL constructor fetches and stores the whole page. getContentsOfTagByIds then
 * finds an element through a chain of id strings, cuts out that element's markup, strips one image
 * tag and returns the inner text. The no-arg constructor plus the setter let the same extraction
 * run on HTML supplied directly.
 */
package org.obtarix.yahoo.finance.jmce.net;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.obtarix.lang.string.StringTools;

public class HtmlPageContents {

  private static final Logger log = Logger.getLogger(HtmlPageContents.class);

  private String pageContentsAsHtml;

  public HtmlPageContents() {
  }

  public HtmlPageContents(String urlAsString) {
    InputStream is = null;
    try {
      if (log.isInfoEnabled()) {
        log.info(String.format("ENTER HtmlPageContents<constructor>(%s)", urlAsString));
      }
      log.info(String.format("Set Default CookieManager"));
      CookieManager cm = new CookieManager();
      // Installs a new cookie manager as the JVM-wide default on every construction, so cookies
      // from this fetch stay with that manager for later connections until another construction
      // replaces it.
      CookieHandler.setDefault(cm);
      if (log.isInfoEnabled()) {
        log.info(String.format("New URL to \"%s\"", urlAsString));
      }
      URL url = new URL(urlAsString);
      if (log.isInfoEnabled()) {
        log.info("url.openStream()");
      }
      is = url.openStream();
      if (log.isInfoEnabled()) {
        log.info("Convert InputStream to String");
      }
      // Reads the entire response into one string using the platform default charset.
      pageContentsAsHtml = IOUtils.toString(is);
      if (log.isInfoEnabled()) {
        log.info(String.format("\n----- BEGIN: PAGE CONTENTS -----\n%s\n----- END: PAGE CONTENTS -----\n", pageContentsAsHtml));
      }
    } catch (Throwable t) {
      log.fatal("Failed constructing new HtmlPageContents object", t);
      // Any failure, such as a malformed URL or an I/O error, is logged and rethrown unchecked, so
      // no object is produced.
      throw new RuntimeException(t);
    } finally {
      IOUtils.closeQuietly(is);
    }
  }

  public String getPageContentsAsHtml() {
    return pageContentsAsHtml;
  }

  public void setPageContentsAsHtml(String pageContentsAsHtml) {
    this.pageContentsAsHtml = pageContentsAsHtml;
  }

  /**
   * Each id is searched from where the previous one matched, so later ids narrow the match in page
   * order; for example, ids {"price", "id=\"x\""} find the first id="x" at or after the first
   * "price". If any id is missing, the result is "". Otherwise the snippet runs from the "<"
   * before the final match through the ">" that ends the first closing tag after it, so for <span
   * id="x">12.5</span> it is the whole element.
   */
  private String getSnippet(String[] ids) {
    int indexOfId = 0;

    for (int i = 0; i < ids.length; i++) {
      indexOfId = getPageContentsAsHtml().indexOf(ids[i], indexOfId);
      log.info(String.format("Index of \"%s\" is %d", ids[i], indexOfId));
      if (indexOfId < 0) {
        break;
      }
    }

    if (indexOfId < 0) {
      if (log.isInfoEnabled()) {
        log.info(String.format("IDs \"%s\" not found!", Arrays.asList(ids)));
      }
      return "";
    }

    // find start <span>
    int startIndexOfOpenTag = StringTools.indexOfBefore(getPageContentsAsHtml(), "<", indexOfId);
    log.info(String.format("Start index of open tag \"<\" %d", startIndexOfOpenTag));

    // find </span>
    int startIndexOfClosingTag = getPageContentsAsHtml().indexOf("</", indexOfId);
    log.info(String.format("Start index of closing tag \"</\" %d", startIndexOfClosingTag));

    // find </span> close
    int endIndexOfClosingTag = getPageContentsAsHtml().indexOf(">", startIndexOfClosingTag);
    log.info(String.format("End index of closing tag \"%s\" is %d", getPageContentsAsHtml().substring(startIndexOfClosingTag, endIndexOfClosingTag + 1), endIndexOfClosingTag));

    // get data
    String span = getPageContentsAsHtml().substring(startIndexOfOpenTag, endIndexOfClosingTag + 1);
    log.info(String.format("Returning span=\"%s\"", span));

    return span;
  }

  private String removeImg(String lineOfData) {
    int imgIndex = lineOfData.indexOf("<img");
    if (imgIndex >= 0) {
      log.info(String.format("Index of <img is %d", imgIndex));
      int closeIndex = lineOfData.indexOf(">", imgIndex);
      log.info(String.format("Index of > is %d", closeIndex));

      StringBuilder sp = new StringBuilder(lineOfData);
      // Deletes only the first <img ...> tag, up to its first ">"; for example, "<span><img
      // src=a>1.2</span>" becomes "<span>1.2</span>", and any later images are kept.
      sp = sp.replace(imgIndex, closeIndex + 1, "");
      lineOfData = sp.toString();
      log.info(String.format("Now lineOfData=\"%s\"", lineOfData));
    }
    return lineOfData;
  }

  /**
   * Returns the text between the snippet's first ">" and the next "<", trimmed, with one leading
   * "(" and one trailing ")" dropped; e.g. "<span>(1.25%)</span>" gives "1.25%". A missing id
   * gives "".
   */
  public String getContentsOfTagByIds(String ... ids) {
    // get data snippet
    String lineOfData = getSnippet(ids);
    // if there are <img> tags in contents of span tag, remove them
    lineOfData = removeImg(lineOfData);

    int openEnd = lineOfData.indexOf('>', 0);
    log.info(String.format("Index of > is %d", openEnd));

    int closeStart = lineOfData.indexOf('<', openEnd);
    log.info(String.format("Index of < is %d", closeStart));

    // An empty snippet gives openEnd -1 and then closeStart -1, which lands here as an empty
    // result.
    String contents = closeStart < 0 ? "" : lineOfData.substring(openEnd + 1, closeStart).trim();

    if (contents.startsWith("(")) {
      contents = contents.substring(1);
    }
    if (contents.endsWith(")")) {
      contents = contents.substring(0, contents.length() - 1);
    }

    log.info(String.format("Returning contents=\"%s\"", contents));

    return contents;
  }

  /**
   * Plain substring test over the whole stored page, regardless of tags.
   */
  public boolean contains(String whatToLookFor) {
    int idx = getPageContentsAsHtml().indexOf(whatToLookFor);
    return idx >= 0;
  }
}
