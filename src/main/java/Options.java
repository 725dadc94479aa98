/*
 * A MIDlet that lets the user view and change a block of bytes in device memory through the
 * Gateway. startApp builds the block's address from two memory words, reads one parameter name per
 * line from a file into a list, then reads one byte per name plus one more into buf. Selecting a
 * name opens a two-character hex editor whose value is stored back into buf at the same index.
 * Exit writes buf back to addr and then calls a fixed routine, so startApp must run before any
 * command is handled.
 */
import com.siemens.mp.io.File;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import jnx.Gateway;

public class Options extends MIDlet implements CommandListener {
    boolean gatewayOpen = false;
    /**
     * Set by the constructor so that the static quit can reach the running MIDlet.
     */
    static Options instance;
    static Display display;
    static List paramList;
    static TextBox editBox;
    Alert alert;
    final Command exitCommand = new Command("Exit", Command.EXIT, 5);
    final Command backCommand = new Command("Back", Command.BACK, 4);
    byte[] buf;
    int addr, count;
    String fileName = "param.txt";

   public Options() {
    instance = this;
    display = Display.getDisplay(this);
   }
  
   public void startApp() {
    gatewayOpen = Gateway.open(true);
    paramList = new List("Params", List.IMPLICIT);
    paramList.addCommand(exitCommand);
    paramList.setCommandListener(this);

    // On failure only the Exit command is available and buf stays null.
    if (!gatewayOpen) {
    paramList.setTitle("cannot open gateway");
    display.setCurrent(paramList);
    return;
    }


    // parameter block address is stored as two 16-bit little-endian words
    byte[] addrLow = new byte[2];
    byte[] addrHigh = new byte[2];
    Gateway.read(0xc42a, addrLow, 2); 
    Gateway.read(0xc42c, addrHigh, 2); 
    // For example, high bytes {0x02,0x00} give 2, times 16384 is 32768, and low bytes {0x10,0x00}
    // add 16, giving 32784.
    addr = (addrHigh[1] & 0xff)*256 + (addrHigh[0] & 0xff); 
    addr = addr*16384;
    addr = addr + (addrLow[1] & 0xff)*256 + (addrLow[0] & 0xff);

    // A negative result is treated as the file being absent.
    if(File.exists(fileName) < 0) {
    paramList.setTitle("file 'param.txt' not exists");
    display.setCurrent(paramList);
    return;
    }


    try {
    File paramFile = new File();
    int handle = paramFile.open(fileName);
    int size = paramFile.length(handle);
    byte[] fileBytes = new byte[size];
    paramFile.read(handle, fileBytes, 0, size);
    paramFile.close(handle);

    String contents = new String(fileBytes);	
    String param;
    int lineEnd, lineStart = 0;
    count = 0;
    lineEnd = contents.indexOf('\n');

    // one parameter name per line; the character before '\n' is dropped
    while(lineEnd != -1) {
    // A final line with no trailing '\n' never enters this loop, so it is not listed.
    param = contents.substring(lineStart, lineEnd - 1);
    paramList.append(param, null);
    lineStart = lineEnd + 1;
    lineEnd = contents.indexOf('\n', lineStart);
    count++;
    }
 
    } catch(IOException ex) {     
    paramList.setTitle("file error =(");
    display.setCurrent(paramList);
    return;
    }

    // List index i maps to buf[i].
    buf = new byte[count+1];
    Gateway.read(addr, buf, count+1);

     display.setCurrent(paramList);
   }

   public void pauseApp() {
   }

   public void destroyApp(boolean unconditional) {
   }

   public static void quit() {
    instance.notifyDestroyed();
   }

   public void commandAction(Command c, Displayable d) {
    if (d == paramList) {
    if (c == List.SELECT_COMMAND) {
    int selectedParam = paramList.getSelectedIndex();
    // Masking maps a signed byte into 0..255, so a byte of -1 is shown as "ff".
    String initString = Integer.toHexString(buf[selectedParam] & 0xff);
    if(initString.length() > 2) initString = "ff";
    // A maximum size of 2 keeps any accepted value within one byte.
    editBox = new TextBox(paramList.getString(selectedParam), initString, 2, TextField.ANY);
    editBox.addCommand(backCommand);
    editBox.setCommandListener(this);
    display.setCurrent(editBox);
    }
    if (c == exitCommand) {
     // write the parameter block back and call the firmware routine
     if (buf != null) {
      // At most 68 bytes are written, however many names were loaded.
      Gateway.write(addr, buf, Math.min(buf.length, 17*4));
     }
     Gateway.call(0xe0d290);
     notifyDestroyed();
    }
    } else if (d == editBox) {
    if (c == backCommand) {
    String str = editBox.getString();
    String hexDigits = "0123456789ABCDEF";
    str = str.toUpperCase();
    // Invalid input returns before buf changes, and the alert then goes back to the edit box.
    if(str.length() == 0) {
     alert = new Alert("Empty value");
     alert.setString("Use 0123456789ABCDEF");
     display.setCurrent(alert);
     return;
    }
    for(int i = 0; i < str.length(); i++) {
     if(hexDigits.indexOf(str.charAt(i), 0) == -1) {
      alert = new Alert("Wrong symbol");
      alert.setString("'" + str.charAt(i) + "' not hex symbol. Use 0123456789ABCDEF");
      display.setCurrent(alert);
      return;
     }  
    }
    // Two hex digits parse to 0..255, and the cast keeps the bit pattern, so "FF" is stored as -1.
    buf[paramList.getSelectedIndex()] = (byte)Integer.parseInt(str, 16);
    display.setCurrent(paramList);
    }
   }
  }
}
