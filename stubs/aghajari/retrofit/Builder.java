// Stand-in for the aghajari.retrofit library's Builder (the B4A wrapper of a Retrofit builder), written from the
// app's calls: the base URL and the timeouts (in seconds) that Retrofit.Post and Retrofit.Download use.
package aghajari.retrofit;

import anywheresoftware.b4a.BA;

public class Builder {
    String baseUrl = "";
    int connectTimeout = 10;
    int readTimeout = 10;
    int writeTimeout = 10;

    public Builder Initialize(BA ba) {
        return this;
    }

    public Builder baseUrl(String url) {
        baseUrl = url == null ? "" : url.trim();
        return this;
    }

    public Builder connectTimeout(int seconds) {
        connectTimeout = seconds;
        return this;
    }

    public Builder readTimeout(int seconds) {
        readTimeout = seconds;
        return this;
    }

    /** Kept as given: java.net's connection has no write timeout of its own. */
    public Builder writeTimeout(int seconds) {
        writeTimeout = seconds;
        return this;
    }
}
