/*
 * Part of the GPU stand-in: ETC1's natives do nothing here, so this reads the 16-byte PKM header
 * (big-endian, from the buffer's position) that ETC1Util.createTexture checks and sizes by.
 */
package stubs.gpu;

import android.opengl.ETC1;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ETC1.class)
public class ShadowETC1 {
    private static int readShort(Buffer header, int offset) {
        ByteBuffer bytes = (ByteBuffer) header;
        int at = bytes.position() + offset;
        return (bytes.get(at) & 0xff) << 8 | bytes.get(at + 1) & 0xff;
    }

    @Implementation
    protected static boolean isValid(Buffer header) {
        ByteBuffer bytes = (ByteBuffer) header;
        String magic = "PKM 10";
        for (int i = 0; i < magic.length(); i++) {
            if (bytes.get(bytes.position() + i) != magic.charAt(i)) {
                return false;
            }
        }
        // Checks only the magic and nonzero sizes, while libETC1 also requires the no-mipmaps
        // format and encoded sizes at most 3 above the real ones.
        return getWidth(header) > 0 && getHeight(header) > 0;
    }

    @Implementation
    protected static int getWidth(Buffer header) {
        return readShort(header, 12);
    }

    @Implementation
    protected static int getHeight(Buffer header) {
        return readShort(header, 14);
    }
}
