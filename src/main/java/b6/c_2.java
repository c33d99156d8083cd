package b6;

import a7.a0_2;
import a7.y_2;

import java.io.IOException;

/**
 * Turns a request into a response, and may throw IOException on I/O failure.
 */
public interface c_2 {
    a0_2 a(y_2 request) throws IOException;
}
