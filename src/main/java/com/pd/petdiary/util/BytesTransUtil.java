package com.pd.petdiary.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BytesTransUtil {
    private static BytesTransUtil instance;

    public static BytesTransUtil getInstance() {
        if (instance == null) {
            instance = new BytesTransUtil();
        }
        return instance;
    }

    /**
     * Two bytes per short, low byte first (the inverse of AudioRecordUtil.shortToBytes). An odd
     * last byte is dropped.
     */
    public short[] Bytes2Shorts(byte[] bytes) {
        short[] shorts = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        return shorts;
    }
}
