package b7;

/** Version information about this library. */
public final class Version {
  /**
   * Returns the fixed library identifier string.
   */
  public static String userAgent() {
    return "okhttp/3.10.0";
  }
}
