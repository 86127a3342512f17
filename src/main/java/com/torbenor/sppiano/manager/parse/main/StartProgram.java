/*
 * Scans a fixed directory and parses the first file whose name ends in .mid, printing each name it
 * checks; it returns at once when the directory does not exist.
 */
package com.torbenor.sppiano.manager.parse.main;

import com.torbenor.sppiano.manager.parse.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class StartProgram {
	public static void main(String[] args) {
		File f = new File("/Users/demo/Desktop/midi");
		if (!f.exists()) {
			return;
		}
		System.out.println(f.getAbsolutePath());
		String [] filenames = f.list();
		for (String fileName : filenames) {
			System.out.println(fileName);
			if (fileName.endsWith(".mid")) {
				new ParseMidi(f.getAbsolutePath() + "/" + fileName).start();
				break;
			}
		}
	}




	/**
	 * Writes a fixed seven-byte array to test.dat in dir, creating the file first if needed; any
	 * exception is printed.
	 */
	private static void testWrite(File dir){
		try {
			File file = new File(dir, "test.dat");
			if(!file.exists()){
				file.createNewFile();
			}

			byte[] sendByteData = new byte[] {0, -1, -2, -128, 1, 2, 3};
			OutputStream os = new FileOutputStream(file);

			os.write(sendByteData);
			StreamUtils.close(os);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
