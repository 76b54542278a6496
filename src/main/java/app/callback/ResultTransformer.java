/*
 * Contract for turning a loading tracker and options into a tracker.
 */
package app.callback;

import app.transform.TransformOptions;

import app.loading.LoadingTracker;

public interface ResultTransformer {
    LoadingTracker transform(LoadingTracker tracker, TransformOptions options);
}
