package com.calbera.livehouse.utils;

import android.os.Environment;

import com.calbera.livehouse.base.ApplicationEx;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储卡上的文件读写，路径相对于存储卡根目录
 */
public class FileUtil {
	/** 敏感词文件所在目录 */
	private static final String TEXT_DIR = "/livehouse/text/";
	private static final String WORD_FILE = "SensitiveWord.txt";

	private static File root() {
		return Environment.getExternalStorageDirectory();
	}

	/** 删除存储卡根目录下的文件，目录连同其中的全部内容一起删除 */
	public static boolean delFile(String path) {
		return delete(new File(root(), path));
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.exists() && file.delete();
	}

	/** 是否为应用目录下生成的文件 */
	public static boolean isAppFile(File file) {
		return new File(ApplicationEx.appSdCardPath).getAbsoluteFile().equals(file.getAbsoluteFile().getParentFile());
	}

	/** 将敏感词逐行写入 /livehouse/text/SensitiveWord.txt */
	public static void writeData(List<String> list) {
		if (list == null) {
			return;
		}
		File dir = new File(root(), TEXT_DIR);
		dir.mkdirs();
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(new File(dir, WORD_FILE)), "UTF-8");
			for (String word : list) {
				writer.write(word);
				writer.write("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(writer);
		}
	}

	/** 按行读取 /livehouse/text/ 下的文件，文件不存在时返回空列表 */
	public static List<String> readFileByLines(String fileName) {
		List<String> lines = new ArrayList<String>();
		File file = new File(new File(root(), TEXT_DIR), fileName);
		if (!file.exists()) {
			return lines;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(reader);
		}
		return lines;
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
