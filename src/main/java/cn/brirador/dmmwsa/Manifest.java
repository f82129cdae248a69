/*
 * Holds the name of the app-defined permission used for push messages as a string constant.
 */
package cn.brirador.dmmwsa;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="cn.brirador.dmmwsa.permission.JPUSH_MESSAGE";
  }
}
