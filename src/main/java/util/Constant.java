/*
 * Public static fields that any class can read or overwrite directly.
 */
package util;

public class Constant {
    public static String prefname = "video status";
    public static int from,selected;
    public static String path;
    public static String vname;
}
