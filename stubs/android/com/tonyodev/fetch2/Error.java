// Stand-in for Fetch2's Error (see Fetch): why a download failed.
package com.tonyodev.fetch2;

public enum Error {
    NONE, UNKNOWN, REQUEST_NOT_SUCCESSFUL
}
