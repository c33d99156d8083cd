/*
 * Holds three compile-time int constants that the compiler inlines into callers.
 */
package b5;

public final class g_2 {
	public static final int a = 0x7f0a0002;
	public static final int b = 0x7f0a0027;
	public static final int c = 0x7f0a0033;
}
