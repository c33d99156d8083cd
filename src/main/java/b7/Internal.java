/*
 * Declares abstract hooks over OkHttp's headers builder, connection specs, response builder and
 * connection pool, all reached through one static instance.
 */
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
 * Holds a single static instance, through which callers reach these hooks.
 */
public abstract class Internal {
  /**
   * Public and not final, so it stays null until some subclass instance is assigned, and calling
   * any hook through it before then throws NullPointerException.
   */
  public static Internal instance;

  /**
   * There are two overloads that add a header leniently: one takes a whole header line, the other
   * a separate name and value.
   */
  public abstract void addLenient(Headers.Builder builder, String line);

  public abstract void addLenient(Headers.Builder builder, String name, String value);

  public abstract void apply(ConnectionSpec spec, SSLSocket sslSocket, boolean isFallback);

  public abstract int code(Response.Builder responseBuilder);

  public abstract boolean connectionBecameIdle(ConnectionPool pool, RealConnection connection);

  public abstract Socket deduplicate(ConnectionPool pool, Address address, StreamAllocation allocation);

  public abstract boolean equalsNonHost(Address first, Address second);

  public abstract RealConnection get(ConnectionPool pool, Address address, StreamAllocation allocation, Route route);

  public abstract void put(ConnectionPool pool, RealConnection connection);

  public abstract RouteDatabase routeDatabase(ConnectionPool pool);
}
