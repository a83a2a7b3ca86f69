/*
 * Serializable pair of a short function ID and its name. The fixed serialVersionUID keeps files
 * written by LicenseTool readable here.
 */
package com.ixrotor.license;

import java.io.Serializable;

public final class FunctionInfo implements Serializable {
  private static final long serialVersionUID = 5705377413775323310L;
  private short id;
  private String name;

  public FunctionInfo(short id, String name) {
    this.id = id;
    this.name = name;
  }

  public final short getID() { return id; }

  public final String getName() { return name; }

}
