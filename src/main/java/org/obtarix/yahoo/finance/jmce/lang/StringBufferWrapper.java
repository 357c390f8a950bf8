/*
 * Accumulates text as newline-terminated lines in a StringBuilder: each appendLine overload turns
 * its argument into a string, adds "\n" and returns this so calls can chain, and toString returns
 * everything appended so far.
 */
package org.obtarix.yahoo.finance.jmce.lang;

import org.obtarix.yahoo.finance.jmce.bean.YearEndPrice;

public class StringBufferWrapper {

  private StringBuilder sp = new StringBuilder();

  public StringBufferWrapper appendLine(String s) {
    sp.append(s);
    sp.append("\n");
    return this;
  }

  public StringBufferWrapper appendLine(double d) {
    return appendLine(String.valueOf(d));
  }

  public StringBufferWrapper appendLine(int i) {
    return appendLine(String.valueOf(i));
  }

  public StringBufferWrapper appendLine(YearEndPrice yearEndPrice) {
    if (yearEndPrice != null) {
      return appendLine(yearEndPrice.getPrice().toString());
    }
    return appendLine("N/A");
  }

  @Override
  public String toString() {
    return sp.toString();
  }

}
