/*
 * Holds permission name strings as constants, referenced as Manifest.permission.C2D_MESSAGE and
 * Manifest.permission.MAPS_RECEIVE.
 */
package jp.co.prineza.myschedule.model;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "jp.co.prineza.myschedule.jsmo2017.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE = "jp.co.prineza.myschedule.jsmo2017.permission.MAPS_RECEIVE";
  }
}
