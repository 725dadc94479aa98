import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;
import org.microemu.app.Headless;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class OptionsTest {
    /**
     * Static, so the emulator starts the MIDlet only once; later tests reuse it and call startApp
     * to reload the freshly written files.
     */
    static Options o;

    @Before
    public void start() throws Exception {
        // block at 0x0001*16384 + 0x0280 = 0x4280
        byte[] mem = new byte[0xc42e];
        System.arraycopy(new byte[] {(byte) 0x80, 0x02, 0x01, 0x00}, 0, mem, 0xc42a, 4);
        System.arraycopy(new byte[] {0x12, (byte) 0x9a, 0x05, 0x77}, 0, mem, 0x4280, 4);
        Files.write(Paths.get("memory.bin"), mem);
        // The lines end in CRLF, yet the test expects the plain names "alpha", "beta" and "gamma".
        Files.write(Paths.get("param.txt"), "alpha\r\nbeta\r\ngamma\r\n".getBytes());
        if (o == null) {
            Headless.main(new String[] {"--usesystemclassloader", "Options"});
            o = Options.instance;
        } else {
            o.startApp();
        }
    }

    void select(int i) {
        Options.paramList.setSelectedIndex(i, true);
        o.commandAction(List.SELECT_COMMAND, Options.paramList);
    }

    void back(String value) {
        Options.editBox.setString(value);
        o.commandAction(o.backCommand, Options.editBox);
    }

    @Test
    public void startListsNamesAndReadsBlock() {
        assertEquals(3, Options.paramList.size());
        assertEquals("alpha", Options.paramList.getString(0));
        assertEquals("gamma", Options.paramList.getString(2));
        assertArrayEquals(new byte[] {0x12, (byte) 0x9a, 0x05, 0x77}, o.buf);
    }

    @Test
    public void selectOpensValueInHex() {
        select(1);
        assertEquals("beta", Options.editBox.getTitle());
        // Byte 1 of the block, 0x9a, is shown as two lowercase hex digits.
        assertEquals("9a", Options.editBox.getString());
    }

    @Test
    public void backChecksHexAndStores() {
        select(1);
        back("g1");
        assertEquals("Wrong symbol", o.alert.getTitle());
        back("");
        assertEquals("Empty value", o.alert.getTitle());
        // Both rejected inputs raise an alert and leave the stored byte at 0x9a.
        assertEquals((byte) 0x9a, o.buf[1]);
        back("c4");
        assertEquals((byte) 0xc4, o.buf[1]);
    }

    @Test
    public void exitWritesBlockBack() throws Exception {
        select(2);
        back("44");
        o.commandAction(o.exitCommand, Options.paramList);
        byte[] mem = Files.readAllBytes(Paths.get("memory.bin"));
        // Only byte 2 differs from the original block, so exit writes all four bytes back at
        // 0x4280.
        assertArrayEquals(new byte[] {0x12, (byte) 0x9a, 0x44, 0x77}, Arrays.copyOfRange(mem, 0x4280, 0x4284));
    }

    @Test
    public void startErrors() {
        // The files are deleted one at a time, so param.txt is checked first, and then memory.bin.
        new File("param.txt").delete();
        o.startApp();
        assertEquals("file 'param.txt' not exists", Options.paramList.getTitle());
        new File("memory.bin").delete();
        o.startApp();
        assertEquals("cannot open gateway", Options.paramList.getTitle());
    }
}
