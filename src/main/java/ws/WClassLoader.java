/*
 * Reads a class file from a path into a byte array and defines it in this loader under the given
 * class name, returning null if the file cannot be opened or read.
 */
package ws;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class WClassLoader extends ClassLoader{

//Returns a class from a given file name
	public Class ServerFindClass(String sfile, String sclass){
			
		File f = new File(sfile);
	  	byte[] classBytes;
	  	int clen;
	  	InputStream input;
	  	
		try {
			input = new FileInputStream(f);
		} catch (FileNotFoundException e) {
			return null;
		}

		try {
			clen = input.available();
			classBytes = new byte[clen];
			input.read(classBytes);
			input.close();
		} catch (IOException e) {
			return null;
		}

		return defineClass(sclass, classBytes, 0, classBytes.length);
	}
}
