package b6;

public interface b_2 {
    void a(Exception e);
    void b();
}
