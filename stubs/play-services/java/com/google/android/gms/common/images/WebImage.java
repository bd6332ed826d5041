/*
 * Stand-in for Google Play services (stubs/play-services): only the members this app calls.
 * Play services and a TV receiver are not on these machines; see README.
 */
package com.google.android.gms.common.images;

import android.net.Uri;

/** An image on the web, by its URL. */
public final class WebImage {
  private final Uri url;

  public WebImage(Uri url) {
    this.url = url;
  }

  public Uri getUrl() {
    return url;
  }
}
