package packet;

/**
 * Cuts a door-lock frame into the parts one BLE write carries: each part is a header byte (the
 * top two bits the packet kind: 0 single, 1 first, 2 middle, 3 last; the low four the sequence)
 * and up to size bytes of the frame, as BleGattCallback reassembles the lock's answer.
 */
public final class PartIterator {
    public byte[] data;
    public final int size;
    public int offset;
    public int partIndex;

    public PartIterator(byte[] data, int size) {
        this.data = data;
        this.size = Math.max(1, size);
    }

    public boolean hasNext() {
        return data != null && offset < data.length;
    }

    public byte[] next() {
        if (!hasNext()) return null;
        int end = Math.min(data.length, offset + size);
        int pkg = offset == 0 ? (end == data.length ? 0 : 1) : (end == data.length ? 3 : 2);
        byte[] part = new byte[end - offset + 1];
        part[0] = (byte) ((pkg << 6) | (partIndex & 0xf));
        System.arraycopy(data, offset, part, 1, end - offset);
        offset = end;
        partIndex++;
        return part;
    }
}
