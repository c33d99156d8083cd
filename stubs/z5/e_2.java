/* Stand-in for the consent SDK (not rebuilt here): consent asks nothing. */
package z5;

/** A form error: a() its code, b() its message. */
public class e_2 {
    public int a() {
        return 0;
    }

    public String b() {
        return "";
    }
}
