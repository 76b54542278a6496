/*
 * Holds one shared CodecParams, built with 5, as a static field.
 */
package app.core;

import app.store.CodecParams;

public abstract class ExecutorHolder {

    public static final CodecParams scheduler = new CodecParams(5);
}
