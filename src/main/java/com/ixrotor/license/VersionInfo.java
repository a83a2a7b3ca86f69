/*
 * Serializable pair of a short version code and its name. LicenseTool builds one from each version
 * element, and LicenseUtils reads them back from the serialized list.
 */
package com.ixrotor.license;

import java.io.Serializable;

public final class VersionInfo implements Serializable {
  private static final long serialVersionUID = -690591301493695391L;
  private short code;
  private String name;

  public VersionInfo(short code, String name) {
    this.code = code;
    this.name = name;
  }

  public final short getCode() { return code; }

  public final String getName() { return name; }

}
