/* Stand-in for the Facebook Audience Network SDK (not rebuilt here): ads never fill. */
package com.facebook.ads;

public interface Ad {
}
