package b7;

/** Version information about this library. */
public final class d_2 {
  /**
   * Returns the fixed library identifier string.
   */
  public static String a() {
    return "okhttp/3.10.0";
  }
}
