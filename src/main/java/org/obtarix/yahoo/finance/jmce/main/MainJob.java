/*
 * Quartz job that, on each run, loads private settings into System properties, scrapes five
 * markets, stores their closing prices and mails a summary. Each market comes from its own
 * BeanFactory handler. The same five Market objects then pass, in the same order, through the
 * daily save, the yearly save and the message builder. Any Throwable from these steps is caught in
 * execute and mailed to the administrator, so execute does not rethrow.
 */
package org.obtarix.yahoo.finance.jmce.main;

import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.obtarix.yahoo.finance.jmce.bean.BeanFactory;
import org.obtarix.yahoo.finance.jmce.bean.Market;
import org.obtarix.yahoo.finance.jmce.bean.Message;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class MainJob implements Job {

  private final Logger log = Logger.getLogger(getClass());

  public MainJob() {
    if (log.isInfoEnabled()) {
      log.info(String.format("MainJob created"));
    }
  }

  public void execute(JobExecutionContext context) throws JobExecutionException {

    try {
      // Runs first so the loaded keys are already in System properties when the handlers below are
      // used.
      properties();

      Market dow = dow();
      Market nas = nasdaq();
      Market sp = sp();
      Market gold = gold();
      Market oil = oil();

      // first, save the day's end data
      saveDailyData(dow, nas, sp, gold, oil);
      // second, save the year's end data
      saveYearlyData(dow, nas, sp, gold, oil);

      // third, email what just happened
      email(message(dow, nas, sp, gold, oil));
    } catch (Throwable t) {
      error(t);
    }
  }

  private void error(Throwable t) {
    try {
      // If mailing the report fails, that failure is caught and logged as fatal together with the
      // original Throwable, so the first error is still recorded.
      Message message = new Message();
      message.setThrowable(t);
      BeanFactory.getMessageHandler().mailAdmin(message);
    } catch (Throwable ignore) {
      log.fatal(ignore, t);
    }
  }

  private void saveDailyData(Market ... markets) {
    for (Market m : markets) {
      // Each market is stored with its end-of-day price, the calendar handler's current time and
      // its market code.
      BeanFactory.getDayEndPriceHandler().setDayEndPriceForMarket(m.getPriceAtEndOfDay(), BeanFactory.getCalendarHandler().getNow(), m.getCode());
    }
  }

  private void saveYearlyData(Market ... markets) {
    for (Market m : markets) {
      // Stores today's end-of-day price as the value for the current year, on every run.
      BeanFactory.getYearEndPriceHandler().setYearEndPriceForMarket(m.getPriceAtEndOfDay(), BeanFactory.getCalendarHandler().getThisYear(), m.getCode());
    }
  }

  private void email(Message message) {
    BeanFactory.getMessageHandler().mailMessage(message);
  }

  private Message message(Market ... markets) {
    Message message = new Message();
    message.writeStart();
    // The header gets last year from the calendar handler, while the prices written below are
    // today's.
    message.writeHeader(BeanFactory.getCalendarHandler().getLastYear());
    for (Market m : markets) {
      message.writeMarket(m);
    }
    message.writeEnd();
    log.info(message.toString());
    return message;
  }

  private Market dow() {
    if (log.isInfoEnabled()) {
      log.info(String.format("Scrape for DOW"));
    }
    return BeanFactory.getDowHandler().getById("http://finance.yahoo.com/q?s=^dji");
  }

  private Market nasdaq() {
    if (log.isInfoEnabled()) {
      log.info(String.format("Scrape for NASDAQ"));
    }
    return BeanFactory.getNasdaqHandler().getById("http://finance.yahoo.com/q?s=^ixic");
  }

  private Market sp() {
    if (log.isInfoEnabled()) {
      log.info(String.format("Scrape for S&P"));
    }
    return BeanFactory.getStandardAndPoors500Handler().getById("http://finance.yahoo.com/q?s=^gspc");
  }

  private Market gold() {
    if (log.isInfoEnabled()) {
      log.info(String.format("Scrape for Gold"));
    }
    // Futures markets are looked up by current contract rather than by a page address.
    return BeanFactory.getGoldHandler().getByCurrentContract();
  }

  private Market oil() {
    if (log.isInfoEnabled()) {
      log.info(String.format("Scrape for Oil"));
    }
    return BeanFactory.getCrudeOilHandler().getByCurrentContract();
  }

  private void properties() {
    String resource = "/ferris-yahoo-finance-jmce-private.properties";
    InputStream is = null;
    try {
      is = getClass().getResourceAsStream(resource);
      Properties props = new Properties();
      props.load(is);
      for (String key : props.stringPropertyNames()) {
        String val = props.getProperty(key);
        // Any existing System property with the same key is overwritten.
        System.getProperties().setProperty(key, val);
      }
    } catch (Throwable t) {
      throw new RuntimeException(String.format("Problem getting resource \"%s\" as stream", resource), t);
    } finally {
      IOUtils.closeQuietly(is);
    }
  }

}
