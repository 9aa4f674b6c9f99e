/* Stand-in for the ads SDK's ad request: it carries nothing, as no ad server is asked. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
