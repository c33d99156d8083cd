package b7;

import a7.a0_2;
import a7.c0_2;
import a7.j_2;
import a7.k_2;
import a7.r_2;

import d7.g_2;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

/**
 * Holds a single static instance in a, through which callers reach these hooks.
 */
public abstract class a_2 {
  public static a_2 a;

  public abstract void a(r_2.a_2 builder, String line);

  public abstract void b(r_2.a_2 builder, String name, String value);

  public abstract void c(k_2 spec, SSLSocket sslSocket, boolean isFallback);

  public abstract int d(a0_2.a_2 responseBuilder);

  public abstract boolean e(j_2 pool, d7.c_2 connection);

  public abstract Socket f(j_2 pool, a7.a_2 address, g_2 allocation);

  public abstract boolean g(a7.a_2 first, a7.a_2 second);

  public abstract d7.c_2 h(j_2 pool, a7.a_2 address, g_2 allocation, c0_2 route);

  public abstract void i(j_2 pool, d7.c_2 connection);

  public abstract d7.d_2 j(j_2 pool);
}
