/*
 * Entry point that either registers the scraping job with a Quartz scheduler or runs it once in
 * the current thread. With no arguments it builds a cron trigger, schedules MainJob on the default
 * scheduler and starts it. With "--nojmce" as the first argument it calls execute directly, and
 * any other argument only logs and ends. Start-up failures are logged as fatal in the constructor
 * instead of propagating.
 */
package org.obtarix.yahoo.finance.jmce.main;

import java.util.Arrays;

import org.apache.log4j.Logger;
import org.obtarix.yahoo.finance.jmce.version.Version;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

public class Main {

  private final Logger log = Logger.getLogger(getClass());

  public static final void main(String[] args) {
    new Main(args);
  }

  public Main(String[] args) {
    try {
      init(args);
    } catch (Throwable t) {
      log.fatal(t.getMessage(), t);
    }
  }

  public void init(String[] args) throws Exception {
    log.info("Starting:  Yahoo! Finance JMCE            ");
    log.info("Version: " + new Version().getVersion());
    if (args.length == 0) {
      log.info("No command line arguments...scheduling.");

      log.info("Create Trigger");
      // Quartz cron fields are seconds, minutes, hours, day-of-month, month and day-of-week, so
      // this fires at 15:30:00 Monday through Friday.
      CronTrigger trigger = new CronTrigger("Yahoo! Finance JMCE Trigger", null, "0 30 15 ? * MON-FRI");

      log.info("Create Scheduler");
      Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();

      log.info("Create JobDetail");
      JobDetail jobDetail = new JobDetail(MainJob.class.getSimpleName(), null, MainJob.class);

      log.info("Schedule job");
      scheduler.scheduleJob(jobDetail, trigger);

      log.info("Start scheduler");
      scheduler.start();
    } else {
      log.info("args: " + Arrays.asList(args));
      if ("--nojmce".equals(args[0])) {
        log.info("--nojmce Execute immediately.");
        // A null context is acceptable because execute never reads it.
        new MainJob().execute(null);
      } else {
        log.info("No command.");
        log.info("[DONE]");
      }
    }
  }
}
