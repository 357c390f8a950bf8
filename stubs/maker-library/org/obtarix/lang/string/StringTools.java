// Stand-in for the maker's own library class of this name, which no registry serves: only the
// members that this project calls, written from its callers.
package org.obtarix.lang.string;

public class StringTools {

  /**
   * Where {@code what} last starts at or before {@code index} in {@code text}, or -1.
   */
  public static int indexOfBefore(String text, String what, int index) {
    return text.lastIndexOf(what, index);
  }
}
