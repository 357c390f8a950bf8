// Stand-in for the maker's own library class of this name, which no registry serves: only the
// members that this project calls, written from its callers.
package org.obtarix.util.version;

/**
 * Gives the Implementation-Version that the jar's manifest holds for a package, else a default.
 */
public abstract class ImplementationVersion {

  public abstract String getDefaultVersion();

  public abstract String getFullyQualifiedPackage();

  public String getVersion() {
    Package p = getClass().getClassLoader().getDefinedPackage(getFullyQualifiedPackage());
    String version = (p == null) ? null : p.getImplementationVersion();
    return (version == null) ? getDefaultVersion() : version;
  }
}
