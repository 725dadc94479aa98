// Stand-in for the Siemens phone's file API: works on the files of the
// folder the program is started from.
package com.siemens.mp.io;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public class File {
    Vector files = new Vector();

    public static int exists(String name) {
        return new java.io.File(name).isFile() ? 1 : -1;
    }

    public int open(String name) throws IOException {
        files.addElement(new RandomAccessFile(name, "r"));
        return files.size() - 1;
    }

    public int length(int handle) throws IOException {
        return (int) get(handle).length();
    }

    public int read(int handle, byte[] buf, int off, int len) throws IOException {
        return get(handle).read(buf, off, len);
    }

    public void close(int handle) throws IOException {
        get(handle).close();
    }

    RandomAccessFile get(int handle) {
        return (RandomAccessFile) files.elementAt(handle);
    }
}
