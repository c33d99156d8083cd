package b7;

/** A basic {@link java.lang.Runnable} that has a name and can be easily executed. */
public abstract class NamedRunnable implements Runnable {
  protected final String name;

  public NamedRunnable(String format, Object... args) {
    this.name = okhttp3.internal.Util.format(format, args);
  }

  protected abstract void execute();

  /**
   * Runs execute() with the thread renamed to name and restores the old name in finally, even when
   * execute() throws.
   */
  @Override public final void run() {
    String oldName = Thread.currentThread().getName();
    Thread.currentThread().setName(name);
    try {
      execute();
    } finally {
      Thread.currentThread().setName(oldName);
    }
  }
}
