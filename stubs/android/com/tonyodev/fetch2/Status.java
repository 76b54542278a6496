// Stand-in for Fetch2's Status (see Fetch); the order of the values is the library's, which the
// download list's rows rely on.
package com.tonyodev.fetch2;

public enum Status {
    NONE, QUEUED, DOWNLOADING, PAUSED, COMPLETED, CANCELLED, FAILED, REMOVED, DELETED, ADDED
}
