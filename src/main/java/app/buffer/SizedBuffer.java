/*
 * Buffer of a given size that also carries a public timestamp.
 */
package app.buffer;

import app.collection.BaseBuffer;

public final class  SizedBuffer extends BaseBuffer {


    public long timeStamp;


    public SizedBuffer(int size) {
        super(size);
    }


}
