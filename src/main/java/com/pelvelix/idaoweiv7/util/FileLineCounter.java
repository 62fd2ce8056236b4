/*
 * A standalone main program that walks a fixed directory tree and totals the lines of every .java
 * and .xml file, then prints the total. countInDirectory recurses into subdirectories and passes
 * matching files to countLines, which adds to the static lineCount shared by all instances and
 * never reset.
 */
package com.pelvelix.idaoweiv7.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * @Description: 文件的行数统计
 */
public class FileLineCounter {
	
	static long lineCount;
	
	public static void main(String[] args) {
		FileLineCounter counter = new FileLineCounter();
		File dir = new File("/Users/developer/Desktop/project");
		System.out.println(dir.getName());
		counter.countInDirectory(dir);

		System.out.println("i到位代码行数：" + lineCount);

	}

	private void countInDirectory(File dir) {
		File files[] = dir.listFiles();

		for (File f : files) {
			if (f.isDirectory()) {
				countInDirectory(f);
			} else {
				if (f.getName().endsWith(".java") || f.getName().endsWith(".xml")) {
					countLines(f);
				}
			}
		}
	}

	private void countLines(File f) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(f));
			// Each successful readLine counts as one line, so a last line without a trailing
			// newline is still counted and an empty file adds zero.
			while (br.readLine() != null) {
				lineCount++;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null)
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
}
