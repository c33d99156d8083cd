/*
 * Holds four compile-time int constants that the compiler inlines into callers.
 */
package b5;

public final class a_2 {
	public static final int a = 0x7f02001e;
	public static final int b = 0x7f02001f;
	public static final int c = 0x7f020020;
	public static final int d = 0x7f020021;
}
