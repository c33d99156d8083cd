/*
 * Declares one blocking call that turns an OkHttp Request into a Response or throws IOException.
 */
package b6;

import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public interface Downloader {
    Response load(Request request) throws IOException;
}
