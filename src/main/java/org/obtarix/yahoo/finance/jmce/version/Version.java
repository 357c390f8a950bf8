package org.obtarix.yahoo.finance.jmce.version;

import org.obtarix.util.version.ImplementationVersion;

/**
 * Extension of the {@link ImplementationVersion} class which provides a <em>default</em>
 * version, as well as information about the package in which the JMCE project resides.
 *
 */
public class Version extends ImplementationVersion {

  public Version() {
  }

  /**
   * Implemented subclass method to provide a default version number.
   *
   * @return The default version number.
   */
  public String getDefaultVersion() {
    return "2006";
  }

  /**
   * Implemented subclass method to provide the fully qualified package
   * name in which this class resides.
   *
   * @return fully qualified package
   */
  public String getFullyQualifiedPackage() {
    // Uses the runtime class, so a subclass declared in another package reports its own package
    // name rather than this one.
    return this.getClass().getPackage().getName();
  }
}
