/*
 * Compresses an indexed-colour frame with variable-width LZW in the layout GIF image data expects,
 * writing to an OutputStream. encode writes the minimum code size, runs compress over width*height
 * pixels, then writes a zero terminator. compress looks up prefix+pixel strings in an
 * open-addressed hash table and passes codes to output. output packs codes least-significant-bit
 * first, widens them up to 12 bits and resets the width after clear codes. Full bytes go through
 * bufferByte into length-prefixed packets of at most 254 bytes, and all progress lives in fields,
 * so one instance encodes one frame at a time.
 */
package app.gif;

import java.io.IOException;
import java.io.OutputStream;

/**
 * LZW (Lempel-Ziv-Welch) encoder used for GIF frame data compression.
 */
class LzwEncoder {

    private static final int EOF = -1;
    private int width;
    private int height;
    private byte[] pixels;
    private int initCodeSize;

    private int bytePos, remaining;
    int maxCodeLimit, curBits;
    int accumCount;
    int[] hashKeys;
    int[] codeTable;
    int bitWidth, hashSize, nextFree, clearCode, endCode;
    boolean clearFlag;
    int curAccum, curAccumBits;
    int initBits;
    int maxBits = 12;
    /**
     * bitMasks[n] keeps the low n bits; output uses it to drop bits from curAccum that were
     * already written out.
     */
    int[] bitMasks = {0, 0x01, 0x03, 0x07, 0x0f, 0x1f, 0x3f, 0x7f, 0xff, 0x1ff, 0x3ff, 0x7ff, 0xfff, 0x1fff, 0x3fff, 0x7fff, 0xffff};
    byte[] accumBuffer;

    LzwEncoder(int width, int height, byte[] pixels, int colorDepth) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        // GIF does not allow a minimum code size below 2, so 1-bit images still start at 2.
        this.initCodeSize = Math.max(2, colorDepth);
        maxCodeLimit = 1 << maxBits;
        hashKeys = new int[5003];
        codeTable = new int[5003];
        hashSize = 5003;
        nextFree = 0;
        clearFlag = false;
        curAccum = 0;
        curAccumBits = 0;
        accumBuffer = new byte[256];
    }


    /**
     * Returns unsigned pixel values 0..255, and EOF once remaining (set by encode to width*height)
     * reaches zero.
     */
    private int readPixel() {
        if (remaining == 0) return EOF;
        remaining--;
        byte pixel = pixels[bytePos++];
        return pixel & 0xff;
    }

    void bufferByte(byte pixel, OutputStream os) throws IOException {
        accumBuffer[accumCount++] = pixel;
        if (accumCount >= 254) {
            flushPacket(os);
        }
    }

    /**
     * Called when the code table is full. It empties the hash, restarts codes just after clear and
     * end, and sets clearFlag so output returns to the initial width after sending this code.
     */
    void emitClearCode(OutputStream os) throws IOException {
        clearHashTable(hashSize);
        nextFree = clearCode + 2;
        clearFlag = true;
        output(clearCode, os);
    }


    void compress(int initBits, OutputStream outs) throws IOException {
        int fcode;
        int c;
        int prefix;
        int key;
        int disp;

        this.initBits = initBits;
        clearFlag = false;
        curBits = initBits;
        bitWidth = maxCode(initBits);
        // Example with colorDepth 8: initCodeSize is 8 and initBits is 9, giving clearCode 256,
        // endCode 257, first free code 258 and bitWidth 511.
        clearCode = 1 << (initBits - 1);
        endCode = clearCode + 1;
        nextFree = clearCode + 2;
        accumCount = 0;
        prefix = readPixel();

        int shiftOffset = 0;

        // Counts the doublings of hashSize that stay below 65536. For 5003 there are 4 (5003,
        // 10006, 20012, 40024), so shiftOffset becomes 8-4=4 and the key is (c << 4) ^ prefix.
        for (key = hashSize; key < 65536; key *= 2) {
            shiftOffset++;
        }
        shiftOffset = 8 - shiftOffset;
        key = hashSize;
        clearHashTable(key);
        output(clearCode, outs);
        outer_loop:
        while ((c = readPixel()) != EOF) {
            // fcode packs the pixel above the 12-bit prefix code, so each prefix+pixel pair gets
            // one distinct search value.
            fcode = (c << maxBits) + prefix;
            key = (c << shiftOffset) ^ prefix;
            if (hashKeys[key] == fcode) {
                prefix = codeTable[key];
                continue;
            } else if (hashKeys[key] >= 0) {
                // Secondary probe: steps backwards by hashSize-key with wrap-around until it finds
                // a match or an empty slot (-1).
                disp = hashSize - key;
                if (key == 0) {
                    disp = 1;
                }
                do {
                    if ((key -= disp) < 0) {
                        key += hashSize;
                    }
                    if (hashKeys[key] == fcode) {
                        prefix = codeTable[key];
                        continue outer_loop;
                    }
                } while (hashKeys[key] >= 0);
            }
            // No match: emit the longest known string and start a new one with this pixel. The new
            // string is recorded only while codes remain.
            output(prefix, outs);
            prefix = c;
            if (nextFree < maxCodeLimit) {
                codeTable[key] = nextFree++;
                hashKeys[key] = fcode;
            } else {
                emitClearCode(outs);
            }
        }
        output(prefix, outs);
        output(endCode, outs);
    }


    void encode(OutputStream os) throws IOException {
        os.write(initCodeSize);
        remaining = width * height;
        bytePos = 0;
        compress(initCodeSize + 1, os);
        os.write(0);
    }

    void flushPacket(OutputStream os) throws IOException {
        if (accumCount > 0) {
            os.write(accumCount);
            os.write(accumBuffer, 0, accumCount);
            accumCount = 0;
        }
    }


    void output(int code, OutputStream outs) throws IOException {
        curAccum &= bitMasks[curAccumBits];

        if (curAccumBits > 0)
            curAccum |= (code << curAccumBits);
        else
            curAccum = code;

        // The width changes only after the code is packed, so the code that fills the current
        // width is still written at the old width.
        curAccumBits += curBits;

        while (curAccumBits >= 8) {
            bufferByte((byte) (curAccum & 0xff), outs);
            curAccum >>= 8;
            curAccumBits -= 8;
        }

        // Widens once nextFree passes the largest code of the current width. At 12 bits the limit
        // becomes maxCodeLimit (4096), so no further widening happens.
        if (nextFree > bitWidth || clearFlag) {
            if (clearFlag) {
                bitWidth = maxCode(curBits = initBits);
                clearFlag = false;
            } else {
                curBits++;
                if (curBits == maxBits) {
                    bitWidth = maxCodeLimit;
                } else {
                    bitWidth = maxCode(curBits);
                }
            }
        }

        // On the end code, writes out the remaining partial byte and flushes the last packet.
        if (code == endCode) {
            while (curAccumBits > 0) {
                bufferByte((byte) (curAccum & 0xff), outs);
                curAccum >>= 8;
                curAccumBits -= 8;
            }
            flushPacket(outs);
        }
    }

    final int maxCode(int nBits) {
        return (1 << nBits) - 1;
    }

    void clearHashTable(int hsize) {
        for (int i = 0; i < hsize; i++) {
            hashKeys[i] = -1;
        }
    }

}
