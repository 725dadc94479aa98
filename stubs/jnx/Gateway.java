// Stand-in for the phone's memory gateway (a device): the phone's memory is
// the file memory.bin in the folder the program is started from, and no
// firmware can be run.
package jnx;

import java.io.IOException;
import java.io.RandomAccessFile;

public class Gateway {
    static RandomAccessFile mem;

    public static boolean open(boolean b) {
        if (!new java.io.File("memory.bin").isFile()) return false;
        try {
            mem = new RandomAccessFile("memory.bin", "rw");
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    public static void read(int addr, byte[] buf, int len) {
        try {
            mem.seek(addr);
            mem.readFully(buf, 0, len);
        } catch (IOException ex) {
            // past the end of memory.bin the bytes stay zero
        }
    }

    public static void write(int addr, byte[] buf, int len) {
        try {
            mem.seek(addr);
            mem.write(buf, 0, len);
        } catch (IOException ex) {
            throw new RuntimeException(ex.toString());
        }
    }

    public static void call(int addr) {
        System.out.println("call 0x" + Integer.toHexString(addr));
    }
}
