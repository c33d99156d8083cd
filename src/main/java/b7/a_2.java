package b7;

import okhttp3.Address;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteDatabase;
import okhttp3.internal.connection.StreamAllocation;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

/**
 * Holds a single static instance in a, through which callers reach these hooks.
 */
public abstract class a_2 {
  public static a_2 a;

  public abstract void a(Headers.Builder builder, String line);

  public abstract void b(Headers.Builder builder, String name, String value);

  public abstract void c(ConnectionSpec spec, SSLSocket sslSocket, boolean isFallback);

  public abstract int d(Response.Builder responseBuilder);

  public abstract boolean e(ConnectionPool pool, RealConnection connection);

  public abstract Socket f(ConnectionPool pool, Address address, StreamAllocation allocation);

  public abstract boolean g(Address first, Address second);

  public abstract RealConnection h(ConnectionPool pool, Address address, StreamAllocation allocation, Route route);

  public abstract void i(ConnectionPool pool, RealConnection connection);

  public abstract RouteDatabase j(ConnectionPool pool);
}
