package b7;

/** A basic {@link java.lang.Runnable} that has a name and can be easily executed. */
public abstract class b_2 implements Runnable {
  protected final String g;

  public b_2(String format, Object... args) {
    this.g = okhttp3.internal.Util.format(format, args);
  }

  protected abstract void k();

  /**
   * Runs k() with the thread renamed to g and restores the old name in finally, even when k()
   * throws.
   */
  @Override public final void run() {
    String oldName = Thread.currentThread().getName();
    Thread.currentThread().setName(g);
    try {
      k();
    } finally {
      Thread.currentThread().setName(oldName);
    }
  }
}
