// Stand-in for Fetch2's Func (see com.tonyodev.fetch2.Fetch): a callback with a result.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
