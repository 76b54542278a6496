// Stand-in for Fetch2's FetchConfiguration (see Fetch): the namespace whose downloads an instance
// shares.
package com.tonyodev.fetch2;

import android.content.Context;

public class FetchConfiguration {
    final String namespace;

    private FetchConfiguration(String namespace) {
        this.namespace = namespace;
    }

    public static class Builder {
        private String namespace = "LibGlobalFetchLib";

        public Builder(Context context) {
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(namespace);
        }
    }
}
