/*
 * A Glide URL that appends the token as a query parameter but caches under the token-free URL, so
 * a cached image is reused across tokens. toString returns the full URL with the token.
 */
package pl.welravex.nuvinbtheme.view.widget;

import com.bumptech.glide.load.model.GlideUrl;

class GlideUrlWithToken extends GlideUrl {
  private final String mSourceUrl;

  public GlideUrlWithToken(final String url, String token) {
    super(url + ((url.contains("?")) ? "&token=" : "?token=") + token);
    mSourceUrl = url;
  }

  @Override
  public String getCacheKey() {
    return mSourceUrl;
  }

  @Override
  public String toString() {
    return super.getCacheKey();
  }

}
