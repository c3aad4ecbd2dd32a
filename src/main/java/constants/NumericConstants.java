/*
 * Holds three public static numeric codes, none of them final.
 */
package constants;

/* 数值常量 */
public class NumericConstants {
    public static int primaryCode = 8777;
    public static short secondaryCode = 7020;
    public static short tertiaryCode = 7010;
}
